/*
 * A TextView whose typeface comes from the font/main.ttf asset, applied in every constructor so
 * text inflated from layouts and text built in code look the same.
 */
package com.telvatra.dummy;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view using the font from the font/main.ttf asset.
 *
 */
public class SlimeTextView extends TextView {

    public SlimeTextView(Context context) {
        super(context);
        applyFont(context);
    }

    public SlimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public SlimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context);
    }

    public final void applyFont(Context context) {
        // The font is read from the assets again for each view created.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "font/main.ttf"));
    }

}
