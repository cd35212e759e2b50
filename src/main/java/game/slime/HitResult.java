package game.slime;

/**
 * Contains information about the result of a hit.
 */
public class HitResult
{
	/**
	 * The object hit, or null.
	 */
	public Hittable target;

	/**
	 * The distance of the hit. Defaults to the maximum float value.
	 */
	public float distance = Float.MAX_VALUE;
}
