/*
 * Renders an indicator shape filled with its tint, in a lit and an unlit state. createShape gives
 * each fixture shape a TintedDrawer; with a tint, buildTextures renders both states into sprites
 * under "on" and "off" and selects one from the indicator's on flag, and without a tint it adds
 * nothing to the map.
 */
package app.render;

import com.badlogic.gdx.math.Vector2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;

import game.level.ScreenConfig;
import app.game.entity.FixtureShapes;
import app.game.entity.Indicator;
import app.sprite.CulledSprite;
import app.sprite.PaintUtils;
import app.sprite.Sprite;
import render.texture.TexturedMesh;
import render.texture.TextureRenderer;

import java.util.Map;

public class TintedDrawerFactory extends Renderer<Indicator> {

  public float density;

  public TintedDrawerFactory(Context context, Indicator target) {
    super(context, target);
    density = context.getResources().getDisplayMetrics().density;
  }

  public class TintedDrawer extends Drawer {

    public TintedDrawer(Context context, FixtureShapes fixtureShapes, Integer tint) {
      super(context, fixtureShapes, tint);
    }

    @Override
    public void buildTextures(Map<String, Sprite> into) {
      // The guard also keeps renderState from unboxing a null tint.
      if (tint != null) {
        into.put("on", renderState(true));
        into.put("off", renderState(false));

        onPartChanged(TintedDrawerFactory.this.target.on ? "on" : "off");
      }
    }

    private Sprite renderState(boolean active) {
      RectF bounds = new RectF();
      path.computeBounds(bounds, true);
      bounds.top -= 1;
      bounds.left -= 1;
      bounds.right += 1;
      bounds.bottom += 1;

      int width = (int) Math.ceil(bounds.width() * ScreenConfig.scale);
      int height = (int) Math.ceil(bounds.height() * ScreenConfig.scale);
      Bitmap bitmap =
          Bitmap.createBitmap(
              width,
              height,
              Bitmap.Config.ARGB_8888
          );

      Canvas canvas = new Canvas(bitmap);
      Paint paint = PaintUtils.createPaint();

      canvas.scale(ScreenConfig.scale, ScreenConfig.scale);
      canvas.translate(-bounds.left, -bounds.top);

      paint.setColor(Color.WHITE);
      paint.setStyle(Paint.Style.STROKE);
      // The canvas already scales by ScreenConfig.scale, so this gives a white outline 1.57 x
      // density pixels wide; the later fill covers its inner half.
      paint.setStrokeWidth(1.57f * density / ScreenConfig.scale);
      canvas.drawPath(path, paint);

      paint.setColor(Color.LTGRAY);
      paint.setStyle(Paint.Style.FILL);

      if (active) {
        // OR-ing in 0xFF000000 makes the tint opaque; ADD lifts the light grey fill by the tint,
        // then the white outer-blurred paint set below draws a one-pixel glow outside the path at
        // the final drawPath.
        paint.setColorFilter(new PorterDuffColorFilter(0xFF000000 | tint, PorterDuff.Mode.ADD));
        canvas.drawPath(path, paint);
        paint.setMaskFilter(new BlurMaskFilter(1f / ScreenConfig.scale, BlurMaskFilter.Blur.OUTER));
        paint.setColor(Color.WHITE);
      } else {
        // Unlit: the tint at alpha 0xCC is overlaid on a dark grey fill, with no glow.
        paint.setColorFilter(new PorterDuffColorFilter(0xCC000000 | tint, PorterDuff.Mode.OVERLAY));
        paint.setColor(Color.rgb(100, 100, 100));
      }

      canvas.drawPath(path, paint);

      TexturedMesh texture = TextureRenderer.createTexture(gl, bitmap);
      bitmap.recycle();

      CulledSprite sprite = new CulledSprite(texture);
      float tx = bounds.left + sprite.texture.width / ScreenConfig.scale / 2;
      float ty = bounds.top + sprite.texture.height / ScreenConfig.scale / 2;
      sprite.transform.add(new Vector2(tx, ty));

      return sprite;
    }
  }

  @Override
  public Drawer createShape(Context context, FixtureShapes fixtureShapes) {
    return new TintedDrawer(context, fixtureShapes, layer);
  }
}
