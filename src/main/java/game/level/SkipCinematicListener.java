package game.level;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.telvatra.GamePlayActivity;

/**
 * Обработчик пропуска кинематографической сцены
 */
public class SkipCinematicListener implements View.OnClickListener {
	/**
	 * Текущая активити игры
	 */
	public final GamePlayActivity activity;

	/**
	 * Инициализация класса
	 * @param activity Текущая активити игры
	 */
	public SkipCinematicListener(GamePlayActivity activity) {
		this.activity = activity;
	}

	/**
	 * Переход к основному уровню, если он задан
	 * @param v Нажатый компонент
	 */
	@Override
	public void onClick(View v) {
		// Without a main level the click does nothing.
		if(activity.levelSpec.getNextMainLevelId() != null) {
			Bundle params = new Bundle();
			// Logs the current level's id before switching; setMainLevel runs before the intent is
			// built.
			params.putString("level_id", activity.levelSpec.getLevelId());
			activity.analytics.logEvent("cinematic_skip", params);

			GamePlayActivity.setMainLevel(activity, activity.levelSpec.getNextMainLevelId());
			Activity context = activity;
			context.startActivity(GamePlayActivity.mainLevelIntent(context));
		}
	}
}
