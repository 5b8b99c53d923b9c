/*
 * Requests the promoted-app list by POST and hands it to the owning activity through Volley's
 * listener. The constructor does all the work. It fetches only when the activity is an
 * OnAdsLoadedListener and ConnectivityReceiver reports a network, so offline or for other
 * activities no request is sent and onAdsLoaded is never called. The reply is parsed into AppItem
 * objects. Clicks are reported separately through an AdsGridDialog that this class keeps only for
 * its reportAdClick.
 */
package comida.clock.wallpaper.water.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import comida.clock.wallpaper.water.MitUtils.LoadMakSekure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the promoted apps for an activity that implements OnAdsLoadedListener, when online,
 * and hands them to its onAdsLoaded.
 */
public class AdsLoader {
    private Activity activity;
    /**
     * Used here only to send click reports; this class never shows it.
     */
    private AdsGridDialog clickReporter;

    public interface OnAdsLoadedListener {
        void onAdsLoaded(ArrayList<AppItem> items);
    }

    public AdsLoader(Activity activity) {
        this.activity = activity;
        clickReporter = new AdsGridDialog(activity);
        if (activity instanceof OnAdsLoadedListener && ConnectivityReceiver.isConnected()) {
            // The base URL ends in '/', so the endpoint name is simply appended.
            fetchAds(new LoadMakSekure(activity).MitAdsService() + "getad.php");
        }
    }

    public void sendClickCount(String packageName) {
        clickReporter.reportAdClick(packageName);
    }

    private void fetchAds(String url) {
        StringRequest postReq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    // The cast holds because fetchAds runs only after the constructor's instanceof
                    // check; the list is null when the service listed nothing or the reply was not
                    // valid JSON.
                    @Override
                    public void onResponse(String response) {
                        ((OnAdsLoadedListener) activity).onAdsLoaded(parseAds(response));
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures are only logged, so the listener never hears of them and its
                        // grid stays as it was.
                        Log.e("Error Ads", "==>" + error.getMessage());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> strParams = new HashMap<String, String>();
                strParams.put("packagename", activity.getPackageName());
                strParams.put("adtype", "3");
                return strParams;
            }
        };
        AppController.getInstance().addToRequestQueue(postReq);
    }

    // The same response form as AdsGridDialog reads; null when it lists no apps.
    private ArrayList<AppItem> parseAds(String response) {
        ArrayList<AppItem> items = new ArrayList<AppItem>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Any success value other than 1 leaves the list empty, which becomes null below.
            if (jsonObject.getInt("success") == 1) {
                JSONArray data = jsonObject.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject appObj = data.getJSONObject(i);
                    AppItem item = new AppItem();
                    // getString throws on a missing field, and the catch sits outside the loop; if
                    // the third entry lacks package_name, the first two are still returned.
                    item.setAppName(appObj.getString("app_name"));
                    item.setPackageName(appObj.getString("package_name"));
                    item.setIconUrl(appObj.getString("app_icon"));
                    items.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items.isEmpty() ? null : items;
    }
}
