/*
 * Keeps the running Application in a static field at onCreate so non-UI code can reach a Context.
 * It builds the Volley queue lazily on the first request, so every later request shares one disk
 * cache and one set of network threads.
 */
package comida.clock.wallpaper.water.MitUtils.AdsGridServiceUtils;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * The application; it holds the one Volley queue that every ads request goes through.
 */
public class AppController extends Application {
    private static AppController instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static synchronized AppController getInstance() {
        // Callers need onCreate to have run first; before that this returns null.
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        if (requestQueue == null) {
            // Built on HurlStack directly: Volley.newRequestQueue also names the Apache HTTP
            // client, which newer Android releases no longer carry.
            requestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()));
            requestQueue.start();
        }
        requestQueue.add(request);
    }
}
