/*
 * Checks two utility views under an AppCompat light theme. The label in the main layout's
 * set-wallpaper row must be a TextFont drawn with the typeface FontLoader supplies.
 * CheckableRelativeLayout must pass its checked state to checkable views at any depth. The width
 * of a fixed string serves as the typeface probe, comparing paints of equal text size.
 */
package comida.clock.wallpaper.water.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Paint;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import comida.clock.wallpaper.water.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontAndCheckableTest {
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
            R.style.Theme_AppCompat_Light_NoActionBar);

    private static float width(Paint paint) {
        return paint.measureText("Set wallpaper");
    }

    @Test
    public void layoutTextIsSetInTheOwnFont() {
        ViewGroup home = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.mainactivity, null);
        // Relies on the label being the row's first child; reordering the layout breaks the cast
        // here.
        TextView label = (TextView) ((ViewGroup) home.findViewById(R.id.layout_SetWallpaper)).getChildAt(0);
        assertTrue(label instanceof TextFont);

        Paint ebrima = new Paint();
        ebrima.setTextSize(label.getTextSize());
        ebrima.setTypeface(FontLoader.loadFont(context));
        // Equal widths within 0.01 px show the label's paint carries the loaded typeface.
        assertEquals(width(ebrima), width(label.getPaint()), 0.01f);

        TextFont plain = new TextFont(context);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so this size matches the label's pixel size
        // exactly.
        plain.setTextSize(0, label.getTextSize());
        // A TextFont made in code from a context alone measures differently, which guards against
        // the check above passing only because the default face happens to have the same width.
        assertNotEquals(width(ebrima), width(plain.getPaint()), 0.01f);
    }

    @Test
    public void checkedStateReachesCheckableChildren() {
        CheckableRelativeLayout row = new CheckableRelativeLayout(context, Robolectric.buildAttributeSet().build());
        CheckBox direct = new CheckBox(context);
        CheckBox nested = new CheckBox(context);
        FrameLayout frame = new FrameLayout(context);
        frame.addView(nested);
        row.addView(direct);
        row.addView(frame);
        // Called by hand, as inflation would call it, because the row is built in code. The box
        // inside the plain FrameLayout is expected to follow the row too, so nesting must be
        // reached.
        row.onFinishInflate();

        row.setChecked(true);
        assertTrue(direct.isChecked());
        assertTrue(nested.isChecked());
        // toggle flips the checked row to unchecked and must carry that to both boxes.
        row.toggle();
        assertFalse(row.isChecked());
        assertFalse(direct.isChecked());
        assertFalse(nested.isChecked());
    }
}
