/*
 * A Button whose typeface is set from the font/main.ttf asset in each of its three constructors,
 * whether it is built in code or inflated from a layout.
 */
package com.telvatra.dummy;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button using the font from the font/main.ttf asset.
 *
 */
public class SlimeButton extends Button {

    public SlimeButton(Context context) {
        super(context);
        applyFont(context);
    }

    public SlimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public SlimeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context);
    }

    public final void applyFont(Context context) {
        // A new Typeface is loaded from the asset for every button made.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "font/main.ttf"));
    }

}
