/*
 * Hosts a game level on a GL surface. It runs fixed-rate logic ticks, drives a scrolling, zoomable
 * camera, draws a tiled parallax background under the level, and fades in full-screen overlays for
 * each view mode. updateFrame steps the LevelWorld at about 60 ticks per second, using a speed
 * ramp that restarts after every pause, and each tick also starts or stops the ambient sounds of
 * objects near the view. The camera position lives in the Scroller scene, and onLayout, setLevel,
 * zoom changes and margin changes all route through clampFocus, which rebuilds the scroll limits
 * from level bounds, world margins and zoom. setLevel must run before layout and frame calls,
 * because they read gameLoop, scene, bounds and renderer; loadLevel and buildOverlays then build
 * textures with a GL context.
 */
package com.telvatra;

import com.badlogic.gdx.math.Vector2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

import app.geometry.Rect2;
import app.geometry.VectorSource;
import app.game.entity.LevelObject;
import app.motion.Mover;
import app.render.Drawer;
import app.render.Layered;
import app.render.SpriteBase;
import app.render.WorldRenderer;
import app.sprite.CulledSprite;
import app.sprite.PaintUtils;
import app.sprite.Scroller;
import app.storage.LevelSpec;
import game.level.Level;
import game.level.LevelMode;
import game.level.LevelWorld;
import game.level.ScreenConfig;
import render.texture.DrawState;
import render.texture.TextureRenderer;
import render.texture.TexturedMesh;


import java.util.ArrayDeque;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

public class GameSurfaceView extends GLSurfaceView {
    public WorldRenderer renderer;
    public CulledSprite sprite;
    public float tileWidth, tileHeight;
    public LevelWorld gameLoop;
    public Scroller scene;
    /**
     * Screen size in world units (pixels divided by ScreenConfig.scale), set by onLayout; it stays
     * empty until the first layout.
     */
    public final RectF screenRect = new RectF(0, 0, 0, 0);
    /**
     * Rebuilt every tick that runs logic; objects inside it keep their ambient sound playing.
     */
    public final RectF visibleRect = new RectF();
    /**
     * Scroll targets waiting their turn; processFocusQueue consumes them one at a time.
     */
    public final ArrayDeque<VectorSource> focusQueue = new ArrayDeque<VectorSource>();
    public float density;
    public boolean focusPending, startFocused;
    public Rect2 bounds;
    public float backgroundScrollCoef;
    public final DrawState viewport = new DrawState();
    public float timeStep = 0f;
    public float offsetX, offsetY;
    public final Mover zoom = new Mover(1f);
    /**
     * Starts negative so the first 15 or so ticks have a time step of zero before the world begins
     * to move.
     */
    public float introProgress = -.3f;
    /**
     * -1 means "not started": the first updateFrame anchors the clock to the current time.
     */
    public long lastFrameTime = -1;
    public boolean paused = false;
    public Set<String> pauseReasons = new HashSet<String>();

    public boolean isPaused() {
        return paused;
    }

    public boolean isZoomSettled() {
        // Exact float equality, so this is true only once the mover has landed exactly on its
        // limit.
        return zoom.position == zoom.limit;
    }

    /**
     * Always runs one tick, then up to 10 catch-up ticks while the 16 ms logic clock (1000 / 60 in
     * integer math) trails wall time. For example, after a 40 ms stall, the first tick moves the
     * clock 16 ms forward and two more ticks follow. Any backlog past the cap is carried into the
     * next call. Returns the nanoseconds spent.
     */
    public long updateFrame() {
        long startTime = System.nanoTime();

        if (lastFrameTime == -1) {
            lastFrameTime = System.currentTimeMillis();
        }

        // logic
        tick();
        lastFrameTime += 1000 / 60;

        // simulate at 60 logic fps
        long now = System.currentTimeMillis();
        int frames = 0;

        while (now > lastFrameTime && frames < 10) {
            tick();
            frames++;
            lastFrameTime += 1000 / 60;
        }

        return System.nanoTime() - startTime;
    }

    /**
     * Time-step ramp: introProgress grows by 0.02 per unpaused tick. While it is negative the step
     * is 0; after that the step is introProgress^1.4 * 0.0228 + 0.0012, so 0.0012 at 0 and 0.024
     * at 1. Ramping stops once the step passes 0.024, which happens just after introProgress
     * passes 1.
     */
    public final void tick() {
        // increase the fade intro
        if (!paused && timeStep <= 0.024f) {
            introProgress += .02f;

            if (introProgress < 0) {
                timeStep = 0f;
            } else {
                timeStep = (float) (Math.pow(introProgress, 1.4f) * 0.0228f + 0.0012f);
            }
        }

        // A zero step (paused or early intro) skips the world update entirely.
        if (timeStep > 0) {
            gameLoop.update(timeStep);

            if (scene != null && gameLoop.state != LevelWorld.GameState.FINISHED) {
                scene.update(timeStep);
            }

            // notify the objects inside the visible area (with a margin)
            final float margin = 10f;
            // Using the long side for both dimensions gives a square that covers the screen in
            // either orientation. Dividing by the zoom turns screen-unit extents into world units.
            final float longside = Math.max(screenRect.width(), screenRect.height());
            final float zoomScale = zoom.position;
            visibleRect.set(
                    scene.x - offsetX - margin / zoomScale, scene.y - offsetY - margin / zoomScale,
                    scene.x - offsetX + (longside + margin) / zoomScale, scene.y - offsetY + (longside + margin) / zoomScale
            );

            // Every active object gets a start or stop notification on every tick, depending on
            // whether it lies in the rect and has a sound tag.
            for (LevelObject b : gameLoop.level.activeObjects) {
                final Vector2 pos = b.getVector();
                final String eventTag = b.getAmbientSound();

                if (visibleRect.contains(pos.x, pos.y) && eventTag != null) {
                    gameLoop.notifyBodyEvent(b, eventTag);
                } else {
                    gameLoop.notifyBodySoundStop(b);
                }
            }
        } else if (focusPending && scene != null && gameLoop.state != LevelWorld.GameState.FINISHED) {
            scene.center();
        }
    }

    /**
     * Also resets the intro ramp, so each pause or resume begins again from a zero step and then a
     * gradual speed-up. Only SpriteBase layers and app.render.Renderer layers have their caches
     * toggled.
     */
    private void setGamePaused(final boolean paused) {
        this.paused = paused;

        // restart the intro ramp
        introProgress = 0f;
        timeStep = 0f;

        // sync the cache state to the pause state
        for (Layered l : renderer.layers) {
            if (l instanceof SpriteBase) {
                ((SpriteBase) l).invalid = paused;
            } else if (l instanceof app.render.Renderer) {
                // Written in full: inside this view, Renderer is GLSurfaceView.Renderer.
                final app.render.Renderer shapeRenderer = (app.render.Renderer) l;

                for (Drawer shape : shapeRenderer.shapes) {
                    shape.transformCached = paused;
                }
            }
        }
    }

    /**
     * Skips targets that already lie inside the screen rect, measured relative to the scroll
     * origin, by recursing; recursion depth equals the number of consecutive visible targets. The
     * first target off screen gets a scroll, and its third argument is true only while the level
     * is PREPARED. Once the queue is empty, the camera returns to its default target, and a
     * prepared level is started.
     */
    public final void processFocusQueue() {
        final VectorSource next = focusQueue.poll();

        if (next != null) {
            // scroll to the next focus
            // compute the offsets
            final Vector2 nextPosition = next.getVector();

            if (!screenRect.contains(nextPosition.x - scene.x, nextPosition.y - scene.y)) {
                scene.start(next, false, gameLoop.state == LevelWorld.GameState.PREPARED, screenRect);
            } else {
                // skip
                processFocusQueue();
            }
        } else {
            resetFocusQueue();

            if (gameLoop.state == LevelWorld.GameState.PREPARED) {
                gameLoop.startLevel();
            }
        }
    }

    /**
     * The pause set holds reasons, not counts: two pauseFor calls with the same reason are undone
     * by one release, and the game resumes only when no reason is left.
     */
    public void releasePause(String reason) {
        pauseReasons.remove(reason);

        if (pauseReasons.isEmpty()) {
            setGamePaused(false);
        }
    }

    /**
     * Returns the live instance that tick overwrites, not a copy.
     */
    public RectF getVisibleWorldScrolledMarginRect() {
        return visibleRect;
    }

    public void cancelPendingFocus() {
        focusPending = false;
        resetFocusQueue();
    }

    public void resetFrameClock() {
        lastFrameTime = System.currentTimeMillis();
    }

    /**
     * Camera-mode ordinals above 2 leave the target null, so nothing is focused and only the queue
     * is cleared.
     */
    public void resetFocusQueue() {
        focusQueue.clear();

        VectorSource target = null;

        // focus the proper object, chosen by the ordinal of the camera mode
        final Level level = gameLoop.level;

        switch (level.levelData.getKind().camera.ordinal()) {
            case 0:
            case 1:
                target = level.player;
                break;
            case 2:
                // An empty set has no first object and leaves nothing to focus.
                target = level.sortedObjects.isEmpty() ? null : level.sortedObjects.first();
                break;
        }

        if (target != null) {
            scene.start(target, true, false, screenRect);
        }
    }

     public final void clampFocusToScene() {
         // focus back on the already focused object
         clampFocus(scene.x, scene.y);
     }

    /**
     * Static entry point that runs one step of focus-queue processing on the given view.
     */
    public static void flushFocus(GameSurfaceView view) {
        view.processFocusQueue();
    }

    /**
     * Mutable point that the camera can follow; focusOnTarget and panBy move it.
     */
    public static class FocusTarget implements VectorSource {
        public Vector2 position = new Vector2();

        @Override
        public Vector2 getVector() {
            return position;
        }
    }

    public FocusTarget focusTarget = new FocusTarget();

    /**
     * Copies the scroller's current target position into focusTarget, or keeps the old position
     * when there is no target, and then makes the scroller follow that point. focusPending lets
     * tick keep it centred while logic is frozen.
     */
    public void focusOnTarget() {
        if (scene.target != null) {
            focusTarget.position.set(scene.target.getVector());
        }

        scene.start(focusTarget, true, false, screenRect);
        focusPending = true;
    }

    /**
     * Scroll listener whose only state is a reference to the enclosing view.
     */
    public class LevelListener implements Scroller.ScrollListener {
        public final GameSurfaceView view = GameSurfaceView.this;

        public LevelListener() {
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // make sure the screen settings are set up
        super.onLayout(changed, left, top, right, bottom);
        ScreenConfig.applySize(right - left, bottom - top);

        // fix the surface size to the screen size
        getHolder().setFixedSize(ScreenConfig.longSide, ScreenConfig.shortSide);

        // recompute scale and other parameters as needed
        final RectF oldRect = new RectF(screenRect);

        // screenRect is in world units, while viewport.bounds stays in pixels; clampFocus and
        // drawFrame rely on both.
        screenRect.set(0, 0, ScreenConfig.longSide / ScreenConfig.scale, ScreenConfig.shortSide / ScreenConfig.scale);
        viewport.bounds.set(0, 0, ScreenConfig.longSide, ScreenConfig.shortSide);

        // A new size recentres on the level's default focus; an unchanged layout only re-clamps
        // the current position.
        if (changed || !oldRect.equals(screenRect)) {
            focusCurrent();
        } else {
            // keep the pos
            clampFocusToScene();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // swap width/height so the width is the long side
        int newWidth = width < height ? height : width;
        int newHeight = width < height ? width : height;

        super.onMeasure(MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.getMode(widthMeasureSpec)), MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.getMode(heightMeasureSpec)));

        Log.d("Measured", getMeasuredWidth() + ", " + getMeasuredHeight());
    }

    /**
     * Raises the zoom to a floor taken from the screen-to-level ratios. For example, a 400x240
     * screen with bounds.height() 800 and bounds.width() 480 gives max(0.5, 0.5) = 0.5. Before
     * layout screenRect is empty, so the floor is 0. Only the limit is set here; drawFrame moves
     * zoom.position toward it.
     */
    public void setZoom(float zoom) {
        final float minZoom = Math.max(screenRect.width() / bounds.height(), screenRect.height() / bounds.width());

        if (zoom < minZoom) {
            zoom = minZoom;
        }

        this.zoom.limit = zoom;
    }

    /**
     * Mode 0 starts on the player only when setLevel was asked to focus, and otherwise on the
     * ground. Mode 2 falls back to the origin for an empty object set. The position is then
     * shifted by half a screen so that it ends up centred.
     */
    public final void focusCurrent() {
        // restore the focus position, chosen by the ordinal of the camera mode
        Level level = gameLoop.level;
        Vector2 pos = null;

        switch (level.levelData.getKind().camera.ordinal()) {
            case 0:
                if (startFocused) {
                    pos = level.player.position;
                } else {
                    pos = level.ground.position;
                }
                break;
            case 1:
                pos = level.player.position;
                break;
            case 2:
                try {
                    final VectorSource firstObject = level.sortedObjects.first();

                    pos = firstObject.getVector();
                } catch (NoSuchElementException ex) {
                    // use the origin as a fallback
                    pos = new Vector2(0, 0);
                }
                break;
        }

        final float w = screenRect.width(), h = screenRect.height();

        clampFocus(pos.x - w / 2, pos.y - h / 2);
    }

    /**
     * Margins add up across calls until setLevel resets them to zero; positive values let the
     * camera scroll further past the bounds.
     */
    public void adjustMargin(float top, float right, float bottom, float left) {
        worldMargin.top += top;
        worldMargin.right += right;
        worldMargin.bottom += bottom;
        worldMargin.left += left;

        clampFocus(scene.x, scene.y);
    }

    public final RectF worldMargin = new RectF();

    /**
     * When zoomed out, offsetX and offsetY keep the zoom centred. For example, a 800 px viewport
     * at scale 2 and zoom 0.5 gives 800 * 0.5 / 2 / 0.5 / 2 = 200 world units, which is half the
     * extra 400 units now visible. The limits start from the bounds plus the margins. If the level
     * is smaller than the view, the max collapses onto the min, so the camera is pinned there.
     * Both the position and the limits are written into scene.
     */
    public final void clampFocus(float x, float y) {
        // avoid scrolling off the screen
        float zoomScale = zoom.position;
        float zoomOffset = 1f - zoomScale;

        offsetX = viewport.bounds.width() * zoomOffset / ScreenConfig.scale / zoomScale / 2f;
        offsetY = viewport.bounds.height() * zoomOffset / ScreenConfig.scale / zoomScale / 2f;

        // allow padding so the world space margins are taken into account
        float l = bounds.top + worldMargin.left + offsetX;
        float t = bounds.left + worldMargin.top + offsetY;
        float r = bounds.bottom + worldMargin.right - ScreenConfig.longSide / ScreenConfig.scale / zoomScale + offsetX;
        float b = bounds.right + worldMargin.bottom - ScreenConfig.shortSide / ScreenConfig.scale / zoomScale + offsetY;

        if (r < l) {
            r = l;
        }

        if (b < t) {
            b = t;
        }

        x = Math.max(x, l);
        x = Math.min(x, r);

        y = Math.max(y, t);
        y = Math.min(y, b);

        scene.x = x;
        scene.y = y;

        scene.minX = l;
        scene.minY = t;
        scene.maxX = r;
        scene.maxY = b;
        scene.inverted = true;
    }

    public GameSurfaceView(Context context) {
        super(context);

        loadResources(context);
    }

    public GameSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        loadResources(context);
    }

    /**
     * Density scales every overlay size in buildOverlays; the typeface is used for the overlay
     * captions.
     */
    public final void loadResources(final Context context) {
        density = context.getResources().getDisplayMetrics().density;

        typeface = Typeface.createFromAsset(context.getAssets(), "font/main.ttf");
    }

    /**
     * Order matters here. bounds must be set before setZoom, because the zoom floor reads it.
     * scene and bounds must both exist before focusCurrent, because clampFocus reads them. Each
     * call builds a new renderer and a new scroller for the level.
     */
    public void setLevel(final LevelWorld loop, final boolean focus) {
        gameLoop = loop;

        worldMargin.set(0, 0, 0, 0);
        renderer = new WorldRenderer(getContext(), loop.level);

        setKeepScreenOn(true);

        scene = new Scroller(0);
        scene.listener = new LevelListener();

        final LevelSpec settings = loop.level.levelData;
        final Rect2 bounds = loop.level.bounds;

        this.bounds = bounds;
        setZoom(settings.getZoom());

        backgroundScrollCoef = settings.getBackgroundScrollCoef();
        startFocused = focus;

        // set the focus position for the current settings
        focusCurrent();
    }

    public void addEntity(final LevelObject body) {
        renderer.addBody(body);
    }

    public void removeEntity(final LevelObject body) {
        renderer.removeBody(body);
    }

    /**
     * The first zoom.move call that returns true re-clamps the camera, since the offsets and the
     * visible extent depend on zoom.position.
     */
    public long drawFrame(GL10 gl) {
        long t = System.nanoTime();

        // smooth zooming toward the target
        if (zoom.move(1f, .05f)) {
            clampFocus(scene.x, scene.y);
        }

        // draw the background
        gl.glPushMatrix();
        // Rotating 180 degrees about X and then shifting by the short side flips Y so that the
        // origin sits at the top-left.
        gl.glRotatef(180, 1, 0, 0);
        gl.glTranslatef(0, -ScreenConfig.shortSide, 0);
        gl.glScalef(ScreenConfig.scale, ScreenConfig.scale, 1);

        gl.glPushMatrix();
        // Parallax: the distance scrolled from the camera's minimum X and maximum Y, scaled by
        // backgroundScrollCoef, so a coefficient of 0 keeps the background fixed.
        final float scrolledLeft = (scene.minX - worldMargin.left - scene.x) * backgroundScrollCoef;
        final float scrolledTop = (scene.maxY - worldMargin.top - scene.y) * backgroundScrollCoef;
        gl.glTranslatef(scrolledLeft, scrolledTop, 0);
        // Undoes the world scale so that tiles are placed in pixels, aligned to the bottom edge.
        gl.glScalef(1f / ScreenConfig.scale, 1f / ScreenConfig.scale, 1);
        gl.glTranslatef(0, ScreenConfig.shortSide - tileHeight, 0);

        float sx = scrolledLeft * ScreenConfig.scale;

        // draw repeated sprite
        while (sx < ScreenConfig.longSide) {
            // sx is the pixel X of the current tile; a tile is drawn only if its right edge is on
            // screen. For example, with sx at -250 and tileWidth 100, the tiles at -250 and -150
            // are skipped and the tile at -50 is drawn, continuing until sx reaches longSide.
            if (sx > -tileWidth) {
                sprite.draw(gl, viewport);
            }

            gl.glTranslatef(tileWidth, 0, 0);
            sx += tileWidth;
        }

        gl.glPopMatrix();
        gl.glScalef(zoom.position, zoom.position, 1);

        if (gameLoop.state.active && !paused) {
            // shake the screen
            final float intensity = gameLoop.shakeIntensity.position;

            // Adds a random offset between 0 and the intensity on each axis, redrawn every frame,
            // only while the level is active and unpaused.
            gl.glTranslatef((float) (Math.random() * intensity), (float) (Math.random() * intensity), 0);
        }

        gl.glTranslatef(offsetX - scene.x, offsetY - scene.y, 0);

        // draw the level
        renderer.draw(viewport);

        gl.glPopMatrix();

        // draw the overlay if needed
        if (overlayAlpha > 0 && overlayTexture != null) {
            // The alpha goes into every channel, so the overlay is both dimmed and faded by the
            // same factor.
            gl.glColor4f(overlayAlpha, overlayAlpha, overlayAlpha, overlayAlpha);
            overlayTexture.draw(gl, viewport);
            gl.glColor4f(1, 1, 1, 1);
        }

        // update the overlay opacity
        if (viewMode != null) {
            if (overlayAlpha < 1f) {
                overlayAlpha += .1f;
            } else {
                overlayAlpha = 1f;
            }
        } else {
            if (overlayAlpha > 0f) {
                overlayAlpha -= .1f;
            } else {
                overlayAlpha = 0f;
            }
        }

        return System.nanoTime() - t;
    }

    /**
     * Processing runs right away, so a scroll to the first target off screen begins during this
     * call.
     */
    public void enqueueFocus(final VectorSource vs) {
        focusQueue.add(vs);
        processFocusQueue();
    }

    public void enqueueFocusAll(final Collection<? extends VectorSource> set) {
        focusQueue.addAll(set);
        processFocusQueue();
    }

    /**
     * Converts a pixel drag into world units. For example, 100 px at scale 2 and zoom 0.5 moves
     * the point 100 units. The point is then clamped so that half the visible extent stays within
     * the bounds. Only focusTarget moves here; the camera follows it only if focusOnTarget has
     * pointed the scroller at it.
     */
    public void panBy(float dx, float dy) {
        // scroll the focus
        Vector2 f = focusTarget.position;
        final float cx = f.x;
        final float zoomPosition = zoom.position;

        f.x = dx / zoomPosition / ScreenConfig.scale + cx;
        f.y = dy / zoomPosition / ScreenConfig.scale + f.y;

        // clamp the coords to avoid over scrolling
        final float minX = screenRect.width() / zoomPosition / 2 + bounds.top;
        final float maxX = bounds.bottom - screenRect.width() / zoomPosition / 2;
        final float minY = screenRect.height() / zoomPosition / 2 + bounds.left;
        final float maxY = bounds.right - screenRect.height() / zoomPosition / 2;

        if (focusTarget.position.x < minX) {
            focusTarget.position.x = minX;
        } else if (focusTarget.position.x > maxX) {
            focusTarget.position.x = maxX;
        }

        if (focusTarget.position.y < minY) {
            focusTarget.position.y = minY;
        } else if (focusTarget.position.y > maxY) {
            focusTarget.position.y = maxY;
        }
    }

    public void loadLevel(final GL10 gl) {
        Log.d("Load", "View loading");
        renderer.init(gl);
        Log.d("Load", "View loaded");

        // Restores the checkpoint after the renderer has been set up with the GL context.
        gameLoop.restoreCheckpoint();

        final LevelSpec spec = gameLoop.level.levelData;
        final int[] colors = spec.getTheme().colors;
        final String path = spec.getTheme().imagePath;
        // A mid-grey at 85% (216 per channel) that is used as a multiplier.
        final int mask = Color.rgb((int) (255 * .85f), (int) (255 * .85f), (int) (255 * .85f));

        // compose the image and mask (to create a dim effect for the scenery)
        final Bitmap baseImage = TextureRenderer.loadBitmap(getContext(), path);
        final Bitmap bmp = Bitmap.createBitmap(baseImage.getWidth(), baseImage.getHeight(), baseImage.getConfig());
        final Canvas c = new Canvas(bmp);
        final Paint p = PaintUtils.createPaint();

        // A lighting filter with this multiplier and zero add scales every channel of the image to
        // about 85%, darkening the scenery.
        p.setColorFilter(new LightingColorFilter(mask, 0));
        c.drawBitmap(baseImage, 0, 0, p);

        sprite = new CulledSprite(TextureRenderer.createTexture(gl, bmp));

        final TexturedMesh m = sprite.texture;

        tileHeight = m.height;
        tileWidth = m.width;

        // clear color from the theme colors, dimmed like the background
        final float red = Color.red(mask) / 255f * (colors[0] / 255f);
        final float green = Color.green(mask) / 255f * (colors[1] / 255f);
        final float blue = Color.blue(mask) / 255f * (colors[2] / 255f);

        gl.glClearColor(red, green, blue, 1f);
        // Not immediate, so the cinematic overlay fades in from zero alpha.
        setViewMode(ViewMode.CINEMATIC, false);

        Log.d("Load", "Level prepared");
    }

    /**
     * Filled by buildOverlays, one texture per view mode that was built.
     */
    public Map<ViewMode, TexturedMesh> overlayTextures = new HashMap<ViewMode, TexturedMesh>();
    public float overlayAlpha = 0f;
    public TexturedMesh overlayTexture;
    public Typeface typeface;
    public ViewMode viewMode;

    public enum ViewMode {
        CINEMATIC(20, Color.BLACK),
        OVERVIEW(10, Color.argb(100, 255, 255, 255)),
        PREVIEW(10, Color.argb(100, 255, 255, 255))
        ;

        /**
         * In density-independent units: it sets both the frame inset and the blur radius.
         */
        public final float overlayMargin;
        public final int overlayColor;

        ViewMode(float overlayMargin, int overlayColor) {
            this.overlayMargin = overlayMargin;
            this.overlayColor = overlayColor;
        }
    }

    /**
     * A null mode keeps the current texture, so drawFrame fades it out. immediate shows a new
     * overlay at full alpha instead of fading it in.
     */
    public void setViewMode(final ViewMode mode, final boolean immediate) {
        if (mode != null) {
            overlayTexture = overlayTextures.get(mode);
            overlayAlpha = immediate ? 1 : 0;
        }

        viewMode = mode;
    }

    /**
     * Dropping the texture hides the overlay on the next frame, even though the alpha is still
     * fading down.
     */
    public void clearViewMode() {
        viewMode = null;
        overlayTexture = null;
    }

    public void pauseFor(final String reason) {
        pauseReasons.add(reason);
        setGamePaused(true);
    }

    /**
     * CINEMATIC is built only for menu or cinematic levels, or when there is no level; for other
     * levels its map entry stays as it was.
     */
    public void buildOverlays(GL10 gl, final int w, final int h) {
        // precalculate the overlay textures; the cinematic one only when there is no level or it is a menu or cinematic
        boolean isMenu = gameLoop == null ||
                gameLoop.level == null ||
                (gameLoop.level.levelData.getKind() == LevelMode.MENU ||
                        gameLoop.level.levelData.getKind() == LevelMode.CINEMATIC);

        for (ViewMode vm : ViewMode.values()) {
            if (!isMenu && vm == ViewMode.CINEMATIC) {
                continue;
            }

            final Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            final Canvas c = new Canvas(bmp);
            final Paint p = PaintUtils.createPaint();

            final int width = bmp.getWidth();
            final int height = bmp.getHeight();

            final float r = vm.overlayMargin * density;

            final Path path = new Path();

            // The outer rect runs clockwise and the inner rounded rect counter-clockwise, so under
            // the default non-zero fill the centre is a hole and only a frame is painted. The
            // outer rect extends r past each edge so the blur does not fade the outside border.
            // For example, at density 2 OVERVIEW has r = 20 px and corner radii of 200 px.
            path.addRect(new RectF(-r, -r, width + r, height + r), Path.Direction.CW);
            path.addRoundRect(new RectF(r, r, width - r, height - r), 100 * density, 100 * density, Path.Direction.CCW);

            p.setColor(vm.overlayColor);
            p.setMaskFilter(new BlurMaskFilter(r, BlurMaskFilter.Blur.NORMAL));
            c.drawPath(path, p);

            if (vm == ViewMode.OVERVIEW) {
                p.setTypeface(typeface);
                p.setTextAlign(Paint.Align.CENTER);

                c.save();
                c.translate(width / 2, 0);

                p.setColor(Color.argb(150, 255, 255, 255));
                p.setTextSize(25 * density);
                p.setMaskFilter(new BlurMaskFilter(1 * density, BlurMaskFilter.Blur.NORMAL));
                // Ascent is negative, so subtracting it puts the top of the text 10 dp below the
                // top edge.
                c.drawText("Overview", 0, 10 * density - p.ascent(), p);

                c.translate(0, height);

                p.setColor(Color.argb(200, 150, 50, 50));
                p.setTextSize(15 * density);
                p.setMaskFilter(null);
                c.drawText("Drag screen to move, tap to quit the overview", 0, -10 * density, p);

                c.restore();
            } else if (vm == ViewMode.PREVIEW) {
                p.setTypeface(typeface);
                p.setTextAlign(Paint.Align.CENTER);

                c.save();
                c.translate(width / 2, 0);

                p.setColor(Color.argb(150, 255, 255, 255));
                p.setTextSize(25 * density);
                p.setMaskFilter(new BlurMaskFilter(1 * density, BlurMaskFilter.Blur.NORMAL));
                c.drawText("Level Preview", 0, 10 * density - p.ascent(), p);

                c.translate(0, height);

                p.setColor(Color.argb(200, 150, 50, 50));
                p.setTextSize(15 * density);
                p.setMaskFilter(null);
                c.drawText("Tap to cancel the preview", 0, -10 * density, p);

                c.restore();
            }

            final TexturedMesh texture = TextureRenderer.createTexture(gl, bmp);
            // The pixels are released as soon as the texture has been created from them.
            bmp.recycle();

            overlayTextures.put(vm, texture);
        }

        // The current mode's texture reference is replaced with the rebuilt one.
        if (viewMode != null) {
            // refresh the texture of the current view mode
            overlayTexture = overlayTextures.get(viewMode);
        }
    }
}
