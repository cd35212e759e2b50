/*
 * Turns XML fragments from the static helpers into a running level. start wraps them in a level
 * element with the ground first among the objects, parses them with LevelXmlHandler, and swaps the
 * built world into a freshly launched activity. The returned instance then steps that world in
 * fixed 1/60 s updates, sends keys through the activity's handlers, and reads objects, the player
 * and the open dialog.
 */
package game.slime;

import android.view.KeyEvent;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import app.level.xml.LevelXmlHandler;
import app.storage.LevelSpec;
import com.telvatra.GameDriver;
import com.telvatra.GamePlayActivity;
import game.level.LevelWorld;

/**
 * Test helper: launches the game, then builds a tiny inline level into it the way setupLevel does
 * (LevelXmlHandler -> LevelBuilder -> new LevelWorld with the activity's hooks and listener), starts
 * it and steps it as GameSurfaceView.tick does. Every level has a 40x40 boundary around the origin,
 * ground whose top is y = 2 (+y is down), the start pipe at (-16, 0) and the exit pipe out of the
 * way at (16, -16).
 */
public final class TestLevel {
    public static final String START = "<start x='-16' y='0'/><exit x='16' y='-16'/>";
    /** A wall at x -6..-4 that stops a player walking right with its centre at x = -6.8. */
    public static final String WALL = box("wall", "STATIC", -5, 0, 1, 2, "");
    public final GamePlayActivity activity;
    public final LevelWorld world;

    TestLevel(GamePlayActivity activity, LevelWorld world) {
        this.activity = activity;
        this.world = world;
    }

    public static TestLevel start(String objects) throws Exception {
        return start(START, objects, "");
    }

    /** head: start/exit; objects: besides the ground; tail: connections, joints. */
    public static TestLevel start(String head, String objects, String tail) throws Exception {
        // Launching first gives an activity with a running world whose hooks and listeners the new
        // world takes over.
        GamePlayActivity a = GameDriver.launch().activity();
        LevelSpec spec = LevelSpec.createDefault("test");
        XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        LevelXmlHandler handler = new LevelXmlHandler(spec);
        reader.setContentHandler(handler);
        // The ground box at (0, 3) with half sizes 20 and 1 spans x -20..20 and y 2..4, so its top
        // is y = 2; it always comes before the caller's objects.
        reader.parse(new InputSource(new StringReader("<level>" + head + "<objects>"
                + box("ground", "STATIC", 0, 3, 20, 1, "") + objects + "</objects>" + tail + "</level>")));
        // Hooks go to the new world before build; the old listeners are copied after
        // old.destroy(), just before startLevel.
        LevelWorld old = a.game, w = new LevelWorld();
        w.levelHooks = old.levelHooks;
        handler.builder.build(w);
        old.destroy();
        a.game = w;
        a.levelSpec = spec;
        a.gameView.setLevel(w, false);
        w.listeners.addAll(old.listeners);
        w.startLevel();
        return new TestLevel(a, w);
    }

    /** A custom object of the kind with a box outline (half sizes hw, hh) at (x, y); extra goes into the object. */
    public static String box(String id, String kind, float x, float y, float hw, float hh, String extra) {
        // Corners run (-hw, -hh), (hw, -hh), (hw, hh), (-hw, hh) around the position: box(..., 0,
        // 3, 20, 1, ...) gives (-20, -1) to (20, 1) about (0, 3).
        return "<object id='" + id + "'><custom><type>" + kind + "</type><outline>" + v(-hw, -hh) + v(hw, -hh)
                + v(hw, hh) + v(-hw, hh) + "</outline></custom><position x='" + x + "' y='" + y + "'/>" + extra + "</object>";
    }

    /** A custom object of the kind given by world-position vertices (LIQUID, ROPE, PORTAL). */
    public static String custom(String id, String kind, String vertices, String extra) {
        // The position is fixed at the origin so that the vertices are taken as world positions.
        return "<object id='" + id + "'><custom><type>" + kind + "</type></custom><position x='0' y='0'/><vertices>"
                + vertices + "</vertices>" + extra + "</object>";
    }

    /** A template object (SLIME_NPC, BOMB...) at (x, y). */
    public static String template(String id, String type, float x, float y, String extra) {
        return "<object id='" + id + "'><template>" + type + "</template><position x='" + x + "' y='" + y + "'/>" + extra + "</object>";
    }

    /** Constraints from name, value pairs. */
    public static String with(String... nameValues) {
        StringBuilder b = new StringBuilder("<constraints>");
        // Pairs are read two at a time; an odd count throws ArrayIndexOutOfBoundsException at the
        // last name.
        for (int i = 0; i < nameValues.length; i += 2) {
            b.append("<constraint name='").append(nameValues[i]).append("'>").append(nameValues[i + 1]).append("</constraint>");
        }
        return b.append("</constraints>").toString();
    }

    public static String v(float x, float y) {
        return "<vertex x='" + x + "' y='" + y + "'/>";
    }

    public static String connect(String... ids) {
        StringBuilder b = new StringBuilder("<connections><connection color='ff0000'>");
        for (String id : ids) b.append("<object id='").append(id).append("'/>");
        return b.append("</connection></connections>").toString();
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String id) {
        // The cast is unchecked, so a wrong T fails only with a ClassCastException where the
        // caller uses the result.
        return (T) world.level.objectsById.get(id);
    }

    public PlayerSlime player() {
        return world.level.player;
    }

    public void run(float seconds) {
        // Math.round(seconds * 60) fixed steps: run(1 / 60f) is one step, run(0.3f) is 18,
        // run(2.5f) is 150.
        for (int i = 0; i < Math.round(seconds * 60); i++) world.update(1 / 60f);
    }

    /** Whether the open dialog has the view with the id name (retry_button: failure, continue_button: success). */
    public boolean dialogShows(String idName) {
        // Resolves the id in package net.slimescape; with no dialog open the answer is false.
        int id = activity.getResources().getIdentifier(idName, "id", "net.slimescape");
        return activity.activeDialog != null && activity.activeDialog.findViewById(id) != null;
    }

    /** A key through the activity's input handling. */
    public void key(int keyCode, boolean down) {
        // Goes to onKeyDown or onKeyUp directly, not through dispatchKeyEvent.
        KeyEvent e = new KeyEvent(down ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, keyCode);
        if (down) activity.onKeyDown(keyCode, e);
        else activity.onKeyUp(keyCode, e);
    }
}
