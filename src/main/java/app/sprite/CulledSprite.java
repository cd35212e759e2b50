/*
 * Wraps a TexturedMesh as a sprite that skips drawing when its rotated bounding box, read from the
 * current GL modelview matrix, lies fully outside the screen rectangle in DrawState. draw tests
 * the box first, then flips the texture vertically about its height before passing it to the mesh.
 * The matrix, corners and extents arrays belong to the instance and are overwritten on every test.
 */
package app.sprite;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import game.level.ScreenConfig;
import render.texture.DrawState;
import render.texture.TexturedMesh;
import render.texture.TextureRenderer;

/**
 * Sprite, ktory sa sam zahodi mimo obrazovky.
 *
 */
public class CulledSprite extends Sprite {
	public CulledSprite(TexturedMesh source) {
		super();
		this.texture = source;
	}

	public CulledSprite() {
		super();
	}

	public static CulledSprite load(Context context, GL10 gl, String path) {
		return new CulledSprite(
			TextureRenderer.createTexture(gl, TextureRenderer.loadBitmap(context, path))
		);
	}

	public boolean isOffscreen(GL10 gl, RectF screen) {
		// The cast needs a GL11 implementation, since glGetFloatv for the modelview matrix is only
		// on GL11.
		final GL11 gl11 = (GL11)gl;
		final float[] modelview = this.matrix;
		
		gl11.glGetFloatv(GL11.GL_MODELVIEW_MATRIX, modelview, 0);
		// The translation sits in elements 12 and 13 of the column-major matrix, and y is mirrored
		// against ScreenConfig.shortSide so it compares with the screen bounds.
		final float tx = modelview[12], ty = -modelview[13] + ScreenConfig.shortSide;
		// These hold a pure rotation only when the matrix has no scale; with scale they also scale
		// the corners.
		final float cos = modelview[0], sin = modelview[1];
		final float width = texture.width, height = texture.height;
		
		// The texture rectangle is rotated around its origin: width 10, height 5 and no rotation
		// give corners (0,0), (10,0), (10,5) and (0,5).
		corners[0][0] = 0f;
		corners[0][1] = 0f;
		
		corners[1][0] = width * cos;
		corners[1][1] = -width * sin;
		
		corners[2][0] = corners[1][0] + height * sin;
		corners[2][1] = corners[1][1] + height * cos;
		
		corners[3][0] = height * sin;
		corners[3][1] = height * cos;
		
		// najdi rohy
		extents[0][0] = corners[0][0];
		extents[0][1] = corners[0][1];
		
		extents[1][0] = corners[0][0];
		extents[1][1] = corners[0][1];
		
		// The loop starts at 1 because both extents are seeded with corner 0.
		for(int i = 1; i < corners.length; i++) {
			if(corners[i][0] < extents[0][0]) {
				extents[0][0] = corners[i][0];
			}
			else if(corners[i][0] > extents[1][0]) {
				extents[1][0] = corners[i][0];
			}
			
			if(corners[i][1] < extents[0][1]) {
				extents[0][1] = corners[i][1];
			}
			else if(corners[i][1] > extents[1][1]) {
				extents[1][1] = corners[i][1];
			}
		}
		
		// Offscreen only when the box lies wholly past one screen edge; any overlap still draws.
		if(
			extents[0][0] + tx > screen.right ||
			extents[0][1] + ty > screen.bottom ||
			
			extents[1][0] + tx < screen.left ||
			extents[1][1] + ty < screen.top
		) {
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	public boolean draw(GL10 gl, DrawState state) {
		if(isOffscreen(gl, state.bounds))  {
			return false;
		}
		else {
			gl.glPushMatrix();
			
			// Moving up by the height and turning 180 degrees about x flips the mesh vertically
			// within the same band.
			gl.glTranslatef(0f, texture.height, 0f);
			gl.glRotatef(180, 1f, 0f, 0f);
			
			texture.draw(gl, state);

			gl.glPopMatrix();
			return true;
		}
	}

	/** Pole matice, kvoli sberu rohov pre frustum culling. */
	public final float[] matrix = new float[16];

	/**
	 * @see CulledSprite#isOffscreen(GL10, RectF)
	 */
	public final float[][] corners = new float[4][2], extents = new float[2][2];
	public static final BitmapFactory.Options DECODE_OPTIONS = new BitmapFactory.Options();
	public TexturedMesh texture;

	static {
		DECODE_OPTIONS.inInputShareable = true;
		DECODE_OPTIONS.inPurgeable = true;
		// With inScaled off, decoded bitmaps keep their pixel size regardless of screen density.
		DECODE_OPTIONS.inScaled = false;
	}

	@Override
	public float getWidth() {
		return texture.width;
	}

	@Override
	public float getHeight() {
		return texture.height;
	}
}
