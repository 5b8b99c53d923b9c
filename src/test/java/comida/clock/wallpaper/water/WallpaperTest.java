/*
 * Drives the wallpaper engine through ShadowWallpaperEngine and checks pixels of its frames.
 * Stored preferences choose the background, dial style, size and second hand; they are written
 * before the engine starts and changed between frames. Colours are compared with a tolerance. The
 * second hand is found from its strongly red pixels, using the direction of their summed offset
 * from the centre.
 */
package comida.clock.wallpaper.water;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Calendar;

import comida.clock.wallpaper.water.util.PrefsStore;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowWallpaperEngine.class)
public class WallpaperTest {
    private final Context app = RuntimeEnvironment.getApplication();

    static void assertColor(int expected, int actual) {
        int diff = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        // Alpha is ignored and the three channel differences are summed. For example, 0x00ACC1
        // against 0x05B0C0 differs by 5+4+1 = 10 and passes, while any total of 24 or more fails.
        assertTrue(String.format("expected %06X, was %06X", expected & 0xFFFFFF, actual & 0xFFFFFF), diff < 24);
    }

    private static int secondHandPixels(Bitmap frame) {
        return secondHandSums(frame)[0];
    }

    // Count of the second hand's red pixels, and the sums of their offsets from the centre.
    private static int[] secondHandSums(Bitmap frame) {
        int[] sums = new int[3];
        for (int x = 0; x < frame.getWidth(); x++) {
            for (int y = 0; y < frame.getHeight(); y++) {
                int c = frame.getPixel(x, y);
                // Blended edge pixels that fall outside these bounds are not counted, so only
                // solid hand red adds to the sums.
                if (Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60) {
                    sums[0]++;
                    sums[1] += x - frame.getWidth() / 2;
                    sums[2] += y - frame.getHeight() / 2;
                }
            }
        }
        return sums;
    }

    // Clockwise from 12 o'clock, 0 to 359.
    private static int secondHandAngle(Bitmap frame) {
        int[] sums = secondHandSums(frame);
        // With no red pixel the sums are all zero and atan2(0, 0) gives 0, which would pass as 12
        // o'clock, so an empty hand must fail here.
        assertTrue(sums[0] > 0);
        // Screen y grows downward, so -sums[2] points up and atan2(x, up) measures clockwise from
        // 12. A hand at 3 o'clock sums to about (1000, 0), giving 90. At 9 o'clock (-1000, 0)
        // gives -90, and adding 360 then taking the remainder makes 270.
        return (int) Math.round(Math.toDegrees(Math.atan2(sums[1], -sums[2])) + 360) % 360;
    }

    private static void nextFrame() {
        // Advances the paused main looper's clock by 200 ms and runs whatever falls due; the test
        // relies on this to include the engine's next draw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void framesShowTheStoredFaceAndFollowSettings() {
        PrefsStore.setBackground(app, 4);
        PrefsStore.setClockStyle(app, 2);
        PrefsStore.setClockSize(app, 0);
        PrefsStore.setSecondAnimation(app, false);
        Bitmap frame = ShadowWallpaperEngine.startEngine(320, 480);

        assertColor(0x00ACC1, frame.getPixel(2, 2));
        assertColor(0x00ACC1, frame.getPixel(317, 477));
        // The dial of style 2 is 160 dp across at size 0, centred; hands stop short of its rim.
        assertColor(0xC8E6C9, frame.getPixel(160, 240 + 76));
        assertColor(0xC8E6C9, frame.getPixel(160 - 76, 240));
        int angle = secondHandAngle(frame);
        int second = Calendar.getInstance().get(Calendar.SECOND);
        assertTrue("second hand at " + angle + " degrees at " + second + " s",
                Math.abs(angle - second * 6) <= 8 || Math.abs(angle - (second + 59) % 60 * 6) <= 8);

        PrefsStore.setBackground(app, 9);
        PrefsStore.setShowSecond(app, false);
        nextFrame();
        assertColor(0xD81B60, frame.getPixel(2, 2));
        // 0xD81B60 has blue 96, above 60, so the new background is not mistaken for hand red and
        // the count can reach zero.
        assertEquals(0, secondHandPixels(frame));

        PrefsStore.setClockStyle(app, 5);
        PrefsStore.setClockSize(app, 60);
        nextFrame();
        // 340 dp across at size 60.
        assertColor(0xFFE0B2, frame.getPixel(160 - 150, 240));
    }
}
