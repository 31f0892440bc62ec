/*
 * Builds and shows two modal alert dialogs in the app's alert style, and keeps no state between
 * calls. One is a Yes/No confirmation whose message comes from string resources; its buttons
 * report back through ConfirmCallback. The other is a message box with one OK button.
 */
package app.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dalradex.creative.graffiti.maker.plate.logo.design.R;

public class AdsDialogs {
    public interface ConfirmCallback {
        void onPositive();
        void onNegative();
    }
    /**
     * Show a confirm dialog for removing ads
     *
     */
    public static void showRemoveAdsConfirm(Context context, String title, ConfirmCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context,  R.style.AppCompatAlertDialogStyle);
        builder.setTitle(title);
        builder.setMessage(context.getResources().getString(R.string.remove_ad_msg));
        // Each button dismisses the dialog before it calls back, so callback must be non-null when
        // a button is pressed. The builder stays cancelable, so closing with Back runs neither
        // callback.
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callback.onPositive();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callback.onNegative();
            }
        });
        builder.create().show();
    }

    public static void showMessage(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context,  R.style.AppCompatAlertDialogStyle);
        builder.setTitle(title);
        builder.setMessage(message);
        // A null listener still closes the dialog when OK is tapped.
        builder.setPositiveButton("OK", null);
        builder.show();
    }
}
