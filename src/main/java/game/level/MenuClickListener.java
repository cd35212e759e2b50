package game.level;

import android.view.View;

import com.telvatra.GamePlayActivity;

/**
 * Обработчик нажатия, предлагающий пропустить обучение
 */
public class MenuClickListener implements View.OnClickListener {
	/**
	 * Текущая активити
	 */
	public final GamePlayActivity activity;

	/**
	 * Инициализация класса
	 * @param activity Текущая активити
	 */
	public MenuClickListener(GamePlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Every click prompts the skip; the clicked view is not used.
		GamePlayActivity.requestTutorialSkip(activity);
	}
}
