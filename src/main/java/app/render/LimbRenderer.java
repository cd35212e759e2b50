/*
 * Draws a rope as an open stroked polyline joining its parts' body positions in order, rebuilt
 * every frame. The sprite size is the straight distance between the first two definition points.
 * Position, layer, opacity and awake state come straight from the model.
 */
package app.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import app.game.entity.FixtureShapes;
import app.game.entity.RandomImpulseObject;
import app.game.entity.RopeObject;

import app.geometry.Point;

import com.badlogic.gdx.math.Vector2;

public class LimbRenderer extends SpriteBase {

    public final RopeObject model;
    public final Path path = new Path();

    public LimbRenderer(RandomImpulseObject model) {
        super(measureLength(model), measureLength(model), false);
        this.model = model;
    }

    @Override
    public void setOnScreen(boolean awake) {
        model.setAwake(awake);
    }

    @Override
    public int getLayer() {
        return model.depth;
    }

    @Override
    public Vector2 getPosition() {
        return model.position;
    }

    @Override
    public float getOpacity() {
        return model.strength;
    }

    @Override
    public void drawContent(Canvas canvas, Paint paint) {
        FixtureShapes[] bodies = model.parts;

        path.rewind();
        // Reads the first part unconditionally, so the rope needs at least one part.
        Vector2 first = bodies[0].body.getPosition();

        path.moveTo(first.x, first.y);

        for (int i = 1; i < bodies.length; i++) {
            Vector2 v = bodies[i].body.getPosition();
            path.lineTo(v.x, v.y);
        }

        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);

        paint.setColor(Color.rgb(138, 187, 207));
        // The width is fixed in canvas units and is not scaled by screen density.
        paint.setStrokeWidth(0.15f);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, paint);
    }

    public static float measureLength(RopeObject model) {
        game.level.LevelObject<?> def = model.definition;

        Point start = def.points.get(0);
        Point end = def.points.get(1);

        // Euclidean distance between the two points; for example, (0,0) and (3,4) give 5.
        return (float) Math.sqrt(Math.pow(start.posX - end.posX, 2) + Math.pow(start.posY - end.posY, 2));
    }

    @Override
    public boolean needsRedraw() {
        return true;
    }
}
