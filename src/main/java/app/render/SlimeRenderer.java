/*
 * Draws a slime as a rounded closed shape through its rim bodies. An outline is stroked first,
 * then the body is filled and stroked on top, each colored by the ordinal of the slime's state,
 * and the eyes are drawn last. The sprite size is a fixed 5×5, and opacity is 95% of the slime's
 * strength.
 */
package app.render;

import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import game.slime.Slime;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.physics.box2d.Body;

public class SlimeRenderer extends SpriteBase {

    public final Path path = new Path();

    public final Slime slime;

    /**
     * Rounds each joint between rim points with a 0.5 radius.
     */
    public final CornerPathEffect cornerEffect = new CornerPathEffect(0.5f);
    public final EyeRenderer eyes;

    public SlimeRenderer(Slime slime) {
        super(5f, 5f, false);
        this.slime = slime;
        this.eyes = new EyeRenderer(slime);
    }

    @Override
    public void setOnScreen(boolean awake) {
        slime.setAwake(awake);
    }

    @Override
    public int getLayer() {
        return slime.depth;
    }

    @Override
    public Vector2 getPosition() {
        return slime.position;
    }

    @Override
    public float getOpacity() {
        return slime.strength * 0.95f;
    }

    @Override
    public void drawContent(Canvas canvas, Paint paint) {
        Body[] bodies = slime.bodies.rimBodies;

        // Reads the first rim body unconditionally, so at least one must exist.
        Vector2 first = bodies[0].getPosition();
        path.rewind();
        path.moveTo(first.x, first.y);

        for (int i = 1; i < bodies.length; i++) {
            Vector2 v = bodies[i].getPosition();
            path.lineTo(v.x, v.y);
        }
        // Joins the last rim body back to the first.
        path.close();

        paint.setPathEffect(cornerEffect);

        // Outline color by state
        switch (slime.state.ordinal()) {
            case 4:
                paint.setARGB(255, 150, 200, 150);
                break;
            case 0:
            case 7:
                paint.setARGB(255, 100, 150, 100);
                break;
            case 1:
                paint.setARGB(255, 100, 150, 150);
                break;
            case 2:
                paint.setARGB(255, 150, 150, 100);
                break;
            case 3:
                paint.setARGB(255, 150, 100, 150);
                break;
            case 5:
                paint.setARGB(255, 200, 150, 150);
                break;
            case 6:
                paint.setARGB(255, 150, 200, 150);
                break;
            default:
                throw new RuntimeException("Unknown Slime state!");
        }
        // The outline stroke reaches 0.2 outside the path, while the fill pass's 0.2 stroke
        // reaches only 0.1, leaving a 0.1-wide outline band visible.
        paint.setStrokeWidth(0.4f);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, paint);

        // Fill color by state
        switch (slime.state.ordinal()) {
            case 0:
            case 7:
                paint.setARGB(255, 100, 250, 100);
                break;
            case 1:
                paint.setARGB(255, 100, 250, 250);
                break;
            case 2:
                paint.setARGB(255, 250, 250, 100);
                break;
            case 3:
                paint.setARGB(255, 250, 100, 250);
                break;
            case 4:
                paint.setARGB(255, 150, 250, 150);
                break;
            case 5:
                paint.setARGB(255, 250, 150, 150);
                break;
            case 6:
                paint.setARGB(255, 150, 250, 150);
                break;
            default:
                throw new RuntimeException("Unknown Slime state!");
        }
        paint.setStrokeWidth(0.2f);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawPath(path, paint);

        // Clearing the effect before the eyes keeps their shapes from being rounded and leaves the
        // shared paint clean.
        paint.setPathEffect(null);
        eyes.draw(canvas, paint);
    }

    @Override
    public boolean needsRedraw() {
        return true;
    }
}
