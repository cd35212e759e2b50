/*
 * Draws a horizontal row of circles, one for each unit of the counter's target count, at the
 * counter's position and rotation. The first activeCount circles are bright and the rest are dim.
 * drawContent caches both counts in lastLives and maxLives. needsRedraw compares those cached
 * counts with the live ones, so a new drawing is requested only after either count changes.
 */
package app.render;

import com.badlogic.gdx.math.Vector2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import game.level.ScreenConfig;
import app.game.entity.CounterSwitch;


public class LifeCounter extends SpriteBase {

    public final CounterSwitch data;
    /**
     * Copies of data.activeCount and data.targetCount taken during the last drawContent call; they
     * are only written there.
     */
    public int lastLives;
    public int maxLives;

    public float density;

    public LifeCounter(Context context, CounterSwitch counterSwitch) {
        super(6, 3, false);
        // Screen density, used below to size the circle outlines.
        density = context.getResources().getDisplayMetrics().density;
        data = counterSwitch;
    }

    @Override
    public void setOnScreen(boolean onScreen) {
        data.setAwake(onScreen);
    }

    @Override
    public int getLayer() {
        return data.depth;
    }

    @Override
    public Vector2 getPosition() {
        return data.position;
    }

    @Override
    public boolean needsRedraw() {
        return lastLives != data.activeCount || maxLives != data.targetCount;
    }

    @Override
    public float getOpacity() {
        return data.strength;
    }

    @Override
    public void drawContent(Canvas canvas, Paint paint) {
        canvas.translate(data.position.x, data.position.y);
        canvas.rotate(data.definition.angle);

        // Outline width is twice the display density, divided by ScreenConfig.scale.
        paint.setStrokeWidth(density * 2 / ScreenConfig.scale);
        {
            lastLives = data.activeCount;
            maxLives = data.targetCount;
            int gaps = maxLives - 1;
            float offset = 0.4f, padding = 0.2f;
            // Circles sit 1 unit apart, so this shift of -gaps*0.5 centres the row on the origin.
            // For example, with maxLives 3 the shift is -(2*0.4 + 0.2*2/2) = -1, so the circles
            // land at -1, 0 and 1. With maxLives 0 the loop draws nothing.
            canvas.translate(-gaps * offset - padding * gaps / 2, 0);
            for (int i = 0; i < maxLives; ++i) {
                // Circle i counts as active when i < activeCount; an activeCount above maxLives
                // simply fills every circle.
                if (data.activeCount > i) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(Color.argb(200, 255, 255, 255));
                    canvas.drawCircle(0, 0, 0.4f, paint);

                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(0, 0, 0.4f, paint);
                } else {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(Color.argb(100, 50, 50, 50));
                    canvas.drawCircle(0, 0, 0.4f, paint);

                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(Color.argb(200, 200, 200, 200));
                    canvas.drawCircle(0, 0, 0.4f, paint);
                }
                canvas.translate(1f, 0);
            }
        }
    }
}
