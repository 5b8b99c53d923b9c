/*
 * Checks the home screen reached from the manifest's launcher entry: its labels and icon buttons,
 * and which intent each button starts. Every click is read back with getNextStartedActivity, which
 * hands out started intents one at a time and gives null when the click started nothing. Handler
 * lookup is switched with checkActivities so that the same button can be seen taking its normal
 * path and its fallback path.
 */
package comida.clock.wallpaper.water;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity openHome() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the manifest's launcher entry points anywhere other than MainActivity.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    private Intent click(Activity activity, int id) {
        // performClick runs the listener synchronously, so any started intent is already recorded
        // when it returns.
        activity.findViewById(id).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    // A handler for https pages only, so market: links and the wallpaper preview are unhandled.
    private void onlyBrowserInstalled() {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse(AppConfig.STORE_URL_PREFIX + app.getPackageName())), browser);
        // With checking on, starting an intent that no registered activity handles throws
        // ActivityNotFoundException, which is what sends the market: link to its https fallback.
        shadowOf(app).checkActivities(true);
    }

    @Test
    public void homeScreenOpensFromLauncherWithItsControls() {
        MainActivity home = openHome();
        // Each row's label is its first child, so this also pins the order inside the row layouts.
        assertEquals("Set wallpaper", ((TextView) ((LinearLayout) home.findViewById(R.id.layout_SetWallpaper)).getChildAt(0)).getText());
        assertEquals("Settings", ((TextView) ((LinearLayout) home.findViewById(R.id.layout_Settings)).getChildAt(0)).getText());
        for (int id : new int[] {R.id.img_trendingApps, R.id.img_MoreApp, R.id.img_RateApp, R.id.img_ShareApp, R.id.img_Exit}) {
            assertNotNull(((ImageView) home.findViewById(id)).getDrawable());
            assertTrue(home.findViewById(id).isShown());
        }
    }

    @Test
    public void setWallpaperPreviewsTheServiceElseOpensTheChooser() {
        MainActivity home = openHome();
        Intent preview = click(home, R.id.layout_SetWallpaper);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(new ComponentName(home, MyWallpaperService.class),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // Nothing is registered for the preview action, so with checking on it fails, and the
        // button must fall back to the explicitly named SetWallpaperActivity.
        shadowOf(app).checkActivities(true);
        Intent fallback = click(home, R.id.layout_SetWallpaper);
        assertEquals(SetWallpaperActivity.class.getName(), fallback.getComponent().getClassName());
        // Turned off again, else the chooser intent that SetWallpaperActivity starts would throw
        // too.
        shadowOf(app).checkActivities(false);
        SetWallpaperActivity setWallpaper = Robolectric.buildActivity(SetWallpaperActivity.class, fallback).setup().get();
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(setWallpaper.isFinishing());
    }

    @Test
    public void rateOpensTheStoreOrItsPageOnlineAndWarnsOffline() {
        MainActivity home = openHome();
        // By default Robolectric accepts any intent, so the first tap takes the market: path.
        assertEquals("market://details?id=comida.clock.wallpaper.water", click(home, R.id.img_RateApp).getDataString());

        onlyBrowserInstalled();
        assertEquals("https://play.google.com/store/apps/details?id=comida.clock.wallpaper.water",
                click(home, R.id.img_RateApp).getDataString());

        TestSupport.goOffline();
        // Offline the tap starts nothing and only shows a toast; Rate and More apps use different
        // toast texts.
        assertNull(click(home, R.id.img_RateApp));
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreAppsOpensTheMakersPageOnlineAndWarnsOffline() {
        MainActivity home = openHome();
        Intent page = click(home, R.id.img_MoreApp);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(AppConfig.DEVELOPER_URL, page.getDataString());

        TestSupport.goOffline();
        assertNull(click(home, R.id.img_MoreApp));
        assertEquals("Check Your Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOffersAChooserForTheShareText() {
        Intent chooser = click(openHome(), R.id.img_ShareApp);
        // The share intent travels inside the chooser as EXTRA_INTENT, so it is unwrapped before
        // its action, type and text are checked.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(AppConfig.SHARE_TEXT, share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
