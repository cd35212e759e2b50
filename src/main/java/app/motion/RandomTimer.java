/*
 * Counts elapsed time toward a random target in [min, max), drawn afresh by reset, which the
 * constructor calls.
 */
package app.motion;

public class RandomTimer {
  public final float min;
  public final float max;

  public boolean repeat;

  public float target;
  public float elapsed;

  public RandomTimer(float min, float max, boolean repeat) {
    this.min = min;
    this.max = max;
    this.repeat = repeat;
    reset();
  }

  public boolean advance(float delta) {
    if (isExpired()) {
      return true;
    } else {
      elapsed += delta;
      // A repeating timer restarts from zero here, dropping any overshoot past the target.
      if (isExpired()) {
        if (repeat) {
          reset();
        }
        return true;
      } else {
        return false;
      }
    }
  }

  public void reset() {
    elapsed = 0;
    target = min + (float) (Math.random() * (max - min));
  }

  public boolean isExpired() {
    return elapsed >= target;
  }
}
