/*
 * Draws a SpringObject shifted along its own angle by an amount tied to its cooldown, wrapping the
 * parent renderer's draw in a pushed GL matrix.
 */
package app.render;

import com.badlogic.gdx.math.Vector2;

import android.content.Context;

import app.game.entity.SpringObject;
import render.texture.DrawState;

/**
 * Vykresluje objekt posunuty podla jeho stavu.
 *
 */
public class MatrixRenderer extends Renderer<SpringObject> {
	/**
	 * @param context kontext
	 * @param spring objekt
	 */
	public MatrixRenderer(Context context, SpringObject spring) {
		super(context, spring);
	}

	@Override
	public boolean draw(DrawState drawState) {
		gl.glPushMatrix();

		{ // posun objektu
			final float cooldownPercent = Math.min (target.cooldown / 1.5f, 1f);
			offset.x = 0f;
			// Cooldown 0 gives y -1, cooldown 0.75 gives 0.5*1.5-0.5 = 0.25, so -0.75, and
			// cooldown 1.5 or more gives 0.
			offset.y = Math.max (0f, cooldownPercent * 1.5f - 0.5f) - 1f;

			// transformuj vektor
			offset.rotate (target.definition.angle);
			gl.glTranslatef (offset.x, offset.y, 0f);
		}

		try {
			return super.draw (drawState);
		}
		finally {
			// Popping in finally keeps the GL matrix stack balanced even if super.draw throws.
			gl.glPopMatrix();
		}
	}

	public final Vector2 offset = new Vector2();
}
