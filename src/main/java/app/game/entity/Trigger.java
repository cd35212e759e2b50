/*
 * Contract for objects joined by a level connection, which carries a colour as a layer and offers
 * each member the others.
 */
package app.game.entity;

/**
 * An object that can be linked to others by a level connection. The connection's colour is
 * stored as its layer, and accepts receives every other member of the connection.
 */
public interface Trigger {
    /**
     * The layer is a boxed Integer, so null is a possible value that callers must allow for.
     */
    Integer getLayer();

    void setLayer(Integer layer);

    /**
     * @return true if this object took the other one as a link.
     */
    boolean accepts(Trigger other);
}
