/*
 * Per-frame draw state that remembers the last bound mesh, so repeated binds are skipped.
 */
package render.texture;

import android.graphics.RectF;

public class DrawState {
    public TexturedMesh boundMesh;
    public final RectF bounds = new RectF();
}
