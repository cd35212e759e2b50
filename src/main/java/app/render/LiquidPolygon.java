/*
 * Draws a body of liquid as one filled polygon. Its top follows the live positions of the liquid's
 * physics bodies, and its bottom is a band 2.5 units below the first two definition points.
 * needsRedraw always returns true, so the shape is redrawn on every frame as the bodies move.
 * Visibility changes are passed on as the water object's awake state.
 */
package app.render;

import com.badlogic.gdx.math.Vector2;

import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import app.game.entity.WaterObject;
import app.geometry.Point;


import com.badlogic.gdx.physics.box2d.Body;

import app.util.Utils;

public class LiquidPolygon extends SpriteBase {

    public final game.level.LevelObject<?> definition;
    public final Point cornerA;
    public final Point cornerB;
    public final Path path = new Path();

    public final CornerPathEffect effect = new CornerPathEffect(1);
    public final WaterObject info;

    public LiquidPolygon(WaterObject info) {
        super(info.width, 4, true);
        this.info = info;
        definition = info.definition;

        // The definition must have exactly four points, though only the first two are read as
        // corners.
        Utils.check(definition.points.size() == 4);

        cornerA = definition.points.get(0);
        cornerB = definition.points.get(1);
    }

    @Override
    public void setOnScreen(boolean onScreen) {
        info.setAwake(onScreen);
    }

    @Override
    public int getLayer() {
        return info.depth;
    }

    @Override
    public Vector2 getPosition() {
        Vector2 position = info.position.cpy();
        // The reported position is the object position moved by minus half its height on y.
        position.add(0, -info.height / 2f);
        return position;
    }

    @Override
    public float getOpacity() {
        return info.strength;
    }

    @Override
    public boolean needsRedraw() {
        return true;
    }

    @Override
    public void drawContent(Canvas canvas, Paint paint) {

        paint.setAntiAlias(false);

        Body[] bodies = info.bodies;
        // Bottom edge from the corners, then the surface along the liquid bodies
        path.rewind();
        path.moveTo(cornerB.posX, cornerB.posY);
        // The path runs down from cornerB, across to below cornerA, back up to cornerA, then
        // through each body position in array order.
        path.lineTo(cornerB.posX, cornerB.posY + 2 + 0.5f);
        path.lineTo(cornerA.posX, cornerA.posY + 2 + 0.5f);
        path.lineTo(cornerA.posX, cornerA.posY);
        for (int i = 0; i < bodies.length; ++i) {
            path.lineTo(bodies[i].getPosition().x, bodies[i].getPosition().y);
        }

        // Closing the path joins the last body position back to cornerB.
        path.close();

        // The corner effect rounds each joint with radius 1. It is reset to null after drawing so
        // that the shared paint does not carry it into later draws.
        paint.setPathEffect(effect);

        int[] color = info.liquid.liquidType.rgb;
        // Alpha is fixed at 255 here; fading goes through getOpacity instead.
        paint.setARGB(255, color[0], color[1], color[2]);
        paint.setStyle(Paint.Style.FILL);

        canvas.drawPath(path, paint);
        paint.setPathEffect(null);
    }
}
