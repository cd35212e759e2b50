package app.game.entity;

/**
 * Listens for timed triggers to occur.
 */
public interface TriggerListener {

	/**
	 * Called from TimedTrigger.update while the trigger is armed, once its elapsed time exceeds
	 * its delay.
	 */
	public void onTrigger(TimedTrigger trigger);
}
