package app.motion;

public class Mover {
  public float position;
  public float limit;

  public Mover(float position) {
    this.limit = position;
    this.position = position;
  }

  /**
   * @return true if has moved
   */
  public boolean move(float delta, float direction) {
    // Above the limit, the sign of the given direction is inverted.
    if (position > limit) {
      direction *= -1;
    }

    float previousPosition = position;

    position += direction * delta;

    // Make sure we don't go past the limit
    if ((direction > 0.0f && position > limit) || (direction < 0.0f && position < limit)) {
      position = limit;
    }
    // False if clamped at the limit, or if delta or direction is zero.
    return previousPosition != position;
  }
}
