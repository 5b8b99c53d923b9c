/*
 * Wires the home screen's seven clickable views to a single onClick that branches on view id.
 * Setting the wallpaper first tries the system live-wallpaper preview for MyWallpaperService, and
 * falls back to SetWallpaperActivity when no activity handles that intent. Rating and more-apps
 * only proceed when ConnectivityReceiver reports a connection. The exit button and the back key
 * both open AdsGridDialog instead of closing the screen. When onAdsLoaded gets a non-null list, it
 * reveals a grid of promoted apps; tapping one reports a click for that package and opens its
 * store page.
 */
package comida.clock.wallpaper.water;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import comida.clock.wallpaper.water.MitUtils.AdClickLauncher;
import comida.clock.wallpaper.water.MitUtils.AdsGridServiceUtils.AdsGridDialog;
import comida.clock.wallpaper.water.MitUtils.AdsGridServiceUtils.AdsLoader;
import comida.clock.wallpaper.water.MitUtils.AdsGridServiceUtils.AppGridAdapter;
import comida.clock.wallpaper.water.MitUtils.AdsGridServiceUtils.AppItem;
import comida.clock.wallpaper.water.MitUtils.AdsGridServiceUtils.ConnectivityReceiver;
import comida.clock.wallpaper.water.MitUtils.AdsGridServiceUtils.TrendingAppActivity;

import java.util.ArrayList;

/**
 * Home screen. Its buttons launch the wallpaper picker, settings, promoted apps, rating and
 * sharing. It also receives the promoted-app list through onAdsLoaded.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, AdsLoader.OnAdsLoadedListener {

    LinearLayout layoutSetWallpaper, layoutSettings;
    ImageView imgTrendingApps, imgMoreApp, imgRateApp, imgExit, imgShareApp;
    /**
     * This activity, kept as an Activity so the anonymous grid listener and the ad helpers can be
     * given it.
     */
    Activity activity;

    AdsLoader adsLoader;
    /**
     * The dialog shown by both the exit button and the back key.
     */
    AdsGridDialog adsGridDialog;

    GridView adsGrid;
    /**
     * Made visible together with adsGrid only from onAdsLoaded.
     */
    LinearLayout layoutAdsText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainactivity);
        bindViews();
        activity = this;
        adsLoader = new AdsLoader(activity);
        adsGridDialog = new AdsGridDialog(activity);
        adsLoader = new AdsLoader(activity);
    }

    private void bindViews() {
        layoutAdsText = findViewById(R.id.layout_adstext);
        adsGrid = findViewById(R.id.ads_gridview);

        layoutSetWallpaper = findViewById(R.id.layout_SetWallpaper);
        imgTrendingApps = findViewById(R.id.img_trendingApps);
        layoutSettings = findViewById(R.id.layout_Settings);
        imgMoreApp = findViewById(R.id.img_MoreApp);
        imgRateApp = findViewById(R.id.img_RateApp);
        imgExit = findViewById(R.id.img_Exit);
        imgShareApp = findViewById(R.id.img_ShareApp);
        layoutSetWallpaper.setOnClickListener(this);
        imgTrendingApps.setOnClickListener(this);
        layoutSettings.setOnClickListener(this);
        imgMoreApp.setOnClickListener(this);
        imgRateApp.setOnClickListener(this);
        imgExit.setOnClickListener(this);
        imgShareApp.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each case handles one view id registered in bindViews. Any other id falls to default and
        // does nothing.
        switch (view.getId()) {
            case R.id.layout_SetWallpaper:
                try {
                    // Asks the system to preview this app's live wallpaper service.
                    // ActivityNotFoundException means no handler exists for that intent, so the
                    // app's own SetWallpaperActivity opens instead.
                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(this, MyWallpaperService.class));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(this, SetWallpaperActivity.class));
                }
                break;
            case R.id.img_trendingApps:
                startActivity(new Intent(getApplicationContext(), TrendingAppActivity.class));
                break;
            case R.id.layout_Settings:
                startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                break;
            case R.id.img_MoreApp:
                // When the check fails, only a toast appears and nothing is launched.
                if (ConnectivityReceiver.isConnected()) {
                    AdClickLauncher.openMoreApps(this);
                } else {
                    Toast.makeText(this, "Check Your Connection", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.img_RateApp:
                if (ConnectivityReceiver.isConnected()) {
                    try {
                        // Tries the store app's market scheme first. If no activity handles it,
                        // the same package's web page is opened instead.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=comida.clock.wallpaper.water")));
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=comida.clock.wallpaper.water")));
                    }
                } else {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.img_ShareApp:
                try {
                    // Plain-text share through a chooser. Any exception while building or starting
                    // it is only printed, so the tap then does nothing visible.
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT,
                            AppConfig.SHARE_TEXT);
                    startActivity(Intent.createChooser(sharingIntent, "Share"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.img_Exit:
                // Exit never finishes the activity here; it only opens the ads dialog.
                if (adsGridDialog != null) {
                    adsGridDialog.showAdsDialog();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // super is not called, so the back key never closes this screen directly. If adsGridDialog
        // were null, back would do nothing.
        if (adsGridDialog != null)
            adsGridDialog.showAdsDialog();
    }

    @Override
    public void onAdsLoaded(final ArrayList<AppItem> items) {
        // A null list leaves the grid and its heading as they were. Any non-null list, even an
        // empty one, makes both visible.
        if (items != null) {
            adsGrid.setVisibility(View.VISIBLE);
            layoutAdsText.setVisibility(View.VISIBLE);
            AppGridAdapter gridAdapter = new AppGridAdapter(activity,
                    R.layout.ads_griditem, items);
            adsGrid.setAdapter(gridAdapter);
            adsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The tapped position indexes the same final items list the adapter shows. Its
                    // package name is counted through adsLoader before the store page opens.
                    String packageName = items.get(position).getPackageName();
                    adsLoader.sendClickCount(packageName);
                    AdClickLauncher.openPlayStore(activity, packageName);
                }
            });
        }
    }
}
