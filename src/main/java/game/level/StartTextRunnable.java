package game.level;

import com.telvatra.GamePlayActivity;

/**
 * Запускает музыку
 */
public class StartTextRunnable implements Runnable {
	/**
	 * Владелец проигрывателя
	 */
	public final GamePlayActivity.SoundHelper host;

	/**
	 * Строка, передаваемая в метод воспроизведения музыки
	 */
	public final String musicId;

	public StartTextRunnable(GamePlayActivity.SoundHelper host, String musicId) {
		this.host = host;
		this.musicId = musicId;
	}

	/**
	 * Воспроизведение музыки, если проигрыватель существует
	 */
	@Override
	public void run() {
		// Null music skips both calls; playMusic runs before start.
		if(host.activity.music != null) {
			host.activity.playMusic(musicId);
			host.activity.music.start();
		}
	}
}
