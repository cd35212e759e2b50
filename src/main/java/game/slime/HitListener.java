package game.slime;

/**
 * Receives hits.
 */
public interface HitListener
{
	/**
	 * Called when something is hit.
	 *
	 * @param target	the target hit
	 * @param distance	the distance of the hit
	 */
	void onHit(Hittable target, float distance);
}
