/*
 * Exposes the simple class name of ExitDialogs as a log tag, set once in a static initializer.
 */
package app.dialog.exit;

@SuppressWarnings({"SpellCheckingInspection", "WeakerAccess"})
public final class ExitDialogsTag {
    public static final String getTag() {
        return TAG;
    }

    public static final String TAG;

    static {
        TAG = ExitDialogs.class.getSimpleName();
    }


}
