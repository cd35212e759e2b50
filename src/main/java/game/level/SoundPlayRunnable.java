/*
 * Plays one sound from the activity's SoundPool at a given volume and rate. It does nothing when
 * the pool is null.
 */
package game.level;

import android.media.SoundPool;

import com.telvatra.GamePlayActivity;

/**
 * Воспроизводит звук
 */
public class SoundPlayRunnable implements Runnable {
	/**
	 * Владелец пула звуков
	 */
	public final GamePlayActivity.SoundHelper host;

	/**
	 * Номер звука в пуле
	 */
	public final Integer soundId;
	public final float volume;
	public final float rate;

	public SoundPlayRunnable(GamePlayActivity.SoundHelper host, Integer soundId, float volume, float rate) {
		this.host = host;
		this.soundId = soundId;
		this.volume = volume;
		this.rate = rate;
	}


	@Override
	public void run() {
		SoundPool pool = host.activity.soundPool;
		if(pool == null) {
			return;
		}

		// Uses the same volume on both channels, priority 3, and a loop count of 0, so the sound
		// plays once.
		pool.play(soundId, volume, volume, 3, 0, rate);
	}
}
