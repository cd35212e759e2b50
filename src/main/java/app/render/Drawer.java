/*
 * Turns one fixture group into a GL sprite and draws it at its body's position and angle. The
 * constructor builds an Android Path from the group's outline, or from its vertex rings, and
 * registers itself as a part listener. init, or Renderer.init, supplies the GL context and calls
 * buildTextures. That either loads one sprite per named part or renders the path into a padded
 * bitmap stored under "boundary". onPartChanged then selects the active sprite and copies its
 * offset. draw depends on gl having been set, and on sprite for any output.
 */
package app.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;

import game.level.ScreenConfig;
import game.level.SpriteData;
import app.game.entity.FixtureShapes;
import app.game.entity.PartListener;
import app.game.entity.PressureTrigger;
import app.game.entity.Receptor;
import app.sprite.CulledSprite;
import app.sprite.PaintUtils;
import app.sprite.Sprite;
import render.texture.DrawState;
import render.texture.TexturedMesh;
import render.texture.TextureRenderer;

import shared.graphics.util.SpriteUtils;
import app.util.Utils;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.physics.box2d.Body;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * Makes use of a Canvas to build shapes on textures and draw them.
 */
public class Drawer implements GlNode, PartListener {

    public final FixtureShapes shapeDef;

    public float density;

    public final Context context;
    public GL10 gl;

    /**
     * Textures by part name.
     */
    public final Map<String, Sprite> textures = new HashMap<String, Sprite>();

    public Sprite sprite;

    /**
     * A null tint leaves the shape untinted; a non-null tint is an RGB value used for fills,
     * filters and borders below.
     */
    public Drawer(Context context, FixtureShapes def, Integer tint) {
        this.shapeDef = def;
        this.context = context;
        this.tint = tint;

        Vector2[][] vertices = def.vertices;

        // An outline, when present, replaces all vertex rings with that single ring.
        if (def.outline != null) {
            path = buildPath(new Vector2[][]{def.outline});
        } else {
            path = buildPath(vertices);
        }

        def.listeners.add(this);
        this.density = context.getResources().getDisplayMetrics().density;
    }

    public boolean drawTexture(DrawState state) {
        return sprite.draw(gl, state);
    }

    /**
     * Each ring becomes one closed subpath. Three or more vertices form a polygon. Exactly two
     * describe a circle centred on the first with radius equal to the distance to the second, so
     * (0,0),(3,4) gives radius 5. Fewer than two throws.
     */
    public final Path buildPath(Vector2[][] rings) {
        Path path = new Path();
        for (int i = 0; i < rings.length; i++) {

            Path shape = new Path();
            if (rings[i].length > 2) {
                shape.moveTo(rings[i][0].x, rings[i][0].y);
                for (int j = 1; j < rings[i].length; j++)
                    shape.lineTo(rings[i][j].x, rings[i][j].y);
                shape.close();
            } else if (rings[i].length != 2) {
                throw new IllegalArgumentException("Insufficient number of vertices!");
            } else {
                shape.addCircle(
                        rings[i][0].x, rings[i][0].y,
                        rings[i][1].dst(rings[i][0]),
                        Path.Direction.CCW);
            }
            path.addPath(shape);

        }
        return path;
    }

    public Integer tint;
    public final Path path;
    public float offsetX;
    public float offsetY;

    public Vector2 bodyPosition;

    public boolean transformCached;

    @Override
    public boolean draw(DrawState state) {

        final Body body = shapeDef.body;
        // With transformCached set, the position is read once and reused, so a moving body would
        // stay drawn at its first position.
        if (!transformCached || bodyPosition == null)
            bodyPosition = body.getPosition();

        boolean drew = false;

        gl.glPushMatrix();

        // Draw at body position and rotation
        gl.glTranslatef(bodyPosition.x, bodyPosition.y, 0);
        // Box2D angles are radians, while glRotatef expects degrees.
        gl.glRotatef((float) Math.toDegrees(body.getAngle()), 0, 0, 1);

        if (sprite != null) {
            gl.glPushMatrix();

            gl.glTranslatef(offsetX, offsetY, 0);
            // The texture was rasterised at ScreenConfig.scale pixels per unit, so this scales it
            // back to world units.
            gl.glScalef(1f / ScreenConfig.scale, 1f / ScreenConfig.scale, 1);

            // Position bottom left corner
            gl.glTranslatef(-sprite.getWidth() / 2f, -sprite.getHeight() / 2f, 0);
            // Shifting by half the sprite size centres it on the offset point.
            drew = drawTexture(state);
            gl.glPopMatrix();
        }

        gl.glPopMatrix();

        return drew;
    }

    @Override
    public void init(GL10 gl) {
        this.gl = gl;
        buildTextures(textures);
    }


    public void buildTextures(Map<String, Sprite> textures) {
        final Map<String, SpriteData> parts = shapeDef.parts;

        if (parts != null) {
            // Atlas region
            for (final Map.Entry<String, SpriteData> part : parts.entrySet())
                textures.put(part.getKey(), SpriteUtils.load(context, gl, part.getValue()));

            // Selects the definition's current part; onPartChanged checks that this key was among
            // the loaded parts.
            onPartChanged(shapeDef.partKey);

        } else {
            // Build an atlas region from provided vertices

            RectF bounds = new RectF();
            path.computeBounds(bounds, true);

            // One unit of padding on every side keeps the outer blur border drawn below inside the
            // bitmap.
            bounds.top -= 1;
            bounds.left -= 1;
            bounds.right += 1;
            bounds.bottom += 1;


            // Size is world bounds times scale, rounded up: padded bounds of 4×5 at scale 32 give
            // 128×160 pixels.
            Bitmap texture = Bitmap.createBitmap(
                    (int) Math.ceil(bounds.width() * ScreenConfig.scale),
                    (int) Math.ceil(bounds.height() * ScreenConfig.scale),
                    Bitmap.Config.ARGB_8888);

            Canvas c = new Canvas(texture);
            Paint p = PaintUtils.createPaint();
            c.scale(ScreenConfig.scale, ScreenConfig.scale);

            p.setStyle(Paint.Style.FILL);

            // Pressure triggers get the tint with alpha 0x44, so their fill is translucent; every
            // other case fills light gray.
            if (tint != null) {
                if (shapeDef.owner instanceof PressureTrigger)
                    p.setColor(
                            0x44000000 | (
                                    tint)
                    );
                else
                    p.setColor(Color.LTGRAY);
            } else
                p.setColor(Color.LTGRAY);

            // Moves the padded top-left corner to the bitmap origin.
            c.translate(-bounds.left, -bounds.top);

            // Receptors add the opaque tint onto the gray fill through an ADD filter.
            if (tint != null && shapeDef.owner instanceof Receptor) {
                p.setColorFilter(new PorterDuffColorFilter(0xFF000000 | tint, PorterDuff.Mode.ADD));
            }

            c.drawPath(path, p);


            // Tinted shapes other than pressure triggers get a blurred outer rim in the opaque
            // tint; clearing the mask filter afterwards keeps it off the stroke pass.
            if (this.tint != null && !(shapeDef.owner instanceof PressureTrigger)) {
                // Draw border
                p.setMaskFilter(new BlurMaskFilter(1f / ScreenConfig.scale, BlurMaskFilter.Blur.OUTER));
                p.setColor(0xFF000000 | this.tint);
                c.drawPath(path, p);
                p.setMaskFilter(null);
            }

            if (shapeDef.owner instanceof PressureTrigger) {
                // The canvas is scaled, so dividing by scale keeps the stroke at 2.35
                // density-pixels on the bitmap.
                p.setStrokeWidth(density * 2.35f / ScreenConfig.scale);
                p.setColorFilter(null);
                p.setStyle(Paint.Style.STROKE);
                p.setColor(Color.WHITE);
                c.drawPath(path, p);
            }

            TexturedMesh tex = TextureRenderer.createTexture(gl, texture);
            CulledSprite shapeSprite = new CulledSprite(tex);

            // This is the texture centre in body-local units. For example, bounds.left -2 and a
            // 128-pixel texture at scale 32 give -2 + 2 = 0.
            final float xOffset = bounds.left + shapeSprite.texture.width / ScreenConfig.scale / 2f;
            final float yOffset = bounds.top + shapeSprite.texture.height / ScreenConfig.scale / 2f;

            shapeSprite.transform.set(new Vector2(xOffset, yOffset));


            textures.put("boundary", shapeSprite);
            onPartChanged("boundary");

        }
    }

    /**
     * Locks textures so a part switch cannot interleave with other code holding that lock. The
     * check fails on a key that has no loaded sprite, before sprite is used.
     */
    public void onPartChanged(String key) {
        synchronized (textures) {
            Utils.check(textures.containsKey(key));
            this.sprite = textures.get(key);
            offsetX = sprite.transform.x;
            offsetY = sprite.transform.y;
        }
    }

}
