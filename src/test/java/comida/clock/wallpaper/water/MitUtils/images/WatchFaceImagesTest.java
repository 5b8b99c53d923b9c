/*
 * Decrypts the bundled watch-face assets with the resource key and checks their sizes: backgrounds
 * 0 to 19 at 36 by 64 and dials 0 to 7 at 120 by 120, with index 20 or 8 giving null rather than
 * throwing. Each hand kind also decodes at 120 by 120. The batch test reads the same dial files by
 * name through EncryptedAssetLoader.
 */
package comida.clock.wallpaper.water.MitUtils.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import comida.clock.wallpaper.water.MitUtils.LoadMakSekure;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchFaceImagesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private static void assertSize(int width, int height, Bitmap bitmap) {
        assertNotNull(bitmap);
        assertEquals(width, bitmap.getWidth());
        assertEquals(height, bitmap.getHeight());
    }

    @Test
    public void eachKindDecryptsAndAMissingIndexGivesNull() {
        WatchFaceImages images = new WatchFaceImages(app);
        assertSize(36, 64, images.getBackground(0));
        assertSize(36, 64, images.getBackground(19));
        assertSize(120, 120, images.getDial(7));
        assertSize(120, 120, images.getHourHand(0));
        assertSize(120, 120, images.getMinuteHand(3));
        assertSize(120, 120, images.getSecondHand(7));
        assertNull(images.getBackground(20));
        assertNull(images.getDial(8));
    }

    @Test
    public void batchLoaderFillsItsMap() {
        String[] names = {"dial_1.png", "dial_2.png"};
        // The returned map is keyed by the given file names, read from the dial asset folder.
        Map<String, Bitmap> loaded = EncryptedAssetLoader.loadEncryptedBitmaps(app, names, "dial",
                new LoadMakSekure(app).getAssetKey());
        assertSize(120, 120, loaded.get("dial_1.png"));
        assertSize(120, 120, loaded.get("dial_2.png"));
    }
}
