/*
 * Credits screen that fades in a title after 500 ms and then steps through a fixed list of lines
 * on a timer. While the activity is resumed, looping music plays, and a single-thread scheduler
 * posts a tick to the UI thread every 4 s, the first one 2 s after resume. Each tick that finds
 * the activity not paused advances the list through showNextCredit. When the list runs out, or
 * Back is pressed, the screen starts the game activity's reset intent and finishes. The music
 * player and scheduler are created in onResume and torn down in onPause, and creditIndex keeps its
 * value across pauses.
 */
package com.telvatra;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.core.BaseActivity;
import game.level.CreditsTextUpdater;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.slimescape.R;

public class CreditsActivity extends BaseActivity {

    /**
     * Lines are shown in insertion order and may contain HTML bold tags.
     */
    public List<String> credits = new ArrayList<>();
    public TextView creditText;
    /**
     * Index of the next line to show; it only ever increases.
     */
    public int creditIndex;
    /**
     * Most recently consumed line; a tick whose line equals it leaves the text as it is.
     */
    public String lastCredit;
    public ScheduledExecutorService scheduler;
    public MediaPlayer music;
    /**
     * Starts true and is cleared only at the end of onResume, so ticks posted before the screen is
     * running do nothing.
     */
    public boolean paused = true;

    public CreditsActivity() {
        credits.add("Created by: <b>Martin Holub</b>");
        credits.add("Graphics by: <b>various artists on vectorstock.com</b>");
        credits.add("Music by: <b>Bensound.com</b>");
        credits.add("Sounds by: <b>SoundBible.com</b>");
        credits.add("Main font: <b>Blow by Petr Lasko</b>");
        credits.add("Physics engine: <b>Box2D</b>");
        credits.add("If you like Slimescape, please support it on Instagram and Facebook!</b>");
        credits.add("If you like Slimescape, please support it on Instagram and Facebook!</b>");
    }

    public static void showNextCredit(final CreditsActivity activity) {
        // With eight lines, the ninth tick ends the screen. If nothing is paused, that tick comes
        // about 2 + 8 * 4 = 34 s after resume.
        if (activity.creditIndex < activity.credits.size()) {
            String credit = activity.credits.get(activity.creditIndex++);
            // The last two lines are identical, so the final tick before exit skips the animation
            // and the same text stays up for an extra 4 s.
            if (!credit.equals(activity.lastCredit)) {
                // Slides the current text up 40 and fades it out over 500 ms, then hands the new
                // line to the updater as the end action.
                activity.creditText.animate().translationYBy(-40.0f).alpha(0.0f).setDuration(500).withEndAction(new CreditsTextUpdater(activity, credit)).start();
            }
            activity.lastCredit = credit;
            return;
        }
        // Exhausting the list leaves the screen the same way as pressing Back.
        activity.startActivity(GamePlayActivity.resetIntent(activity));
        activity.finish();
    }

    @Override  // android.app.Activity
    public void onBackPressed() {
        startActivity(GamePlayActivity.resetIntent(this));
        finish();
    }

    @Override  // android.app.Activity
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.credits);
        // Both the window flag and the root view ask the screen to stay on while the credits run
        // without touches.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        final View root = findViewById(R.id.root);
        final TextView title = (TextView) findViewById(R.id.title);
        final TextView thankYou = (TextView) findViewById(R.id.thanks);
        root.setKeepScreenOn(true);
        this.creditText = (TextView) findViewById(R.id.text);
        // The intent's "finished" extra, false when absent, decides whether the thank-you view
        // fades in or the title is replaced with the game name.
        final boolean levelFinished = getIntent().getBooleanExtra("finished", false);
        // A Handler created here uses the UI thread's looper, so the delayed runnable may touch
        // the views.
        new Handler().postDelayed(
                new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        title.animate().alpha(1.0f).setDuration(1000L).start();
                        if (levelFinished) {
                            thankYou.animate().alpha(1.0f).setDuration(1000L).start();
                        } else {
                            title.setText("Slimescape");
                            title.setCompoundDrawablePadding(20);
                        }
                    }
                },
                500L);
    }

    @Override  // android.app.Activity
    public synchronized void onPause() {
        super.onPause();
        if (this.music != null) {
            this.music.stop();
            this.music.reset();
            this.music.release();
            this.music = null;
        }
        // shutdownNow stops further ticks, but a tick already posted to the UI thread can still
        // run after this. The paused flag set below makes such a tick do nothing.
        this.scheduler.shutdownNow();
        this.paused = true;
    }

    @Override  // android.app.Activity
    public synchronized void onResume() {
        super.onResume();
        // Releases any player still held before creating a new one, so a resume without a matching
        // pause does not leave a second player running.
        if (this.music != null) {
            this.music.stop();
            this.music.reset();
            this.music.release();
            this.music = null;
        }
        this.music = MediaPlayer.create(this, R.raw.background_level_select);
        this.music.setVolume(0.5f, 0.5f);
        this.music.setLooping(true);
        this.music.start();
        this.scheduler = Executors.newSingleThreadScheduledExecutor();
        // Fixed delay measures 4 s from the end of one run to the start of the next. The run only
        // posts to the UI thread, so ticks stay close to 4 s apart.
        this.scheduler.scheduleWithFixedDelay(
                new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        CreditsActivity.this.runOnUiThread(
                                new Runnable() {
                                    @Override // java.lang.Runnable
                                    public void run() {
                                        synchronized (CreditsActivity.this) {
                                            if (!CreditsActivity.this.paused) {
                                                CreditsActivity.showNextCredit(CreditsActivity.this);
                                            }
                                        }
                                    }
                                });
                    }
                 } ,
                 2, 4,
                 TimeUnit.SECONDS);
        this.paused = false;
    }
}
