/*
 * Click handler that closes the menu dialog and then finishes the activity behind it.
 */
package com.telvatra;

import android.app.Dialog;
import android.view.View;

public class ExitClickListener implements View.OnClickListener {
    public final MainMenuTask task;
    public final Dialog dialog;

    public ExitClickListener(final MainMenuTask task, final Dialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        // Dismissing before finish closes the dialog while its activity still exists.
        dialog.dismiss();
        task.activity.finish();
    }
}
