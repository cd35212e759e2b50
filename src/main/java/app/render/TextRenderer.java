/*
 * Renders a grid cell's rescued/total counter as a label sprite. Each fixture group gets a
 * LabelShape, which draws the slime icon left of the counter text into a fixed bitmap. The
 * LabelShape uploads that bitmap as a texture and selects it as "boundary". The outer renderer
 * loads the font and density used by every LabelShape.
 */
package app.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import game.level.ScreenConfig;
import app.game.entity.CountedEntity;
import app.game.entity.FixtureShapes;
import game.level.GridCoords;
import app.sprite.CulledSprite;
import app.sprite.PaintUtils;
import app.sprite.Sprite;
import render.texture.TexturedMesh;
import render.texture.TextureRenderer;

import com.badlogic.gdx.math.Vector2;

import java.util.Map;

/**
 * Renders the grid label.
 */
public class TextRenderer extends Renderer<CountedEntity> {

    /**
     * Pixel bounds centred on the origin, 500 wide and 200 high.
     */
    public static final RectF BOUNDS = new RectF(-250, -100, 250, 100);

    public Typeface font;
    public float density;

    public TextRenderer(Context context, CountedEntity t) {
        super(context, t);
        // The font is assigned after super() has already created the shapes. It is only read in
        // buildTextures, which Renderer.init calls later.
        this.font = Typeface.createFromAsset(context.getAssets(), "font/main.ttf");
        this.density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public Drawer createShape(Context context, FixtureShapes s) {
        return new LabelShape(context, s);
    }

    /**
     * A shape that shows the slime icon next to the counter values.
     */
    public class LabelShape extends Drawer {

        public LabelShape(Context context, FixtureShapes def) {
            super(context, def, null);
        }

        @Override
        public void buildTextures(Map<String, Sprite> textures) {

            GridCoords.Cell counter = target.counter;
            // draw
            Bitmap texture = Bitmap.createBitmap(
                    (int) Math.ceil(BOUNDS.width()),
                    (int) Math.ceil(BOUNDS.height()),
                    Bitmap.Config.ARGB_8888);

            Canvas c = new Canvas(texture);
            c.save();
            // Moves the origin to the bitmap centre, so the icon and text are placed relative to
            // the midpoint.
            c.translate(BOUNDS.width() / 2f, BOUNDS.height() / 2f);

            Paint paint = PaintUtils.createPaint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setTypeface(getFont());
            paint.setColor(Color.WHITE);

            Bitmap bmp = TextureRenderer.loadBitmap(context, "slime");
            c.translate(0, 0);

            // The icon's right edge ends 10 pixels left of centre and is centred vertically,
            // leaving a 20-pixel gap before the text at x = 10.
            c.drawBitmap(bmp, -bmp.getWidth() - 10, -bmp.getHeight() / 2f, paint);

            // Scaling by density keeps the text the same physical size across screens.
            paint.setTextSize(TextRenderer.this.density * 30f);
            paint.setTypeface(getFont());
            paint.setTextAlign(Paint.Align.LEFT);
            // ascent is negative, so half of it pushes the baseline down to roughly center the
            // text vertically. The label shows rescued and total.
            PaintUtils.drawOutlinedText(c, counter.rescued + "/" + counter.total, 10, -paint.ascent() / 2f, paint);

            TexturedMesh tex = TextureRenderer.createTexture(gl, texture);
            // The bitmap is recycled right after the texture is created and must not be touched
            // afterwards.
            texture.recycle();
            CulledSprite labelSprite = new CulledSprite(tex);

            // With a 500-pixel-wide texture, -250 + 250 gives 0, so the label centres on the body.
            final float xOffset = (BOUNDS.left + labelSprite.texture.width / 2f) / ScreenConfig.scale;
            final float yOffset = (BOUNDS.top + labelSprite.texture.height / 2f) / ScreenConfig.scale;

            labelSprite.transform.set(new Vector2(xOffset, yOffset));

            // Restores the state saved before the centring translate.
            c.restore();

            textures.put("boundary", labelSprite);
            onPartChanged("boundary");
        }
    }

    private Typeface getFont() {
        return this.font;
    }
}
