/*
 * Builds the GL buffers for a regular vertex grid. The constructor sizes the vertex and texture
 * buffers and fills the index buffer once, since the grid layout never changes. setVertex then
 * writes one vertex at a time.
 */
package render.texture;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A grid of width x height vertices, drawn as two triangles per grid cell. The buffers are
 * direct and in native order, so they can be handed to GL as they are.
 */
public class VertexBuffer {
    /**
     * Type of the vertex and texture coordinates.
     */
    public final int coordType = GL10.GL_FLOAT;
    /**
     * Three floats (x, y, z) per vertex.
     */
    public final FloatBuffer vertexBuffer;
    /**
     * Two floats (u, v) per vertex.
     */
    public final FloatBuffer texCoordBuffer;
    /**
     * Unsigned shorts, six per grid cell.
     */
    public final ShortBuffer indexBuffer;
    /**
     * Number of indices to draw: six per cell, or zero for a grid one vertex wide or high.
     */
    public final int indexCount;
    /**
     * Kept as the row stride that setVertex uses to turn a column and row into a vertex index.
     */
    public final int width;

    public VertexBuffer(int width, int height) {
        this.width = width;
        final int vertexCount = width * height;

        // Four bytes per float. A 3x3 grid has 9 vertices and needs 108 bytes here and 72 for
        // texture coordinates.
        vertexBuffer = ByteBuffer.allocateDirect(vertexCount * 3 * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoordBuffer = ByteBuffer.allocateDirect(vertexCount * 2 * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();

        // A 2x2 grid has one cell and so six indices.
        final int quadsAcross = width - 1;
        final int quadsDown = height - 1;
        // A 3x3 grid has 2 x 2 cells and so 24 indices, held in 48 bytes.
        indexCount = quadsAcross * quadsDown * 6;
        indexBuffer = ByteBuffer.allocateDirect(indexCount * 2)
                .order(ByteOrder.nativeOrder()).asShortBuffer();

        // Absolute puts leave the buffer position at 0, so GL reads it from the start.
        int k = 0;
        for (int y = 0; y < quadsDown; y++) {
            for (int x = 0; x < quadsAcross; x++) {
                // Indices are row-major. a and b lie on row y, and c and d lie directly below
                // them. The casts to short hold only while width * height stays at or below 65536.
                final short a = (short) (y * width + x);
                final short b = (short) (y * width + x + 1);
                final short c = (short) ((y + 1) * width + x);
                final short d = (short) ((y + 1) * width + x + 1);

                // The triangles a-b-c and b-c-d share the edge b-c and so cover the cell.
                indexBuffer.put(k++, a);
                indexBuffer.put(k++, b);
                indexBuffer.put(k++, c);

                indexBuffer.put(k++, b);
                indexBuffer.put(k++, c);
                indexBuffer.put(k++, d);
            }
        }
    }

    /**
     * Sets the vertex at column i, row j. The colour is not stored: meshes are drawn without a
     * colour array, and glColor tints them instead.
     */
    public void setVertex(int i, int j, float x, float y, float z, float u, float v, float[] color) {
        // Row-major index: with width 4, column 1 and row 2 give index 9. That vertex's position
        // is floats 27 to 29 and its texture coordinate is floats 18 and 19.
        final int index = j * width + i;

        vertexBuffer.put(index * 3, x);
        vertexBuffer.put(index * 3 + 1, y);
        vertexBuffer.put(index * 3 + 2, z);

        texCoordBuffer.put(index * 2, u);
        texCoordBuffer.put(index * 2 + 1, v);
    }
}
