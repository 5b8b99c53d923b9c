package comida.clock.wallpaper.water;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import adsservice.AdsService;

/** Test helpers: the ads service stand-in on the app's setting, going offline, and waiting. */
final class TestSupport {

    static AdsService startAdsService() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        // URI.getPort gives -1 when the URL names no port, so the setting must carry one for the
        // server to bind.
        int port = URI.create(app.getString(R.string.ads_service_url)).getPort();
        // The path is relative to the working directory, and the server keeps running until the
        // caller stops it.
        return AdsService.start(port, Paths.get("stubs/ads-service/apps.tsv"));
    }

    static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Runs the main looper until the condition holds, for Volley and AsyncTask results. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Real time bounds the wait, not looper time, because the awaited results are finished on
        // other threads; the 20 ms sleep gives them time between looper passes.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
