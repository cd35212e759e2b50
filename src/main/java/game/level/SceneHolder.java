/*
 * Mutable holder for a single JointDefinition, null until assigned.
 */
package game.level;

public class SceneHolder {
	public JointDefinition definition;
}
