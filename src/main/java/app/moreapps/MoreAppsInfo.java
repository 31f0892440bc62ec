/*
 * Holds a static tag taken from MoreAppsActivity's simple class name and one shared, nullable
 * tint; setTint writes the tint, getTint reads it, and it stays null until set.
 */
package app.moreapps;

import com.example.appcenter.MoreAppsActivity;

public final class MoreAppsInfo {
    public static final String TAG = MoreAppsActivity.class.getSimpleName();

    public static Integer tint = null;

    public static final String getTAG() {
        return TAG;
    }

    public static final Integer getTint() {
        return tint;
    }

    // Intentionally does nothing.
    public static final void resetTint(Integer value) {
    }

    public static final void setTint(Integer tint) {
        MoreAppsInfo.tint = tint;
    }
}
