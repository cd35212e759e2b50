/*
 * Replays a script of input steps against the whole game. Under Robolectric it launches the
 * launcher activity through GameDriver, lets 30 frames pass and prints the screen description. It
 * then reads the ';'-separated steps from a system property, dispatches each one to the matching
 * driver call and prints the description again. f parses coordinates and key turns a direction
 * word into a D-pad key code, while back is sent on its own.
 */
package com.telvatra;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The game's start: runs the launcher activity under Robolectric as Android would, then the input
 * steps given in the system property "steps" (separated by ';'), printing what the screen shows
 * after each. Steps: frames N | tap X Y | drag X1 Y1 X2 Y2 | press left|right|up|back |
 * release left|right|up | click ID | shot FILE.png
 * Not a test: its name keeps it out of the test run; the README's start command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameHost {

    @Test
    public void start() throws Exception {
        GameDriver d = GameDriver.launch();
        d.frames(30);
        System.out.println("== start\n" + d.describe());
        // Without the property, the empty default splits into one empty step, and ';;' or a
        // leading ';' also give empty steps; the check below skips them.
        for (String step : System.getProperty("steps", "").split(";")) {
            String[] w = step.trim().split("\\s+");
            if (w[0].isEmpty()) {
                continue;
            }
            switch (w[0]) {
                case "frames": d.frames(Integer.parseInt(w[1])); break;
                case "tap": d.tap(f(w[1]), f(w[2])); break;
                case "drag": d.drag(f(w[1]), f(w[2]), f(w[3]), f(w[4])); break;
                case "press":
                    if (w[1].equals("back")) {
                        d.back();
                    } else {
                        d.key(key(w[1]), true);
                    }
                    break;
                case "release": d.key(key(w[1]), false); break;
                case "click": d.click(w[1]); break;
                case "shot": d.picture(w[1]); break;
                // An unknown word throws, which ends the run, so the steps after it never play.
                default: throw new IllegalArgumentException("unknown step: " + step);
            }
            System.out.println("== " + step.trim() + "\n" + d.describe());
        }
    }

    static float f(String s) {
        return Float.parseFloat(s);
    }

    /**
     * Only three directions map to key codes; "press back" is caught in start before it gets here,
     * so "release back" throws.
     */
    static int key(String name) {
        switch (name) {
            case "left": return KeyEvent.KEYCODE_DPAD_LEFT;
            case "right": return KeyEvent.KEYCODE_DPAD_RIGHT;
            case "up": return KeyEvent.KEYCODE_DPAD_UP;
            default: throw new IllegalArgumentException("unknown key: " + name);
        }
    }
}
