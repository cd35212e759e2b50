/*
 * Rope settings with a helper that sizes a rope from its two ends.
 */
package game.pickable.settings;

import com.badlogic.gdx.math.Vector2;

import propertyeditor.Property;

public class RopeSettings extends ActivatableSettings {
	/**
	 * Length over scaled part length, rounded up: (0,0) to (3,4) with part length 1 and scale 2
	 * gives 5/2 = 2.5, so 3; equal ends give 0.
	 */
	public static int countParts(Vector2 ropeStart, Vector2 ropeEnd, float unitScale,
			float partLength) {
		Vector2 diff = ropeEnd.cpy();
		diff.sub(ropeStart);
		return 0 + (int) Math.ceil(diff.len() / (partLength * unitScale));
	}

	@Property(name = "Collide with ground")
	public boolean collideWithGround = false;

	/**
	 * Defaults to 0 because it has no initializer.
	 */
	@Property(name = "Part count")
	public int partCount;
}
