/*
 * Pairs a GL texture id with its vertex buffer and pixel size and draws it as indexed triangles. A
 * shared DrawState lets the same mesh drawn twice in a row skip rebinding.
 */
package render.texture;

import javax.microedition.khronos.opengles.GL10;

public class TexturedMesh {
    public final int textureId;
    public final VertexBuffer mesh;
    public final float width;
    public final float height;

    public TexturedMesh(int textureId, VertexBuffer mesh, float width, float height) {
        this.textureId = textureId;
        this.mesh = mesh;
        this.width = width;
        this.height = height;
    }

    public void draw(GL10 gl, DrawState drawState) {
        // Identity check only, so two meshes sharing a texture still rebind; if other code changes
        // the texture or pointers between draws, boundMesh goes stale and the skip reuses that
        // state.
        boolean meshChanged = drawState.boundMesh != this;
        if (meshChanged) {
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
            // Vertices have 3 components and texcoords 2, both in the buffer's coordType and
            // tightly packed (stride 0).
            gl.glVertexPointer(3, mesh.coordType, 0, mesh.vertexBuffer);
            gl.glTexCoordPointer(2, mesh.coordType, 0, mesh.texCoordBuffer);
        }
        gl.glDrawElements(GL10.GL_TRIANGLES, mesh.indexCount, GL10.GL_UNSIGNED_SHORT, mesh.indexBuffer);
        drawState.boundMesh = this;
    }
}
