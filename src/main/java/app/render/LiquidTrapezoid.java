/*
 * Draws a still body of liquid as a filled quadrilateral through its four definition points, in
 * the order A, B, C, D. For a dynamic liquid, corners A and D are pushed 2 units down in y. The
 * sprite height is reduced by the same 2, and the reported position moves by half of it.
 * needsRedraw returns false, so this shape is not redrawn after its first drawing.
 */
package app.render;

import com.badlogic.gdx.math.Vector2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import game.level.ScreenConfig;
import app.game.entity.WaterObject;
import app.geometry.Point;


import app.util.Utils;

public class LiquidTrapezoid extends SpriteBase {

    public final game.level.LevelObject<?> definition;
    public final Path path = new Path();
    public final WaterObject info;

    public final Point cornerD;
    public final Point cornerA;
    public final Point cornerB;
    public final Point cornerC;
    /**
     * Either 2 (dynamic liquid) or 0; it must match the height reduction passed to super.
     */
    public float offset;

    public LiquidTrapezoid(WaterObject info) {
        // Same 2-unit reduction as offset, taken off the sprite height for dynamic liquids.
        super(info.width, info.height - (info.liquid.dynamic ? 2 : 0), true);
        this.info = info;
        definition = info.definition;

        offset = info.liquid.dynamic ? 2 : 0;

        Utils.check(definition.points.size() == 4);

        cornerD = definition.points.get(0);
        cornerA = definition.points.get(1);
        cornerB = definition.points.get(2);
        cornerC = definition.points.get(3);
    }

    @Override
    public void setOnScreen(boolean onScreen) {

    }

    @Override
    public float getOpacity() {
        return info.strength;
    }

    @Override
    public int getLayer() {
        return info.depth;
    }

    @Override
    public Vector2 getPosition() {
        Vector2 position = info.position.cpy();
        // The y shift is half the offset plus 2/ScreenConfig.scale; for a dynamic liquid that
        // gives 1 + 2/scale.
        position.add(0, offset / 2 + 2 / ScreenConfig.scale);
        return position;
    }

    @Override
    public void drawContent(Canvas canvas, Paint paint) {

        // Only the A and D corners get the offset, so for a dynamic liquid only the A–D edge
        // moves.
        path.moveTo(cornerA.posX, cornerA.posY + offset);
        path.lineTo(cornerB.posX, cornerB.posY);
        path.lineTo(cornerC.posX, cornerC.posY);
        path.lineTo(cornerD.posX, cornerD.posY + offset);
        path.close();

        int[] color = info.liquid.liquidType.rgb;
        // Colour comes from the liquid type's RGB triple, always fully opaque.
        paint.setARGB(255, color[0], color[1], color[2]);
        paint.setStyle(Paint.Style.FILL);

        canvas.drawPath(path, paint);
    }

    @Override
    public boolean needsRedraw() {
        return false;
    }
}
