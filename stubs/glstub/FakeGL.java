// Stand-in for the device's GPU (the GL10/GL11 object a GLSurfaceView hands its renderer), which
// cannot be had here: under Robolectric GLSurfaceView never creates a GL context. Plain Java; every
// GL10 and GL11 method is present, most do nothing. It answers what the drawing code asks:
// glGenTextures/glGenBuffers hand out unique increasing ids, glGetIntegerv answers sensible limits
// (GL_MAX_TEXTURE_SIZE is 4096), glMatrixMode/glLoadIdentity/glPushMatrix/glPopMatrix/glTranslatef/
// glRotatef/glScalef/glOrthof/glFrustumf/glMultMatrixf/glLoadMatrixf keep real GL_MODELVIEW,
// GL_PROJECTION and GL_TEXTURE stacks (android.opengl.Matrix, column-major like GL), glGetFloatv
// writes the current top matrix, and drawCalls counts glDrawArrays/glDrawElements calls.
package glstub;

import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Errors are raised only by glGetString, glMatrixMode, glPushMatrix and glPopMatrix; every other
 * invalid call leaves glGetError at GL_NO_ERROR, where GL would set GL_INVALID_ENUM or
 * GL_INVALID_VALUE.
 */
public class FakeGL implements GL10, GL11 {
    /** Number of glDrawArrays and glDrawElements calls so far. */
    public int drawCalls;

    private int nextTextureId = 1;
    private int nextBufferId = 1;
    private final Set<Integer> textures = new HashSet<Integer>();
    private final Set<Integer> buffers = new HashSet<Integer>();
    /**
     * Starts empty, so glIsEnabled(GL_DITHER) is false here, while GL starts with dithering on;
     * glEnableClientState never adds to it either, unlike GL, where glIsEnabled(GL_VERTEX_ARRAY)
     * reports client states.
     */
    private final Set<Integer> enabled = new HashSet<Integer>();
    private int error = GL_NO_ERROR;
    private int matrixMode = GL_MODELVIEW;
    private final float[] modelview = identity();
    private final float[] projection = identity();
    /**
     * One texture matrix and stack for all units, whereas GL keeps one per texture unit chosen by
     * glActiveTexture, which does nothing here.
     */
    private final float[] texture = identity();
    private final ArrayDeque<float[]> modelviewStack = new ArrayDeque<float[]>();
    private final ArrayDeque<float[]> projectionStack = new ArrayDeque<float[]>();
    private final ArrayDeque<float[]> textureStack = new ArrayDeque<float[]>();
    /**
     * Zero until glViewport is called, while GL sets the viewport to the window size when the
     * context first meets a surface.
     */
    private final int[] viewport = new int[4];
    private int boundTexture;
    private final float[] temp = new float[16];
    private final float[] result = new float[16];

    private static float[] identity() {
        float[] m = new float[16];
        Matrix.setIdentityM(m, 0);
        return m;
    }

    private static float fx(int x) {
        return x / 65536f;
    }

    private float[] current() {
        switch (matrixMode) {
            case GL_PROJECTION: return projection;
            case GL_TEXTURE: return texture;
            default: return modelview;
        }
    }

    private ArrayDeque<float[]> currentStack() {
        switch (matrixMode) {
            case GL_PROJECTION: return projectionStack;
            case GL_TEXTURE: return textureStack;
            default: return modelviewStack;
        }
    }

    private int maxDepth() {
        return matrixMode == GL_MODELVIEW ? 32 : 2;
    }

    /** current = current * m (m column-major, at offset). */
    private void multiply(float[] m, int offset) {
        float[] c = current();
        Matrix.multiplyMM(result, 0, c, 0, m, offset);
        System.arraycopy(result, 0, c, 0, 16);
    }

    private static float[] read(FloatBuffer b) {
        float[] m = new float[16];
        b.duplicate().get(m);
        return m;
    }

    private static float[] read(int[] m, int offset) {
        float[] f = new float[16];
        for (int i = 0; i < 16; i++) f[i] = fx(m[offset + i]);
        return f;
    }

    private static float[] read(IntBuffer b) {
        int[] m = new int[16];
        b.duplicate().get(m);
        return read(m, 0);
    }

    private void genIds(int n, int[] ids, int offset, boolean tex) {
        for (int i = 0; i < n; i++) {
            int id = tex ? nextTextureId++ : nextBufferId++;
            (tex ? textures : buffers).add(id);
            ids[offset + i] = id;
        }
    }

    private void deleteIds(int n, int[] ids, int offset, boolean tex) {
        for (int i = 0; i < n; i++) (tex ? textures : buffers).remove(ids[offset + i]);
    }

    private static int[] ints(IntBuffer b, int n) {
        int[] a = new int[n];
        b.duplicate().get(a);
        return a;
    }

    /** Values for glGetIntegerv; at most four. */
    private int[] integerValue(int pname) {
        switch (pname) {
            case GL_MAX_TEXTURE_SIZE: return new int[] {4096};
            case GL_MAX_VIEWPORT_DIMS: return new int[] {4096, 4096};
            case GL_MAX_MODELVIEW_STACK_DEPTH: return new int[] {32};
            case GL_MAX_PROJECTION_STACK_DEPTH:
            case GL_MAX_TEXTURE_STACK_DEPTH:
            case GL_MAX_TEXTURE_UNITS: return new int[] {2};
            case GL_MAX_LIGHTS: return new int[] {8};
            case GL_MAX_ELEMENTS_VERTICES:
            case GL_MAX_ELEMENTS_INDICES: return new int[] {65536};
            case GL_RED_BITS:
            case GL_GREEN_BITS:
            case GL_BLUE_BITS:
            case GL_ALPHA_BITS:
            case GL_STENCIL_BITS: return new int[] {8};
            case GL_DEPTH_BITS: return new int[] {16};
            case GL_SUBPIXEL_BITS: return new int[] {4};
            case GL_NUM_COMPRESSED_TEXTURE_FORMATS: return new int[] {0};
            case GL_VIEWPORT: return viewport.clone();
            case GL_MATRIX_MODE: return new int[] {matrixMode};
            case GL_TEXTURE_BINDING_2D: return new int[] {boundTexture};
            case GL_MODELVIEW_STACK_DEPTH: return new int[] {modelviewStack.size() + 1};
            case GL_PROJECTION_STACK_DEPTH: return new int[] {projectionStack.size() + 1};
            case GL_TEXTURE_STACK_DEPTH: return new int[] {textureStack.size() + 1};
            // Any pname not listed gives a single 0 and no error, so valid queries such as
            // GL_ARRAY_BUFFER_BINDING read 0 here, and an invalid pname does not raise
            // GL_INVALID_ENUM as in GL.
            default: return new int[] {0};
        }
    }

    private float[] matrixValue(int pname) {
        switch (pname) {
            case GL_MODELVIEW_MATRIX: return modelview;
            case GL_PROJECTION_MATRIX: return projection;
            case GL_TEXTURE_MATRIX: return texture;
            default: return null;
        }
    }

    // ---- Methods that answer or keep state ----

    @Override public void glGenTextures(int n, int[] textures, int offset) { genIds(n, textures, offset, true); }
    @Override public void glGenTextures(int n, IntBuffer textures) { int[] a = new int[n]; genIds(n, a, 0, true); textures.duplicate().put(a); }
    /**
     * Deleting the bound texture leaves boundTexture as it was, while GL reverts the binding to 0.
     */
    @Override public void glDeleteTextures(int n, int[] textures, int offset) { deleteIds(n, textures, offset, true); }
    @Override public void glDeleteTextures(int n, IntBuffer textures) { deleteIds(n, ints(textures, n), 0, true); }
    /**
     * A name counts as a texture or buffer from glGenTextures or glGenBuffers on, whereas in GL it
     * does so only after its first bind.
     */
    @Override public boolean glIsTexture(int texture) { return textures.contains(texture); }
    /**
     * The target is ignored and only one binding is kept, rather than one per target and texture
     * unit as in GL.
     */
    @Override public void glBindTexture(int target, int texture) { boundTexture = texture; }
    @Override public void glGenBuffers(int n, int[] buffers, int offset) { genIds(n, buffers, offset, false); }
    @Override public void glGenBuffers(int n, IntBuffer buffers) { int[] a = new int[n]; genIds(n, a, 0, false); buffers.duplicate().put(a); }
    @Override public void glDeleteBuffers(int n, int[] buffers, int offset) { deleteIds(n, buffers, offset, false); }
    @Override public void glDeleteBuffers(int n, IntBuffer buffers) { deleteIds(n, ints(buffers, n), 0, false); }
    @Override public boolean glIsBuffer(int buffer) { return buffers.contains(buffer); }

    @Override public void glEnable(int cap) { enabled.add(cap); }
    @Override public void glDisable(int cap) { enabled.remove(cap); }
    @Override public boolean glIsEnabled(int cap) { return enabled.contains(cap); }
    @Override public int glGetError() { int e = error; error = GL_NO_ERROR; return e; }
    @Override public void glViewport(int x, int y, int width, int height) { viewport[0] = x; viewport[1] = y; viewport[2] = width; viewport[3] = height; }

    @Override public String glGetString(int name) {
        switch (name) {
            case GL_VENDOR: return "glstub";
            case GL_RENDERER: return "FakeGL";
            case GL_VERSION: return "OpenGL ES-CM 1.1";
            case GL_EXTENSIONS: return "";
            default: error = GL_INVALID_ENUM; return null;
        }
    }

    @Override public void glGetIntegerv(int pname, int[] params, int offset) { int[] v = integerValue(pname); System.arraycopy(v, 0, params, offset, v.length); }
    @Override public void glGetIntegerv(int pname, IntBuffer params) { params.duplicate().put(integerValue(pname)); }
    @Override public void glGetFloatv(int pname, float[] params, int offset) {
        float[] m = matrixValue(pname);
        if (m != null) { System.arraycopy(m, 0, params, offset, 16); return; }
        int[] v = integerValue(pname);
        for (int i = 0; i < v.length; i++) params[offset + i] = v[i];
    }
    @Override public void glGetFloatv(int pname, FloatBuffer params) { float[] a = new float[16]; glGetFloatv(pname, a, 0); float[] m = matrixValue(pname); params.duplicate().put(a, 0, m != null ? 16 : integerValue(pname).length); }

    @Override public void glDrawArrays(int mode, int first, int count) { drawCalls++; }
    @Override public void glDrawElements(int mode, int count, int type, Buffer indices) { drawCalls++; }
    @Override public void glDrawElements(int mode, int count, int type, int offset) { drawCalls++; }

    // ---- Matrix stacks ----

    @Override public void glMatrixMode(int mode) {
        if (mode == GL_MODELVIEW || mode == GL_PROJECTION || mode == GL_TEXTURE) matrixMode = mode; else error = GL_INVALID_ENUM;
    }
    @Override public void glLoadIdentity() { Matrix.setIdentityM(current(), 0); }
    @Override public void glPushMatrix() {
        if (currentStack().size() + 1 >= maxDepth()) { error = GL_STACK_OVERFLOW; return; }
        currentStack().push(current().clone());
    }
    @Override public void glPopMatrix() {
        if (currentStack().isEmpty()) { error = GL_STACK_UNDERFLOW; return; }
        System.arraycopy(currentStack().pop(), 0, current(), 0, 16);
    }
    @Override public void glLoadMatrixf(float[] m, int offset) { System.arraycopy(m, offset, current(), 0, 16); }
    @Override public void glLoadMatrixf(FloatBuffer m) { glLoadMatrixf(read(m), 0); }
    @Override public void glLoadMatrixx(int[] m, int offset) { glLoadMatrixf(read(m, offset), 0); }
    @Override public void glLoadMatrixx(IntBuffer m) { glLoadMatrixf(read(m), 0); }
    @Override public void glMultMatrixf(float[] m, int offset) { multiply(m, offset); }
    @Override public void glMultMatrixf(FloatBuffer m) { multiply(read(m), 0); }
    @Override public void glMultMatrixx(int[] m, int offset) { multiply(read(m, offset), 0); }
    @Override public void glMultMatrixx(IntBuffer m) { multiply(read(m), 0); }
    @Override public void glTranslatef(float x, float y, float z) { Matrix.translateM(current(), 0, x, y, z); }
    @Override public void glTranslatex(int x, int y, int z) { glTranslatef(fx(x), fx(y), fx(z)); }
    @Override public void glScalef(float x, float y, float z) { Matrix.scaleM(current(), 0, x, y, z); }
    @Override public void glScalex(int x, int y, int z) { glScalef(fx(x), fx(y), fx(z)); }
    @Override public void glRotatef(float angle, float x, float y, float z) { Matrix.setRotateM(temp, 0, angle, x, y, z); multiply(temp, 0); }
    @Override public void glRotatex(int angle, int x, int y, int z) { glRotatef(fx(angle), fx(x), fx(y), fx(z)); }
    @Override public void glOrthof(float left, float right, float bottom, float top, float zNear, float zFar) { Matrix.orthoM(temp, 0, left, right, bottom, top, zNear, zFar); multiply(temp, 0); }
    @Override public void glOrthox(int left, int right, int bottom, int top, int zNear, int zFar) { glOrthof(fx(left), fx(right), fx(bottom), fx(top), fx(zNear), fx(zFar)); }
    @Override public void glFrustumf(float left, float right, float bottom, float top, float zNear, float zFar) { Matrix.frustumM(temp, 0, left, right, bottom, top, zNear, zFar); multiply(temp, 0); }
    @Override public void glFrustumx(int left, int right, int bottom, int top, int zNear, int zFar) { glFrustumf(fx(left), fx(right), fx(bottom), fx(top), fx(zNear), fx(zFar)); }

    // ---- Everything else does nothing ----

    @Override public void glActiveTexture(int a0) {}
    @Override public void glAlphaFunc(int a0, float a1) {}
    @Override public void glAlphaFuncx(int a0, int a1) {}
    @Override public void glBlendFunc(int a0, int a1) {}
    @Override public void glClear(int a0) {}
    @Override public void glClearColor(float a0, float a1, float a2, float a3) {}
    @Override public void glClearColorx(int a0, int a1, int a2, int a3) {}
    @Override public void glClearDepthf(float a0) {}
    @Override public void glClearDepthx(int a0) {}
    @Override public void glClearStencil(int a0) {}
    @Override public void glClientActiveTexture(int a0) {}
    @Override public void glColor4f(float a0, float a1, float a2, float a3) {}
    @Override public void glColor4x(int a0, int a1, int a2, int a3) {}
    @Override public void glColorMask(boolean a0, boolean a1, boolean a2, boolean a3) {}
    @Override public void glColorPointer(int a0, int a1, int a2, Buffer a3) {}
    @Override public void glCompressedTexImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, Buffer a7) {}
    @Override public void glCompressedTexSubImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, Buffer a8) {}
    @Override public void glCopyTexImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7) {}
    @Override public void glCopyTexSubImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7) {}
    @Override public void glCullFace(int a0) {}
    @Override public void glDepthFunc(int a0) {}
    @Override public void glDepthMask(boolean a0) {}
    @Override public void glDepthRangef(float a0, float a1) {}
    @Override public void glDepthRangex(int a0, int a1) {}
    @Override public void glDisableClientState(int a0) {}
    @Override public void glEnableClientState(int a0) {}
    @Override public void glFinish() {}
    @Override public void glFlush() {}
    @Override public void glFogf(int a0, float a1) {}
    @Override public void glFogfv(int a0, float[] a1, int a2) {}
    @Override public void glFogfv(int a0, FloatBuffer a1) {}
    @Override public void glFogx(int a0, int a1) {}
    @Override public void glFogxv(int a0, int[] a1, int a2) {}
    @Override public void glFogxv(int a0, IntBuffer a1) {}
    @Override public void glFrontFace(int a0) {}
    @Override public void glHint(int a0, int a1) {}
    @Override public void glLightModelf(int a0, float a1) {}
    @Override public void glLightModelfv(int a0, float[] a1, int a2) {}
    @Override public void glLightModelfv(int a0, FloatBuffer a1) {}
    @Override public void glLightModelx(int a0, int a1) {}
    @Override public void glLightModelxv(int a0, int[] a1, int a2) {}
    @Override public void glLightModelxv(int a0, IntBuffer a1) {}
    @Override public void glLightf(int a0, int a1, float a2) {}
    @Override public void glLightfv(int a0, int a1, float[] a2, int a3) {}
    @Override public void glLightfv(int a0, int a1, FloatBuffer a2) {}
    @Override public void glLightx(int a0, int a1, int a2) {}
    @Override public void glLightxv(int a0, int a1, int[] a2, int a3) {}
    @Override public void glLightxv(int a0, int a1, IntBuffer a2) {}
    @Override public void glLineWidth(float a0) {}
    @Override public void glLineWidthx(int a0) {}
    @Override public void glLogicOp(int a0) {}
    @Override public void glMaterialf(int a0, int a1, float a2) {}
    @Override public void glMaterialfv(int a0, int a1, float[] a2, int a3) {}
    @Override public void glMaterialfv(int a0, int a1, FloatBuffer a2) {}
    @Override public void glMaterialx(int a0, int a1, int a2) {}
    @Override public void glMaterialxv(int a0, int a1, int[] a2, int a3) {}
    @Override public void glMaterialxv(int a0, int a1, IntBuffer a2) {}
    @Override public void glMultiTexCoord4f(int a0, float a1, float a2, float a3, float a4) {}
    @Override public void glMultiTexCoord4x(int a0, int a1, int a2, int a3, int a4) {}
    @Override public void glNormal3f(float a0, float a1, float a2) {}
    @Override public void glNormal3x(int a0, int a1, int a2) {}
    @Override public void glNormalPointer(int a0, int a1, Buffer a2) {}
    @Override public void glPixelStorei(int a0, int a1) {}
    @Override public void glPointSize(float a0) {}
    @Override public void glPointSizex(int a0) {}
    @Override public void glPolygonOffset(float a0, float a1) {}
    @Override public void glPolygonOffsetx(int a0, int a1) {}
    /**
     * Leaves the buffer untouched, where GL fills it with the pixels read back.
     */
    @Override public void glReadPixels(int a0, int a1, int a2, int a3, int a4, int a5, Buffer a6) {}
    @Override public void glSampleCoverage(float a0, boolean a1) {}
    @Override public void glSampleCoveragex(int a0, boolean a1) {}
    @Override public void glScissor(int a0, int a1, int a2, int a3) {}
    @Override public void glShadeModel(int a0) {}
    @Override public void glStencilFunc(int a0, int a1, int a2) {}
    @Override public void glStencilMask(int a0) {}
    @Override public void glStencilOp(int a0, int a1, int a2) {}
    @Override public void glTexCoordPointer(int a0, int a1, int a2, Buffer a3) {}
    @Override public void glTexEnvf(int a0, int a1, float a2) {}
    @Override public void glTexEnvfv(int a0, int a1, float[] a2, int a3) {}
    @Override public void glTexEnvfv(int a0, int a1, FloatBuffer a2) {}
    @Override public void glTexEnvx(int a0, int a1, int a2) {}
    @Override public void glTexEnvxv(int a0, int a1, int[] a2, int a3) {}
    @Override public void glTexEnvxv(int a0, int a1, IntBuffer a2) {}
    @Override public void glTexImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, Buffer a8) {}
    @Override public void glTexParameterf(int a0, int a1, float a2) {}
    @Override public void glTexParameterx(int a0, int a1, int a2) {}
    @Override public void glTexSubImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, Buffer a8) {}
    @Override public void glVertexPointer(int a0, int a1, int a2, Buffer a3) {}
    @Override public void glGetPointerv(int a0, Buffer[] a1) {}
    /**
     * Does nothing, so buffer bindings and contents are not kept, and glBufferData stores no data,
     * unlike GL.
     */
    @Override public void glBindBuffer(int a0, int a1) {}
    @Override public void glBufferData(int a0, int a1, Buffer a2, int a3) {}
    @Override public void glBufferSubData(int a0, int a1, int a2, Buffer a3) {}
    @Override public void glClipPlanef(int a0, float[] a1, int a2) {}
    @Override public void glClipPlanef(int a0, FloatBuffer a1) {}
    @Override public void glClipPlanex(int a0, int[] a1, int a2) {}
    @Override public void glClipPlanex(int a0, IntBuffer a1) {}
    @Override public void glColor4ub(byte a0, byte a1, byte a2, byte a3) {}
    @Override public void glColorPointer(int a0, int a1, int a2, int a3) {}
    /**
     * This and the other glGet queries below leave their output untouched, where GL writes the
     * requested state into it.
     */
    @Override public void glGetBooleanv(int a0, boolean[] a1, int a2) {}
    @Override public void glGetBooleanv(int a0, IntBuffer a1) {}
    @Override public void glGetBufferParameteriv(int a0, int a1, int[] a2, int a3) {}
    @Override public void glGetBufferParameteriv(int a0, int a1, IntBuffer a2) {}
    @Override public void glGetClipPlanef(int a0, float[] a1, int a2) {}
    @Override public void glGetClipPlanef(int a0, FloatBuffer a1) {}
    @Override public void glGetClipPlanex(int a0, int[] a1, int a2) {}
    @Override public void glGetClipPlanex(int a0, IntBuffer a1) {}
    @Override public void glGetFixedv(int a0, int[] a1, int a2) {}
    @Override public void glGetFixedv(int a0, IntBuffer a1) {}
    @Override public void glGetLightfv(int a0, int a1, float[] a2, int a3) {}
    @Override public void glGetLightfv(int a0, int a1, FloatBuffer a2) {}
    @Override public void glGetLightxv(int a0, int a1, int[] a2, int a3) {}
    @Override public void glGetLightxv(int a0, int a1, IntBuffer a2) {}
    @Override public void glGetMaterialfv(int a0, int a1, float[] a2, int a3) {}
    @Override public void glGetMaterialfv(int a0, int a1, FloatBuffer a2) {}
    @Override public void glGetMaterialxv(int a0, int a1, int[] a2, int a3) {}
    @Override public void glGetMaterialxv(int a0, int a1, IntBuffer a2) {}
    @Override public void glGetTexEnviv(int a0, int a1, int[] a2, int a3) {}
    @Override public void glGetTexEnviv(int a0, int a1, IntBuffer a2) {}
    @Override public void glGetTexEnvxv(int a0, int a1, int[] a2, int a3) {}
    @Override public void glGetTexEnvxv(int a0, int a1, IntBuffer a2) {}
    @Override public void glGetTexParameterfv(int a0, int a1, float[] a2, int a3) {}
    @Override public void glGetTexParameterfv(int a0, int a1, FloatBuffer a2) {}
    @Override public void glGetTexParameteriv(int a0, int a1, int[] a2, int a3) {}
    @Override public void glGetTexParameteriv(int a0, int a1, IntBuffer a2) {}
    @Override public void glGetTexParameterxv(int a0, int a1, int[] a2, int a3) {}
    @Override public void glGetTexParameterxv(int a0, int a1, IntBuffer a2) {}
    @Override public void glNormalPointer(int a0, int a1, int a2) {}
    @Override public void glPointParameterf(int a0, float a1) {}
    @Override public void glPointParameterfv(int a0, float[] a1, int a2) {}
    @Override public void glPointParameterfv(int a0, FloatBuffer a1) {}
    @Override public void glPointParameterx(int a0, int a1) {}
    @Override public void glPointParameterxv(int a0, int[] a1, int a2) {}
    @Override public void glPointParameterxv(int a0, IntBuffer a1) {}
    @Override public void glPointSizePointerOES(int a0, int a1, Buffer a2) {}
    @Override public void glTexCoordPointer(int a0, int a1, int a2, int a3) {}
    @Override public void glTexEnvi(int a0, int a1, int a2) {}
    @Override public void glTexEnviv(int a0, int a1, int[] a2, int a3) {}
    @Override public void glTexEnviv(int a0, int a1, IntBuffer a2) {}
    @Override public void glTexParameterfv(int a0, int a1, float[] a2, int a3) {}
    @Override public void glTexParameterfv(int a0, int a1, FloatBuffer a2) {}
    @Override public void glTexParameteri(int a0, int a1, int a2) {}
    @Override public void glTexParameteriv(int a0, int a1, int[] a2, int a3) {}
    @Override public void glTexParameteriv(int a0, int a1, IntBuffer a2) {}
    @Override public void glTexParameterxv(int a0, int a1, int[] a2, int a3) {}
    @Override public void glTexParameterxv(int a0, int a1, IntBuffer a2) {}
    @Override public void glVertexPointer(int a0, int a1, int a2, int a3) {}
}
