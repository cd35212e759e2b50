/*
 * Plays the game end to end through GameDriver the way a player would. Each test launches the
 * launcher or a level intent, advances frames, and sends taps, keys and clicks. It then asserts on
 * the running level, its world state, the HUD text, stored LevelSpec rows, dialogs and the front
 * activity. The shared helpers build on each other (start, then mainLevel, then hub), and the
 * others read the player, the level id and stored records. Waits go through until with a frame
 * limit, so a check fails rather than hanging when the game never gets there.
 */
package com.telvatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;

import app.game.entity.Activatable;
import app.storage.LevelSpec;
import com.telvatra.level.script.thanks;
import game.level.LevelWorld.GameState;
import game.slime.PlayerSlime;
import net.slimescape.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The jobs of issue 9, each played through the start (GameDriver) as a player would. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    /**
     * D-pad codes sent with GameDriver.key, where true presses and false releases; the tests often
     * leave right pressed across many frames.
     */
    static final int RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT, UP = KeyEvent.KEYCODE_DPAD_UP;

    /** The launcher start, past the loading screen. */
    static GameDriver start() {
        GameDriver d = GameDriver.launch();
        d.frames(60);
        return d;
    }

    /** A level opened by the game's own level intent, once it runs. */
    static GameDriver level(String id) {
        GameDriver d = GameDriver.launch(GamePlayActivity.levelIntent(RuntimeEnvironment.getApplication(), id));
        // The wait covers loading and the preview; if the level has not reached STARTED within 300
        // frames, the assertion fails instead of the test going on in the wrong state.
        assertTrue(d.until(() -> d.activity().game.state == GameState.STARTED, 300));
        return d;
    }

    /** The launcher start, then Start in the menu: the main level, once it runs. */
    static GameDriver mainLevel() {
        GameDriver d = start();
        // A tap on the menu level brings up the main menu, whose Start button is clicked next.
        d.tap(200, 150);
        d.click("start_button");
        assertTrue(d.until(() -> d.activity().game.state == GameState.STARTED, 300));
        return d;
    }

    /** From the launcher to the hub as a new player gets there: Start, then skip the tutorial and the cinematic. */
    static GameDriver hub() {
        GameDriver d = mainLevel();
        // The first skip needs a confirm in its dialog. The intro cinematic that follows shows its
        // own skip button only after some frames, hence the wait before the second click.
        d.activity().skipButton.performClick();
        d.click("confirm");
        assertTrue(d.until(() -> d.activity().skipButton.isShown(), 100));
        d.activity().skipButton.performClick();
        assertTrue(d.until(() -> runs(d, "level_select"), 300));
        return d;
    }

    /** Whether the given level is the one running. */
    static boolean runs(GameDriver d, String id) {
        // The state check keeps a level that is still loading or previewing, and whose id may
        // already match, from counting as running.
        return levelId(d).equals(id) && d.activity().game.state == GameState.STARTED;
    }

    /** Presses up until the slime jumps: a press while it bounces off the ground does nothing. */
    static void jump(GameDriver d) {
        // Stops as soon as jumpTimer is below 1, or after 30 press-and-release pairs; it does not
        // assert that a jump took place.
        for (int i = 0; i < 30 && player(d).jumpTimer >= 1; i++) {
            d.key(UP, true);
            d.key(UP, false);
        }
    }

    static PlayerSlime player(GameDriver d) {
        // Read through the live activity on every call, so these helpers follow retries and level
        // changes.
        return d.activity().game.level.player;
    }

    static String levelId(GameDriver d) {
        return d.activity().game.level.levelData.getLevelId();
    }

    static LevelSpec stored(String id) throws Exception {
        // Reads the record back from storage, so a test sees what was saved rather than the
        // running copy.
        return GamePlayActivity.loadLevelSpec(RuntimeEnvironment.getApplication(), id);
    }

    @Test
    public void tapOnTheMenuLevelShowsTheMenuAndStartOpensTheMainLevel() {
        GameDriver d = start();
        assertTrue(d.describe().startsWith("level: slimescape (MENU)"));
        d.tap(200, 150);
        assertTrue(d.describe().contains("button start_button \"Start\""));
        d.click("start_button");
        // Start from a fresh game leads to tutorial_move, the first main level.
        assertEquals("tutorial_move", levelId(d));
    }

    @Test
    public void creditsOpenFromTheMenuAndBackReturnsToTheMenu() {
        GameDriver d = start();
        d.tap(200, 150);
        d.click("credits_button");
        // Credits open as their own activity in front; after back, the game needs frames before
        // its menu shows again.
        assertTrue(d.front instanceof CreditsActivity);
        d.back();
        d.frames(60);
        assertEquals("slimescape", levelId(d));
        assertTrue(d.describe().contains("button credits_button"));
    }

    @Test
    public void exitFromTheMenuFinishesTheGame() {
        GameDriver d = start();
        d.tap(200, 150);
        d.click("exit_button");
        // Exit is checked by the activity finishing.
        assertTrue(d.activity().isFinishing());
    }

    @Test
    public void levelListOpensTheChosenLevel() {
        GameDriver d = start();
        d.tap(200, 150);
        d.click("level_select_button"); // the menu hides this button; its listener is wired all the same
        // The item position comes from the list's own names, so the test holds whatever order the
        // levels are listed in.
        int cave = Arrays.asList(((LevelSelectActivity) d.front).levelNames).indexOf("cave");
        ((GridView) d.front.findViewById(R.id.level_select_list)).performItemClick(null, cave, cave);
        d.frames(1);
        assertEquals("cave", levelId(d));
    }

    @Test
    public void controlsMoveAndJumpTheSlimeWhileTheCameraAndTheTimeFollow() {
        GameDriver d = level("first");
        d.frames(30);
        // The position, camera x and time text are taken before moving, after 30 frames of play.
        float x = player(d).position.x, camera = d.activity().gameView.scene.x;
        String time = d.activity().timeText.getText().toString();
        d.key(RIGHT, true);
        d.frames(90);
        d.key(RIGHT, false);
        assertTrue(player(d).position.x > x + 5);
        assertTrue(d.activity().gameView.scene.x > camera);
        assertNotEquals(time, d.activity().timeText.getText().toString());
        float y = player(d).position.y;
        d.key(UP, true);
        d.frames(10);
        // Ten frames with up held must lower position.y by more than 1, which is how a jump shows
        // in the world coordinates here.
        assertTrue(player(d).position.y < y - 1);
    }

    @Test
    public void rescuingASlimeCountsItOnTheHud() {
        GameDriver d = level("cave");
        // cave has one slime to rescue; holding right alone brings the player to it within 600
        // frames.
        assertEquals("0/1", d.activity().slimesText.getText().toString());
        d.key(RIGHT, true);
        assertTrue(d.until(() -> d.activity().slimesText.getText().toString().equals("1/1"), 600));
    }

    @Test
    public void reachingTheExitShowsTheResultsSavesTheRecordAndGoesOnToTheMainLevel() throws Exception {
        GameDriver d = level("first");
        d.key(RIGHT, true);
        // The results dialog appearing is the sign that the exit was reached.
        assertTrue(d.until(() -> d.dialog() != null, 600));
        assertTrue(d.describe().contains("slimes_rescued \"1/1\""));
        LevelSpec record = stored("first");
        // The stored record must be finished, hold the one rescued slime and have a positive
        // fastest time.
        assertTrue(record.isFinished() && record.maxSlimesRescued == 1 && record.fastestTime > 0);
        d.click("continue_button"); // the interstitial stand-in never loads, so the main level follows
        assertEquals("tutorial_move", levelId(d));
    }

    @Test
    public void tutorialShowsItsHintsAndItsEndUnlocksTheNextMainLevel() throws Exception {
        GameDriver d = level("tutorial_move");
        d.key(RIGHT, true);
        // A hint shows as a child of the overlay view before the level ends on its own with right
        // held.
        assertTrue(d.until(() -> d.activity().overlayView.getChildCount() > 0, 300));
        assertTrue(d.until(() -> levelId(d).equals("tutorial_states"), 900));
        // Finishing moves the main-level flag: tutorial_states is now stored as main and
        // tutorial_move no longer is.
        assertTrue(stored("tutorial_states").isMain() && !stored("tutorial_move").isMain());
    }

    @Test
    public void aSlimeFollowingThePlayerIntoTheAcidShowsItsGroupsHint() {
        GameDriver d = mainLevel();
        d.key(RIGHT, true); // through tutorial_move
        assertTrue(d.until(() -> runs(d, "tutorial_states"), 1200));
        d.key(RIGHT, true);
        // Not asserted: the jump is tried wherever the slime has got to after 200 frames.
        d.until(() -> player(d).position.x > 9, 200);
        jump(d); // over slime_npc_1 and the acid beside it; the slime comes after the player
        assertTrue(d.until(() -> on(d, "label_1"), 300));
        // Only the groups hint lights; the other two labels stay off.
        assertTrue(!on(d, "label_2") && !on(d, "label_3"));
    }

    static boolean on(GameDriver d, String id) {
        // Looks the object up by id in the running level and reads whether it is active.
        return ((Activatable) d.activity().game.level.objectsById.get(id)).isActive();
    }

    @Test
    public void skippingTheTutorialAndTheCinematicLeadsToTheLevelSelect() throws Exception {
        GameDriver d = level("tutorial_move");
        assertTrue(d.activity().skipButton.isShown());
        d.activity().skipButton.performClick();
        d.click("confirm");
        // Confirming the skip loads intro at once, which is checked without waiting any frames.
        assertEquals("intro", levelId(d));
        assertTrue(d.until(() -> d.activity().skipButton.isShown(), 100));
        d.activity().skipButton.performClick();
        // One frame after the second skip, level_select is loaded, and the last check shows it is
        // stored as the main level from then on.
        d.frames(1);
        assertEquals("level_select", levelId(d));
        assertTrue(stored("level_select").isMain());
    }

    @Test
    public void dyingShowsTheFailDialogAndRetryStartsTheLevelAgain() {
        GameDriver d = level("action");
        d.key(RIGHT, true);
        d.until(() -> player(d).position.x > 10, 100); // the start area lets the acid rise at once
        d.key(RIGHT, false);
        // Up to 1500 frames are allowed for the rising acid to reach the stopped slime and for the
        // fail dialog to show.
        assertTrue(d.until(() -> d.dialog() != null, 1500));
        assertTrue(player(d).isDead() && d.describe().contains("button retry_button"));
        d.click("retry_button");
        // Retry builds the level again with the slime back at its start, x = 6 within 0.1.
        assertEquals(6f, player(d).position.x, 0.1f);
        assertTrue(!player(d).isDead());
    }

    @Test
    public void backPausesAndOffersResumeRetryFromTheReachedCheckpointAndExit() throws Exception {
        GameDriver d = level("ropes");
        d.key(RIGHT, true);
        d.until(() -> player(d).position.x > 25, 300);
        d.key(RIGHT, false);
        // Once x passes 25, the stored record holds a checkpoint; the checkpoint restart below
        // expects the slime at x = 20 within 0.5.
        assertTrue(stored("ropes").hasCheckpoint());
        d.back();
        assertTrue(d.activity().gameView.isPaused());
        d.click("resume_button");
        // Resume both closes the dialog and unpauses the view.
        assertTrue(d.dialog() == null && !d.activity().gameView.isPaused());
        d.back();
        d.click("retry_button");
        d.click("checkpoint_button");
        assertEquals(20f, player(d).position.x, 0.5f);
        d.frames(60);
        d.back();
        d.click("exit_button");
        d.frames(60);
        // Exit from the pause dialog returns to the menu level with its menu dialog open.
        assertTrue(d.describe().startsWith("level: slimescape (MENU)") && d.dialog() != null);
    }

    @Test
    public void overviewOpensByDragOrPinchPansAndATapLeavesIt() {
        GameDriver d = level("tutorial_move");
        d.drag(300, 150, 100, 150);
        // The first drag only switches the overview on. The camera is read after it, so only the
        // second drag's pan is measured, a move of more than 5 to the right.
        assertTrue(d.activity().overviewActive);
        float camera = d.activity().gameView.scene.x;
        d.drag(300, 150, 100, 150);
        assertTrue(d.activity().gameView.scene.x > camera + 5);
        d.tap(200, 150);
        // A tap leaves the overview; a pinch then opens it again.
        assertTrue(!d.activity().overviewActive);
        d.pinch(200, 150, 300, 100);
        assertTrue(d.activity().overviewActive);
    }

    @Test
    public void levelPreviewShowsTheLevelsCamerasBeforeItStarts() {
        GameDriver d = GameDriver.launch(GamePlayActivity.levelIntent(RuntimeEnvironment.getApplication(), "cave"));
        assertTrue(d.until(() -> d.activity().gameView.viewMode == GameSurfaceView.ViewMode.PREVIEW, 200));
        assertTrue(d.until(() -> d.activity().gameView.scene.y < 5, 100)); // the camera object is at (8, 8)
        // During the preview the world is prepared but not started; it starts once the preview
        // ends.
        assertEquals(GameState.PREPARED, d.activity().game.state);
        assertTrue(d.until(() -> d.activity().game.state == GameState.STARTED, 300));
    }

    @Test
    public void thanksLevelEndsInTheCredits() {
        GameDriver d = level("thanks");
        assertTrue(d.until(() -> d.front instanceof CreditsActivity, 600));
        // The credits are started with the finished extra set to true.
        assertTrue(d.front.getIntent().getBooleanExtra("finished", false));
    }

    @Test
    public void aSlimeRescuedByPlayComesToThanksAndIsCountedBeforeTheCredits() {
        GameDriver d = hub();
        d.key(RIGHT, true);
        // From the hub start, holding right runs into door_first and opens first.
        assertTrue(d.until(() -> runs(d, "first"), 300));
        d.key(RIGHT, true);
        assertTrue(d.until(() -> d.dialog() != null, 900));
        // The results count the one slime of first as rescued.
        assertTrue(d.describe().contains("slimes_rescued \"1/1\""));
        d.click("continue_button");
        // Continue after these results leads back to the hub this time.
        assertTrue(d.until(() -> runs(d, "level_select"), 300));
        d.key(RIGHT, true);
        for (int i = 0; i < 900 && levelId(d).equals("level_select"); i++) { // hopping up the steps to door_thanks
            // The rating dialog can appear on the way up; after "Not now", right is pressed again.
            if (d.dialog() != null) {
                d.click("android:button2"); // "Not now" to the rating
                d.key(RIGHT, true);
            }
            float x = player(d).position.x;
            if (x < 51.5f) { // below the step that door_thanks stands on
                d.key(UP, true);
                d.key(UP, false);
            } else if (x > 56) { // rolling on into the door
                d.key(RIGHT, false);
            } else {
                // Between 51.5 and 56 the slime rolls on with right held and only a frame passes.
                // The loop ends once the level changes, or after 900 rounds.
                d.frames(1);
            }
        }
        assertEquals("thanks", levelId(d));
        assertTrue(d.until(() -> d.front instanceof CreditsActivity, 1500));
        assertTrue(d.front.getIntent().getBooleanExtra("finished", false));
        thanks script = (thanks) d.activity().game.level.scripter;
        // countOverride is 1: only the slime rescued in first comes to say thanks.
        assertEquals(1, script.statusCounter.countOverride);
        assertTrue(script.failureLabel.isActive() && !script.successLabel.isActive()); // 1 of the 8 slimes
    }

    @Test
    public void levelStartPlaysItsSoundAndItsMusic() {
        GameDriver d = level("action");
        // Robolectric shadows record what the SoundPool played and the MediaPlayer's source
        // resource and state.
        assertTrue(shadowOf(d.activity().soundPool).wasResourcePlayed(R.raw.start));
        ShadowMediaPlayer music = shadowOf(d.activity().music);
        assertEquals(R.raw.background_action, music.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, music.getState());
    }

    @Test
    public void pushingTheBlockIntoTheSawEscapeSlotOpensTheDoorsAndStartsTheActionMusic() {
        GameDriver d = level("saw_escape");
        Activatable door = (Activatable) d.activity().game.level.objectsById.get("door_1");
        // The level starts with the level select music; the action music comes once the doors
        // open.
        assertEquals(R.raw.background_level_select, shadowOf(d.activity().music).getSourceResId());
        d.key(RIGHT, true);
        assertTrue(d.until(door::isActive, 300)); // the block locks in the slot, then a 3 s countdown
        ShadowMediaPlayer music = shadowOf(d.activity().music);
        assertEquals(R.raw.background_action, music.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, music.getState());
    }

    @Test
    public void stayingInAHubDoorOpensItsLevel() {
        GameDriver d = hub();
        d.key(RIGHT, true);
        d.until(() -> player(d).position.x > 9.5f, 200); // inside door_first, at the step behind it
        d.key(RIGHT, false);
        // With the slime stopped inside the door, the level opens within 90 frames.
        assertTrue(d.until(() -> levelId(d).equals("first"), 90));
        d.back();
        // Back pauses first, and the pause dialog's Levels button returns to the hub.
        d.click("level_select_button");
        assertTrue(d.until(() -> runs(d, "level_select"), 300));
        d.key(RIGHT, true);
        d.until(() -> player(d).position.x > 9.5f, 200);
        d.key(RIGHT, false);
        d.frames(20);
        jump(d); // out of door_first onto the next step, then pressing on into door_cave
        d.key(RIGHT, true);
        assertTrue(d.until(() -> levelId(d).equals("cave"), 200));
    }

    @Test
    public void rateDialogIsAskedAtItsAreaAndRateOpensTheStore() {
        GameDriver d = level("level_select");
        d.key(RIGHT, true);
        for (int i = 0; i < 300 && d.dialog() == null; i++) { // hopping up the steps, never a second in a door
            d.key(UP, true);
            d.key(UP, false);
        }
        assertTrue(d.dialog() != null);
        assertTrue(d.describe().contains("Enjoying the game?"));
        // button1 is the positive answer: the rated flag is stored, and the last action the driver
        // recorded as started is ACTION_VIEW.
        d.click("android:button1");
        assertTrue(d.activity().prefs.getBoolean("rated", false));
        assertEquals(Intent.ACTION_VIEW, d.started.get(d.started.size() - 1));
    }

    @Test
    public void testLoopRunsThroughTheLevelsAndQuitsAfterTheLast() throws Exception {
        // A test-loop intent carrying the stored tutorial_states record: the activity plays that
        // level, moves on to tutorial_switches, then finishes on its own.
        Intent loop = new Intent("com.google.intent.action.TEST_LOOP")
                .putExtra("level_spec", stored("tutorial_states"));
        GameDriver d = GameDriver.launch(loop);
        assertTrue(d.until(() -> levelId(d).equals("tutorial_switches"), 400));
        assertTrue(d.until(() -> d.activity().isFinishing(), 400));
    }
}
