package game.level;

public class JointRequest {
	/**
	 * Starts null; nothing in this class assigns it.
	 */
	public JointDefinition definition;
}
