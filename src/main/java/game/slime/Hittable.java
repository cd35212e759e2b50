package game.slime;

/**
 * Marker interface for objects that can be hit.
 *
 * @see HitResult
 */
public interface Hittable
{
}
