/*
 * Base for drawable sprites: each reports its width and height, draws itself through GL, and
 * carries a transform offset.
 */
package app.sprite;

import com.badlogic.gdx.math.Vector2;

import javax.microedition.khronos.opengles.GL10;

import render.texture.DrawState;

/**
 * Basic sprite interface.
 *
 */
public abstract class Sprite {
	public final Vector2 transform = new Vector2();

	public abstract float getWidth();
	public abstract float getHeight();
	public abstract boolean draw(GL10 gl, DrawState state);
}
