/*
 * Checks the settings screen against PrefsStore: previews drawn from stored values, rows and
 * toggles writing straight back, the size slider clamped, and navigation to the pickers. Colours
 * are read from the centre pixel of each image and compared with WallpaperTest.assertColor, so
 * previews are recognised by colour rather than by resource id.
 */
package comida.clock.wallpaper.water;

import static comida.clock.wallpaper.water.WallpaperTest.assertColor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import comida.clock.wallpaper.water.util.CheckableRelativeLayout;
import comida.clock.wallpaper.water.util.PrefsStore;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static int centre(ImageView view) {
        // Works only when the view holds a BitmapDrawable; any other drawable fails the cast.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    // The check image is green, the uncheck image grey.
    private static void assertChecked(boolean checked, ImageView view) {
        assertColor(checked ? 0x2E7D32 : 0xBDBDBD, centre(view));
    }

    @Test
    public void settingsShowPreviewsAndStoreEachChange() {
        // Stored before opening, so onCreate draws the previews from them; the expected centre
        // colours belong to background 7 and clock style 3.
        PrefsStore.setBackground(app, 7);
        PrefsStore.setClockStyle(app, 3);
        SettingsActivity settings = open();
        assertColor(0x6D4C41, centre(settings.findViewById(R.id.imagebackground)));
        assertColor(0xF8BBD0, centre(settings.findViewById(R.id.imageClockStyle)));

        ImageView showSecond = settings.findViewById(R.id.imgShowSecond);
        // Show second starts checked; each row tap flips the stored flag and swaps the image
        // together.
        assertChecked(true, showSecond);
        settings.findViewById(R.id.layoutShowSecond).performClick();
        assertFalse(PrefsStore.isShowSecond(app));
        assertChecked(false, showSecond);
        settings.findViewById(R.id.layoutShowSecond).performClick();
        assertTrue(PrefsStore.isShowSecond(app));
        assertChecked(true, showSecond);

        ImageView animation = settings.findViewById(R.id.imgSecondAnimation);
        CheckableRelativeLayout animationRow = settings.findViewById(R.id.layoutSecondAnimation);
        // One tap turns the animation off, so it too starts on.
        animationRow.performClick();
        assertFalse(PrefsStore.isSecondAnimation(app));
        assertChecked(false, animation);

        SeekBar size = settings.findViewById(R.id.seekBar1);
        // 45 is stored as is, 100 is stored as 60 and 0 stays 0, so progress beyond 60 is capped
        // at 60.
        size.setProgress(45);
        assertEquals(45, PrefsStore.getClockSize(app));
        size.setProgress(100);
        assertEquals(60, PrefsStore.getClockSize(app));
        size.setProgress(0);
        assertEquals(0, PrefsStore.getClockSize(app));
    }

    @Test
    public void rowsOpenThePickersAndBackLeaves() {
        SettingsActivity settings = open();
        settings.findViewById(R.id.layoutClockStyle).performClick();
        assertEquals(ClockSelectionActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Opening a picker finishes settings, which is why the pickers return by starting
        // SettingsActivity anew.
        assertTrue(settings.isFinishing());

        // A fresh activity for each step, since the previous one is finishing.
        settings = open();
        settings.findViewById(R.id.layoutBackground).performClick();
        assertEquals(BackgroundSelectionActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        settings = open();
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        settings = open();
        settings.findViewById(R.id.btnBack).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void bannerShowsOnlyOnline() {
        // Visibility is decided when the screen is created, so a new screen is opened after going
        // offline.
        assertEquals(View.VISIBLE, open().findViewById(R.id.adView).getVisibility());
        TestSupport.goOffline();
        assertEquals(View.GONE, open().findViewById(R.id.adView).getVisibility());
    }
}
