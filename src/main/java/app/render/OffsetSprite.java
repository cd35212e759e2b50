package app.render;

import com.badlogic.gdx.math.Vector2;

import android.content.Context;

import app.game.entity.GroundSwitch;
import render.texture.DrawState;

public class OffsetSprite extends Renderer<GroundSwitch> {
	public final Vector2 offset;
	
	public OffsetSprite(Context context, GroundSwitch shape) {
		super(context, shape);
		offset = new Vector2();
	}
	
	@Override public boolean draw(DrawState state) {
		gl.glPushMatrix();
		offset.x = 0;
		// Vertical offset grows with progress. For example, progress 0.5 gives 0.2 before turning
		// by the definition angle.
		offset.y = 0.4f * target.progress;
		offset.rotate(target.definition.angle);
		gl.glTranslatef(offset.x, offset.y, 0);
		// The matrix is popped even if super.draw throws.
		try {
			return super.draw(state);
		} finally {
			gl.glPopMatrix();
		}
	}
}
