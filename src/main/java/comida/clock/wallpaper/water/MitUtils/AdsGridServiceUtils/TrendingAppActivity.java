/*
 * Builds a three-column GridView in code as the whole screen, then lets AdsLoader fetch the apps.
 * The grid gets its adapter and click handler only when onAdsLoaded receives a list. Offline, or
 * when the service lists nothing, the screen stays an empty grid.
 */
package comida.clock.wallpaper.water.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import comida.clock.wallpaper.water.MitUtils.AdClickLauncher;
import comida.clock.wallpaper.water.R;

import java.util.ArrayList;

/**
 * The promoted apps in a grid; a tap counts the click and opens the app's store page.
 */
public class TrendingAppActivity extends Activity implements AdsLoader.OnAdsLoadedListener {
    GridView appsGrid;
    AdsLoader adsLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appsGrid = new GridView(this);
        appsGrid.setNumColumns(3);
        setContentView(appsGrid);
        // appsGrid must exist before this, since the reply calls onAdsLoaded on this activity,
        // which fills it.
        adsLoader = new AdsLoader(this);
    }

    @Override
    public void onAdsLoaded(final ArrayList<AppItem> items) {
        if (items == null) {
            return;
        }
        appsGrid.setAdapter(new AppGridAdapter(this, R.layout.ads_griditem, items));
        appsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list the adapter shows, so it picks the tapped app;
                // the click is reported before the store opens.
                String packageName = items.get(position).getPackageName();
                adsLoader.sendClickCount(packageName);
                AdClickLauncher.openPlayStore(TrendingAppActivity.this, packageName);
            }
        });
    }
}
