/*
 * Loads the level with the GL handle, then checks whether the renderer's current EGL config is
 * still the one this task was built with. Only when it matches does the task restart the level,
 * reset the frame clock and enable drawing.
 */
package render.texture;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RendererInitTask implements Runnable {
    public final TextureRenderer renderer;
    public final GL10 gl;
    public final EGLConfig config;

    public RendererInitTask(TextureRenderer renderer, GL10 gl, EGLConfig config) {
        this.renderer = renderer;
        this.gl = gl;
        this.config = config;
    }

    @Override
    public void run() {
        this.renderer.surfaceView.loadLevel(gl);
        // A later onSurfaceCreated replaces eglConfig, so a task from an earlier surface loads but
        // leaves surfaceReady false.
        if (this.renderer.eglConfig == this.config) {
            this.renderer.activity.restartLevel();
            this.renderer.surfaceView.resetFrameClock();
            this.renderer.surfaceReady = true;
        }
    }
}
