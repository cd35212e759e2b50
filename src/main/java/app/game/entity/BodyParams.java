package app.game.entity;

import app.geometry.Point;

public class BodyParams {

    public Point position;
    public Float angle;
    public Boolean dynamic;
    public float mass;
    public float offsetX = 0;
    public float offsetY = 0;
    public String texture = null;
    public String sound = null;
    public String animation = null;
    public float scaleX = 0;
    public float scaleY = 0;

    public BodyParams() {
    }

    /**
     * Position gets a new Point, so the copy does not share it. Sound, animation and scale are not
     * copied and keep their defaults.
     */
    public BodyParams(BodyParams b) {
        position = new Point(b.position.posX, b.position.posY);
        angle = b.angle;
        dynamic = b.dynamic;
        offsetX = b.offsetX;
        offsetY = b.offsetY;
        texture = b.texture;
        mass = b.mass;
    }
}
