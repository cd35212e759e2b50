/*
 * Turns SpriteData into a drawable Sprite and picks a random sprite from a set. load chooses by
 * the data's kind. Animations look up their numbered frames among the image assets listed for
 * ScreenConfig.nearestPreset. DummySprite is the empty case.
 */
package shared.graphics.util;

import android.content.Context;

import app.sprite.AnimatedSprite;
import app.sprite.CulledSprite;
import app.sprite.Sprite;
import app.util.Utils;
import game.level.ScreenConfig;
import game.level.SpriteData;
import render.texture.DrawState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

/**
 * Builds sprites from sprite data and picks sprites out of prepared sets.
 */
public class SpriteUtils {
    /**
     * Frame rate of every animated sprite.
     */
    public static final int ANIMATION_FPS = 12;

    /**
     * A STATIC sprite is the image of that name. An ANIMATION plays the images name1, name2, ...
     * (numbered from 1, as many as there are) at ANIMATION_FPS. A DUMMY draws nothing. The sprite
     * is offset by the data's transform.
     */
    public static Sprite load(Context context, GL10 gl, SpriteData data) {
        final Sprite sprite;
        // Exactly one branch assigns the final local sprite, so the transform is then applied the
        // same way to every kind.
        switch (data.kind) {
            case STATIC:
                sprite = CulledSprite.load(context, gl, data.name);
                break;
            case ANIMATION: {
                final List<CulledSprite> frames = new ArrayList<>();
                // The asset folder is listed once per animation load, not once per frame.
                final List<String> images = listImages(context);
                // Counting stops at the first missing number. With name1, name2 and name4 only two
                // frames load, and with no name1 the animation has no frames.
                for (int i = 1; images.contains(data.name + i + ".png"); i++)
                    frames.add(CulledSprite.load(context, gl, data.name + i));
                sprite = new AnimatedSprite(frames.toArray(new CulledSprite[frames.size()]), ANIMATION_FPS);
                break;
            }
            // Any kind other than STATIC or ANIMATION also lands here.
            default: // DUMMY
                sprite = new DummySprite();
        }
        sprite.transform.set(data.transform);
        return sprite;
    }

    /**
     * Picks one sprite of the set at random. The set must not be empty.
     */
    public static Sprite combine(Set<Sprite> sprites) {
        // An empty set makes randomOf call nextInt(0), which throws.
        return Utils.randomOf(sprites.toArray(new Sprite[sprites.size()]));
    }

    private static List<String> listImages(Context context) {
        try {
            // The listing holds file names with their extension, which is why load adds ".png"
            // when checking.
            return Arrays.asList(context.getAssets().list("images/" + ScreenConfig.nearestPreset));
        } catch (IOException e) {
            // Wraps the checked IOException so that load and its callers need no throws clause.
            throw new RuntimeException("Cannot list images", e);
        }
    }

    /**
     * A sprite without an image: it has no size and draws nothing.
     */
    public static class DummySprite extends Sprite {
        /**
         * Zero width and height, so any layout built from a dummy's size takes no space.
         */
        @Override
        public float getWidth() {
            return 0;
        }

        @Override
        public float getHeight() {
            return 0;
        }

        @Override
        public boolean draw(GL10 gl, DrawState state) {
            return false;
        }
    }
}
