/*
 * Implements the GL surface callbacks for a 2D textured game and provides static helpers that turn
 * PNG assets into textures with a drawable quad. onSurfaceCreated records the EGL config, hands
 * loading to the activity, sets fixed-function state with blending and vertex/texcoord arrays, and
 * clears surfaceReady. onSurfaceChanged sets a pixel-space orthographic projection. onDrawFrame
 * updates and draws only once surfaceReady is set, which RendererInitTask does. The static helpers
 * share one decode-options object and one texture id buffer.
 */
package render.texture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.util.Log;

import com.telvatra.GamePlayActivity;
import com.telvatra.GameSurfaceView;

import game.level.ScreenConfig;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class TextureRenderer implements GLSurfaceView.Renderer {

    /**
     * Shared by every loadBitmap call; each constructor sets its preferred config to ARGB_8888.
     */
    public static BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
    public final GamePlayActivity activity;
    /**
     * Scratch array that receives the single id from glGenTextures in createTexture.
     */
    public final static int[] textureIdHolder = new int[1];
    public final GameSurfaceView surfaceView;
    /**
     * Gates onDrawFrame: it is cleared on each surface creation and set by RendererInitTask once
     * loading finishes for the current config.
     */
    public boolean surfaceReady = false;
    /**
     * Config of the latest surface; RendererInitTask compares its own config against this to
     * detect that its surface was replaced.
     */
    public EGLConfig eglConfig;

    public TextureRenderer(GameSurfaceView surfaceView, GamePlayActivity activity) {
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        this.activity = activity;
        this.surfaceView = surfaceView;
    }

    public static TexturedMesh loadTexture(Context context, GL10 gl, String file) {
        return createTexture(gl, loadBitmap(context, file));
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Until loading completes, frames are skipped entirely, with no update, clear, draw or HUD
        // refresh.
        if (surfaceReady) {
            surfaceView.updateFrame();
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
            surfaceView.drawFrame(gl);
            activity.updateHud();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Log.d("GLRenderer", "surfaceChanged " + width + " x " + height + " viewSize: " + surfaceView.getWidth() + " x " + surfaceView.getHeight());

        surfaceView.buildOverlays(gl, width, height);

        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // Origin at the bottom-left and one unit per pixel: a 1080x1920 surface maps x to 0..1080
        // and y to 0..1920, with z limited to -1..1.
        gl.glOrthof(0, width, 0, height, -1, 1);

        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.d("GLRenderer", "surfaceCreated");
        // Assigned before the hand-off so the config passed to the activity equals eglConfig at
        // that moment.
        eglConfig = config;
        activity.showLoadingScreen(this, gl, config);

        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);

        // Enable Smooth Shading, default not really needed.
        gl.glShadeModel(GL10.GL_SMOOTH);

        // Depth buffer setup.
        gl.glDisable(GL10.GL_DEPTH_TEST);

        // Enable 2D textures; disable dithering and lighting.
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glDisable(GL10.GL_DITHER);
        gl.glDisable(GL10.GL_LIGHTING);

        gl.glEnable(GL10.GL_BLEND);

        gl.glDepthMask(true);
        // Premultiplied-alpha blending: the source is added unscaled and the destination is scaled
        // by 1 minus source alpha, so alpha 0.25 keeps 75% of the background.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

        // Every mesh draw supplies vertex and texture-coordinate pointers, so both arrays stay
        // enabled, while per-vertex colours are off.
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);

        // A new surface blocks drawing until loading reruns for it.
        surfaceReady = false;
    }

    public static Bitmap loadBitmap(Context context, String file) {
        Log.d("GLRenderer", "Loading bitmap " + file);
        // Assets are chosen by screen preset: file "hero" resolves to
        // images/<nearestPreset>/hero.png, and the stream closes on success or failure.
        try (InputStream is = context.getAssets().open("images/" + ScreenConfig.nearestPreset + "/" + file + ".png")) {
            return BitmapFactory.decodeStream(is, null, bitmapOptions);
        } catch (IOException | RuntimeException e) {
            throw new RuntimeException("Cannot load bitmap: " + file, e);
        }
    }

    /**
     * Replaces the pixels of an existing texture in place, keeping its filters; the mesh's quad
     * keeps its original size.
     */
    public static void uploadBitmap(GL10 gl, TexturedMesh mesh, Bitmap bitmap) {
        gl.glBindTexture(GL10.GL_TEXTURE_2D, mesh.textureId);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
    }

    public static TexturedMesh createTexture(GL10 gl, Bitmap bitmap) {
        return createTexture(gl, bitmap, false);
    }

    /**
     * nearest selects point sampling for both filters instead of bilinear; clamping makes samples
     * past the edges repeat border texels rather than wrap.
     */
    public static TexturedMesh createTexture(GL10 gl, Bitmap bitmap, boolean nearest) {
        gl.glGenTextures(1, textureIdHolder, 0);
        final int textureId = textureIdHolder[0];
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                nearest ? GL10.GL_NEAREST : GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                nearest ? GL10.GL_NEAREST : GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        // MODULATE multiplies the texel colour by the current GL colour, so the current colour can
        // tint or fade the texture.
        gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

        // 2x2 vertex quad covering the bitmap with a one-pixel margin; texture V runs top to bottom.
        VertexBuffer mesh = new VertexBuffer(2, 2);
        mesh.setVertex(0, 0, -1, -1, 0, 0, 1, null);
        // For a 64x32 bitmap the corners sit at x -1..65 and y -1..33, with U running 0..1 and V
        // equal to 1 along the bottom row.
        mesh.setVertex(1, 0, bitmap.getWidth() + 1, -1, 0, 1, 1, null);
        mesh.setVertex(0, 1, -1, bitmap.getHeight() + 1, 0, 0, 0, null);
        mesh.setVertex(1, 1, bitmap.getWidth() + 1, bitmap.getHeight() + 1, 0, 1, 0, null);

        // Width and height are the bitmap size, without the margin.
        return new TexturedMesh(textureId, mesh, bitmap.getWidth(), bitmap.getHeight());
    }
}
