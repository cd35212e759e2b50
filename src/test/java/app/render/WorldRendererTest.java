/*
 * Loads bundled levels through GameDriver and checks the level renderer. It must become ready,
 * draw every frame, give each object the expected layer classes and swap a checkpoint's texture
 * when it is switched. load launches a level and runs frames until the renderer reports ready.
 * drawnBy looks up an object's layers in the renderer's spritesByBody map and joins their simple
 * class names.
 */
package app.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.telvatra.GameDriver;
import com.telvatra.GamePlayActivity;

import app.game.entity.CheckpointObject;
import app.game.entity.LevelObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 6: the level's renderer with the GL stand-in (glstub.FakeGL). */
@RunWith(RobolectricTestRunner.class)
public class WorldRendererTest {

    static GameDriver load(String levelId) {
        GameDriver d = GameDriver.launch(GamePlayActivity.levelIntent(RuntimeEnvironment.getApplication(), levelId));
        // Gives up after 60 frames, so a renderer that never gets ready fails the test instead of
        // hanging it.
        assertTrue(d.until(() -> d.activity().gameView.renderer.ready, 60));
        return d;
    }

    /** Simple names of the layers the renderer made for the object with this id ("" for none). */
    static String drawnBy(GameDriver d, String objectId) {
        LevelObject object = d.activity().game.level.objectsById.get(objectId);
        Layered[] layers = d.activity().gameView.renderer.spritesByBody.get(object);
        StringBuilder b = new StringBuilder();
        // An object with no entry gives null layers, which the loop condition turns into "".
        for (int i = 0; layers != null && i < layers.length; i++) {
            b.append(i > 0 ? " " : "").append(layers[i].getClass().getSimpleName());
        }
        return b.toString();
    }

    @Test
    public void loadedLevelRendererInitialisesAndDrawsEveryFrame() {
        GameDriver d = load("ropes");
        WorldRenderer r = d.activity().gameView.renderer;
        // The two static tiles are baked into cell textures, which join the layers.
        assertEquals(2, r.pendingBodies.size());
        // There must be at least one sprite, and every sprite must also sit in the layers array.
        assertTrue(!r.sprites.isEmpty() && java.util.Arrays.asList(r.layers).containsAll(r.sprites));
        for (int i = 0; i < 3; i++) {
            // FakeGL counts draw calls, and each single frame must add some.
            int before = d.gl.drawCalls;
            d.frames(1);
            assertTrue(d.gl.drawCalls > before);
        }
    }

    @Test
    public void eachObjectGetsItsRendererFromCreateFor() {
        GameDriver d = load("ropes");
        assertEquals("", drawnBy(d, "level_boundary"));
        assertEquals("PathSprite", drawnBy(d, "ground"));
        assertEquals("Renderer", drawnBy(d, "rope_1"));
        assertEquals("CheckpointDrawerFactory", drawnBy(d, "checkpoint_1"));
        assertEquals("SlimeRenderer", drawnBy(d, "slime_npc_1"));
        assertEquals("SlimeRenderer", drawnBy(d, "slime"));
        d = load("level_select");
        assertEquals("ResultBanner", drawnBy(d, "link_first"));
        assertEquals("LifeCounter", drawnBy(d, "counter_1"));
        assertEquals("LabelSprite", drawnBy(d, "label_1"));
        assertEquals("PathSprite", drawnBy(d, "moving_platform_5"));
        // Sensor-only objects (areas, door sensors) are not drawn.
        assertEquals("", drawnBy(d, "area_5"));
        assertEquals("", drawnBy(d, "door_first"));
    }

    @Test
    public void switchSpriteChangesWhenItFlips() {
        GameDriver d = load("ropes");
        CheckpointObject checkpoint = (CheckpointObject) d.activity().game.level.objectsById.get("checkpoint_1");
        // The checkpoint's first layer is a CheckpointDrawerFactory, and its first shape's Drawer
        // holds the "off" and "on" textures.
        Drawer drawer = ((CheckpointDrawerFactory) d.activity().gameView.renderer.spritesByBody.get(checkpoint)[0]).shapes[0];
        assertSame(drawer.textures.get("off"), drawer.sprite);
        // The sprite changes as soon as changeActive is called, with no frame in between.
        checkpoint.changeActive(true);
        assertSame(drawer.textures.get("on"), drawer.sprite);
        assertNotSame(drawer.textures.get("off"), drawer.sprite);
        checkpoint.changeActive(false);
        assertSame(drawer.textures.get("off"), drawer.sprite);
        // One frame after both switches must still draw without error.
        d.frames(1);
    }
}
