/*
 * Renders a wall switch sensor from two prebuilt textures. createShape gives each fixture shape a
 * SwitchDrawer, whose buildTextures draws an "on" and an "off" bitmap from the shape's path, wraps
 * each in a sprite and selects the one matching the sensor's active flag. Both show the switch
 * icon clipped to the path; on adds a white outer glow and brightens the icon.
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
import app.game.entity.DelayedSensor;
import app.game.entity.FixtureShapes;
import app.sprite.CulledSprite;
import app.sprite.PaintUtils;
import app.sprite.Sprite;
import render.texture.TexturedMesh;
import render.texture.TextureRenderer;

import java.util.Map;

public class
SwitchDrawerFactory extends Renderer<DelayedSensor> {

  public SwitchDrawerFactory(Context context, DelayedSensor switchSensor) {
    super(context, switchSensor);
  }

  public class SwitchDrawer extends Drawer {
    public SwitchDrawer(Context context, FixtureShapes fixtureShapes, Integer tint) {
      super(context, fixtureShapes, tint);
    }

    @Override
    public void buildTextures(Map<String, Sprite> into) {
      into.put("on", renderState(true));
      into.put("off", renderState(false));

      DelayedSensor switchSensor = SwitchDrawerFactory.this.target;
      onPartChanged(switchSensor.active ? "on" : "off");
    }

    private Sprite renderState(boolean on) {
      RectF bounds = new RectF();
      path.computeBounds(bounds, true);
      // One world unit of padding per side leaves room for the on-state glow at the bitmap edge.
      bounds.top -= 1;
      bounds.left -= 1;
      bounds.right += 1;
      bounds.bottom += 1;

      Bitmap bitmap =
          Bitmap.createBitmap(
              (int) Math.ceil(bounds.width() * ScreenConfig.scale),
              (int) Math.ceil(bounds.height() * ScreenConfig.scale),
              Bitmap.Config.ARGB_8888);

      Canvas canvas = new Canvas(bitmap);
      canvas.scale(ScreenConfig.scale, ScreenConfig.scale);

      Paint paint = PaintUtils.createPaint();
      paint.setStyle(Paint.Style.FILL);
      canvas.translate(-bounds.left, -bounds.top);

      if (on) {
        // A blur radius of 1 / scale world units is one bitmap pixel after the canvas scale; OUTER
        // draws only the glow outside the path.
        paint.setMaskFilter(new BlurMaskFilter(1f / ScreenConfig.scale, BlurMaskFilter.Blur.OUTER));
        paint.setColor(Color.WHITE);
        canvas.drawPath(path, paint);
        // The mask is cleared so the icon isn't blurred, while the ADD filter lifts its channels
        // by 100, 100 and 80.
        paint.setMaskFilter(null);
        paint.setColorFilter(new PorterDuffColorFilter(Color.rgb(100, 100, 80), PorterDuff.Mode.ADD));
      }

      canvas.save();
      canvas.clipPath(path);
      // Clipping keeps the icon inside the path; undoing the scale centres it on the shape's world
      // origin at native pixel size.
      canvas.scale(1 / ScreenConfig.scale, 1 / ScreenConfig.scale);

      Bitmap icon = TextureRenderer.loadBitmap(context, "wall_switch");
      canvas.drawBitmap(icon, -icon.getWidth() / 2, -icon.getHeight() / 2, paint);
      canvas.restore();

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
    return new SwitchDrawer(context, fixtureShapes, layer);
  }
}
