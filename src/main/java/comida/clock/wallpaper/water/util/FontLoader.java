/*
 * Builds a new Typeface from the bundled ebrima.ttf asset on every call, with no caching.
 */
package comida.clock.wallpaper.water.util;

import android.content.Context;
import android.graphics.Typeface;

public class FontLoader {
    public static Typeface loadFont(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "ebrima.ttf");
    }
}
