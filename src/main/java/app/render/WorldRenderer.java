/*
 * Keeps all drawable layers of a level in one array sorted by layer and draws them in that order.
 * The constructor turns level objects into sprites through Sprites.createFor and wraps
 * decorations. Static tile path sprites that arrive before init are queued instead of layered.
 * init runs with a GL context. It loads shared label and brick sprites, splits the level bounds
 * into grid cells, and bakes the queued tiles into one texture per cell: front at layer 55,
 * background at -200. It then initialises every layer and sets ready. From then on, addLayer
 * initialises new layers as they are added.
 */
package app.render;

import com.badlogic.gdx.math.Vector2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import game.level.ActorState;
import game.level.Level;
import game.level.ScreenConfig;
import game.level.TileObject;
import app.game.entity.LevelObject;
import app.game.entity.ObjectKind;
import game.pickable.settings.SpeechBubble;
import app.log.Logger;
import app.geometry.Rect2;
import app.sprite.CulledSprite;
import app.sprite.PaintUtils;
import app.sprite.Sprite;
import render.texture.DrawState;
import render.texture.TextureRenderer;


import com.badlogic.gdx.physics.box2d.Body;

import core.render.support.Sprites;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

public class WorldRenderer implements GlNode {

    public final Context context;
    /**
     * Level bounds multiplied by ScreenConfig.scale; cell rectangles and baking offsets are in
     * these units.
     */
    public Rect2 bounds;

    /**
     * Kept sorted by addLayer. draw walks it from front to back of the array, so lower layers are
     * painted first.
     */
    public Layered[] layers;

    public GL10 gl;
    /**
     * Records the sprites made for each object so that removeBody can take exactly those out of
     * layers again.
     */
    public final HashMap<LevelObject, Layered[]> spritesByBody = new HashMap<>();
    /**
     * Static tile sprites waiting to be baked, each paired with true for background tiles. Only
     * init consumes this list, and it is kept so that a new GL context bakes them again.
     */
    public List<Pair<PathSprite, Boolean>> pendingBodies = new ArrayList<>();
    public Set<GridCell> frontCells = new HashSet<>();
    /**
     * Cells for background tiles; these bake to layer -200, while frontCells bake to layer 55.
     */
    public Set<GridCell> backCells = new HashSet<>();
    /**
     * Cell textures baked by the last init. The next init removes them from layers before baking
     * again.
     */
    public Set<TextureSprite> sprites = new HashSet<>();

    /**
     * One baked cell texture. It is drawn at its cell's offset, at layer zOrder.
     */
    public static class TextureSprite implements Layered {
        public final CulledSprite texture;
        public final int zOrder;
        public final RectF area;
        public GL10 gl;

        public TextureSprite(CulledSprite texture, int zOrder, RectF area) {
            this.texture = texture;
            this.zOrder = zOrder;
            this.area = area;
        }

        @Override
        public int getLayer() {
            return zOrder;
        }

        @Override
        public void init(GL10 gl) {
            this.gl = gl;
        }

        @Override
        public boolean draw(DrawState state) {
            gl.glPushMatrix();
            // Scales down by ScreenConfig.scale, then translates by the cell corner in scaled
            // units. As a result, the texture lands at area.left/scale, area.top/scale in level
            // units.
            gl.glScalef(1 / ScreenConfig.scale, 1 / ScreenConfig.scale, 1);
            gl.glTranslatef(area.left, area.top, 0);
            boolean drew = texture.draw(gl, state);
            gl.glPopMatrix();
            return drew;
        }

        @Override
        public int compareTo(Layered another) {
            // Layer order used by Arrays.sort in addLayer.
            return Integer.compare(zOrder, another.getLayer());
        }
    }

    /**
     * Shared sprite sets by key, filled in init and passed to Sprites.createFor by addBody. Bodies
     * added in the constructor run before init, so they receive this map while it is still empty.
     */
    public Map<String, Set<Sprite>> textures = new HashMap<>();

    public WorldRenderer(final Context context,
                         final Level level) {
        this.context = context;
        {
            final Rect2 bounds = level.bounds;
            this.bounds = new Rect2(bounds.left * ScreenConfig.scale,
                            bounds.top * ScreenConfig.scale,
                            bounds.right * ScreenConfig.scale,
                            bounds.bottom * ScreenConfig.scale);
        }

        layers = new Layered[0];

        for (LevelObject body : level.objects) {
            addBody(body);
        }

        for (ActorState part : level.decorations) {
            addPart(part);
        }
    }

    @Override
    public synchronized boolean draw(DrawState state) {
        for (Layered layer : layers) {
            layer.draw(state);
        }
        return true;
    }

    public synchronized void removeBody(LevelObject removed) {
        // Drops from layers the exact sprite array made for this object by addBody.
        removeLayers(spritesByBody.get(removed));
        spritesByBody.remove(removed);
    }

    public boolean ready;

    @Override
    public void init(GL10 gl) {
        this.gl = gl;
        int maxBitmapSize;
        {
            int maxTextureSize[] = new int[1];
            gl.glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);

            // Falls back to 1024 when the query reports no size. Otherwise a quarter of the
            // maximum texture size is used, capped at 4096. For example, 8192 gives 2048, and
            // 32768 gives 8192, which is capped to 4096.
            if (maxTextureSize[0] <= 0) {
                maxBitmapSize = 1024;
            } else {
                maxBitmapSize = Math.min(maxTextureSize[0] / 4, 4 * 1024);
            }
            Logger.logDebug("MAX BITMAP SIZE %d x %d", maxBitmapSize, maxBitmapSize);
        }

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "font/main.ttf");

        final float labelSize = ScreenConfig.scale * 0.735F;

        SpeechBubble.BubbleKind kind = SpeechBubble.BubbleKind.OUCH;
        Vector2 start = kind.startOffset, end = kind.endOffset;
        {
            final Set<Sprite> sprites = new HashSet<>();
            sprites.add(LabelRenderer.createTextSprite(context, "ouch1", "OUCH", labelSize,
                    typeface, gl, start, end));
            sprites.add(LabelRenderer.createTextSprite(context, "ouch2", "UFF", labelSize,
                    typeface, gl, start, end));
            sprites.add(LabelRenderer.createTextSprite(context, "ouch3", "OW", labelSize,
                    typeface, gl, start, end));
            // Stored under the bubble kind's text, so that kind has three interchangeable labels.
            textures.put(SpeechBubble.BubbleKind.OUCH.text, sprites);
        }

        kind = SpeechBubble.BubbleKind.HELP;
        start = kind.startOffset;
        end = kind.endOffset;
        {
            final Set<Sprite> sprites = new HashSet<>();
            sprites.add(LabelRenderer.createTextSprite(context, "speak1", "HELP!", labelSize,
                    typeface, gl, start, end));
            sprites.add(LabelRenderer.createTextSprite(context, "speak1", "HEY!", labelSize,
                    typeface, gl, start, end));
            textures.put(SpeechBubble.BubbleKind.HELP.text, sprites);
        }

        {
            final Set<Sprite> sprites = new HashSet<>();
            sprites.add(CulledSprite.load(context, gl, "brick1"));
            sprites.add(CulledSprite.load(context, gl, "brick2"));
            sprites.add(CulledSprite.load(context, gl, "brick3"));
            sprites.add(CulledSprite.load(context, gl, "brick4"));
            sprites.add(CulledSprite.load(context, gl, "brick5"));
            textures.put("bricks", sprites);
        }

        // Split the level into cells no larger than the maximum bitmap size. Cells from an earlier
        // init (before a pause rebuilt the GL context) are dropped first.
        frontCells.clear();
        backCells.clear();
        // Each cell side is capped at maxBitmapSize, or at the bounds' own size when that is
        // smaller, so one bitmap never exceeds the limit.
        final Vector2 square = new Vector2(Math.min(maxBitmapSize, bounds.height()), Math.min(maxBitmapSize, bounds.width()));

        for (float i = bounds.left; i < bounds.right; i += square.y) {
            for (float j = bounds.top; j < bounds.bottom; j += square.x) {
                RectF cell = new RectF(j, i, j + square.x, i + square.y);
                frontCells.add(new GridCell(cell));
                // Front and back sets get separate GridCell objects sharing the same rectangle, so
                // their body lists stay apart.
                backCells.add(new GridCell(cell));
            }
        }

        // Assign each pending static body to every cell its rotated bounds touch
        Vector2 position;
        // pendingBodies entries come from Pair.of, which builds ImmutablePair, so the raw cast to
        // ImmutablePair holds.
        for (ImmutablePair pending : (List<ImmutablePair>) (List) pendingBodies) {
            final PathSprite drawer = (PathSprite) pending.left;
            Set<GridCell> cells = ((Boolean) pending.right) ? backCells : frontCells;

            {
                Body body = drawer.shapeDef.body;
                position = body.getPosition();
                RectF bounds = drawer.bounds;

                Matrix matrix = new Matrix();
                matrix.preScale(ScreenConfig.scale, ScreenConfig.scale);
                matrix.mapRect(new RectF(), bounds);

                // With pre-operations the final matrix is scale × translate × rotate. The tile
                // bounds are therefore rotated by the body angle, moved to the body position, then
                // scaled to pixel units.
                matrix.preTranslate(position.x, position.y);
                matrix.mapRect(new RectF(), bounds);

                // The angle from getAngle() is converted from radians.
                matrix.preRotate((float) Math.toDegrees(body.getAngle()));

                RectF finalShape = new RectF();
                // finalShape is the axis-aligned box of the rotated tile. A tile overlapping
                // several cells is added to each of them and drawn into each bitmap, where the
                // bitmap edge clips it.
                matrix.mapRect(finalShape, bounds);

                for (GridCell cell : cells) {
                    if (cell.bounds.intersects(finalShape.left, finalShape.top,
                            finalShape.right, finalShape.bottom)) {
                        cell.bodies.add(drawer);
                    }
                }
            }
        }

        for (TextureSprite texture : sprites) {
            // Removes the textures baked by an earlier init so that re-baking does not leave
            // copies in layers.
            removeLayers(texture);
        }
        sprites.clear();
        for (GridCell group : frontCells) {
            drawCells(gl, group.bodies, 55, group.bounds);
        }
        for (GridCell group : backCells) {
            drawCells(gl, group.bodies, -200, group.bounds);
        }
        // Cell lists are emptied after baking, but pendingBodies is kept, so a later init can fill
        // them again.
        for (GridCell group : frontCells) {
            group.bodies.clear();
        }
        for (GridCell group : backCells) {
            group.bodies.clear();
        }

        // Also gives gl to the TextureSprites just added by drawCells.
        for (Layered layer : layers) {
            layer.init(gl);
        }

        // Set last: until here, addLayer keeps queueing static tiles instead of layering them.
        ready = true;
    }

    public static class GridCell {
        /**
         * Path sprites to bake into this cell, filled and cleared within one init call.
         */
        public List<PathSprite> bodies = new ArrayList<>();
        public final RectF bounds;

        public GridCell(RectF bounds) {
            this.bounds = bounds;
        }
    }

    // Bakes the given bodies into one texture covering the cell bounds
    public final void drawCells(GL10 gl, List<PathSprite> bodies, int layer, RectF bounds) {
        // An empty cell produces neither a bitmap nor a layer.
        if (bodies.isEmpty()) {
            return;
        }
        Paint paint = PaintUtils.createPaint();
        final Bitmap bitmap = Bitmap.createBitmap(
                (int) Math.ceil(bounds.width()),
                (int) Math.ceil(bounds.height()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // Sorted by the same comparison used for layers, so overlapping tiles stack as they would
        // as separate layers.
        Collections.sort(bodies);
        Vector2 p;
        for (final PathSprite body : bodies) {
            Bitmap textureBitmap = body.renderBitmap(null);
            RectF bbox = body.bounds;

            Body tileBody = body.shapeDef.body;
            p = tileBody.getPosition();

            canvas.save();

            // Cell bitmap origin, then the change from level units to pixels, then the body
            // position and rotation in level units.
            canvas.translate(-bounds.left, -bounds.top);

            canvas.scale(ScreenConfig.scale, ScreenConfig.scale);

            canvas.translate(p.x, p.y);

            canvas.rotate((float) Math.toDegrees(tileBody.getAngle()));

            // Moves to the tile's bounding-box corner minus glow, which is where the tile bitmap's
            // top-left corner is placed.
            canvas.translate(bbox.left - body.glow, bbox.top - body.glow);

            // Undoes the scale so the tile bitmap's pixels are copied one to one.
            canvas.scale(1f / ScreenConfig.scale, 1f / ScreenConfig.scale);

            canvas.drawBitmap(textureBitmap, 0, 0, paint);
            canvas.restore();
        }

        // The sprite keeps the cell rectangle as its area, which TextureSprite.draw uses to
        // position it.
        TextureSprite sprite = new TextureSprite(new CulledSprite(TextureRenderer.createTexture(gl, bitmap)),
                layer, bounds);
        addLayer(sprite);
        sprites.add(sprite);
    }

    // Removes each given layer once per occurrence
    public final void removeLayers(Layered... toRemove) {
        // Only the first N occurrences are removed, in array order. For layers [A,B,A,C] and
        // toRemove [A], only index 0 goes, giving [B,A,C].
        // Relative order is preserved, so no re-sort is needed.
        layers = ArrayUtils.removeElements(layers, toRemove);
    }

    public final synchronized void addBody(LevelObject toAdd) {
        final Layered[] sprites = Sprites.createFor(context, toAdd, textures);
        // When Sprites.createFor returns null, the object gets no entry and adds no layers.
        if (sprites != null) {
            spritesByBody.put(toAdd, sprites);
            for (Layered sprite : sprites) {
                addLayer(sprite);
            }
        }
    }

    public final synchronized void addPart(ActorState newPart) {
        // Wraps the decoration in app.render.TextureSprite, a separate class from the nested
        // TextureSprite above.
        addLayer(new app.render.TextureSprite(context, newPart));
    }

    public final void addLayer(final Layered newLayer) {
        // Static tile bodies added before init() are baked into cell textures there; later ones
        // are drawn as layers of their own.
        if (newLayer instanceof PathSprite && !ready) {
            PathSprite renderer = (PathSprite) newLayer;
            final LevelObject body = renderer.shapeDef.owner;

            if (body.definition instanceof TileObject && body.isAllStatic()) {
                // The Boolean is true for BACKGROUND tiles; init uses it to choose backCells over
                // frontCells.
                pendingBodies.add(Pair.of(renderer, ((TileObject) body.definition).kind == ObjectKind.BACKGROUND));
                return;
            }
        }
        if (ready) {
            // After init the layer gets gl immediately. Before init, the loop at the end of init
            // gives it gl.
            newLayer.init(gl);
        }
        layers = ArrayUtils.add(layers, newLayer);
        // Re-sorts the whole array on every add, so layers stays ordered for draw.
        Arrays.sort(layers);
    }
}
