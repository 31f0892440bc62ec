package app.ads;

/**
 * Holds whether ads are enabled
 */
@SuppressWarnings({"unused"})
public final class AdsFlags {

    // A mutable global; every isEnabled call reads its current value.
    public static boolean enabled = true; // default: enabled
    public static final AdsFlags INSTANCE = new AdsFlags();

    public final boolean isEnabled() { return enabled; }
}
