/*
 * A GlNode carrying a layer number, comparable with other such nodes.
 */
package app.render;

public interface Layered extends GlNode, Comparable<Layered> {
  int getLayer();
}
