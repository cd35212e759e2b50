package app.render;

import com.badlogic.gdx.math.Vector2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import game.level.ScreenConfig;
import app.game.entity.FixtureShapes;
import app.game.entity.TimedObject;
import app.sprite.CulledSprite;
import app.sprite.PaintUtils;
import app.sprite.Sprite;
import render.texture.TextureRenderer;
import shared.graphics.util.SpriteUtils;

import java.util.Map;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

/**
 * Zobrazuje èasovaè.
 *
 */
public class LabelRenderer extends Renderer<TimedObject> {
	/**
	 * @param context kontext
	 * @param entity objekt
	 */
	public LabelRenderer(Context context, TimedObject entity, Map<String, Set<Sprite>> textSets) {
		super(context, entity);
		this.textSets = textSets;
	}

	public class DefaultTextureLoader extends Drawer {
		@Override
		public void buildTextures(Map<String, Sprite> map) {
			// The set is picked by the target's timing text. onPartChanged runs after the
			// put, so the new "default" entry is used.
			map.put("default", SpriteUtils.combine(textSets.get(target.timing.text)));
			onPartChanged("default");
		}
		public DefaultTextureLoader(Context context, FixtureShapes shapes) {
			super(context, shapes, null);
		}
	}

	/** Sety èíselných textov podla ich øetazcovej hodnoty. */
	public final Map<String, Set<Sprite>> textSets;

	@Override
	public Drawer createShape(Context context, FixtureShapes textures) {
		return new DefaultTextureLoader(context, textures);
	}

	/**
	 * Draws text over the bitmap named by background and wraps the result in a
	 * CulledSprite. textShift is a pixel nudge multiplied by ScreenConfig.scale, and offset becomes
	 * the sprite's transform.
	 */
	public static Sprite createTextSprite(Context context, String background, String text, float fontSize, Typeface typeface, GL10 gl, Vector2 textShift, Vector2 offset) {
		// vygeneruj bitmapu
		final Paint textPaint = PaintUtils.createPaint();
		textPaint.setAntiAlias(true);
		textPaint.setFilterBitmap(true);
		textPaint.setTextSize(fontSize);
		textPaint.setTypeface(typeface);
		textPaint.setColor(Color.BLACK);

		final Bitmap bitmap = TextureRenderer.loadBitmap(context, background);
		// Same size as the background; ARGB_8888 keeps the alpha channel.
		final Bitmap textBitmap = Bitmap.createBitmap(
			bitmap.getWidth(),
			bitmap.getHeight(),
			Config.ARGB_8888
		);

		// vypiš èíslo do bitmapy
		{
			final Canvas textCanvas = new Canvas(textBitmap);
			textCanvas.drawBitmap(bitmap, 0, 0, textPaint);
			final Rect textBounds = new Rect();
			textPaint.getTextBounds(text, 0, text.length(), textBounds);
			// ascent() is negative, so the baseline lands below the middle: height 64 with ascent
			// -20 gives y 42. Width 128 with text 40 wide gives x 44.
			textCanvas.drawText(
				text,
				(textBitmap.getWidth() - textBounds.width()) / 2 + textShift.x * ScreenConfig.scale,
				(textBitmap.getHeight() - textPaint.ascent()) / 2 + textShift.y * ScreenConfig.scale,
				textPaint
			);
		}

		final Sprite sprite = new CulledSprite(TextureRenderer.createTexture(gl, textBitmap));
		sprite.transform.set(offset);
		return sprite;
	}
}
