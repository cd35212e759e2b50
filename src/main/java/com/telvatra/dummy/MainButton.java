/*
 * A SlimeButton that starts an AnimationThread when it is attached to a window and interrupts that
 * thread when it is detached, so it drifts in a circle only while attached. The screen density
 * read in each constructor scales the circle's radius of 1.8 density units.
 */
package com.telvatra.dummy;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Main menu button that moves in a small circle while attached to a window.
 *
 */
public class MainButton extends SlimeButton {

    public Thread animationThread;

    /**
     * Screen density
     */
    public float density;

    public MainButton(Context context) {
        super(context);
        readDensity(context);
    }

    public MainButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readDensity(context);
    }

    public MainButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readDensity(context);
    }

    private void readDensity(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A fresh thread is made on every attach, since a thread that has finished cannot be
        // started again.
        animationThread = new AnimationThread(this);
        animationThread.start();
    }

    @Override
    public void onDetachedFromWindow() {
        synchronized (this) {
            if (animationThread != null) {
                animationThread.interrupt();
            }
        }
        super.onDetachedFromWindow();
    }

}
