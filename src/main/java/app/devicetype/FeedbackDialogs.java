/*
 * Shows a feedback dialog with one text field and, on Send, hands the trimmed text plus one line
 * per DeviceInfo.Device to a mail app through a mailto intent. Opening the dialog first records in
 * RatePreferences that a prompt was shown in this run. The Send listener validates the text,
 * builds the body and dismisses the dialog, and only then starts the mail app, falling back to a
 * toast when no app takes the intent.
 */
package app.devicetype;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dalradex.creative.graffiti.maker.plate.logo.design.R;
import com.dalradex.creative.graffiti.maker.plate.logo.design.rateandfeedback.library_feedback.DeviceInfo;

import app.dialog.exit.RatePreferences;

/**
 * feedback dialog: the typed text goes out by e-mail with the device details
 */
public final class FeedbackDialogs {
    /**
     * A single shared instance is enough because the class holds no state; every call builds a new
     * dialog.
     */
    public static final FeedbackDialogs INSTANCE = new FeedbackDialogs();

    public final void showFeedbackDialog(final Context context) {
        // This is marked before the dialog appears, so the prompt counts as shown even if the user
        // cancels.
        new RatePreferences(context).setRateShown(true);
        final EditText input = new EditText(context);
        input.setHint(R.string.feedback_hint);
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.feedback_title)
                .setView(input)
                .setPositiveButton(R.string.feedback_send, null)
                .setNegativeButton(R.string.feedback_cancel, null)
                .create();
        dialog.show();
        // Set after show() so that empty feedback keeps the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Because of the trim, input of only spaces or newlines counts as empty and gets
                // the toast instead of an e-mail.
                String feedback = input.getText().toString().trim();
                if (feedback.isEmpty()) {
                    Toast.makeText(context, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                // For the text "Nice app" the body starts with "Nice app" and a blank line, then
                // has one line such as "DEVICE_TIME_ZONE: Europe/Paris" for each enum constant, in
                // declaration order.
                StringBuilder body = new StringBuilder(feedback).append("\n\n");
                for (DeviceInfo.Device device : DeviceInfo.Device.values()) {
                    body.append(device.name()).append(": ").append(DeviceInfo.getDeviceInfo(context, device)).append('\n');
                }
                Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.feedback_email)))
                        .putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " feedback")
                        .putExtra(Intent.EXTRA_TEXT, body.toString());
                dialog.dismiss();
                try {
                    context.startActivity(email);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, R.string.feedback_no_mail, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
