package app.moreapps;

import com.example.appcenter.MoreAppsActivity;

public final class MoreAppsInfo {
    /**
     * Computed once, when the class is initialised.
     */
    public static final String TAG = MoreAppsActivity.class.getSimpleName();

    /**
     * Null means no value has been cached yet.
     */
    public static Integer cachedValue = null;

    public static final String getTAG() {
        return TAG;
    }

    public static final Integer getCachedValue() {
        return cachedValue;
    }

    // Intentionally does nothing.
    public static final void resetCachedValue(Integer value) {
    }

    /**
     * Unsynchronized static field, shared by every caller.
     */
    public static final void setCachedValue(Integer cachedValue) {
        MoreAppsInfo.cachedValue = cachedValue;
    }
}
