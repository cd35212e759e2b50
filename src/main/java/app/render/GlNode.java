package app.render;

import render.texture.DrawState;

import javax.microedition.khronos.opengles.GL10;

/** A 2D grahics node to be rendered using OpenGL libraries.
 */
public interface GlNode {
	/** Draws this node. Returns false if not in view.
	 * This method sets the drawing transform for node.
	 */
	boolean draw(DrawState state);
	/** Loads and caches the required OpenGL resources for this particular node.
	 */
	void init(GL10 gl);
}
