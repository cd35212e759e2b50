package app.core;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.telvatra.GamePlayActivity;

/**
 * Asks the player to rate the game. Rating sets "rated" in the prefs, so the question is never
 * asked again; the caller has already marked rate_dialog_shown_by_&lt;key&gt;. Runs on the UI
 * thread.
 */
public class RateDialogRunnable implements Runnable {
	public final GamePlayActivity activity;

	public RateDialogRunnable(GamePlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle("Enjoying the game?")
				.setMessage("Would you rate the game? It takes a moment and helps a lot.")
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// Written first, so the flag is kept whatever startActivity then does.
						activity.prefs.edit().putBoolean("rated", true).apply();
						activity.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + activity.getPackageName())));
					}
				})
				.setNegativeButton("Not now", null)
				.create();
		dialog.setCanceledOnTouchOutside(true);
		activity.showDialog(dialog, true);
	}
}
