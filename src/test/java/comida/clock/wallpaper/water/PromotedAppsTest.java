/*
 * Runs a local ads service for each test and stops it afterwards, serving two apps with
 * com.example.tidetimer first. The server's counters serve as the check: clickCount and
 * downloadCount show what the app reported, and requestCount shows that nothing was sent offline.
 * Lists and reports travel over the network on Volley threads, so each check waits with
 * TestSupport.waitFor rather than asserting at once.
 */
package comida.clock.wallpaper.water;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import adsservice.AdsService;
import comida.clock.wallpaper.water.MitUtils.AdsGridServiceUtils.TrendingAppActivity;

/** The promoted apps from the ads service stand-in: home grid, Trending apps and the Exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class PromotedAppsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AdsService ads;

    @Before
    public void startAdsService() throws Exception {
        ads = TestSupport.startAdsService();
    }

    @After
    public void stopAdsService() {
        ads.stop();
    }

    private MainActivity openHome() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // A tap counts the click on the server and opens the store page of the app.
    private void tapFirstApp(GridView grid) throws Exception {
        grid.performItemClick(null, 0, 0);
        // The click report is sent asynchronously, so its count is awaited; the store intent is
        // started synchronously within the tap.
        TestSupport.waitFor(() -> ads.clickCount("com.example.tidetimer") == 1);
        Intent store = shadowOf(app).getNextStartedActivity();
        // A market: link, because checkActivities is off here and the store path never falls back.
        assertEquals("market://details?id=com.example.tidetimer", store.getDataString());
    }

    @Test
    public void homeGridShowsTheServedAppsWithIcons() throws Exception {
        MainActivity home = openHome();
        GridView grid = home.findViewById(R.id.ads_gridview);
        TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_adstext).getVisibility());

        // A fresh cell for position 1 is built outside the grid, so its icon request does not
        // depend on what the grid itself shows.
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("Rain Sounds", ((TextView) cell.findViewById(R.id.txt_appname)).getText());
        ImageView icon = cell.findViewById(R.id.img_appicon);
        TestSupport.waitFor(() -> icon.getDrawable() instanceof BitmapDrawable);
        // A width of 48 shows that a decoded bitmap from the service, not an empty or default
        // drawable, reached the cell.
        assertEquals(48, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());

        tapFirstApp(grid);
    }

    @Test
    public void trendingAppsShowsTheServedApps() throws Exception {
        MainActivity home = openHome();
        home.findViewById(R.id.img_trendingApps).performClick();
        Intent trending = shadowOf(app).getNextStartedActivity();
        assertEquals(TrendingAppActivity.class.getName(), trending.getComponent().getClassName());

        TrendingAppActivity screen = Robolectric.buildActivity(TrendingAppActivity.class, trending).setup().get();
        // TrendingAppActivity has no layout resource; its GridView is the only child of the
        // content frame.
        GridView apps = (GridView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        TestSupport.waitFor(() -> apps.getAdapter() != null && apps.getAdapter().getCount() == 2);
        tapFirstApp(apps);
    }

    @Test
    public void exitDialogReportsTheDownloadOnceAndShowsTheApps() throws Exception {
        MainActivity home = openHome();
        home.findViewById(R.id.img_Exit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        GridView grid = dialog.findViewById(R.id.ads_gridview);
        TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        assertEquals(1, ads.downloadCount(app.getPackageName()));
        tapFirstApp(grid);

        // An installed app is launched instead.
        ComponentName rainSounds = new ComponentName("com.example.rainsounds", "com.example.rainsounds.Main");
        // Registering an activity with a MAIN/LAUNCHER filter lets getLaunchIntentForPackage find
        // the package, so tapping the second app launches it instead of opening a store page.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(rainSounds);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(rainSounds, launcher);
        grid.performItemClick(null, 1, 1);
        assertEquals(rainSounds, shadowOf(app).getNextStartedActivity().getComponent());

        dialog.findViewById(R.id.btn_no_backadsdialog).performClick();
        assertFalse(dialog.isShowing());
        // The No button only dismisses; the home activity keeps running.
        assertFalse(home.isFinishing());

        // Back on the home screen opens the same exit dialog as the Exit button.
        home.onBackPressed();
        Dialog again = ShadowDialog.getLatestDialog();
        GridView againGrid = again.findViewById(R.id.ads_gridview);
        TestSupport.waitFor(() -> againGrid.getAdapter() != null);
        // Still 1 after a second dialog, so the download is reported once and not per dialog.
        assertEquals(1, ads.downloadCount(app.getPackageName()));

        again.findViewById(R.id.btn_yes_backadsdialog).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void offlineNothingIsRequested() throws Exception {
        TestSupport.goOffline();
        MainActivity home = openHome();
        home.findViewById(R.id.img_Exit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The sleep gives any request time to reach the server before the count is read.
        Thread.sleep(300);
        TestSupport.waitFor(() -> true);
        assertEquals(0, ads.requestCount());
        // With no data the dialog hides its grid instead of showing an empty one.
        assertEquals(View.GONE, dialog.findViewById(R.id.ads_gridview).getVisibility());
    }
}
