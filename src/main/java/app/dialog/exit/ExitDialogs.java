/*
 * Shows the app's exit and rate-us dialogs and opens the app's store page. Both dialogs are
 * inflated from layouts into a non-cancelable AlertDialog, and the context must be an Activity.
 * The rate dialog keeps the user's choice in the static selectedRating, and its dismiss listener
 * passes that value to the caller: 1 for smiley 3 or 4, 0 for any other smiley, and -1 when closed
 * by the button. Both dialogs record their outcome through RatePreferences.
 */
package app.dialog.exit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalradex.creative.graffiti.maker.plate.logo.design.R;
import com.hsalf.smilerating.SmileRating;

import app.ads.AdsFlags;
import app.ads.AdsPreferences;
import app.ads.BannerAds;

/**
 * exit and rate-us dialogs
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class ExitDialogs {

    // The value is shared by all dialogs, and -1 means no smiley was picked. Only the dismiss
    // button or setSelectedRating resets it, so a value can carry over to the next show.
    public static int selectedRating = -1;
    public static final ExitDialogs INSTANCE = new ExitDialogs();

    public interface RateResultListener {
        void onRateResult(int result);
    }

    /**
     * Shows exit dialog when bottom to back is pressed
     *
     *
     * @param mContext  Context
     */
    public static void showExitDialog(Context mContext) {
        try {
            // The cast needs mContext to be an Activity. Any exception here or below is caught,
            // and the remaining steps are skipped without notice.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            View alertLayout = inflater.inflate(R.layout.dialog_exit, null);

            TextView tvTitle = alertLayout.findViewById(R.id.exit_tv_title);
            TextView tvDesc = alertLayout.findViewById(R.id.exit_tv_desc);
            Button btnNo = alertLayout.findViewById(R.id.exit_btn_no);
            Button btnYes = alertLayout.findViewById(R.id.exit_btn_yes);

            // The font asset is loaded again on every call and applied to all four text views.
            Typeface myTypeface = Typeface.createFromAsset(((Activity) mContext).getAssets(), "font/avenir_heavy.ttf");
            tvTitle.setTypeface(myTypeface);
            tvDesc.setTypeface(myTypeface);
            btnNo.setTypeface(myTypeface);
            btnYes.setTypeface(myTypeface);

            FrameLayout adContainer = alertLayout.findViewById(R.id.ad_view_container);
            AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
            alert.setView(alertLayout);
            // The dialog is non-cancelable, so only the two buttons close it.
            alert.setCancelable(false);
            AlertDialog dialog = alert.create();
            btnNo.setOnClickListener(new View.OnClickListener() {

                public final void onClick(View view) {
                    dialog.dismiss();
                }
            });
            btnYes.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    // The exit is recorded before finishAffinity closes this activity and the ones
                    // below it in the task that share its affinity.
                    new RatePreferences(mContext).markExitShown();
                    dialog.dismiss();
                    ((Activity) mContext).finishAffinity();
                }
            });
            dialog.show();
            // The banner loads only after show(), into a container in the layout that is already
            // on screen.
            if (AdsFlags.INSTANCE.isEnabled()) {
                BannerAds.INSTANCE.load(mContext, adContainer);
            }

            // With the remove-ads purchase stored, the container is hidden, even after the load.
            if(AdsPreferences.isAdsRemoved(mContext)) {
                adContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Open the app page in the store
     *
     *
     * @param mContext  Context
     */
    public static void openStore(Context mContext) {
        try {
            // The market: scheme targets a store app. If no activity handles it, the https store
            // page is opened instead.
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName())));
        } catch (ActivityNotFoundException e) {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + mContext.getPackageName())));
        }
    }

    /**
     * display a radio for user to rate
     *
     *
     * @param mContext  Context
     * @param listener RateResultListener
     */
    public static void showRateDialog(Context mContext, RateResultListener listener) {
        try {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            View alertLayout = inflater.inflate(R.layout.dialog_rate_us, null);
            final SmileRating smileRating = alertLayout.findViewById(R.id.rate_smile_rating);
            final Button btnDismiss = alertLayout.findViewById(R.id.rate_btn_dismiss);
            TextView tvTitle = alertLayout.findViewById(R.id.rate_tv_title);
            Typeface myTypeface = Typeface.createFromAsset(((Activity) mContext).getAssets(), "font/avenir_heavy.ttf");
            tvTitle.setTypeface(myTypeface);
            btnDismiss.setTypeface(myTypeface);
            AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
            alert.setView(alertLayout);
            // The dialog is non-cancelable, so it closes only through the dismiss button or a
            // smiley pick, and both paths reach the dismiss listener.
            alert.setCancelable(false);
            final AlertDialog dialog = alert.create();
            btnDismiss.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    // Closing by button marks the app as rated and reports -1 to the listener.
                    new RatePreferences(mContext).setRated(true);
                    selectedRating = -1;
                    dialog.dismiss();
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public final void onDismiss(DialogInterface dialogInterface) {
                    // This runs on every close and reports whatever selectedRating holds at that
                    // moment.
                    listener.onRateResult(selectedRating);
                }
            });
            smileRating.setOnSmileySelectionListener(new SmileRating.OnSmileySelectionListener() {

                public final void onSmileySelected(int smiley, boolean reselected) {
                    // dismiss() delivers the dismiss listener through a posted message, so the
                    // listener reads the value assigned below. Example: smiley 2 gives 0 and
                    // smiley 4 gives 1.
                    dialog.dismiss();
                    RatePreferences prefs = new RatePreferences(mContext);
                    prefs.incrementCount();
                    selectedRating = smiley != 3 && smiley != 4 ? 0 : 1;
                }
            });
            dialog.show();
        } catch (Exception e) {
        }
    }

    // These instance accessors read and write the static field, so every instance shares it.
    public final int getSelectedRating() {
        return selectedRating;
    }

    public final void setSelectedRating(int rating) {
        selectedRating = rating;
    }

}
