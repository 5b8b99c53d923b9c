/*
 * Shows a non-cancellable exit-confirmation dialog whose body also lists apps supplied by a remote
 * ad service. showAdsDialog builds and shows the dialog, then, only when connected, calls
 * startAdsLoad. That method sends a download-count report on the first launch and posts for the ad
 * list. The list response is parsed into adsItems and bound to the grid by showAdsGrid. Tapping a
 * grid item reports the click and opens that app. Every request goes through the shared Volley
 * queue, so the response handlers run after showAdsDialog has returned.
 */
package comida.clock.wallpaper.water.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import comida.clock.wallpaper.water.MitUtils.AdClickLauncher;
import comida.clock.wallpaper.water.MitUtils.LoadMakSekure;
import comida.clock.wallpaper.water.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsGridDialog {
    private Activity activity;
    private LoadMakSekure serviceLoader;
    private ArrayList<AppItem> adsItems;
    /**
     * Endpoint file names are appended to this value directly, with no separator added.
     */
    private String baseUrl = "";
    /**
     * Holds the "success" value of the last parsed ad response; showAdsGrid reads it, and it stays
     * 0 if the response never parses that far.
     */
    private int adsStatus = 0;
    private ListView adsListView;
    private GridView adsGridView;
    LinearLayout adsTextLayout;
    private String downloadCountResponse = "";
    /**
     * Preference key that marks the first launch as already handled.
     */
    static private String installPrefKey = "install_pref";

    public AdsGridDialog(Activity a) {
        activity = a;
        serviceLoader = new LoadMakSekure(activity);
        // Read once here; every request in this class builds its URL from it.
        baseUrl = serviceLoader.MitAdsService();
    }

    public void showAdsDialog() {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with no parent because setContentView below attaches it to the dialog.
        View customView = inflater.inflate(R.layout.layout_onbackdialog, null);

        ImageView buttonNo = customView.findViewById(R.id.btn_no_backadsdialog);
        ImageView buttonYes = customView.findViewById(R.id.btn_yes_backadsdialog);
        adsTextLayout = customView.findViewById(R.id.layout_adstext);
        adsGridView = customView.findViewById(R.id.ads_gridview);
        dialog.setContentView(customView);
        // Neither back nor an outside touch closes the dialog, so only the two buttons below can
        // dismiss it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Customising dialog size
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The window attributes are changed after show(), so the width and height set below apply
        // to the dialog being displayed.
        Window window = dialog.getWindow();
        assert window != null;
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.FILL_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        // A fresh list for each showing, so items from an earlier dialog are not shown again.
        adsItems = new ArrayList<AppItem>();

        // load ads when connected
        if(ConnectivityReceiver.isConnected()) {
            // When offline, no request is sent and the grid is never filled by this dialog.
            startAdsLoad();
        }

        // Button dialog
        buttonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        buttonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes closes the dialog and then finishes the host activity; No only closes the
                // dialog.
                dialog.dismiss();
                activity.finish();
            }
        });
    }
    private void startAdsLoad() {
        // update download count
        if(!consumeFirstLaunch()) {reportDownloadCount();}
        // grid ads load
        fetchAdsList();
    }
    // Returns whether the install was already recorded, recording it if not
    private boolean consumeFirstLaunch() {
        // Preferences file named after the app's package; apply() writes asynchronously.
        SharedPreferences pref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        boolean result = pref.getBoolean(installPrefKey, false);

        // Example: on the first call the stored value is missing, so result is false; true is
        // written and false is returned. Every later call reads and returns true.
        if (!result) {
            pref.edit().putBoolean(installPrefKey, true).apply();
        }
        return result;
    }
    /**
     * Posts to getad.php; a successful response flows to parseAdsResponse and then showAdsGrid. On
     * a network error the failure is only logged and showAdsGrid is not called.
     */
    private void fetchAdsList() {

        try {
            String urlGetAd = "getad.php";
            String url = baseUrl + urlGetAd;

            StringRequest postReq = new StringRequest(
                    Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            parseAdsResponse(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("Error Grid Ads",  "==>" + error.getMessage());
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> strParams = new HashMap<String, String>();
                    strParams.put("packagename", activity.getPackageName());
                    // The request is sent with the package name and the fixed ad type "3".
                    strParams.put("adtype", "3");
                    return strParams;
                }

                @Override
                public String getBodyContentType() {
                    // Form encoding matches the key/value map returned by getParams.
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            AppController.getInstance().addToRequestQueue(postReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects {"success":1,"data":[{"app_name":…,"package_name":…,"app_icon":…},…]}. A missing key
     * throws JSONException, which is caught. Any items added before the failure stay in adsItems.
     */
    private void parseAdsResponse(String string) {
        // Get Ads
        try {
            JSONObject jsonObject = new JSONObject(string);
            adsStatus = jsonObject.getInt("success");
            if (adsStatus == 1) {
                JSONArray dataArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject appObj = dataArray.getJSONObject(i);
                    String app_name = appObj.getString("app_name");
                    String package_name = appObj.getString("package_name");
                    String app_icon = appObj.getString("app_icon");
                    AppItem adItem = new AppItem();
                    adItem.setAppName(app_name);
                    adItem.setPackageName(package_name);
                    adItem.setIconUrl(app_icon);
                    adsItems.add(adItem);
                    // Called on every iteration with the same list object, so after the loop it
                    // holds every parsed item.
                    AppItem.setItems(adsItems);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a parse failure; showAdsGrid itself decides from adsStatus and the item
        // count.
        showAdsGrid();
    }

    /**
     * The grid and its heading are made visible only when the response had success 1 and at least
     * one item. For example, {"success":1,"data":[]} leaves them untouched.
     */
    private void showAdsGrid() {
        boolean hasAds = true;
        if (adsStatus == 1 && adsItems.size() > 0) {
            hasAds = true;
        } else {
            hasAds = false;
        }
        if (hasAds && adsGridView != null) {
            adsGridView.setVisibility(View.VISIBLE);
            adsTextLayout.setVisibility(View.VISIBLE);
            // The adapter is built over adsItems itself, so a click position indexes that list
            // directly.
            AppGridAdapter adapter = new AppGridAdapter(activity,
                    R.layout.ads_griditem, adsItems);
            adsGridView.setAdapter(adapter);
            adsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // report the click and open the clicked app
                    String clickedPackage = adsItems.get(position).getPackageName();
                    // The click is queued for reporting before the app is opened, so the report is
                    // sent even if the launch leaves this activity.
                    reportAdClick(clickedPackage);
                    AdClickLauncher.openApp(activity, clickedPackage);
                }
            });
        }
    }

    // Reporting ad download count
    private void reportDownloadCount() {
        try {
            String urlUpdateDownloadCount = "updatedownloadcount.php";
            String url = baseUrl + urlUpdateDownloadCount;

            StringRequest postReq = new StringRequest(
                    Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // reportAdClick writes the same field, so it holds whichever response
                            // arrived last.
                            downloadCountResponse = response;
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> strParams = new HashMap<String, String>();
                    strParams.put("packagename", activity.getPackageName());
                    return strParams;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            AppController.getInstance().addToRequestQueue(postReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the host package and the tapped package to updatecount.php; errors are silently
     * ignored.
     */
    public void reportAdClick(final String clickedPackage) {
        // getParams() runs when Volley builds the body, so it reads this call's argument and a
        // later click cannot change it.
        try {
            String urlUpdateClickCount= "updatecount.php";
            String url = baseUrl+urlUpdateClickCount;

            StringRequest postReq = new StringRequest(
                    Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            downloadCountResponse = response;
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> strParams = new HashMap<String, String>();
                    strParams.put("frompackagename", activity.getPackageName());
                    strParams.put("clickedpackagename", clickedPackage);
                    return strParams;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
// Adding request to request queue
            AppController.getInstance().addToRequestQueue(postReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
