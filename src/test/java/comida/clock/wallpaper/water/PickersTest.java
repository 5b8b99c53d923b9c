/*
 * Opens each picker, waits for its grid to be filled from the decoded assets, taps a cell and
 * checks that the tapped position is stored through PrefsStore. It also checks that the picker
 * returns to SettingsActivity and finishes; leaving by back does the same without a tap.
 */
package comida.clock.wallpaper.water;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import comida.clock.wallpaper.water.util.PrefsStore;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void clearLoadedImages() {
        // These static lists outlive a single test, so clearing them makes each picker load its
        // images afresh instead of finding them already filled.
        AppConfig.backgroundBitmaps.clear();
        AppConfig.dialBitmaps.clear();
    }

    private GridView loadedGrid(Activity picker, int gridId, int count) throws Exception {
        GridView grid = picker.findViewById(gridId);
        // The adapter is set only after loading, so its presence marks the end of the background
        // work; the count is 8 for dials and 20 for backgrounds.
        TestSupport.waitFor(() -> grid.getAdapter() != null);
        assertEquals(count, grid.getAdapter().getCount());
        return grid;
    }

    private void assertBackInSettings(Activity picker) {
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void dialPickerStoresTheTappedStyle() throws Exception {
        ClockSelectionActivity picker = Robolectric.buildActivity(ClockSelectionActivity.class).setup().get();
        GridView grid = loadedGrid(picker, R.id.gvClock, 8);
        // Every loaded dial slot must hold an image.
        for (Object dial : AppConfig.dialBitmaps) {
            assertTrue(dial != null);
        }
        // No view is passed, so the handler must work from the position alone; position 6 becomes
        // clock style 6.
        grid.performItemClick(null, 6, 6);
        assertEquals(6, PrefsStore.getClockStyle(app));
        assertBackInSettings(picker);

        picker = Robolectric.buildActivity(ClockSelectionActivity.class).setup().get();
        picker.onBackPressed();
        assertBackInSettings(picker);
    }

    @Test
    public void backgroundPickerStoresTheTappedBackground() throws Exception {
        BackgroundSelectionActivity picker = Robolectric.buildActivity(BackgroundSelectionActivity.class).setup().get();
        GridView grid = loadedGrid(picker, R.id.gvBackground, 20);
        grid.performItemClick(null, 17, 17);
        assertEquals(17, PrefsStore.getBackground(app));
        assertBackInSettings(picker);

        picker = Robolectric.buildActivity(BackgroundSelectionActivity.class).setup().get();
        picker.findViewById(R.id.btnBack).performClick();
        assertBackInSettings(picker);
    }
}
