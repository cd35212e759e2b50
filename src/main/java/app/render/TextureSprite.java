/*
 * Draws a sprite loaded from the node's sprite data, centered on the node's position and rotated
 * by its angle. init must run first, because it supplies the GL handle and loads the sprite that
 * draw uses.
 */
package app.render;

import android.content.Context;

import game.level.ActorState;
import game.level.ScreenConfig;
import app.sprite.Sprite;
import render.texture.DrawState;
import shared.graphics.util.SpriteUtils;

import javax.microedition.khronos.opengles.GL10;

/** Renders a simple static texture.
 */
public class TextureSprite implements Layered {
	public Sprite texture;
	public GL10 gl;
	public final ActorState node;
	public final Context context;
	
	public TextureSprite(Context context, ActorState node) {
		this.node = node;
		this.context = context;
	}
	
	@Override public boolean draw(DrawState state) {
		gl.glPushMatrix();
		gl.glTranslatef(node.transform.x, node.transform.y, 0f);
		gl.glRotatef(node.angle, 0, 0, 1f);
		gl.glScalef(1f / ScreenConfig.scale, 1f / ScreenConfig.scale, 1f);
		// This runs after the pixel-to-world scale, so the half-size shift is in pixels and
		// centers the texture on the node.
		gl.glTranslatef(-texture.getWidth() / 2f, -texture.getHeight() / 2f, 0f);
		final boolean drew = texture.draw(gl, state);
		gl.glPopMatrix();
		return drew;
	}
	
	@Override public int getLayer() {
		return node.zIndex;
	}
	
	@SuppressWarnings("CompareToUsesNonFinalVariable") @Override
	public int compareTo(Layered o) {
		// Orders by ascending zIndex, the same value getLayer returns.
		return node.zIndex - o.getLayer();
	}
	
	@Override public void init(GL10 gl) {
		this.gl = gl;
		texture = SpriteUtils.load(context, gl, node.spriteData);
	}
}
