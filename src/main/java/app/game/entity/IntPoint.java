/*
 * Mutable pair of integer grid cell coordinates, both starting at zero.
 */
package app.game.entity;

public class IntPoint {

	public int cellX, cellY;

	public IntPoint() {
	}
}
