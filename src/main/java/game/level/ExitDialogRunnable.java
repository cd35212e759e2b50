/*
 * Builds the level's exit dialog from a layout and sets which buttons it shows from the level
 * kind, the main level and the game state. It then wires each button to an action: retry, resume,
 * exit, or go to the level select. Retry opens the checkpoint dialog if a checkpoint is stored.
 * Otherwise it logs a level_fail event and restarts the level. The finished dialog is passed to
 * the activity's showDialog.
 */
package game.level;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.telvatra.GamePlayActivity;

import net.slimescape.R;

/**
 * Показывает диалог выхода из уровня
 */
public class ExitDialogRunnable implements Runnable {
	/**
	 * Текущая активити игры
	 */
	public final GamePlayActivity activity;

	public ExitDialogRunnable(GamePlayActivity activity) {
		this.activity = activity;
	}

	/**
	 * Отображение диалогового окна, при нажатии на одну из кнопок переход на соответствующую активити
	 */
	@Override
	public void run() {
		final Dialog dialog = GamePlayActivity.createLayoutDialog(activity, R.layout.exit_dialog);
		dialog.setCanceledOnTouchOutside(true);
		Button exitButton = (Button) dialog.findViewById(R.id.exit_button);
		Button levelSelectButton = (Button) dialog.findViewById(R.id.level_select_button);
		Button retryButton = (Button) dialog.findViewById(R.id.retry_button);

		// Повтор доступен только в уровне, который начат или закончен
		if(activity.levelSpec.getKind() == LevelMode.LEVEL_SELECT || (
				activity.game.state != LevelWorld.GameState.STARTED &&
				activity.game.state != LevelWorld.GameState.FINISHED)
		) {
			// Retry is hidden in the level-select level itself, and also in any state other than
			// STARTED or FINISHED.
			retryButton.setVisibility(View.GONE);
		}

		// Проверка режима уровня
		if(activity.levelSpec.getKind() != LevelMode.LEVEL_SELECT &&
		   activity.mainLevel.getKind() == LevelMode.LEVEL_SELECT
		) {
			// When a regular level is played from the level select as main level, the player
			// returns there instead of exiting; in every other case only exit is shown.
			exitButton.setVisibility(View.GONE);
			levelSelectButton.setVisibility(View.VISIBLE);
		} else {
			exitButton.setVisibility(View.VISIBLE);
			levelSelectButton.setVisibility(View.GONE);
		}

		/** Повтор: диалог выбора контрольной точки либо перезапуск уровня */
		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a stored checkpoint this dialog stays open and the choice dialog is posted.
				// The pendingDialog check stops repeated taps from stacking a second one, because
				// CheckpointDialogRunnable clears it on dismiss.
				if (GamePlayActivity.hasStoredCheckpoint(activity)) {
					if(activity.pendingDialog == null) {
						activity.runOnUiThread(new CheckpointDialogRunnable(activity));
					}
				} else {
					// Аналитика по переходу
					Bundle params = new Bundle();
					params.putString("reason", "manual_retry");
					activity.analytics.logEvent("level_fail", params);
					dialog.dismiss();

					Context context = activity;
					// Restarts from the running level's levelData rather than from its name.
					context.startActivity(GamePlayActivity.intentForLevel(context, activity.game.level.levelData));
				}
			}
		});

		dialog.findViewById(R.id.resume_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resuming only closes the dialog and starts no intent.
				dialog.cancel();
			}
		});

		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Activity context = activity;
				context.startActivity(GamePlayActivity.resetIntent(context));
			}
		});

		levelSelectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Activity context = activity;
				context.startActivity(GamePlayActivity.mainLevelIntent(context));
			}
		});

		activity.showDialog(dialog, true);
	}
}
