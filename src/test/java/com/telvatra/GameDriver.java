/*
 * Drives GamePlayActivity under Robolectric in the host's place. launch builds the activity, stops
 * GLSurfaceView's own GL thread and hands the renderer a surface itself. From then on frames is
 * the only clock: it runs the events queued for GL and draws through the renderer while the game
 * is in front. It then advances the main looper by FRAME_MS and lets deliverStarts route any
 * activity the app started, which keeps front up to date. The input methods dispatch touch, key or
 * back events and then run a frame, so their effect is visible at once. dialog, click, describe
 * and picture read or act on whatever is in front, and field reaches GLSurfaceView's private
 * members by reflection.
 */
package com.telvatra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;

import game.slime.PlayerSlime;
import glstub.FakeGL;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Plays the Android host's part for the game under Robolectric: launches the launcher activity,
 * plays the GL thread (surface callbacks, queued events and frames through the activity's own
 * renderer, with the GL stand-in), idles the main looper between frames, delivers the activity
 * starts the game makes, and feeds input. Used by the start (GameHost) and the tests.
 */
public class GameDriver {
    /**
     * Used both for each looper idle and for the first layout wait, so one frame equals 16 ms of
     * main-thread time.
     */
    public static final int FRAME_MS = 16;

    /**
     * Receives all renderer calls; its drawCalls counter lets tests see that frames really draw.
     */
    public final FakeGL gl = new FakeGL();
    public ActivityController<GamePlayActivity> game;
    /** The activity in front: the game, or a credits / level list activity it started. */
    public Activity front;
    public EGLConfig config;
    /**
     * Records each started activity's simple class name, or its action when the intent names no
     * component.
     */
    public final List<String> started = new ArrayList<>();

    public static GameDriver launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return launch(intent);
    }

    public static GameDriver launch(Intent intent) {
        GameDriver d = new GameDriver();
        // The device plays every sound and music file it is given. The tracks last an hour: at the
        // end of each loop Robolectric's MediaPlayer schedules the next loop twice, so short looping
        // tracks double their pending messages every loop and flood the main looper.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        // Vsync comes when the clock reaches it, as on a device. Robolectric's default runs each
        // requested frame at once and moves the clock on: a repeating view animation (the hints)
        // would then run the clock forward without end.
        ShadowChoreographer.setPaused(true);
        // The manifest asks for landscape, which Robolectric does not apply by itself.
        RuntimeEnvironment.setQualifiers("+land");
        // Pins the intent to GamePlayActivity, so the launcher intent built by launch() opens the
        // game.
        intent.setClassName("net.slimescape", GamePlayActivity.class.getName());
        d.game = Robolectric.buildActivity(GamePlayActivity.class, intent).setup();
        d.front = d.game.get();
        // Stopped before any frame, so only this driver calls into the renderer.
        d.stopGlThread();
        // The window is laid out at the first vsync; the surface then gets the view's size.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
        // Runs only after one frame of idling, once the window has a size to report.
        d.newSurface();
        return d;
    }

    public GamePlayActivity activity() {
        return game.get();
    }

    /** The GL thread that GLSurfaceView starts is stopped: this driver runs its events instead. */
    void stopGlThread() {
        try {
            // Reads mGLThread and calls its requestExitAndWait. A change in these framework names
            // turns into an IllegalStateException.
            Object thread = field(GLSurfaceView.class, "mGLThread").get(activity().gameView);
            Method exit = thread.getClass().getDeclaredMethod("requestExitAndWait");
            exit.setAccessible(true);
            exit.invoke(thread);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    GLSurfaceView.Renderer renderer() throws ReflectiveOperationException {
        return (GLSurfaceView.Renderer) field(GLSurfaceView.class, "mRenderer").get(activity().gameView);
    }

    /** What Android does when the game's window gets a (new) surface. */
    public void newSurface() {
        try {
            config = new EGLConfig() { };
            GLSurfaceView.Renderer r = renderer();
            r.onSurfaceCreated(gl, config);
            View v = activity().gameView;
            // Before layout the view can report 0. Then 800 by 480 is used, a landscape size like
            // the one launch asks for.
            r.onSurfaceChanged(gl, v.getWidth() > 0 ? v.getWidth() : 800, v.getHeight() > 0 ? v.getHeight() : 480);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    void runGlEvents() throws ReflectiveOperationException {
        Object thread = field(GLSurfaceView.class, "mGLThread").get(activity().gameView);
        // Events are taken from the head until the queue is empty, so events queued while earlier
        // ones run are also handled in this call.
        List<Runnable> queue = (List<Runnable>) field(thread.getClass(), "mEventQueue").get(thread);
        while (!queue.isEmpty()) {
            queue.remove(0).run();
        }
    }

    /** Runs n frames: GL events, a frame through the renderer, then the main looper. */
    public void frames(int n) {
        try {
            for (int i = 0; i < n; i++) {
                runGlEvents();
                // Only the game draws. Other activities in front still get looper time and start
                // delivery.
                if (front == activity()) {
                    renderer().onDrawFrame(gl);
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
                // Runs after the looper idles, so activities started during this frame are
                // delivered within the same frame.
                deliverStarts();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs frames until the condition holds, at most max frames; tells whether it held. */
    public boolean until(java.util.function.BooleanSupplier condition, int max) {
        for (int i = 0; i < max; i++) {
            // The condition is checked before each frame, so one that already holds costs no
            // frame. After max frames it is checked once more.
            if (condition.getAsBoolean()) {
                return true;
            }
            frames(1);
        }
        return condition.getAsBoolean();
    }

    /** Delivers the activity starts: to the game (singleTask) as a new intent, else a new activity. */
    void deliverStarts() {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // An intent with no component is only recorded, not launched.
            String cls = next.getComponent() == null ? "" : next.getComponent().getClassName();
            started.add(cls.isEmpty() ? next.getAction() : cls.substring(cls.lastIndexOf('.') + 1));
            if (cls.equals(GamePlayActivity.class.getName())) {
                // The game is singleTask: any other front activity is finished, and the game gets
                // the intent through pause, newIntent and resume, then a new surface as its window
                // would.
                if (front != activity()) {
                    front.finish();
                }
                game.pause().newIntent(next).resume();
                front = activity();
                newSurface();
            } else if (!cls.isEmpty()) {
                try {
                    Class<? extends Activity> c = Class.forName(cls).asSubclass(Activity.class);
                    // The game is paused and the new activity is built and set up as the front
                    // one.
                    game.pause();
                    front = Robolectric.buildActivity(c, next).setup().get();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        // Once another front activity has finished itself, for example on back, the game is
        // resumed with a new surface. If the game is finishing too, front stays as it is.
        if (front != activity() && front.isFinishing() && !activity().isFinishing()) {
            game.resume();
            front = activity();
            newSurface();
        }
    }

    public void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // One single-pointer event whose down time and event time are both now.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        activity().gameView.dispatchTouchEvent(e);
        e.recycle();
    }

    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(1);
    }

    public void drag(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        for (int i = 1; i <= 10; i++) {
            // Ten MOVE events at equal steps, each followed by a frame. From x=0 to 100 the finger
            // passes 10, 20 and so on up to 100.
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
            frames(1);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        frames(1);
    }

    /** Two fingers about (x, y), moving from `from` px apart to `to` px apart: a pinch in when to < from. */
    public void pinch(float x, float y, float from, float to) {
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i].y = y;
        }
        // Puts pointer index 1 into the action, so POINTER_DOWN and POINTER_UP refer to the second
        // finger.
        int pointer1 = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        for (int step = -1; step <= 11; step++) {
            // Steps run from -1 to 11. At -1 the first finger goes down alone, at 0 the second
            // joins at the `from` spacing, 1 to 10 move, and at 11 the second finger lifts. The
            // spacing clamps the step to 0..10: with from 200 and to 100, step 5 gives half = (200
            // - 100 * 5 / 10) / 2 = 75.
            float half = (from + (to - from) * Math.max(0, Math.min(step, 10)) / 10f) / 2;
            coords[0].x = x - half;
            coords[1].x = x + half;
            int action = step == -1 ? MotionEvent.ACTION_DOWN : step == 0 ? MotionEvent.ACTION_POINTER_DOWN | pointer1
                    : step == 11 ? MotionEvent.ACTION_POINTER_UP | pointer1 : MotionEvent.ACTION_MOVE;
            int count = step == -1 ? 1 : 2;
            MotionEvent e = MotionEvent.obtain(now, SystemClock.uptimeMillis(), action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
            activity().gameView.dispatchTouchEvent(e);
            e.recycle();
            frames(1);
        }
        // Lifts the first finger where it last was, ending the gesture.
        touch(MotionEvent.ACTION_UP, coords[0].x, y);
        frames(1);
    }

    public void key(int keyCode, boolean down) {
        KeyEvent e = new KeyEvent(down ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, keyCode);
        // Key events go straight to the activity's handlers, not through the view hierarchy.
        if (down) {
            activity().onKeyDown(keyCode, e);
        } else {
            activity().onKeyUp(keyCode, e);
        }
        frames(1);
    }

    public void back() {
        front.onBackPressed();
        frames(1);
    }

    /** The dialog in front: the checkpoint dialog (opened over another), else the active one. */
    public Dialog dialog() {
        Dialog p = activity().pendingDialog;
        // The pending dialog wins while it shows, since it opens over the active one. When neither
        // shows the result is null.
        Dialog d = p != null && p.isShowing() ? p : activity().activeDialog;
        return d != null && d.isShowing() ? d : null;
    }

    /** Clicks the button with the given id name in the open dialog, or in the front activity. */
    public void click(String idName) {
        // "android:button1" names a framework id (the buttons of an AlertDialog).
        int id = front.getResources().getIdentifier(idName, "id", idName.contains(":") ? null : "net.slimescape");
        // The dialog is searched only while the game is in front; otherwise the front activity's
        // views are.
        View v = dialog() != null && front == activity() ? dialog().findViewById(id) : front.findViewById(id);
        if (v == null) {
            // getIdentifier gives 0 for an unknown name, which finds no view and fails here with
            // the name.
            throw new IllegalArgumentException("no view " + idName);
        }
        v.performClick();
        frames(1);
    }

    /** What the screen shows, one line each. */
    public String describe() {
        StringBuilder b = new StringBuilder();
        if (front != activity()) {
            b.append("activity: ").append(front.getClass().getSimpleName()).append('\n');
            texts(front.getWindow().getDecorView(), b);
            return b.toString();
        }
        GamePlayActivity a = activity();
        // Level and player lines are written only when a world with a level exists. The HUD line
        // below is always written.
        if (a.game != null && a.game.level != null) {
            b.append(String.format(Locale.ROOT, "level: %s (%s), state %s\n", a.game.level.levelData.getLevelId(),
                    a.game.level.levelData.getKind(), a.game.state));
            PlayerSlime p = a.game.level.player;
            if (p != null) {
                b.append(String.format(Locale.ROOT, "player: (%.2f, %.2f) %s\n", p.position.x, p.position.y, p.state));
            }
        }
        b.append("hud:");
        for (TextView t : new TextView[]{a.levelNameText, a.slimesText, a.timeText}) {
            // Only HUD texts currently shown are listed.
            if (t.isShown()) {
                b.append(" [").append(t.getText()).append(']');
            }
        }
        b.append('\n');
        if (dialog() != null) {
            b.append("dialog:");
            texts(dialog().getWindow().getDecorView(), b);
            b.append('\n');
        }
        return b.toString();
    }

    static void texts(View v, StringBuilder b) {
        // Walks the tree depth-first in child order. Each shown TextView appends its id's entry
        // name and its quoted text, and Buttons are marked as such.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), b);
            }
        } else if (v instanceof TextView && v.isShown()) {
            // Views without a positive id, such as those with View.NO_ID, get an empty name.
            String name = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
            b.append(v instanceof Button ? " button " : " ").append(name).append(" \"")
                    .append(((TextView) v).getText()).append('"');
        }
    }

    /** Saves a picture of the front window (pixels need Robolectric's native graphics mode). */
    public void picture(String path) throws java.io.IOException {
        View root = dialog() != null && front == activity() ? dialog().getWindow().getDecorView()
                : front.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero size, so a view not yet laid out still gets a 1 by 1
        // picture.
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static Field field(Class<?> c, String name) throws NoSuchFieldException {
        // getDeclaredField searches only c itself, not its superclasses, so callers must pass the
        // declaring class, as with GLSurfaceView for mGLThread.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
