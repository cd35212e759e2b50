/*
 * Click handler for the menu's start button that closes the dialog and opens the main level.
 */
package com.telvatra;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

public class ContinueClickListener implements View.OnClickListener {
    public final MainMenuTask menuTask;
    public final Dialog dialog;

    public ContinueClickListener(final MainMenuTask menuTask, final Dialog dialog) {
        this.menuTask = menuTask;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        // The dialog is dismissed before the new activity starts, so it is not left open over the
        // activity that launches the next one.
        dialog.dismiss();
        Activity activity = menuTask.activity;
        activity.startActivity(GamePlayActivity.mainLevelIntent(activity));
    }
}
