/*
 * Contract for a player-operated switch: press acts on it, and its mode, info and release state
 * are read back.
 */
package app.game.entity;

/**
 * A switch the player operates (a lever); turning it moves the camera to its targets.
 */
public interface Switchable {
    void press();

    ActivatableBody.Behaviour getMode();

    ActivatableBody.Info getInfo();

    boolean isReleased();
}
