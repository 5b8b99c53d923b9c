/*
 * Plain holder for one app's name, package name and icon URL as AdsLoader parses them, plus a
 * static setter that swaps in a whole list.
 */
package comida.clock.wallpaper.water.MitUtils.AdsGridServiceUtils;

import java.util.ArrayList;

/**
 * One promoted app as the ads service lists it.
 */
public class AppItem {
    // The last list parsed from the ads service.
    private static ArrayList<AppItem> items = new ArrayList<AppItem>();

    /**
     * All three stay null until set; AdsLoader sets each from the JSON.
     */
    private String appName, packageName, iconUrl;

    public static void setItems(ArrayList<AppItem> appItems) {
        items = appItems;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
