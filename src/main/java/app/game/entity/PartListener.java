package app.game.entity;

/**
 * Marker for objects that are notified when the active part of a fixture changes.
 */
public interface PartListener {
}
