/*
 * Rasterizes a level object's outline path into textures and draws them so they follow the physics
 * body. The constructor caches the path bounds, the theme and a glow margin (2 world units for
 * magic platforms, otherwise 0). renderBitmap fills the path, clipped to its shape, with a tiled
 * and tinted material or a plain color. It can add a blurred outer outline and lays a surface
 * texture along edges selected by winding and angle. buildTextures stores one "default" part, or
 * "on" and "off" parts for magic platforms, and draw places the chosen part using the same bounds
 * and glow offsets that the bitmap used.
 */
package app.render;

import com.badlogic.gdx.math.Vector2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;

import game.level.ScreenConfig;
import game.level.SurfaceType;
import game.level.Theme;
import game.level.TileObject;
import game.level.TileType;
import app.game.entity.LevelObject;
import app.game.entity.MagicPlatform;
import app.game.entity.ObjectKind;
import app.sprite.CulledSprite;
import app.sprite.PaintUtils;
import app.sprite.Sprite;
import render.texture.DrawState;
import render.texture.TextureRenderer;

import java.util.Map;

/** Renders a path shape. */
public class PathSprite extends Drawer implements Layered {
	public final LevelObject model;
	public TileObject shape;
	public Theme theme;
	public final RectF bounds;
	public final float glow;
	
	public PathSprite(Context context, LevelObject shape) {
		super(context, shape.parts[0], null);
		this.shape = (TileObject)shape.definition;
		this.theme = shape.world.level.levelData.getTheme();
		bounds = new RectF();
		// renderBitmap and draw both use these bounds, together with glow, to line the bitmap up
		// with the path.
		path.computeBounds(bounds, true);
		
		model = shape;
		glow = (this.shape.kind == ObjectKind.MAGIC_PLATFORM) ? 2f : 0f;
	}
	
	@Override
	public void buildTextures(Map<String, Sprite> states) {
		if (shape.kind != ObjectKind.MAGIC_PLATFORM) {
			// Passing null draws no outline.
			states.put("default", new CulledSprite(TextureRenderer.createTexture(gl, renderBitmap(null))));
			onPartChanged("default");
			return;
		}
		
		// Only MAGIC_PLATFORM reaches here, and its model must be a MagicPlatform, or this cast
		// throws ClassCastException.
		final MagicPlatform toggle = (MagicPlatform)this.model;
		// The cyan outline marks the on state; the part shown first follows isEffectivelyOn at
		// build time.
		states.put("on",
			new CulledSprite(TextureRenderer.createTexture(gl, renderBitmap(Color.CYAN))));
		states.put("off", new CulledSprite(TextureRenderer.createTexture(gl, renderBitmap(null))));
		onPartChanged(toggle.isEffectivelyOn() ? "on" : "off");
	}
	
	@Override public int getLayer() {
		return model.depth;
	}
	
	@Override @SuppressWarnings("CompareToUsesNonFinalVariable")
	public int compareTo(Layered o) {
		// Sorts by ascending depth; a negative result places this sprite before o.
		return model.depth - o.getLayer();
	}
	
	public Bitmap renderBitmap(Integer outline) {
		Bitmap material = null;
		final float ss = ScreenConfig.scale;
		// The color array is read as red, green, blue and alpha at indices 0 to 3.
		final int[] color = shape.tileType.color;
		final String materialName = shape.tileType.materialName;
		if (materialName != null) material = TextureRenderer.loadBitmap(context, materialName);
		// A theme surface overrides the tile type's own surface. The surface texture is loaded
		// only when the shape has withTop set, and sticky comes from the same surface type.
		final SurfaceType surfaceType = theme.surface != null ? theme.surface : shape.tileType.surface;
		Bitmap surface = null;
		boolean sticky = false;
		if (surfaceType != null && surfaceType.textureName != null && shape.withTop) {
			surface = TextureRenderer.loadBitmap(context, surfaceType.textureName);
			sticky = surfaceType.sticky;
		}
		final int finalColor = Color.argb(color[3], color[0], color[1], color[2]);
		
		// The bitmap covers the bounds plus glow on each side, in pixels; for example, bounds 3
		// units wide, glow 2 and scale 32 give ceil(32 * 7) = 224.
		int width = (int)Math.ceil(ss * (bounds.width() + 2f * glow));
		int height = (int)Math.ceil(ss * (bounds.height() + 2f * glow));
		// An empty or degenerate path yields null instead of a bitmap.
		if (width < 1 || height < 1) return null;
		final Paint paint = PaintUtils.createPaint();
		final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);
		// After this scale and translate, path coordinates map to pixels, with the bounds'
		// top-left minus glow at the bitmap origin.
		canvas.scale(ScreenConfig.scale, ScreenConfig.scale);
		canvas.translate(-bounds.left + glow, -bounds.top + glow);
		
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		// This save pairs with the restore after the fill, which undoes the clip and the extra
		// transforms before the surface edges are drawn.
		canvas.save();
		if (outline != null) {
			// Draw the outline.
			canvas.save();
			// The OUTER blur paints only outside the path, which forms the glow halo in the
			// outline color.
			paint.setMaskFilter(new BlurMaskFilter(glow / ScreenConfig.scale, BlurMaskFilter.Blur.OUTER));
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(outline);
			canvas.drawPath(path, paint);
			canvas.restore();
		}
		paint.setMaskFilter(null);
		canvas.clipPath(path);
		// Moves the origin back to the bitmap corner; the scale below returns to pixel units, so
		// material tiles are drawn at their native size.
		canvas.translate(bounds.left - glow, bounds.top - glow);
		
		// Tint the material with specified color.
		if (shape.kind == ObjectKind.BACKGROUND || shape.kind == ObjectKind.BACKGROUND_ACTIVABLE)
			if (shape.tileType == TileType.CONCRETE)
				paint.setColorFilter(new LightingColorFilter(0xFFA0A0A0, 0x00000000));
			else
				paint.setColorFilter(new LightingColorFilter(0xFF606060, 0x00000000));
		else if (material != null)
			paint.setColorFilter(new PorterDuffColorFilter(finalColor, PorterDuff.Mode.MULTIPLY));
		
		canvas.scale(1f / ScreenConfig.scale, 1f / ScreenConfig.scale);
		// Tiles the material from the corner across the whole bitmap, and the clip keeps only the
		// path. Without a material, drawColor fills the clip with the tile color and ignores the
		// paint's filters.
		if (material != null)
			for (float y = 0; height > y; y += material.getHeight())
			for (float x = 0; width > x; x += material.getWidth())
				canvas.drawBitmap(material, x, y, paint);
		else
			canvas.drawColor(finalColor);
		canvas.restore();
		
		// Render surface texture.
		if (surface != null
			&& shape.outline.length > 2)
			
			for (int i = 0; shape.outline.length > i; ++i) {
				// The endpoints are copied before being rotated by the shape angle, so the outline
				// itself stays unrotated; the last vertex pairs with the first.
				Vector2 current = shape.outline[i].cpy();
				current.rotate(shape.angle);
				// Get next vertex based on relative position. (1st if current is last vertex)
				Vector2 next = (i < shape.outline.length - 1) ?
						shape.outline[i + 1].cpy()
						: shape.outline[0].cpy();
				next.rotate(shape.angle);
				
				// Determine vertice winding order over every edge, the closing one included.
				float sign = 0;
				// Sums (x2 - x1)(y2 + y1) over all edges of the unrotated outline, a signed-area
				// form whose sign gives the winding; zero or negative swaps the edge ends below.
				for (int j = 0; shape.outline.length > j; ++j)
					sign += (shape.outline[(j + 1) % shape.outline.length].x - shape.outline[j].x)
							* (shape.outline[(j + 1) % shape.outline.length].y + shape.outline[j].y);
				
				// Swap vertices if necessary, always starting from left to right.
				if (0 >= sign) {
					Vector2 swap = current;
					current = next;
					next = swap;
				}
				
				// Calculate angle for current edge.
				final Vector2 vector = new Vector2(current.x - next.x, current.y - next.y);
				// vector points from next to current, and angle() gives its direction as 0 to 360
				// degrees, so the test keeps edges within 70 degrees of positive x. For next (0,0)
				// and current (2,0) the angle is 0 and the edge is drawn; the reverse gives 180
				// and the edge is skipped.
				final float angle = vector.angle();
				
				// Only draw if angle is between 0 and 70, or within 290 and 360.
				if (0 <= angle && 70 >= angle
					|| 290 <= angle && 360 >= angle) {
					
					canvas.save();
					
					// Determine top and bottommost vertex.
					Vector2 topmost = current, bottommost = next;
					if (next.y < current.y) {
						topmost = next;
						bottommost = current;
					}
					
					// Apply clipping and scaling to fit side, optionally clipping to path.
					canvas.clipRect(next.x, topmost.y, current.x,
							surface.getHeight() / ScreenConfig.scale + bottommost.y);
					// The clip rect spans the edge in x and runs from its smaller y to its larger
					// y plus the surface height in world units; sticky surfaces are also kept
					// inside the path.
					if (sticky) canvas.clipPath(path);
					Matrix matrix = new Matrix();
					matrix.postTranslate(next.x, next.y);
					// preScale applies before the translate, so the surface is first shrunk from
					// pixels to world units and then moved to next; the skew around next tilts it
					// by the edge slope.
					matrix.preScale(1f / ScreenConfig.scale, 1f / ScreenConfig.scale);
					matrix.postSkew(0, (current.y - next.y) / (current.x - next.x),
							next.x, next.y);
					
					// Draw the texture.
					final float offset = surface.getWidth() / ScreenConfig.scale;
					// Each pass moves one texture width along x and by tan(angle) times that width
					// in y, following the edge slope. Tiles repeat while j is within |vector.x|;
					// for example, an edge 3 units wide with 2-unit tiles draws at j = 0 and j =
					// 2.
					for (float j = 0; Math.abs(vector.x) >= j; j += offset) {
						canvas.drawBitmap(surface, matrix, paint);
						canvas.translate(offset, (float)Math.tan(Math.toRadians(angle)) * offset);
					}
					// Undoes this edge's clip and its accumulated tile translations before the
					// next edge.
					canvas.restore();
				}
			}
		
		return bitmap;
	}
	
	@Override public boolean draw(DrawState state) {
		gl.glPushMatrix();
		final Vector2 position = shapeDef.body.getPosition();
		gl.glTranslatef(position.x, position.y, 0f);
		gl.glRotatef((float)Math.toDegrees(shapeDef.body.getAngle()), 0, 0, 1f);
		// After moving and rotating with the body, this shifts to the bitmap corner and scales
		// pixels to world units, the inverse of renderBitmap's mapping, so the texture lands over
		// the path.
		gl.glTranslatef(bounds.left - glow, bounds.top - glow, 0f);
		gl.glScalef(1f / ScreenConfig.scale, 1f / ScreenConfig.scale, 1f);
		// The result comes from the sprite's own draw and is returned after the matrix is popped.
		final boolean drew = sprite.draw(gl, state);
		gl.glPopMatrix();
		return drew;
	}
}
