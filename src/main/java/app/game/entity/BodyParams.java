package app.game.entity;

import app.geometry.Point;

public class BodyParams {

    public Point position;
    public Float angle;
    public Boolean clockwise;
    public float time;
    public float pauseAfter = 0;
    public float pauseBefore = 0;
    public String ambientSound = null;
    public String soundBefore = null;
    public String soundAfter = null;
    public float shakeBefore = 0;
    public float shakeAfter = 0;

    public BodyParams() {
    }

    /**
     * Position gets a new Point, so the copy does not share it. The before and after sounds and the
     * shakes are not copied and keep their defaults.
     */
    public BodyParams(BodyParams b) {
        position = new Point(b.position.posX, b.position.posY);
        angle = b.angle;
        clockwise = b.clockwise;
        pauseAfter = b.pauseAfter;
        pauseBefore = b.pauseBefore;
        ambientSound = b.ambientSound;
        time = b.time;
    }
}
