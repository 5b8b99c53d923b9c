/*
 * Static getters and setters persist five display settings in the app's private SharedPreferences
 * file, which is named after the package. Every call looks that file up again through the Context.
 * Each setter writes a single key and each getter reads the same key back, so a value reads as its
 * default until it is first set.
 */
package comida.clock.wallpaper.water.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
    /**
     * These strings are the keys on disk, so renaming any of them makes previously saved values
     * read back as their defaults.
     */
    private static String clockPrefKey = "clock_pref";
    private static String backgroundPrefKey = "backgound_pref";
    private static String clockSizePrefKey = "clock_size_pref";
    private static String showSecondPrefKey = "show_second_pref";
    private static String secondAnimationPrefKey = "second_animation_pref";


    public static void setClockStyle(Context context, int style) {
        SharedPreferences prefs = context.getSharedPreferences(
                context.getPackageName(),
                Context.MODE_PRIVATE);

        // commit writes synchronously on the calling thread, so the value is stored before this
        // method returns.
        prefs.edit().putInt(clockPrefKey, style).commit();
    }

    public static int getClockStyle(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                context.getPackageName(),
                Context.MODE_PRIVATE);

        // Returns 0 when no style has ever been saved.
        return prefs.getInt(clockPrefKey, 0);
    }

    //Set current background
    public static void setBackground(Context context, int background) {
        SharedPreferences prefs = context.getSharedPreferences(
                context.getPackageName(),
                Context.MODE_PRIVATE);

        prefs.edit().putInt(backgroundPrefKey, background).commit();
    }

    //Get current background
    public static int getBackground(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                context.getPackageName(),
                Context.MODE_PRIVATE);

        // Returns 0 when no background has ever been saved.
        return prefs.getInt(backgroundPrefKey, 0);
    }

    //Set clock size
    public static void setClockSize(Context context, int size) {
        SharedPreferences prefs = context.getSharedPreferences(
                context.getPackageName(),
                Context.MODE_PRIVATE);

        prefs.edit().putInt(clockSizePrefKey, size).commit();
    }

    //Get clock size
    public static int getClockSize(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                context.getPackageName(),
                Context.MODE_PRIVATE);

        // A size that was never set reads as 30, not 0 like the other integer settings.
        return prefs.getInt(clockSizePrefKey, 30);
    }

    public static void setShowSecond(Context context, boolean showSecond) {
        SharedPreferences prefs = context.getSharedPreferences(
                context.getPackageName(),
                Context.MODE_PRIVATE);
        prefs.edit().putBoolean(showSecondPrefKey, showSecond).commit();
    }

    //Get show second
    public static boolean isShowSecond(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                context.getPackageName(),
                Context.MODE_PRIVATE);

        // The seconds display defaults to on when the key is absent.
        return prefs.getBoolean(showSecondPrefKey, true);
    }

    //On/off second animation
    public static void setSecondAnimation(Context context, boolean secondAnimation) {
        SharedPreferences prefs = context.getSharedPreferences(
                context.getPackageName(),
                Context.MODE_PRIVATE);
        prefs.edit().putBoolean(secondAnimationPrefKey, secondAnimation).commit();
    }

    //Get second animation
    public static boolean isSecondAnimation(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                context.getPackageName(),
                Context.MODE_PRIVATE);

        // Second animation also defaults to on until it is explicitly turned off.
        return prefs.getBoolean(secondAnimationPrefKey, true);
    }
}
