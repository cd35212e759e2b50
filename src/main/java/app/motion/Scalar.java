/*
 * Mutable float holder, so a value can be shared and changed by reference.
 */
package app.motion;

public class Scalar {
  public float value;

  public Scalar(float value) {
    this.value = value;
  }
}
