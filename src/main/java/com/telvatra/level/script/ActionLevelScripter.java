/*
 * Runs a level script as a countdown state machine. update does nothing in INTRO or FINISHED and
 * counts remainingTime down while STARTING. When the count runs out it switches to STARTED and
 * calls onStart once; after that it passes each step to act.
 */
package com.telvatra.level.script;

public abstract class ActionLevelScripter extends LevelScripter {

	public enum State {
		INTRO,
		STARTING,
		STARTED,
		FINISHED,
	}

	public Float remainingTime;
	public State state = State.INTRO;

	public ActionLevelScripter(float startingIntervalSeconds) {
		this.remainingTime = startingIntervalSeconds;
	}

	@Override
	public void onFinished(boolean won) {
		state = State.FINISHED;
	}

	public void setStarted(boolean started) {
		state = started ? State.STARTED : State.STARTING;
	}

	public abstract void act(float timeStepSeconds);

	public void onStart() {}

	public void beforeUpdate() {}

	@Override
	public final void update(float timeStepSeconds) {
		beforeUpdate();
		switch (state) {
		case INTRO:
		case FINISHED:
			break;
		case STARTING:
			remainingTime -= timeStepSeconds;
			// Example: with 3 seconds left and 0.5-second steps, the sixth step reaches 0 and the
			// action starts.
			if (remainingTime <= 0) {
				state = State.STARTED;
				onStart();
			}
			break;
		case STARTED:
			act(timeStepSeconds);
		}
	}
}
