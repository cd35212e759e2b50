package com.telvatra.dummy;

/**
 * Single step of animation thread. Drawings are performed on UI thread, so we
 * gotta queue a runnable which will do just that.
 *
 */
public class AnimationStep implements Runnable {

    public final AnimationThread thread;

    public AnimationStep(AnimationThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        // The radius is 1.8 dp. For example, density 2.0 gives a circle of 3.6 px around the
        // original position.
        thread.button.setTranslationX((float) (Math.sin(thread.angle) *1.8 * thread.button.density));
        thread.button.setTranslationY((float) (Math.cos(thread.angle) *1.8 * thread.button.density));
        // A step of π/10 makes 20 steps per circle. At 40 ms each, one lap takes about 0.8 s. The
        // modulo keeps the angle in [0, 2π).
        thread.angle = (float) ((thread.angle + Math.PI / 10) % (2 * Math.PI));
    }
}
