/*
 * Starts the chooser and finishes within onCreate, so it never shows a screen of its own; the
 * chooser intent names no component, so the user still has to pick.
 */
package comida.clock.wallpaper.water;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Bundle;

/**
 * Fallback for devices with no handler for ACTION_CHANGE_LIVE_WALLPAPER: opens the system's live
 * wallpaper chooser, where the user picks this wallpaper, and closes.
 */
public class SetWallpaperActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
        finish();
    }
}
