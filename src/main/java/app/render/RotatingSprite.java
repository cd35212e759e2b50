/*
 * Draws a toggle's sprite shifted along its definition angle by an amount growing exponentially
 * with phase, ordered by depth.
 */
package app.render;

import android.content.Context;

import app.game.entity.AnimatedToggle;
import render.texture.DrawState;

public class RotatingSprite extends Renderer<AnimatedToggle> {

  public RotatingSprite(Context context, AnimatedToggle target) {
    super(context, target);
  }

  @Override
  public boolean draw(DrawState drawState) {
    gl.glPushMatrix();
    try {
      // Rotating, translating and rotating back moves along the definition angle without turning
      // the drawing.
      gl.glRotatef(target.definition.angle, 0, 0, 1.0f);

      // Offset 2^phase - 1: phase 0 gives 0, phase 1 gives 1, phase 2 gives 3.
      gl.glTranslatef((float) Math.pow(2, target.phase) - 1, 0, 0);

      gl.glRotatef(-target.definition.angle, 0, 0, 1.0f);

      return super.draw(drawState);
    } finally {
      // Popping in finally keeps the shift out of later draws, even if drawing throws.
      gl.glPopMatrix();
    }
  }

  @Override
  public int getLayer() {
    return target.depth;
  }

  @Override
  public int compareTo(Layered o) {
    return target.depth - o.getLayer();
  }
}
