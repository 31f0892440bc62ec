package d.i.b.b.a;

import com.google.android.gms.ads.AdListener;

/**
 * Stand-in for the ads SDK's AdListener under its shrunk name (see AdListener for its callbacks).
 */
public class a extends AdListener {
}
