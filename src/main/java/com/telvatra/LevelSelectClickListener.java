/*
 * Click handler that closes the menu dialog and opens the level-selection activity from the menu's
 * activity.
 */
package com.telvatra;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

public class LevelSelectClickListener implements View.OnClickListener {
    public final MainMenuTask menuTask;
    public final Dialog dialog;

    public LevelSelectClickListener(final MainMenuTask menuTask, final Dialog dialog) {
        this.menuTask = menuTask;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        dialog.dismiss();
        // The menu task hides this button, so this path runs only if the button is made visible
        // again.
        menuTask.activity.startActivity(new Intent(menuTask.activity, LevelSelectActivity.class));
    }
}
