/*
 * Renders the label shown for a level trigger into a single GL texture. The label has the level
 * name, or "UNKNOWN" when the level is neither discovered nor a tutorial, with a green glow when
 * the level is finished. When a completion record exists, a second line follows: either the best
 * slimes and time, or the word "Finished". The outer class supplies the trigger through target and
 * creates the part through createShape. The part draws a bitmap the size of bounds with its origin
 * at the centre, uploads it, places the sprite relative to bounds and stores it under "boundary".
 */
package app.render;

import com.badlogic.gdx.math.Vector2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import game.level.LevelMode;
import game.level.ScreenConfig;
import app.game.entity.FixtureShapes;
import app.game.entity.ScriptedTrigger;
import app.sprite.CulledSprite;
import app.sprite.PaintUtils;
import app.sprite.Sprite;
import app.storage.LevelSpec;
import render.texture.TexturedMesh;
import render.texture.TextureRenderer;


import java.util.Locale;
import java.util.Map;

public class ResultBanner extends Renderer<ScriptedTrigger> {

    /**
     * A 500 by 200 box centred on the origin. Both the bitmap size and the sprite placement are
     * derived from it.
     */
    public static final RectF bounds = new RectF(-250, -100, 250, 100);
    public float displayDensity;
    public Typeface font;

    public ResultBanner(Context context, final ScriptedTrigger data) {
        super(context, data);
        font = Typeface.createFromAsset(context.getAssets(), "font/main.ttf");
        displayDensity = context.getResources().getDisplayMetrics().density;
    }

    public class ResultBannerPart extends Drawer {

        public ResultBannerPart(Context context, FixtureShapes shapes) {
            super(context, shapes, null);
        }

        @Override
        public void buildTextures(Map<String, Sprite> textures) {
            final String text;
            final LevelSpec trigger = ResultBanner.this.target.getLinkedLevel();

            Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(bounds.width()),
                    (int) Math.ceil(bounds.height()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            canvas.save();
            // Moves the origin to the bitmap centre, so text drawn at x 0 with centre alignment is
            // centred horizontally.
            canvas.translate(bounds.width() / 2, bounds.height() / 2);

            Paint paint = PaintUtils.createPaint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setTextSize(19 * displayDensity);
            paint.setTypeface(font);
            paint.setTextAlign(Paint.Align.CENTER);

            canvas.save();
            // A finished title is raised 5 pixels. Otherwise the title moves down by half the font
            // ascent, which is negative, so this places the baseline below the centre line.
            canvas.translate(0, trigger.isFinished() ? -5 : -paint.ascent() / 2);
            if (trigger.isDiscovered() || trigger.getKind() == LevelMode.TUTORIAL) {
                text = trigger.getLevelName();
            } else {
                text = "UNKNOWN";
            }
            {
                if (trigger.isFinished()) {
                    // An OUTER blur draws only a halo outside the glyph shapes. The mask filter is
                    // then cleared so the outlined text drawn on top stays sharp.
                    paint.setMaskFilter(new BlurMaskFilter(5f * displayDensity, BlurMaskFilter.Blur.OUTER));
                    paint.setColor(Color.GREEN);
                    canvas.drawText(text, 0 ,0, paint);
                }
                paint.setMaskFilter(null);
                PaintUtils.drawOutlinedText(canvas, text, 0, 0, paint);
            }
            // Undoes the title shift, so the stats line is placed relative to the bitmap centre.
            canvas.restore();

            final LevelSpec.Completion completion = trigger.getCompletion();
            if (completion != null) {
                // Moves the stats line below the title by the ascent height plus 5 pixels, using
                // the title text size before it is reduced to 15.
                canvas.translate(0, -paint.ascent() - 5);
                paint.setTextSize(15 * displayDensity);

                if (trigger.getKind().showsHud) {

                    // Both values are read from completion.owner and not from trigger itself.
                    int maxSlimesRescued;
                    float shortestDuration;
                    final LevelSpec levelStats = completion.owner;
                    maxSlimesRescued = levelStats.maxSlimesRescued;
                    shortestDuration = levelStats.fastestTime;
                    paint.setTextAlign(Paint.Align.LEFT);
                    final boolean hasSlimes = trigger.hasSlimes();
                    if (hasSlimes) {
                        // With slimes the row starts 46 density units left of centre, to fit two
                        // icon-and-text pairs. Without slimes it starts 23 units left, for the
                        // clock alone.
                        canvas.translate(displayDensity * -46, 0);
                        Bitmap slimesIcon = TextureRenderer.loadBitmap(context, "slime_small");
                        canvas.drawBitmap(slimesIcon, -slimesIcon.getWidth() / 2,
                                -slimesIcon.getHeight() / 2, paint);
                        // Text starts 10 pixels past the icon's right edge, left-aligned and
                        // dropped by half the ascent to line up with the icon's vertical centre.
                        canvas.translate(slimesIcon.getWidth() / 2 + 10, 0);
                        PaintUtils.drawOutlinedText(canvas, maxSlimesRescued + "/" +
                                ResultBanner.this.target.getLinkedLevel().getSlimesCount(), 0, -paint.ascent() / 2,
                                paint);
                        // Moves on to where the clock icon is drawn.
                        canvas.translate(displayDensity * 44, 0);
                    } else {
                        canvas.translate(displayDensity * -23, 0);
                    }
                    Bitmap timeIcon = TextureRenderer.loadBitmap(context, "clock_small");
                    canvas.drawBitmap(timeIcon, -timeIcon.getWidth() / 2, -timeIcon.getHeight() / 2, paint);
                    canvas.translate(timeIcon.getWidth() / 2 + 10, 0);
                    // The stored time is scaled by 65/100 and printed with two decimals; for
                    // example, 200 becomes "130.00 s". Locale.US keeps the decimal point a dot.
                    PaintUtils.drawOutlinedText(canvas, String.format(Locale.US, "%.2f s",
                            (shortestDuration / 100f * 65f)), 0, -paint.ascent() / 2,
                            paint);
                } else {
                    PaintUtils.drawOutlinedText(canvas,"Finished", 0, 0, paint);
                }
            }
            // The finished bitmap is uploaded as a texture through the gl handle, then wrapped in
            // a sprite.
            TexturedMesh mesh = TextureRenderer.createTexture(gl, bitmap);
            CulledSprite texture = new CulledSprite(mesh);
            // Places the texture centre half its size in from the bounds corner. For a 500 by 200
            // texture this gives (0, 0), matching the centre-origin drawing above. Both values are
            // then divided by ScreenConfig.scale.
            float x = bounds.left + texture.texture.width / 2;
            float y = bounds.top + texture.texture.height / 2;
            texture.transform.set(new Vector2(x / ScreenConfig.scale, y / ScreenConfig.scale));
            canvas.restore();

            textures.put("boundary", texture);
            // The part key is reported as changed after the sprite is stored under it.
            onPartChanged("boundary");
        }
    }

    @Override
    public Drawer createShape(Context context, FixtureShapes shapes) {
        // Every shape of the trigger gets its own ResultBannerPart, and each builds the same
        // label.
        return new ResultBannerPart(context, shapes);
    }
}
