/*
 * File-name suffixes that WatchFaceImages appends to asset names.
 */
package comida.clock.wallpaper.water.MitUtils.images;

public class ImageExtensions {

    public static String jpgExtension = ".jpg";
    public static String pngExtension = ".png";
}
