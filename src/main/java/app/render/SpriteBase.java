package app.render;

import com.badlogic.gdx.math.Vector2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import game.level.ScreenConfig;
import app.sprite.CulledSprite;
import app.sprite.PaintUtils;
import render.texture.DrawState;
import render.texture.TexturedMesh;
import render.texture.TextureRenderer;

import javax.microedition.khronos.opengles.GL10;

/** A 2D graphics node whose content is rendered on the canvas.
 * All children of this class will be rendered to their respective transforms specified in their
 * implementations. The canvas is dynamically realigned to the node's transform.
 */
public abstract class SpriteBase implements Layered {
	public GL10 gl;
	public Canvas canvas;
	public boolean rendered, invalid;
	public Paint paint;
	public TexturedMesh texture;
	public Bitmap bitmap;
	public final CulledSprite sprite;
	public final float width, height;
	public static final int CLEAR_COLOR = Color.TRANSPARENT;
	public final boolean cached;
	
	public SpriteBase(float width, float height, boolean cached) {
		sprite = new CulledSprite();
		this.width = width;
		this.height = height;
		this.cached = cached;
	}
	
	@Override final public boolean draw(DrawState state) {
		gl.glPushMatrix();
		// Transform GL matrix: translate, rotate to match node transform.
		Vector2 position = getPosition();
		gl.glTranslatef(position.x, position.y, 0f);
		gl.glRotatef(getRotation(), 0f, 0f, 1f);
		// Centres the node's box on its position, shifted by getYOffset.
		gl.glTranslatef(0 - (width / 2f), getYOffset() - (height / 2f), 0f);
		gl.glScalef(1f / ScreenConfig.scale, 1f / ScreenConfig.scale, 1f);
		
		// Skip the update and drawing when the sprite is culled.
		final boolean culled = sprite.isOffscreen(gl, state.bounds);
		boolean visible = false;
		if (!culled) {
			// Set transparency.
			gl.glColor4f(getOpacity(), getOpacity(), getOpacity(), getOpacity());
			
			// Update canvas if necessary.
			if (!rendered || (!invalid && needsRedraw())) {
				canvas.save();
				// Clear to transparent so earlier content does not show through.
				bitmap.eraseColor(CLEAR_COLOR);
				// Set up canvas.
				canvas.scale(ScreenConfig.scale, ScreenConfig.scale);
				// Maps the node position to the bitmap centre, so drawContent can draw in world
				// coordinates.
				canvas.translate(-position.x + width / 2f, -position.y + height / 2f);
				drawContent(canvas, paint);
				canvas.restore();
				// Update texture.
				TextureRenderer.uploadBitmap(gl, texture, bitmap);
				rendered = true;
			}
			
			visible = sprite.draw(gl, state);
			
			// Reset the color so later nodes are not tinted by this opacity.
			gl.glColor4f(1f, 1f, 1f, 1f);
		}
		// Receives true whenever the sprite was not culled, even if the final draw reported it not
		// visible.
		setOnScreen(!culled);
		gl.glPopMatrix();
		return visible;
	}
	
	@SuppressWarnings("CompareToUsesNonFinalVariable")
	@Override public int compareTo(Layered o) {
		return getLayer() - o.getLayer();
	}
	
	@Override public void init(GL10 gl) {
		this.gl = gl;
		// A new GL context (after a pause) gets a new, empty texture, so the content is drawn again.
		rendered = false;
		// Pixel size is truncated. For example, a width of 3.5 at scale 1.5 gives 5 pixels.
		bitmap = Bitmap.createBitmap((int)(width * ScreenConfig.scale), (int)(height * ScreenConfig.scale), Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		paint = PaintUtils.createPaint();
		texture = TextureRenderer.createTexture(gl, bitmap, cached);
		sprite.texture = texture;
	}
	
	/** Receives whether the node is on screen (not culled) in this frame.
	 */
	public abstract void setOnScreen(boolean onScreen);
	/** Returns the node's position.
	 */
	public abstract Vector2 getPosition();
	/** Returns the texture's Y axis offset. Default is 0.
	 */
	public float getYOffset() { return 0; }
	/** Returns the node's rotation in degrees. Default is 0.
	 */
	public float getRotation() { return 0; }
	/** Returns true to cause a canvas redraw; false if the canvas is redrawn only when cache is invalidated.
	 */
	public abstract boolean needsRedraw();
	/** Returns the rendered texture's opacity between 0 and 1.
	 */
	public abstract float getOpacity();
	/** Draws the node's contents onto the canvas.
	 */
	public abstract void drawContent(Canvas canvas, Paint paint);
}
