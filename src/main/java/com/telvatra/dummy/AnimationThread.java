/*
 * Runs beside a MainButton and, every 40 ms, posts an AnimationStep to the button's UI queue,
 * which moves it one twentieth of a turn around a small circle.
 */
package com.telvatra.dummy;

/**
 * Thread requesting periodic animation steps for main menu button.
 *
 */
public class AnimationThread extends Thread {

    public final MainButton button;
    public float angle = 0f;

    public AnimationThread(MainButton button) {
        this.button = button;
    }

    @Override
    public void run() {
        try {
            // noinspection InfiniteLoopStatement
            for (;;) {
                synchronized (this) {
                    if (button.animationThread.isInterrupted()) {
                        return;
                    }
                    button.post(new AnimationStep(this));
                }
                // An interrupt during this sleep throws, which ends the loop through the catch.
                Thread.sleep(40);
            }
        } catch (InterruptedException ex) {
            // ignore
        }
    }

}
