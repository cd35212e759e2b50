/*
 * Turns a toggle switch's label into a texture. The constructor copies the text, size, wrap width,
 * outline flag and color from the switch, and caches the font and the display density. createShape
 * returns a LabelTexture drawer that reads those fields. Its buildTextures lays out the
 * HTML-styled text, paints it into a bitmap (over a nine-patch bezel when outlined), uploads the
 * bitmap and stores it as the "boundary" part.
 */
package app.render;

import com.badlogic.gdx.math.Vector2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;

import game.level.ScreenConfig;
import app.game.entity.FixtureShapes;
import app.game.entity.ToggleSwitch;
import app.sprite.CulledSprite;
import app.sprite.Sprite;
import render.texture.TexturedMesh;
import render.texture.TextureRenderer;

import java.util.Map;

import net.slimescape.R;

/** Renders the text label of a label toggle switch.
 */
public class LabelSprite extends Renderer<ToggleSwitch> {
	public String text;
	public int textSize, width;
	public boolean outlined;
	public Typeface typeface;
	public int color;
	
	public LabelSprite(Context context, ToggleSwitch shape) {
		super(context, shape);
		text = shape.text;
		textSize = shape.size;
		width = shape.width;
		outlined = shape.hint;
		// A null, empty or whitespace-only color string falls back to white; any other string goes
		// to Color.parseColor, which throws on a string it cannot parse.
		color = (shape.definition.properties.color == null
			|| shape.definition.properties.color.length() == 0
			|| shape.definition.properties.color.chars()
				.allMatch(Character::isWhitespace)) ?
			Color.WHITE : Color.parseColor(shape.definition.properties.color);
		
		// Load font once and cache it.
		typeface = Typeface.createFromAsset(context.getAssets(), "font/main.ttf");
		density = context.getResources().getDisplayMetrics().density; // Load density once.
	}
	
	public float density;
	
	public class LabelTexture extends Drawer {
		public LabelTexture(Context context, FixtureShapes shape) {
			super(context, shape, null);
		}
		
		@Override public void buildTextures(Map<String, Sprite> states) {
			// Convert styling HTML to SpannedString and determine that bounds.
			final Spanned spanned = Html.fromHtml(text);
			final TextPaint paint = new TextPaint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			// Text size is scaled by display density, while the wrap width below is scaled by
			// ScreenConfig.scale instead.
			paint.setTextSize(textSize * density);
			// Outlined labels draw the text in black at alpha 0xDC, the same alpha as the bezel;
			// the configured color is used only when there is no outline.
			paint.setColor(outlined ? 0xDC000000 : color);
			paint.setTypeface(typeface);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1)
				paint.setElegantTextHeight(true);
			// Wraps at width times ScreenConfig.scale pixels, centers each line, and uses 1.2 line
			// spacing with font padding included.
			final StaticLayout layout = new StaticLayout(spanned, paint,
					(int)(width * ScreenConfig.scale), Layout.Alignment.ALIGN_CENTER,
					1.2f, 0, true);
			// Outlined labels get 15 dp of horizontal padding. For example, at density 2 with a
			// 200 px layout, padding is 30, borders span -130 to 130 (width 260), and the bitmap
			// is 320 px wide because the padding is added again.
			final int padding = (int)(outlined ? (15f * density) : 0);
			final RectF borders = new RectF(-layout.getWidth() / 2f - padding, -layout.getHeight() / 2f,
					layout.getWidth() / 2f + padding, layout.getHeight() / 2f);
			
			// Render text to bitmap, draw bezel around it if necessary.
			final Bitmap bitmap = Bitmap.createBitmap((int)Math.ceil(borders.width()) + 2 * padding,
					(int)Math.ceil(borders.height()) + 0,
					Bitmap.Config.ARGB_8888);
			
			final Canvas canvas = new Canvas(bitmap);
			if (outlined) {
				final NinePatchDrawable patch = (NinePatchDrawable)(context.getResources().getDrawable(R.drawable.label_plain));
				// The bezel covers only the borders size from the left edge, so with the numbers
				// above it spans 0 to 260 px, while the text, shifted right by the padding, spans
				// 30 to 230.
				patch.setBounds(new Rect(0, 0, (int)borders.width(), (int)borders.height() + 0));
				patch.setAlpha(0xDC);
				patch.draw(canvas);
			}
			
			// Render generated text layout.
			canvas.save();
			canvas.translate(padding, 0);
			layout.draw(canvas);
			canvas.restore();
			
			// Translate to world coordinates.
			TexturedMesh mesh = TextureRenderer.createTexture(gl, bitmap);
			CulledSprite sprite = new CulledSprite(mesh);
			// Offsets the sprite by the borders' top-left plus half the texture size and converts
			// pixels to world units by dividing by ScreenConfig.scale; with borders.left at -130
			// and a 320 px texture, x is 30 px before scaling.
			sprite.transform.set(new Vector2((borders.left + sprite.texture.width / 2f) / ScreenConfig.scale,
					(borders.top + sprite.texture.height / 2f) / ScreenConfig.scale));
			
			// Store on shape part, and set as current part.
			states.put("boundary", sprite);
			// The single part is stored under "boundary" so onPartChanged can select it as the
			// part to draw.
			onPartChanged("boundary");
		}
	}
	
	@Override public Drawer createShape(Context context, FixtureShapes shape) {
		return new LabelTexture(context, shape);
	}
}
