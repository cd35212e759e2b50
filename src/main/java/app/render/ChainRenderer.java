/*
 * Draws a portal's chain as a stroked line through its physics bodies, shifting each vertex by a
 * small random sideways offset every frame so the line shimmers. The constructor derives the
 * sprite size and drawn length from the rotated anchor between the portal's two points, and takes
 * the stroke color from the model's layer. drawContent fades visibility by 0.1 per frame once the
 * portal is neither an active source nor holding returning transfers. getOpacity multiplies that
 * visibility by the model strength, so the fade shows in the final alpha.
 */
package app.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import app.game.entity.PortalBody;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.physics.box2d.Body;

/**
 * Draws a jittering line through the bodies of a portal.
 */
public class ChainRenderer extends SpriteBase {

    public final PortalBody model;
    public final Path path = new Path();

    public final float length;
    public final int color;
    public float density;
    public float visibility;

    public ChainRenderer(Context context, PortalBody model) {
        super(4, rotatedAnchor(model).len(), false);
        this.density = context.getResources().getDisplayMetrics().density;

        this.model = model;
        // Rotating the anchor does not change its length, so this equals the distance from pointA
        // to pointB.
        this.length = rotatedAnchor(model).len();

        // Forces the alpha byte to full opacity; for example, layer 0x00FF00 gives 0xFF00FF00.
        if (model.layer != null)
            this.color = (0xFF << 24) | model.layer;
        else
            this.color = Color.CYAN;

        // Otherwise visibility keeps its default of 0, so an inactive portal starts hidden.
        if (model.on && model.portalType.source) visibility = 1f;
    }

    private static Vector2 rotatedAnchor(PortalBody r) {
        // The anchor runs from the first point of the portal to the second.
        Vector2 rotatedAnchor = r.pointB.cpy().sub(r.pointA);
        // The anchor is a copy, so rotating it leaves pointB and pointA unchanged.
        rotatedAnchor.rotateDeg(r.definition.angle);
        return rotatedAnchor;
    }

    @Override
    public void setOnScreen(boolean awake) {
        model.setAwake(awake);
    }

    @Override
    public float getRotation() {
        // Subtracting 270 equals adding 90 modulo 360, so an anchor along +x (angle 0) gives -270,
        // which points across the anchor.
        return rotatedAnchor(this.model).angle() - 270;
    }

    @Override
    public int getLayer() {
        return model.depth;
    }

    @Override
    public float getYOffset() {
        // Half the length upward, matching the canvas translate by +length/2 in drawContent.
        return -length / 2f;
    }

    @Override
    public Vector2 getPosition() {
        return model.pointA;
    }

    @Override
    public float getOpacity() {
        return model.strength * visibility;
    }

    public final Vector2 jitter(Vector2 point) {
        Vector2 jittered = point.cpy();
        float waveWidth = 0.4f;
        // The x offset is uniform in [-0.2, 0.2). Rotating it by getRotation turns it
        // perpendicular to the anchor, so the line wobbles sideways rather than along itself.
        Vector2 offset = new Vector2((float) (Math.random() * waveWidth) - waveWidth / 2, 0);
        offset.rotate(getRotation());
        jittered.add(offset);
        return jittered;
    }

    @Override
    public void drawContent(Canvas canvas, Paint paint) {
        // Starting from 1, ten frames of -0.1 bring visibility to about 0. The clamp absorbs float
        // error, so it never goes negative.
        if ((model.on && model.portalType.source) || !this.model.returningTransfers.isEmpty()) {
            visibility = 1;
        } else {
            if (visibility > 0) {
                visibility -= 0.1f;
                if (visibility < 0) visibility = 0;
            } else visibility = 0;
        }

        if (visibility <= 0) return;

        Body[] bodies = this.model.bodies;

        // Rewinding reuses the same Path object each frame instead of allocating a new one.
        path.rewind();
        Vector2 first = bodies[0].getPosition();

        final Vector2 position = jitter(first);

        path.moveTo(position.x, position.y);

        for (int i = 1; i < bodies.length; i++) {
            Vector2 v = bodies[i].getPosition();
            Vector2 jittered = jitter(v);
            path.lineTo(jittered.x, jittered.y);
        }

        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStrokeJoin(Paint.Join.MITER);

        paint.setColor(Color.LTGRAY);
        // ADD adds the portal color onto the light gray stroke.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.ADD));

        paint.setStrokeWidth(density * 0.06f);
        paint.setStyle(Paint.Style.STROKE);

        canvas.save();
        canvas.translate(0, length / 2f);
        canvas.rotate(-getRotation(), position.x, position.y);
        canvas.drawPath(path, paint);
        // The paint is supplied by the caller, so the filter is cleared before returning to keep
        // it off later draws.
        paint.setColorFilter(null);
        canvas.restore();
    }

    @Override
    public boolean needsRedraw() {
        // The jitter changes on every call, so the content must be redrawn each frame.
        return true;
    }
}
