/*
 * Renders a checkpoint sensor from two prebuilt textures. createShape gives each fixture shape a
 * CheckpointDrawer, whose buildTextures draws the shape's path with a caption as an "on" and an
 * "off" sprite, adds an icon to the on one, and selects the sprite matching the sensor's active
 * flag.
 */
package app.render;

import com.badlogic.gdx.math.Vector2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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

public class CheckpointDrawerFactory
    extends SwitchDrawerFactory {
  public float density;

  public CheckpointDrawerFactory(Context context, DelayedSensor switchSensor) {
    super(context, switchSensor);
    density = context.getResources().getDisplayMetrics().density;
  }

  public class CheckpointDrawer extends Drawer {
    public CheckpointDrawer(Context context, FixtureShapes fixtureShapes, Integer tint) {
      super(context, fixtureShapes, tint);
    }

    @Override
    public void buildTextures(Map<String, Sprite> into) {
      into.put("on", renderState(true));
      into.put("off", renderState(false));

      DelayedSensor switchSensor = CheckpointDrawerFactory.this.target;
      onPartChanged(switchSensor.active ? "on" : "off");
    }

    private Sprite renderState(boolean on) {
      RectF bounds = new RectF();
      path.computeBounds(bounds, true);
      // One world unit of padding per side keeps the outline stroke from being cut at the bitmap
      // edge; e.g. 4 x 2 bounds at scale 32 become 6 x 4, a 192 x 128 bitmap.
      bounds.top -= 1;
      bounds.left -= 1;
      bounds.right += 1;
      bounds.bottom += 1;

      int width = (int) Math.ceil(bounds.width() * ScreenConfig.scale);
      int height = (int) Math.ceil(bounds.height() * ScreenConfig.scale);
      Bitmap bitmap =
          Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

      Canvas canvas = new Canvas(bitmap);
      Paint paint = PaintUtils.createPaint();
      paint.setStyle(Paint.Style.FILL);

      paint.setColor(Color.WHITE);

      paint.setTextAlign(Paint.Align.CENTER);
      paint.setTextSize(density * 8);
      // No canvas transform is set yet, so these are bitmap pixels: the caption is centred
      // horizontally, 40 pixels above the vertical centre.
      canvas.drawText("CHECKPOINT", width / 2f, height / 2f - 40, paint);

      paint.setStyle(Paint.Style.STROKE);
      paint.setColor(Color.WHITE);

      canvas.scale(ScreenConfig.scale, ScreenConfig.scale);
      canvas.translate(-bounds.left, -bounds.top);
      // Dividing by the scale the canvas now applies leaves a stroke 0.78 x density pixels wide.
      paint.setStrokeWidth(0.78f * density / ScreenConfig.scale);
      canvas.drawPath(path, paint);

      // Undoing the scale puts the shape's world origin at the bitmap point it maps to, in pixel
      // units, so the icon is drawn at native size, centred 10 pixels right of it.
      canvas.scale(1 / ScreenConfig.scale, 1 / ScreenConfig.scale);
      if (on) {
        Bitmap icon = TextureRenderer.loadBitmap(context, "checkpoint");
        canvas.drawBitmap(icon, -icon.getWidth() / 2f + 10, -icon.getHeight() / 2f, paint);
      }

      TexturedMesh texture = TextureRenderer.createTexture(gl, bitmap);
      bitmap.recycle();

      CulledSprite sprite = new CulledSprite(texture);
      // Bitmap centre in world units: the left edge plus half the texture width divided back by
      // the scale.
      float tx = bounds.left + sprite.texture.width / ScreenConfig.scale / 2;
      float ty = bounds.top + sprite.texture.height / ScreenConfig.scale / 2;
      sprite.transform.add(new Vector2(tx, ty));

      return sprite;
    }
  }

  @Override
  public Drawer createShape(Context context, FixtureShapes fixtureShapes) {
    return new CheckpointDrawer(context, fixtureShapes, layer);
  }
}
