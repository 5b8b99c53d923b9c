/*
 * Drives the real app under Robolectric with native graphics on a 360 by 640 dp mdpi screen, where
 * one dp is one pixel, so the 360 by 640 wallpaper frame matches the screen. It finds the launcher
 * activity from the manifest rather than naming a class and waits until the promoted-app grid has
 * drawn its icons. It then draws the window into a bitmap and saves it, and asks
 * ShadowWallpaperEngine for one wallpaper frame. The ads service is stopped in finally even when a
 * wait fails.
 */
package comida.clock.wallpaper.water;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import adsservice.AdsService;

/**
 * The app's start in its host here (README): with the ads service stand-in running, launches the
 * manifest's launcher activity and writes its screen to target/home.png, then runs the live
 * wallpaper as its host does and writes a frame to target/wallpaper.png. Not among the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowWallpaperEngine.class, qualifiers = "w360dp-h640dp-mdpi")
public class AppStart {

    private static void save(Bitmap bitmap, String path) throws Exception {
        try (OutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality of 100 has no effect; try-with-resources closes the
            // stream even when compress fails.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + path);
    }

    private static boolean iconsShown(GridView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.img_appicon)).getDrawable() == null) {
                return false;
            }
        }
        // An empty grid counts as not ready, so the wait goes on until at least one cell exists.
        return grid.getChildCount() > 0;
    }

    @Test
    public void start() throws Exception {
        AdsService ads = TestSupport.startAdsService();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
            GridView grid = home.findViewById(R.id.ads_gridview);
            TestSupport.waitFor(() -> {
                // Volley posts its replies to the main looper, which Robolectric runs only when
                // told; idling 20 ms per poll lets the replies and icon bindings land.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                return iconsShown(grid);
            });

            View root = home.getWindow().getDecorView();
            Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(screen));
            save(screen, "target/home.png");

            save(ShadowWallpaperEngine.startEngine(360, 640), "target/wallpaper.png");
        } finally {
            ads.stop();
        }
    }
}
