package game.level;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.telvatra.GamePlayActivity;

import net.slimescape.R;

/**
 * Показывает диалог выбора: перезапуск с контрольной точки или с начала
 */
public class CheckpointDialogRunnable implements Runnable {
	/**
	 * Текущая активити игры
	 */
	public final GamePlayActivity activity;

	public CheckpointDialogRunnable(GamePlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Stored on the activity so ExitDialogRunnable can see that one is open; the dismiss
		// listener below clears it.
		activity.pendingDialog = GamePlayActivity.createLayoutDialog(activity, R.layout.checkpoint_dialog);
		activity.pendingDialog.setCanceledOnTouchOutside(true);
		activity.pendingDialog.findViewById(R.id.checkpoint_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.pendingDialog.dismiss();
				// activeDialog may be null; when it is set, it is closed too.
				if(activity.activeDialog != null) {
					activity.activeDialog.dismiss();
				}
				// Logging analytics event
				Bundle params = new Bundle();
				params.putString("reason", "manual_retry");
				activity.analytics.logEvent("level_fail", params);

				Context context = activity;
				// Uses levelIntent (the stored spec, with its checkpoint) here, while the beginning
				// button uses prepareLevelIntent, which clears the checkpoint; both log the same
				// level_fail event first.
				context.startActivity(GamePlayActivity.levelIntent(context, activity.game.level.getName()));
			}
		});

		activity.pendingDialog.findViewById(R.id.beginning_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.pendingDialog.dismiss();
				if(activity.activeDialog != null) {
					activity.activeDialog.dismiss();
				}
				// Logging analytics event
				Bundle params = new Bundle();
				params.putString("reason", "manual_retry");
				activity.analytics.logEvent("level_fail", params);

				Context context = activity;
				context.startActivity(GamePlayActivity.prepareLevelIntent(context, activity.game.level.getName()));
			}
		});

		activity.pendingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Clearing this lets the next retry open a new dialog.
				activity.pendingDialog = null;
			}
		});

		activity.pendingDialog.show();
	}
}
