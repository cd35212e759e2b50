/*
 * Click handler that closes the menu dialog and opens the credits screen from the menu's activity.
 */
package com.telvatra;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

public class CreditsClickListener implements View.OnClickListener {
    public final MainMenuTask menuTask;
    public final Dialog dialog;

    public CreditsClickListener(final MainMenuTask menuTask, final Dialog dialog) {
        this.menuTask = menuTask;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        dialog.dismiss();
        // The intent carries no "finished" extra, so the credits screen shows the game-name title
        // instead of the thank-you line.
        menuTask.activity.startActivity(new Intent(menuTask.activity, CreditsActivity.class));
    }
}
