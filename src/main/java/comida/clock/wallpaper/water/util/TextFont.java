/*
 * A text view that switches to the ebrima.ttf asset font, but only when it is built with XML
 * attributes.
 */
package comida.clock.wallpaper.water.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import comida.clock.wallpaper.water.R;

//TextView with custom font

public class TextFont extends AppCompatTextView {
    public TextFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont(attrs);
    }

    public TextFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(attrs);
    }

    public TextFont(Context context) {
        super(context);
        applyFont(null);
    }


    private void applyFont(AttributeSet attrs) {
        // The Context-only constructor passes null, so views created in code keep the default
        // typeface.
        if(attrs != null) {
            // The styled attribute array is obtained and recycled without any of its values being
            // read.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MyMainTextView);
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "ebrima.ttf"));
            a.recycle();
        }
    }
}
