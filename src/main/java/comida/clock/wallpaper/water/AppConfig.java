/*
 * Holds app-wide constants: the package id from the build, store and share strings built from it,
 * and two static bitmap lists.
 */
package comida.clock.wallpaper.water;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class AppConfig {
    public static final boolean ENABLED = true;
    public static final String APPLICATION_ID = BuildConfig.APPLICATION_ID;

    public static String STORE_URL_PREFIX = "https://play.google.com/store/apps/details?id=";
    public static String DEVELOPER_URL = "https://play.google.com/store/apps/developer?id=ExampleStudio";
    /**
     * Built once when the class loads, so later changes to STORE_URL_PREFIX do not alter this
     * text.
     */
    public static String SHARE_TEXT = "Created via - " + STORE_URL_PREFIX + APPLICATION_ID;

    public static ArrayList<Bitmap> backgroundBitmaps = new ArrayList<Bitmap>();
    public static ArrayList<Bitmap> dialBitmaps= new ArrayList<Bitmap>();
}
