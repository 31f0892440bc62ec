package app.apps.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

/**
 * Opens apps and links of the app center in the store or the browser.
 */
public final class AppLinks {

    private AppLinks() {
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // The active network info is null when no network is active, and true comes back only once
        // that network is connected.
        return info != null && info.isConnected();
    }

    /**
     * Data rows pass a package name, SubCategory rows their store link; a package name opens its
     * store page.
     */
    public static void openApp(Context context, String app) {
        // Anything containing "://" counts as a full link, and any other value is appended as the
        // store id.
        openLink(context, app.contains("://") ? app : "https://play.google.com/store/apps/details?id=" + app);
    }

    public static void openLink(Context context, String link) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }
}
