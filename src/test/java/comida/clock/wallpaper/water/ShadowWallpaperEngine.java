/*
 * Lets tests read what the wallpaper engine draws by giving every engine one shared SurfaceHolder
 * whose lockCanvas wraps the static frame bitmap. startEngine must run first, because it creates
 * that bitmap before the engine can lock a canvas. It then builds the service, reports a surface
 * size and idles the main looper so that work the engine posted there, such as drawing, runs.
 */
package comida.clock.wallpaper.water;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;

/**
 * Plays the wallpaper host: the engine's surface is a bitmap that each frame is drawn into.
 */
@Implements(WallpaperService.Engine.class)
public class ShadowWallpaperEngine {
    /**
     * Replaced on each startEngine call, and read afresh on every lockCanvas call, so all engines
     * draw into the newest bitmap.
     */
    static Bitmap frame;

    private static final SurfaceHolder HOLDER = (SurfaceHolder) Proxy.newProxyInstance(
            SurfaceHolder.class.getClassLoader(), new Class<?>[] {SurfaceHolder.class},
            (proxy, method, args) -> method.getName().equals("lockCanvas") ? new Canvas(frame) : null);

    @Implementation
    protected SurfaceHolder getSurfaceHolder() {
        return HOLDER;
    }

    /** Creates the engine as the host does, gives it a surface and lets it draw its first frame. */
    static Bitmap startEngine(int width, int height) {
        frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        MyWallpaperService service = Robolectric.setupService(MyWallpaperService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        engine.onSurfaceChanged(HOLDER, PixelFormat.RGBA_8888, width, height);
        shadowOf(Looper.getMainLooper()).idle();
        return frame;
    }
}
