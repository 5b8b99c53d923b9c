/*
 * Turns a package name or the developer page into a VIEW intent and starts it from the given
 * activity. openApp tries the installed app first and drops to openPlayStore, which in turn drops
 * from the market: link to the web store page.
 */
package comida.clock.wallpaper.water.MitUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import comida.clock.wallpaper.water.AppConfig;

/**
 * Opens what a promoted-app tap or the More apps button leads to.
 */
public class AdClickLauncher {

    // The market: scheme needs a store app, so the https page is used when none handles it.
    public static void openPlayStore(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException is caught, so if nothing handles the https page
            // either, this second start throws to the caller.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(AppConfig.STORE_URL_PREFIX + packageName)));
        }
    }

    public static void openMoreApps(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.DEVELOPER_URL)));
    }

    // Launches the app where it is installed, else opens its store page.
    public static void openApp(Activity activity, String packageName) {
        // Null when the package is absent or has no launcher activity.
        Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            activity.startActivity(launchIntent);
        } else {
            openPlayStore(activity, packageName);
        }
    }
}
