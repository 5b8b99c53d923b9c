/*
 * Reads two string resources through the given Context each time it is asked, holding no values
 * itself; AdsLoader uses the URL and the asset tests use the key.
 */
package comida.clock.wallpaper.water.MitUtils;

import android.content.Context;

import comida.clock.wallpaper.water.R;

/**
 * Hands out the app's settings: the key of the encrypted watch-face assets and the base URL of
 * the ads service. Both are string resources.
 */
public class LoadMakSekure {
    private Context context;

    public LoadMakSekure(Context context) {
        this.context = context;
    }

    // AES key of the assets under background, dial, hhandle, mhandle and shandle.
    public String getAssetKey() {
        return context.getString(R.string.asset_key);
    }

    // Base URL of the ads service, ending in '/'.
    public String MitAdsService() {
        return context.getString(R.string.ads_service_url);
    }
}
