/*
 * Exposes the simple class name of InAppPrivacy as a log tag.
 */
package app.ui.dialog;

public final class InAppPrivacyTag {

    public static String getTag() {
        return TAG;
    }

    public static String TAG = InAppPrivacy.class.getSimpleName();
}
