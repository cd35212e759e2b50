/*
 * Runnable that builds and shows the main menu dialog on the game activity. Before showing the
 * dialog, it counts finished levels in the database and relabels the start button "Continue" when
 * there is at least one. The level-select button is hidden, and each of the four buttons gets a
 * listener that shares this task and the dialog. A listener dismisses the dialog before acting, so
 * the task supplies the activity and the dialog supplies what to close.
 */
package com.telvatra;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;

import com.j256.ormlite.dao.DaoManager;

import app.storage.DatabaseHelper;
import app.storage.LevelSpec;

import java.sql.SQLException;

import net.slimescape.R;

public class MainMenuTask implements Runnable {

    public final GamePlayActivity activity;

    public MainMenuTask(final GamePlayActivity activity) {
        this.activity = activity;
    }

    @Override  // java.lang.Runnable
    public void run() {
        final Dialog dialog = GamePlayActivity.createLayoutDialog(this.activity, R.layout.main_dialog);

        // Cancelling the dialog runs an empty handler, so it triggers no further navigation.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override  // android.content.DialogInterface.OnCancelListener
            public void onCancel(DialogInterface dialog) {
            }
        });

        final Button start = (Button) dialog.findViewById(R.id.start_button);
        final DatabaseHelper helper = new DatabaseHelper(this.activity);
        try {
            // The DAO for LevelSpec is created on the helper's connection source before the raw
            // query runs; the returned DAO is not kept.
            DaoManager.createDao(helper.getConnectionSource(), LevelSpec.class);
            final Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM level_spec WHERE finished = 1", null);
            // COUNT(*) always yields one row, so moveToNext fails only if the query returns
            // nothing. In that case the button keeps its layout label.
            if (cursor.moveToNext()) {
                if (cursor.getInt(0) > 0) {
                    start.setText("Continue");
                }
            }
            cursor.close();
        } catch (SQLException e) {
            // SQLException is checked, so it is rethrown unchecked because run() cannot declare
            // it. The finally block still closes the helper.
            throw new RuntimeException(e);
        } finally {
            helper.close();
        }

        Button levelSelect = (Button) dialog.findViewById(R.id.level_select_button);
        // GONE hides the button and also removes its space from the layout, yet it still gets a
        // listener below.
        levelSelect.setVisibility(View.GONE);

        start.setOnClickListener(new ContinueClickListener(this, dialog));
        levelSelect.setOnClickListener(new LevelSelectClickListener(this, dialog));
        dialog.findViewById(R.id.credits_button).setOnClickListener(new CreditsClickListener(this, dialog));
        dialog.findViewById(R.id.exit_button).setOnClickListener(new ExitClickListener(this, dialog));
        // Listeners are attached before showDialog, so the buttons respond as soon as the dialog
        // appears.
        this.activity.showDialog(dialog, false);
    }
}
