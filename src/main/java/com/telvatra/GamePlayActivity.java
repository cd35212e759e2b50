/*
 * Runs one level of the game as an Android activity and bridges it to the screen, sound, storage,
 * ads and analytics. setupLevel does the main work: it builds a SoundPool, resolves the LevelSpec
 * from the intent or the database, loads and builds a LevelWorld, and registers a SoundHelper
 * listener that turns world events into sounds, tutorial hints, camera moves and dialogs. onCreate
 * runs it once, and onNewIntent runs it again after tearing down the previous world, music and
 * sound pool. Finishing the loading-screen fade-out starts the level, or a camera preview that a
 * tap then starts. Several parts share pause reasons on gameView ("dialog", "overview",
 * "app_in_background"), activeDialog and overviewActive, so these must stay paired when changed.
 */
package com.telvatra;

import com.badlogic.gdx.math.Vector2;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.RectF;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.core.BaseActivity;
import game.level.BounceAnimListener;
import game.level.CheckpointDialogRunnable;
import app.core.DragHideListener;
import app.core.DragResetListener;
import app.core.DragSequenceListener;
import game.level.ExitDialogRunnable;
import game.level.GridCoords;
import app.core.HintAnywhereHideListener;
import app.core.HintAnywhereResetListener;
import app.core.HintHideListener;
import app.core.HintResetListener;
import app.core.HintSequenceListener;
import app.core.HintTapSequenceListener;
import game.level.LevelMode;
import game.level.LevelWorld;
import game.level.MenuClickListener;
import game.level.Percentage;
import app.core.RateDialogRunnable;
import game.level.ScreenConfig;
import game.level.SkipCinematicListener;
import game.level.SlideAnimListener;
import game.level.TapHintView;
import game.level.TileChangeListener;
import app.game.entity.Activatable;
import app.game.entity.ActivatableBody;
import app.game.entity.ActivatorBody;
import app.game.entity.LevelObject;
import app.game.entity.OrderedObject;
import app.game.entity.Switchable;
import game.slime.PlayerSlime;
import game.slime.SlimeQueuePollTask;
import app.level.xml.LevelBuilder;
import app.level.xml.LevelException;
import app.log.Logger;
import render.texture.RendererInitTask;
import render.texture.TextureRenderer;
import app.storage.DatabaseHelper;
import app.storage.LevelSpec;
import app.util.animation.helper.StringUtil;
import loading.level.xml.LevelLoader;
import app.geometry.Side;

import com.telvatra.level.script.LevelScripter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.firebase.analytics.FirebaseAnalytics;

import net.slimescape.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;

public class GamePlayActivity extends BaseActivity {
    public FrameLayout gameScreen;
    public GameSurfaceView gameView;
    public TextView slimesText;
    public TextView timeText;
    public TextView debugText;
    public TextView levelNameText;
    public TextView versionText;
    public Button skipButton;
    public UpView upView;
    public JoystickView joystickView;
    public FrameLayout overlayView;
    public TapHintView hintOverlay;
    public SharedPreferences prefs;
    public AdView adView;
    public InterstitialAd interstitialAd;
    /**
     * D-pad state from onKeyDown and onKeyUp. updateSteering reads both flags, so holding left and
     * right together steers left.
     */
    public boolean leftHeld;
    public boolean rightHeld;
    /**
     * Set by startOverview and cleared only by endOverview. The touch listener checks it so a drag
     * starts the overview once rather than on every move.
     */
    public boolean overviewActive = false;
    public final UpArrowListener upListener = new UpArrowListener();
    public final JoystickListener joystickListener = new JoystickListener();
    public View rootView;
    public View loadingScreen;
    public TextView loadingText;
    public Animation loadingFadeOut;
    public Animation slideRightAnim, slideLeftAnim;
    public Handler handler;
    /**
     * Created lazily by showLoadingScreen to animate the loading dots. restartLevel shuts it down
     * and nulls it so the next loading screen starts a fresh one, and onDestroy shuts it down.
     */
    public ScheduledExecutorService loadingExecutor;
    public LevelBuilder loadedLevel;
    public LevelWorld game;
    /**
     * The dialog last passed to showDialog, or null once that dialog is dismissed. onBackPressed
     * does nothing while it is set.
     */
    public Dialog activeDialog;
    /**
     * Read only by the retry button of the fail dialog, which posts a checkpoint dialog just while
     * this is null.
     */
    public Dialog pendingDialog;
    public Vibrator vibrator;
    public FirebaseAnalytics analytics;
    /**
     * levelSpec is the level being played. mainLevel is the row flagged main_level, or a default
     * level_select spec, and decides which buttons the fail dialog shows.
     */
    public LevelSpec levelSpec;
    public LevelSpec mainLevel;
    public SoundPool soundPool;
    /**
     * Maps a sound name to the SoundPool sample ids loaded for it. pickSoundVariation picks one of
     * them at random each time the name is played.
     */
    public Map<String, List<Integer>> soundVariations = new HashMap<>();

    /**
     * Set only in the test-loop path of setupLevel. restartLevel then opens this level 5 s later,
     * and the value "QUIT" finishes the activity instead.
     */
    public String nextLevelId;
    public MediaPlayer music;
    /**
     * Display density, used to scale the 20 dp touch slop in the touch listener.
     */
    public float density;
    public ScaleGestureDetector scaleDetector;
    /**
     * Down time and position decide whether a touch counts as a tap. lastTouchX and lastTouchY are
     * the anchor from which drag distance is measured.
     */
    public long touchDownTime;
    public float touchDownX;
    public float touchDownY;
    public float lastTouchX;
    public float lastTouchY;

    /**
     * Stream id of the looping shake sound, or 0 (or less) when none is playing. onShakeChanged
     * starts, adjusts and stops that stream through it.
     */
    public int shakeStreamId = 0;
    /**
     * One looping stream per level object, started by onBodyEvent and removed by onBodySoundStop.
     * The stored name decides whether a new event restarts the sound or only adjusts it.
     */
    public Map<LevelObject, PlayingSound> activeSounds =
            new HashMap<LevelObject, PlayingSound>();

    /**
     * Sets up in a fixed order: ad configuration, loading-animation listener, content view and GL
     * renderer, views, then setupLevel, then the click, pinch and drag handlers. setupLevel reads
     * skipButton, hintOverlay, the HUD texts and adView, so it must run after they are found.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ad request configuration is global. Tagging for child-directed treatment and capping
        // content at rating "G" here means every banner and interstitial requested later in
        // setupLevel uses these settings.
        MobileAds.initialize(this);
        RequestConfiguration.Builder configBuilder = MobileAds.getRequestConfiguration().toBuilder();
        configBuilder.setTagForChildDirectedTreatment(1);
        configBuilder.setMaxAdContentRating("G");
        RequestConfiguration configuration = configBuilder.build();
        MobileAds.setRequestConfiguration(configuration);

        prefs = getSharedPreferences("main", MODE_PRIVATE);
        analytics = FirebaseAnalytics.getInstance(this);
        handler = new Handler();
        density = getResources().getDisplayMetrics().density;
        // requestWindowFeature has to run before setContentView further down, or Android throws
        // for a window whose content already exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        loadingFadeOut = AnimationUtils.loadAnimation(this, R.anim.loading_fade_out);
        loadingFadeOut.setAnimationListener(new Animation.AnimationListener() {
            // When the fade-out starts on a MENU level and the intent carries intro_show_menu (as
            // resetIntent sets), the menu opens at once instead of after the level appears.
            @Override
            public void onAnimationStart(Animation animation) {
                if (levelSpec.getKind() == LevelMode.MENU) {
                    if (getIntent().getBooleanExtra("intro_show_menu", false)) {
                        goToMenu(GamePlayActivity.this);
                    }
                }
            }

            // Runs once loading has faded out. It picks the skip button for the level kind,
            // restores the normal view, shows the level name, reports the screen to analytics,
            // then either starts the level, starts a preview, or brings back the controls of a
            // level already running. Music starts last, so it begins with the visible level.
            @Override
            public void onAnimationEnd(Animation animation) {
                loadingScreen.setVisibility(View.GONE);
                final LevelMode mode = levelSpec.getKind();
                if (mode == LevelMode.TUTORIAL) {
                    skipButton.setAlpha(0F);
                    skipButton.setVisibility(View.VISIBLE);
                    skipButton.setText("Skip tutorial");
                    skipButton.setOnClickListener(new MenuClickListener(GamePlayActivity.this));
                    skipButton.animate().setDuration(500).alpha(1.0F).start();
                } else if (mode == LevelMode.CINEMATIC && !levelSpec.getLevelId().equals("thanks")) {
                    skipButton.setAlpha(0F);
                    skipButton.setVisibility(View.VISIBLE);
                    skipButton.setText("Skip cinematic");
                    skipButton.setOnClickListener(new SkipCinematicListener(GamePlayActivity.this));
                    skipButton.animate().setDuration(500).alpha(1.0F).start();
                } else {
                    hideSkipButton();
                }
                // Leaves any overview the player opened during loading, so the level shows at its
                // normal zoom.
                endOverview();
                LevelWorld.GameState state = game.state;
                // -1 puts the name straight into its small corner position, because the level is
                // already under way or over and the centered intro would be out of place.
                if (state == LevelWorld.GameState.STARTED || state == LevelWorld.GameState.FINISHED) {
                    showLevelName(-1);
                }
                analytics.setCurrentScreen(GamePlayActivity.this, levelSpec.getLevelId(), null);
                // game.state is read again after showLevelName and the analytics call.
                state = game.state;
                // A PREPARED level without a checkpoint whose camera is PREVIEW shows the level
                // first: every sorted object is queued for camera focus, and the tap handler in
                // onCreate starts the level later. A level with a checkpoint, or with another
                // camera, starts at once.
                if (state == LevelWorld.GameState.PREPARED) {
                    if (!levelSpec.hasCheckpoint() &&
                            levelSpec.getKind().camera == LevelMode.CameraMode.PREVIEW) {
                        final SortedSet<OrderedObject> visibleObjects = game.level.sortedObjects;
                        gameView.enqueueFocusAll(visibleObjects);
                        // PREVIEW mode is set only when there is something to focus on. An empty
                        // set leaves the view mode unchanged while the level waits for a tap.
                        if (!visibleObjects.isEmpty()) {
                            gameView.setViewMode(GameSurfaceView.ViewMode.PREVIEW, false);
                        }
                    } else {
                        game.startLevel();
                        gameView.resetFocusQueue();
                    }
                } else if (state.timed) {
                    showControls();
                    gameView.resetFocusQueue();
                }
                if (music != null)
                    music.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        slideRightAnim = AnimationUtils.loadAnimation(this, R.anim.controls_slide_right);
        slideLeftAnim = AnimationUtils.loadAnimation(this, R.anim.controls_slide_left);
        setContentView(R.layout.main);
        rootView = findViewById(R.id.root);
        skipButton = (Button) findViewById(R.id.skip);
        gameView = (GameSurfaceView) findViewById(R.id.game_view);
        // The GL surface uses OpenGL ES 1 with a config that asks for a depth buffer. The EGL
        // context is not kept over a pause, so the renderer has to rebuild its GL resources when
        // the surface returns.
        gameView.setPreserveEGLContextOnPause(false);
        gameView.setEGLContextClientVersion(1);
        gameView.setEGLConfigChooser(true);
        gameView.setRenderer(new TextureRenderer(gameView, this));
        ScreenConfig.applyDisplay(this);
        gameScreen = (FrameLayout) findViewById(R.id.game_screen);
        loadingScreen = findViewById(R.id.loading_screen);
        loadingText = (TextView) findViewById(R.id.loading_screen_text);
        levelNameText = (TextView) findViewById(R.id.level_name);
        versionText = (TextView) findViewById(R.id.version);
        final PackageManager manager = getPackageManager();
        // The version name from the package goes into versionText, which setupLevel makes visible
        // only on MENU levels. If the package cannot be found the text is left empty.
        try {
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            String versionName = info.versionName;
            versionText.setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            versionText.setText("");
        }
        adView = (AdView) findViewById(R.id.ad_view);
        interstitialAd = new InterstitialAd(this);
        // Closing the interstitial always continues to the main level. The interstitial is shown
        // only from the cancel path of showLevelSuccessDialog, which otherwise opens the main
        // level directly.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                startActivity(mainLevelIntent(GamePlayActivity.this));
            }
        });
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        debugText = (TextView) findViewById(R.id.debug_text_view);
        slimesText = (TextView) findViewById(R.id.slimes_rescued);
        timeText = (TextView) findViewById(R.id.time);
        // The debug text view starts hidden. Nothing in this activity shows it again.
        debugText.setVisibility(View.GONE);
        upView = (UpView) findViewById(R.id.up_view);
        upView.setUpListener(upListener);
        joystickView = (JoystickView) findViewById(R.id.joystick_view);
        joystickView.setJoystickListener(joystickListener);
        overlayView = (FrameLayout) findViewById(R.id.overlay_view);
        // The hint overlay draws tutorial hints into overlayView and scales them by the display
        // density. setupLevel clears it on every level load.
        hintOverlay = new TapHintView(this, overlayView, density);
        setupLevel();
        // Taps (passed on by performClick in the touch listener) count only once the zoom has
        // settled. A tap leaves the overview, opens the menu on MENU levels, starts a level
        // waiting in PREPARED, and on a running level resets the camera focus queue back to normal
        // follow.
        gameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gameView.isZoomSettled()) {
                    endOverview();
                    if (levelSpec.getKind() == LevelMode.MENU) {
                        goToMenu(GamePlayActivity.this);
                    } else {
                        final LevelWorld.GameState state = game.state;
                        if (state == LevelWorld.GameState.PREPARED) {
                            game.startLevel();
                            gameView.resetFocusQueue();
                        } else if (state == LevelWorld.GameState.STARTED) {
                            gameView.resetFocusQueue();
                        }
                    }
                }
            }
        });
        // Pinch gestures toggle the overview. A step that shrinks the span below 0.8 of the
        // previous one starts it, and a step above 1.2 ends it. lastDirection stops the same step
        // from firing twice in a row: factors 0.7, 0.7, 0.7 fire, reset to 0, then fire again, and
        // any step between 0.8 and 1.2 resets it.
        scaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            private int lastDirection = 0;

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (detector.getScaleFactor() < 0.8f && lastDirection >= 0) {
                    startOverview(GamePlayActivity.this);
                    lastDirection = -1;
                    return true;
                } else if (detector.getScaleFactor() > 1.2f && lastDirection <= 0) {
                    endOverview();
                    lastDirection = 1;
                    return true;
                } else {
                    lastDirection = 0;
                    return false;
                }
            }
        });
        // Quick scale (double tap then drag) is turned off, so double taps reach the tap logic and
        // do not zoom.
        scaleDetector.setQuickScaleEnabled(false);
        // Feeds every event to the pinch detector first, then sorts taps from drags. The slop is
        // 20 dp, so at density 2 a finger must move more than 40 px before a drag counts or a tap
        // is refused. dragged stays true from the first pan until the finger lifts.
        gameView.setOnTouchListener(new View.OnTouchListener() {
            private boolean dragged;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                GamePlayActivity.this.scaleDetector.onTouchEvent(event);
                float touchSlop = 20f * density;
                // Returning true on ACTION_DOWN is required to receive the move and up events of
                // the same gesture.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchDownTime = System.currentTimeMillis();
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    if (event.getPointerCount() == 1) {
                        lastTouchX = event.getX();
                        lastTouchY = event.getY();
                    }
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    dragged = false;
                    long time = System.currentTimeMillis() - touchDownTime;
                    float dx = Math.abs(touchDownX - event.getX());
                    float dy = Math.abs(touchDownY - event.getY());
                    if (time < 200L && dx < touchSlop && dy < touchSlop) {
                        v.performClick();
                        return true;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
                    if (levelSpec != null && levelSpec.getKind().allowsInput) {
                        final float dx = event.getX() - lastTouchX;
                        final float dy = event.getY() - lastTouchY;
                        if (dragged || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                            if (!overviewActive) {
                                startOverview(GamePlayActivity.this);
                            }
                            dragged = true;
                            lastTouchX = event.getX();
                            lastTouchY = event.getY();
                            gameView.panBy(-dx, -dy);
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Releases everything setupLevel and showLoadingScreen created. Removing all handler callbacks
     * stops delayed camera focus, loading and test-loop runnables from running against a destroyed
     * activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (game != null) {
            game.destroy();
            game = null;
        }
        if (loadingExecutor != null) {
            loadingExecutor.shutdownNow();
        }
        if (music != null) {
            music.stop();
            music.reset();
            music.release();
            music = null;
        }
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * D-pad keys drive the player only when the current level allows input. Any other key, or a
     * level without input, goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (game.level != null && game.level.levelData.getKind().allowsInput) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    leftHeld = true;
                    updateSteering();
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    rightHeld = true;
                    updateSteering();
                    return true;
                // D-pad up does what a press on the up button does: with pending grips it queues a
                // SlimeQueuePollTask on the world, otherwise it jumps and starts pulling. onKeyUp
                // stops the pulling.
                case KeyEvent.KEYCODE_DPAD_UP:
                    final PlayerSlime player = game.level.player;
                    if (!player.pendingGrips.isEmpty()) {
                        player.world.postTask(new SlimeQueuePollTask(player));
                    } else {
                        player.tryJump();
                        player.setPulling(true);
                    }
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (game.level != null && game.level.levelData.getKind().allowsInput) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    leftHeld = false;
                    updateSteering();
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    rightHeld = false;
                    updateSteering();
                    return true;
                case KeyEvent.KEYCODE_DPAD_UP:
                    game.level.player.setPulling(false);
                    return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * A plain ACTION_MAIN launch without "reset" leaves the running level alone. Any other intent
     * (intentForLevel sets no action) or a reset replaces the current intent and rebuilds
     * everything. setIntent must come before setupLevel, because setupLevel reads the level from
     * getIntent().
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!Intent.ACTION_MAIN.equals(intent.getAction()) || intent.getBooleanExtra("reset", false)) {
            setIntent(intent);
            if (game != null) {
                game.destroy();
                game = null;
            }
            if (music != null) {
                music.stop();
                music.reset();
                music.release();
                music = null;
            }
            if (soundPool != null) {
                soundPool.release();
                soundPool = null;
            }
            setupLevel();
        }
    }

    /**
     * Leaves the overview before pausing, then adds the "app_in_background" pause reason to the
     * game view and pauses GL rendering, music and every SoundPool stream. onResume releases the
     * same reason.
     */
    @Override
    public void onPause() {
        Log.d("GamePlay", "onPause");
        super.onPause();
        endOverview();
        gameView.pauseFor("app_in_background");
        gameView.onPause();
        if (music != null)
            music.pause();
        if (soundPool != null)
            soundPool.autoPause();
    }

    /**
     * Resumes rendering and sound, then, on a running level that is neither MENU nor LEVEL_SELECT,
     * posts the exit dialog so play does not continue straight after returning. The background
     * pause reason is released last.
     */
    @Override
    public void onResume() {
        Log.d("GamePlay", "onResume");
        super.onResume();
        gameView.onResume();
        gameView.resetFrameClock();
        if (soundPool != null)
            soundPool.autoResume();
        if (game.level.levelData.getKind() != LevelMode.MENU &&
                game.level.levelData.getKind() != LevelMode.LEVEL_SELECT) {
            if (game.state == LevelWorld.GameState.STARTED) {
                runOnUiThread(new ExitDialogRunnable(this));
            }
        }
        gameView.releasePause("app_in_background");
    }

    /**
     * Builds one level from scratch. It resets the skip button and hints, creates the sound pool
     * and samples, picks the LevelSpec, sets up HUD and music, loads and builds the world, wires
     * the world listener, records the start in the database and analytics, and prepares ads. A
     * level that fails to load ends the activity before the world is built.
     */
    public final void setupLevel() {
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        skipButton.setText("");
        skipButton.setVisibility(View.GONE);
        hintOverlay.clearHints();
        // From Android 8.1 the pool is built with game-usage audio attributes. Older devices use
        // the legacy constructor on the music stream. Both allow 20 streams at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .build();
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(20)
                    .setAudioAttributes(audioAttributes)
                    .build();
        } else {
            soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 1);
        }
        // The names registered here are the ones world events can play through pickSoundVariation.
        // Names given several resources, like the 5 taps or 5 punches, get a random variant on
        // each play.
        loadSoundVariations("tap",
                R.raw.tap1, R.raw.tap2, R.raw.tap3, R.raw.tap4,
                R.raw.tap5);
        loadSoundVariations("slime", R.raw.slime);
        loadSoundVariations("shake", R.raw.shake);
        loadSoundVariations("jump", R.raw.jump);
        loadSoundVariations("double_jump", R.raw.double_jump);
        loadSoundVariations("switch", R.raw.switched);
        loadSoundVariations("pickup", R.raw.pickup);
        loadSoundVariations("portal_ambient", R.raw.portal_ambient);
        loadSoundVariations("portal", R.raw.portal);
        loadSoundVariations("splash", R.raw.splash);
        loadSoundVariations("water", R.raw.water);
        loadSoundVariations("break", R.raw.break1, R.raw.break2);
        loadSoundVariations("break_brick", R.raw.break_brick);
        loadSoundVariations("break_wood", R.raw.break_wood, R.raw.break_wood2);
        loadSoundVariations("break_metal", R.raw.break_metal);
        loadSoundVariations("punch", R.raw.punch1, R.raw.punch2, R.raw.punch3, R.raw.punch4, R.raw.punch5);
        loadSoundVariations("fail", R.raw.fail);
        loadSoundVariations("start", R.raw.start);
        loadSoundVariations("success", R.raw.success);
        loadSoundVariations("bomb", R.raw.bomb);
        loadSoundVariations("rescue", R.raw.rescue);
        loadSoundVariations("dead", R.raw.dead);
        loadSoundVariations("dead_good", R.raw.dead_good);
        loadSoundVariations("spring", R.raw.spring);
        loadSoundVariations("checkpoint", R.raw.checkpoint);
        loadSoundVariations("move_machine", R.raw.move_machine);
        loadSoundVariations("move_rock", R.raw.move_rock);
        loadSoundVariations("move_wood", R.raw.move_wood);
        loadSoundVariations("move_slime", R.raw.move_slime);
        loadSoundVariations("bash_metal", R.raw.bash_metal);
        loadSoundVariations("bash_rock", R.raw.bash_rock);
        loadSoundVariations("tap_glass", R.raw.tap_glass);
        loadSoundVariations("tap_box", R.raw.tap_box);
        loadSoundVariations("tap_light_box", R.raw.tap_light_box);
        loadSoundVariations("saw", R.raw.saw);
        loadSoundVariations("rope_break", R.raw.rope_break);
        loadSoundVariations("saw_burst", R.raw.saw_burst);
        loadSoundVariations("machine_fault", R.raw.machine_fault);

        // This helper is reused for the start counter update below and closed there. The DAO
        // lookups elsewhere open their own helpers.
        final DatabaseHelper helper = new DatabaseHelper(this);
        final String action = getIntent().getAction();
        // The test-loop action runs every level in turn with analytics off. Level ids are sorted
        // in natural string order; the level comes from the intent or is the first id, and
        // nextLevelId is the next higher id or "QUIT". With ids a, b, c, playing b gives c and
        // playing c gives QUIT. An empty table makes first() throw NoSuchElementException.
        if ("com.google.intent.action.TEST_LOOP".equals(action)) {
            analytics.setAnalyticsCollectionEnabled(false);
            try {
                final Dao<LevelSpec, String> levelDao = DaoManager.createDao(helper.getConnectionSource(), LevelSpec.class);
                final TreeSet<String> levelIds = new TreeSet<String>(new Comparator<String>() {
                    @Override
                    public int compare(String o1, String o2) {
                        return o1.compareTo(o2);
                    }
                });
                for (LevelSpec level : levelDao.queryForAll()) {
                    levelIds.add(level.getLevelId());
                }
                levelSpec = (LevelSpec) getIntent().getSerializableExtra("level_spec");
                if (levelSpec == null) {
                    levelSpec = loadLevelSpec(GamePlayActivity.this, levelIds.first());
                }
                String higher = levelIds.higher(levelSpec.getLevelId());
                if (higher == null) {
                    higher = "QUIT";
                }
                nextLevelId = higher;
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        } else {
            // In normal runs the level comes from the "level_spec" extra. Without one, a fixed
            // default id is looked up, and loadLevelSpec falls back to a default spec if that row
            // is missing.
            levelSpec = (LevelSpec) getIntent().getSerializableExtra("level_spec");
            analytics.setAnalyticsCollectionEnabled(true);
            if (levelSpec == null) {
                try {
                    levelSpec = loadLevelSpec(GamePlayActivity.this, "slimescape");
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        mainLevel = loadMainLevel(this);
        // The HUD appears only for kinds that show it, and the rescued counter only for levels
        // that have slimes.
        if (levelSpec.getKind().showsHud) {
            slimesText.setVisibility(levelSpec.hasSlimes() ? View.VISIBLE : View.GONE);
            timeText.setVisibility(View.VISIBLE);
        } else {
            slimesText.setVisibility(View.GONE);
            timeText.setVisibility(View.GONE);
        }
        // playMusic only prepares the player. The track starts when the loading fade-out ends.
        if (levelSpec.getMusicId() != null) {
            playMusic(levelSpec.getMusicId());
        }
        // When the level cannot be loaded, the error is logged, a toast is shown and the activity
        // finishes. The return skips the rest, so the world and listeners are never built for this
        // intent.
        try {
            loadedLevel = LevelLoader.load(this, levelSpec);
        } catch (LevelException e) {
            Log.e("level_load_error", "Can't load level", e);
            Toast.makeText(this, "Can't load level!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        game = new LevelWorld();
        // levelHooks gives the world database access. findLevelSpec throws when the id has no row,
        // unlike loadLevelSpec, which falls back to a default spec.
        game.levelHooks = new GridCoords() {
            @Override
            public LevelSpec findLevelSpec(String levelId) {
                final DatabaseHelper helper = new DatabaseHelper(GamePlayActivity.this);
                try {
                    final Dao<LevelSpec, String> levelDao = DaoManager.createDao(helper.getConnectionSource(), LevelSpec.class);
                    final LevelSpec levelSpec = levelDao.queryForId(levelId);
                    if (levelSpec == null) throw new RuntimeException("Level " + levelId + " not found");
                    return levelSpec;
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public Cell countSlimes() {
                // If the cursor has no row, the Cell keeps whatever values its constructor gave
                // it.
                final Cell size = new Cell();
                final DatabaseHelper helper = new DatabaseHelper(GamePlayActivity.this);
                final SQLiteDatabase db = helper.getReadableDatabase();
                // An aggregate query always returns one row. rescued gets the summed
                // max_slimes_rescued and total the summed slimes_count, so levels with 3 of 5 and 2
                // of 4 give rescued 5 and total 9. An empty table gives 0 for both.
                final Cursor cursor = db.rawQuery("SELECT SUM(max_slimes_rescued), SUM(slimes_count) FROM level_spec", null);
                if (cursor.moveToNext()) {
                    size.rescued = cursor.getInt(0);
                    size.total = cursor.getInt(1);
                }
                cursor.close();
                return size;
            }
        };
        // The world has to be built before setLevel and before the checkpoint step below, which
        // reads game.level.player.
        loadedLevel.build(game);

        // The game view gets the world and whether the level resumes from a checkpoint.
        gameView.setLevel(game, levelSpec.hasCheckpoint());
        // Receives named commands and sound events from the world. Every UI change is posted with
        // runOnUiThread, so callers do not have to be on the main thread. The sound methods read
        // the visible rect when called and do the rest on the UI thread.
        game.listeners.add(new SoundHelper() {
            @Override
            public void onEvent(String name, Object... args) {
                switch (name) {
                    // A slide hint under the left controls plays one pass in sequence: fade in 500
                    // ms, shrink 1000 ms, slide left by 100 times the overlay scale over 1500 ms,
                    // then grow while fading out (1000 ms, the longest part). One pass takes 4000
                    // ms. The whole set is stored in overlay.anim before it starts.
                    case "show_move_arrows_slide":
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                joystickView.animateButtonsUp();
                                final TapHintView overlay = hintOverlay;
                                overlay.clearHints();
                                final View hint = overlay.addLeftHint();
                                hint.setScaleX(1.1f);
                                hint.setScaleY(1.1f);
                                hint.setTranslationX(0);
                                hint.setTranslationY(0);
                                hint.setVisibility(View.VISIBLE);
                                final ObjectAnimator shrinkX = ObjectAnimator.ofFloat(hint, View.SCALE_X, 1.1f, 0.9f);
                                StringUtil.setDuration(shrinkX, 1000);
                                final ObjectAnimator shrinkY = ObjectAnimator.ofFloat(hint, View.SCALE_Y, 1.1f, 0.9f);
                                StringUtil.setDuration(shrinkY, 1000);
                                final ObjectAnimator fadeIn = ObjectAnimator.ofFloat(hint, View.ALPHA, 0f, 0.9f);
                                fadeIn.setDuration(500);
                                fadeIn.setInterpolator(new AccelerateInterpolator());
                                final AnimatorSet bounce = new AnimatorSet();
                                bounce.playTogether(shrinkX, shrinkY);
                                bounce.addListener(new HintHideListener(overlay, hint));
                                final ObjectAnimator slideAnim = ObjectAnimator.ofFloat(hint, View.TRANSLATION_X, 0, -overlay.scale * 100);
                                slideAnim.setDuration(1500);
                                slideAnim.setInterpolator(new TapHintView.FastPulseInterpolator());
                                final ObjectAnimator growX = ObjectAnimator.ofFloat(hint, View.SCALE_X, 0.9f, 1.1f);
                                StringUtil.setDuration(growX, 1000);
                                final ObjectAnimator growY = ObjectAnimator.ofFloat(hint, View.SCALE_Y, 0.9f, 1.1f);
                                StringUtil.setDuration(growY, 1000);
                                final ObjectAnimator fadeOut = ObjectAnimator.ofFloat(hint, View.ALPHA, 0.9f, 0f);
                                fadeOut.setDuration(500);
                                fadeOut.setInterpolator(new LinearInterpolator());
                                final AnimatorSet bounceBack = new AnimatorSet();
                                bounceBack.playTogether(growX, growY, fadeOut);
                                bounceBack.addListener(new HintResetListener(overlay, hint));
                                final AnimatorSet tap = new AnimatorSet();
                                tap.addListener(new HintSequenceListener(overlay, hint, tap));
                                tap.playSequentially(fadeIn, bounce, slideAnim, bounceBack);
                                overlay.anim = tap;
                                tap.start();
                            }
                        });
                        break;
                    // Same slide hint, placed 200 times the overlay scale higher and faster: 250 +
                    // 250 + 1000 + 250 gives 1750 ms per pass. It uses the "anywhere" hide/reset
                    // listeners and a SlideAnimListener on the whole set.
                    case "show_move_arrows_slide_anywhere":
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                joystickView.resetButtons(false);
                                final TapHintView overlay = hintOverlay;
                                overlay.clearHints();
                                final View hint = overlay.addLeftHint();
                                hint.setTranslationY(-200 * overlay.scale);
                                hint.setScaleX(1.1f);
                                hint.setScaleY(1.1f);
                                hint.setTranslationX(0);
                                hint.setVisibility(View.VISIBLE);
                                final ObjectAnimator shrinkX = ObjectAnimator.ofFloat(hint, View.SCALE_X, 1.1f, 0.9f);
                                StringUtil.setDuration(shrinkX, 250);
                                final ObjectAnimator shrinkY = ObjectAnimator.ofFloat(hint, View.SCALE_Y, 1.1f, 0.9f);
                                StringUtil.setDuration(shrinkY, 250);
                                final ObjectAnimator fadeIn = ObjectAnimator.ofFloat(hint, View.ALPHA, 0f, 0.9f);
                                fadeIn.setDuration(250);
                                fadeIn.setInterpolator(new AccelerateInterpolator());
                                final AnimatorSet bounce = new AnimatorSet();
                                bounce.playTogether(shrinkX, shrinkY);
                                bounce.addListener(new HintAnywhereHideListener(overlay, hint));
                                final ObjectAnimator slideAnim = ObjectAnimator.ofFloat(hint, View.TRANSLATION_X, 0, -overlay.scale * 100);
                                slideAnim.setDuration(1000);
                                slideAnim.setInterpolator(new TapHintView.FastPulseInterpolator());
                                final ObjectAnimator growX = ObjectAnimator.ofFloat(hint, View.SCALE_X, 0.9f, 1.1f);
                                StringUtil.setDuration(growX, 250);
                                final ObjectAnimator growY = ObjectAnimator.ofFloat(hint, View.SCALE_Y, 0.9f, 1.1f);
                                StringUtil.setDuration(growY, 250);
                                final ObjectAnimator fadeOut = ObjectAnimator.ofFloat(hint, View.ALPHA, 0.9f, 0f);
                                fadeOut.setDuration(250);
                                fadeOut.setInterpolator(new LinearInterpolator());
                                final AnimatorSet bounceBack = new AnimatorSet();
                                bounceBack.playTogether(growX, growY, fadeOut);
                                bounceBack.addListener(new HintAnywhereResetListener(overlay, hint));
                                final AnimatorSet tap = new AnimatorSet();
                                tap.addListener(new SlideAnimListener(overlay, hint, tap));
                                tap.playSequentially(fadeIn, bounce, slideAnim, bounceBack);
                                overlay.anim = tap;
                                tap.start();
                            }
                        });
                        break;
                    // Puts both control views back in their resting place without animation and
                    // removes every hint.
                    case "reset_tutorial":
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                upView.resetPosition(false);
                                joystickView.resetButtons(false);
                                hintOverlay.clearHints();
                            }
                        });
                        break;
                    // A tap hint on the left controls fades in over 500 ms, then pulses in scale
                    // every 1000 ms. Because the pulse repeats endlessly, the outer sequence never
                    // ends by itself.
                    case "show_move_arrow_tap":
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                joystickView.animateButtonsUp();
                                final TapHintView overlay = hintOverlay;
                                overlay.clearHints();
                                final View hint = overlay.addLeftHint();
                                hint.setAlpha(0f);
                                hint.setScaleX(1.0f);
                                hint.setScaleY(1.0f);
                                hint.setTranslationX(0);
                                hint.setTranslationY(0);
                                hint.setVisibility(View.VISIBLE);
                                final ObjectAnimator tapAnimX = ObjectAnimator.ofFloat(hint, View.SCALE_X, 1f, 0.9f);
                                tapAnimX.setDuration(1000);
                                tapAnimX.setInterpolator(new TapHintView.PulseInterpolator());
                                // The pulse keeps repeating after the 500 ms fade-in.
                                tapAnimX.setRepeatCount(ValueAnimator.INFINITE);
                                final ObjectAnimator tapAnimY = ObjectAnimator.ofFloat(hint, View.SCALE_Y, 1f, 0.9f);
                                tapAnimY.setDuration(1000);
                                tapAnimY.setInterpolator(new TapHintView.PulseInterpolator());
                                tapAnimY.setRepeatCount(ValueAnimator.INFINITE);
                                final ObjectAnimator tapAnimAlpha = ObjectAnimator.ofFloat(hint, View.ALPHA, 0f, 0.9f);
                                tapAnimAlpha.setDuration(500);
                                tapAnimAlpha.setInterpolator(new AccelerateInterpolator());
                                final AnimatorSet tap = new AnimatorSet();
                                tap.playTogether(tapAnimX, tapAnimY);
                                final AnimatorSet seq = new AnimatorSet();
                                seq.playSequentially(tapAnimAlpha, tap);
                                overlay.anim = seq;
                                seq.start();
                            }
                        });
                        break;
                    // Same endless tap pulse, on the right hint, after the up button animates up.
                    case "show_up_arrow_tap":
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                upView.animateUp();
                                final TapHintView overlay = hintOverlay;
                                overlay.clearHints();
                                final View hint = overlay.addRightHint();
                                hint.setAlpha(0f);
                                hint.setScaleX(1.0f);
                                hint.setScaleY(1.0f);
                                hint.setTranslationX(0);
                                hint.setTranslationY(0);
                                hint.setVisibility(View.VISIBLE);
                                final ObjectAnimator tapAnimX = ObjectAnimator.ofFloat(hint, View.SCALE_X, 1f, 0.9f);
                                tapAnimX.setDuration(1000);
                                tapAnimX.setInterpolator(new TapHintView.PulseInterpolator());
                                tapAnimX.setRepeatCount(ValueAnimator.INFINITE);
                                final ObjectAnimator tapAnimY = ObjectAnimator.ofFloat(hint, View.SCALE_Y, 1f, 0.9f);
                                tapAnimY.setDuration(1000);
                                tapAnimY.setInterpolator(new TapHintView.PulseInterpolator());
                                tapAnimY.setRepeatCount(ValueAnimator.INFINITE);
                                final ObjectAnimator tapAnimAlpha = ObjectAnimator.ofFloat(hint, View.ALPHA, 0f, 0.9f);
                                tapAnimAlpha.setDuration(500);
                                tapAnimAlpha.setInterpolator(new AccelerateInterpolator());
                                final AnimatorSet tap = new AnimatorSet();
                                tap.playTogether(tapAnimX, tapAnimY);
                                final AnimatorSet seq = new AnimatorSet();
                                seq.playSequentially(tapAnimAlpha, tap);
                                overlay.anim = seq;
                                seq.start();
                            }
                        });
                        break;
                    // A single tap hint 200 times the overlay scale above the up button. It is
                    // finite: fade in 250 ms, one 500 ms pulse, fade out 250 ms, 1000 ms in all,
                    // with a BounceAnimListener on the sequence.
                    case "show_up_arrow_tap_anywhere":
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                upView.resetPosition(false);
                                final TapHintView overlay = hintOverlay;
                                overlay.clearHints();
                                final View hint = overlay.addRightHint();
                                hint.setAlpha(0f);
                                hint.setScaleX(1.0f);
                                hint.setScaleY(1.0f);
                                hint.setTranslationX(0);
                                hint.setTranslationY(-200f * overlay.scale);
                                hint.setVisibility(View.VISIBLE);
                                final ObjectAnimator tapAnimX = ObjectAnimator.ofFloat(hint, View.SCALE_X, 1f, 0.9f);
                                tapAnimX.setDuration(500);
                                tapAnimX.setInterpolator(new TapHintView.PulseInterpolator());
                                final ObjectAnimator tapAnimY = ObjectAnimator.ofFloat(hint, View.SCALE_Y, 1f, 0.9f);
                                tapAnimY.setDuration(500);
                                tapAnimY.setInterpolator(new TapHintView.PulseInterpolator());
                                final ObjectAnimator tapAnimShowAlpha = ObjectAnimator.ofFloat(hint, View.ALPHA, 0f, 0.9f);
                                StringUtil.setDuration(tapAnimShowAlpha, 250);
                                final ObjectAnimator tapAnimHideAlpha = ObjectAnimator.ofFloat(hint, View.ALPHA, 0.9f, 0f);
                                tapAnimHideAlpha.setDuration(250);
                                tapAnimHideAlpha.setInterpolator(new AccelerateInterpolator());
                                final AnimatorSet tap = new AnimatorSet();
                                tap.playTogether(tapAnimX, tapAnimY);
                                final AnimatorSet seq = new AnimatorSet();
                                seq.playSequentially(tapAnimShowAlpha, tap, tapAnimHideAlpha);
                                overlay.anim = seq;
                                seq.addListener(new BounceAnimListener(overlay, hint, seq));
                                seq.start();
                            }
                        });
                        break;
                    // A double-tap hint: fade in 500 ms, a 250 ms pulse, a 300 ms pause made by
                    // animating translationX from 0 to 0, a second pulse, then fade out 500 ms,
                    // 1800 ms in all. The second pulse uses clones because one animator instance
                    // can only be a single node in an AnimatorSet.
                    case "show_up_arrow_double_tap":
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                upView.animateUp();
                                final TapHintView overlay = hintOverlay;
                                overlay.clearHints();
                                final View hint = overlay.addRightHint();
                                hint.setAlpha(0f);
                                hint.setScaleX(1.0f);
                                hint.setScaleY(1.0f);
                                hint.setTranslationX(0);
                                hint.setTranslationY(0);
                                hint.setVisibility(View.VISIBLE);
                                final ObjectAnimator tapAnimX = ObjectAnimator.ofFloat(hint, View.SCALE_X, 1f, 0.9f);
                                tapAnimX.setDuration(250);
                                tapAnimX.setInterpolator(new TapHintView.PulseInterpolator());
                                final ObjectAnimator tapAnimY = ObjectAnimator.ofFloat(hint, View.SCALE_Y, 1f, 0.9f);
                                tapAnimY.setDuration(250);
                                tapAnimY.setInterpolator(new TapHintView.PulseInterpolator());
                                final ObjectAnimator tapAnimAlpha = ObjectAnimator.ofFloat(hint, View.ALPHA, 0f, 0.9f);
                                tapAnimAlpha.setDuration(500);
                                tapAnimAlpha.setInterpolator(new AccelerateInterpolator());
                                final AnimatorSet firstTap = new AnimatorSet();
                                firstTap.playTogether(tapAnimX, tapAnimY);
                                final ObjectAnimator tapAnimShift = ObjectAnimator.ofFloat(hint, View.TRANSLATION_X, 0, 0);
                                tapAnimShift.setDuration(300);
                                tapAnimShift.setInterpolator(new LinearInterpolator());
                                final AnimatorSet secondTap = new AnimatorSet();
                                secondTap.playTogether(tapAnimX.clone(), tapAnimY.clone());
                                final ObjectAnimator tapAnimHideAlpha = ObjectAnimator.ofFloat(hint, View.ALPHA, 0.9f, 0f);
                                tapAnimHideAlpha.setDuration(500);
                                tapAnimHideAlpha.setInterpolator(new AccelerateInterpolator());
                                final AnimatorSet seq = new AnimatorSet();
                                seq.playSequentially(tapAnimAlpha, firstTap, tapAnimShift, secondTap, tapAnimHideAlpha);
                                overlay.anim = seq;
                                seq.addListener(new HintTapSequenceListener(overlay, seq));
                                seq.start();
                            }
                        });
                        break;
                    // The drag hint is not one of the overlay's built-in hints. An 81 by 136
                    // image, scaled by the overlay scale, is added centered and 50 scaled units
                    // down into the overlay container. It then runs the slide pattern with a 700
                    // ms eased slide: 500 + 1000 + 700 + 1000 gives 3200 ms.
                    case "show_overview_drag":
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final TapHintView overlay = hintOverlay;
                                overlay.clearHints();
                                final FrameLayout.LayoutParams lp =
                                        new FrameLayout.LayoutParams((int) (81 * overlay.scale), (int) (136 * overlay.scale));
                                lp.gravity = Gravity.CENTER;
                                lp.topMargin = (int) (50 * overlay.scale);
                                final ImageView dragThumb = new ImageView(overlay.context);
                                dragThumb.setImageResource(R.drawable.drag);
                                overlay.container.addView(dragThumb, lp);

                                final View hint = dragThumb;
                                hint.setScaleX(1.1f);
                                hint.setScaleY(1.1f);
                                hint.setTranslationX(0);
                                hint.setTranslationY(0);
                                hint.setVisibility(View.VISIBLE);
                                final ObjectAnimator shrinkX = ObjectAnimator.ofFloat(hint, View.SCALE_X, 1.1f, 0.9f);
                                StringUtil.setDuration(shrinkX, 1000);
                                final ObjectAnimator shrinkY = ObjectAnimator.ofFloat(hint, View.SCALE_Y, 1.1f, 0.9f);
                                StringUtil.setDuration(shrinkY, 1000);
                                final ObjectAnimator fadeIn = ObjectAnimator.ofFloat(hint, View.ALPHA, 0f, 0.9f);
                                fadeIn.setDuration(500);
                                fadeIn.setInterpolator(new AccelerateInterpolator());
                                final AnimatorSet bounce = new AnimatorSet();
                                bounce.playTogether(shrinkX, shrinkY);
                                bounce.addListener(new DragHideListener(overlay, hint));
                                final ObjectAnimator slideAnim = ObjectAnimator.ofFloat(hint, View.TRANSLATION_X, 0, -overlay.scale * 100);
                                slideAnim.setDuration(700);
                                slideAnim.setInterpolator(new AccelerateDecelerateInterpolator());
                                final ObjectAnimator growX = ObjectAnimator.ofFloat(hint, View.SCALE_X, 0.9f, 1.1f);
                                StringUtil.setDuration(growX, 1000);
                                final ObjectAnimator growY = ObjectAnimator.ofFloat(hint, View.SCALE_Y, 0.9f, 1.1f);
                                StringUtil.setDuration(growY, 1000);
                                final ObjectAnimator fadeOut = ObjectAnimator.ofFloat(hint, View.ALPHA, 0.9f, 0f);
                                fadeOut.setDuration(500);
                                fadeOut.setInterpolator(new LinearInterpolator());
                                final AnimatorSet bounceBack = new AnimatorSet();
                                bounceBack.playTogether(growX, growY, fadeOut);
                                bounceBack.addListener(new DragResetListener(overlay, hint));
                                final AnimatorSet tap = new AnimatorSet();
                                tap.addListener(new DragSequenceListener(overlay, hint, tap));
                                tap.playSequentially(fadeIn, bounce, slideAnim, bounceBack);
                                overlay.anim = tap;
                                tap.start();
                            }
                        });
                        break;
                    // args[0] is a playtime label, and each label asks at most once: with "30" the
                    // key is "rate_dialog_shown_by_30". Nothing is shown once "rated" is set. The
                    // preference is written before the dialog is posted, so a repeated event
                    // cannot queue a second dialog.
                    case "show_rate_dialog":
                        final String playtime = (String) args[0];
                        if (!prefs.getBoolean("rate_dialog_shown_by_" + playtime, false) &&
                                !prefs.getBoolean("rated", false)) {
                            analytics.logEvent("rate_dialog_shown", null);
                            prefs.edit().putBoolean("rate_dialog_shown_by_" + playtime, true).apply();
                            GamePlayActivity.this.runOnUiThread(new RateDialogRunnable(GamePlayActivity.this));
                        }
                        break;
                    // Unknown command names are logged and ignored, so a level can send a command
                    // this build does not handle without crashing.
                    default:
                        Logger.logError("Unknown command %s", name);
                }
            }

            // Plays an object's sound at the object's position with the given strength and pitch.
            @Override
            public void onObjectEventWithStrength(LevelObject object, String name, float volume, float pitch) {
                onImpact(object, name, object.getVector(), volume, pitch);
            }

            // Positional one-shot sound. Events outside the visible rect with margin are dropped
            // at once. pan is the offset from the center divided by half the width, clamped to
            // -1..1. scale is clamp((halfWidth - distance) / 10, 0, 1): with halfWidth 20, a
            // distance of 10 or less gives 1, 15 gives 0.5 and 20 or more gives 0.
            @Override
            public void onImpact(Object source, final String name, final Vector2 loc, final float volume, final float pitch) {
                final RectF bounds = gameView.getVisibleWorldScrolledMarginRect();
                if (!bounds.contains(loc.x, loc.y)) return;
                final Integer soundId = pickSoundVariation(GamePlayActivity.this, name);
                if (soundId != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The pool may have been released and nulled between posting and
                            // running, by onNewIntent or onDestroy.
                            if (soundPool == null) return;
                            float pan = (loc.x - bounds.centerX()) / (bounds.width() / 2f);
                            float halfWidth = (bounds.width() / 2f);
                            Vector2 delta = new Vector2(bounds.centerX(), bounds.centerY());
                            delta.sub(loc);
                            float scale = Math.min(Math.max((halfWidth - delta.len()) / 10f, 0), 1);
                            pan = Math.min(Math.max(pan, -1), 1);
                            // Nothing plays while the game view is paused (dialog, overview or
                            // background). The sound is dropped, not delayed.
                            if (gameView.isPaused()) return;
                            // Left gain is min(1 - pan, 1) and right gain is min(pan + 1, 1). Pan
                            // 0.5 gives left 0.5 and right 1.0, and pan 0 gives 1.0 on both;
                            // both are scaled by the fade and the volume.
                            // Priority 1, no loop, rate taken from pitch.
                            soundPool.play(soundId,
                                    Math.min(1 - pan, 1) * scale * volume,
                                    Math.min(pan + 1, 1) * scale * volume,
                                    1,
                                    0,
                                    pitch
                            );
                        }
                    });
                }
            }

            // Plays an object event at full volume and normal pitch.
            @Override
            public void onObjectEvent(LevelObject source, String name) {
                onImpact(source, name, source.getVector(), 1.0f, 1.0f);
            }

            // Writes the spec the world passes in, with its new checkpoint, back to the database.
            // hasStoredCheckpoint and the next load then see it. A SQL error becomes an unchecked
            // exception.
            @Override
            public void onCheckpointRecorded(final String checkpointId, final LevelSpec levelSpec) {
                final DatabaseHelper helper = new DatabaseHelper(GamePlayActivity.this);
                try {
                    final Dao<LevelSpec, String> levelDao = DaoManager.createDao(helper.getConnectionSource(), LevelSpec.class);
                    levelDao.createOrUpdate(levelSpec);
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }
            }

            // Shake volume is min(2 x strength, 1): 0.3 gives 0.6 and anything from 0.5 up gives
            // 1. The first positive value starts a looping, priority-3 stream, and later values
            // only change its volume. Zero or less stops it. A start skipped while paused, or a
            // failed play returning 0, leaves the id at 0 so the next call tries again.
            @Override
            public void onShakeChanged(float strength) {
                if (strength > 0) {
                    final float volume = Math.min(strength * 2, 1);
                    if (shakeStreamId <= 0) {
                        if (gameView.isPaused()) return;
                        shakeStreamId = soundPool.play(pickSoundVariation(GamePlayActivity.this, "shake"), volume, volume, 3, -1, 1.0f);
                    } else {
                        soundPool.setVolume(shakeStreamId, volume, volume);
                    }
                } else {
                    if (shakeStreamId > 0) {
                        soundPool.stop(shakeStreamId);
                        shakeStreamId = 0;
                    }
                }
            }

            @Override
            public void onChange(ActivatableBody<?> body, ActivatableBody.Info info, boolean active) {
                if (body instanceof Switchable ||
                        (body instanceof ActivatorBody &&
                                "area_1".equals(body.definition.objectId))) {
                    // Only switches, and the activator named "area_1", move the camera. Targets
                    // that ask for focus are queued 400 ms later, while markStopped runs at once.
                    if (body.isNotStopped()) {
                        // Only targets whose settings are scrollable are queued for focus. The
                        // list is built now so the delayed runnable uses this moment's targets.
                        final List<Activatable> targets = new ArrayList<>();
                        for (Activatable target : body.targets) {
                            if (target.getSettings().isScrollable()) {
                                targets.add(target);
                            }
                        }
                        final Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                gameView.enqueueFocusAll(targets);
                            }
                        };
                        handler.postDelayed(r, 400);
                        body.markStopped();
                    }
                }
                // info.values is a vibration pattern, played once because the repeat index is -1.
                if (info.values != null) {
                    vibrator.vibrate(info.values, -1);
                }
                // info.label names a sound played at the body's position through onImpact, so it
                // is dropped when the body is off screen.
                if (info.label != null) {
                    onImpact(body, info.label, body.getVector(), 1.0f, 1.0f);
                }
            }

            // Despite its name, this callback reports a failure: it logs "level_fail" with the
            // level, reason and object, fades out the controls, vibrates 200 ms and opens the fail
            // dialog.
            @Override
            public void onLevelFinished(LevelSpec spec, String name, String bodyDefinitionId) {
                final Bundle params = new Bundle();
                params.putString("level_id", spec.getLevelId());
                params.putString("reason", name);
                params.putString("object_id", bodyDefinitionId);
                analytics.logEvent("level_fail", params);
                hideControls(false);
                vibrator.vibrate(200);
                showLevelFailDialog();
            }

            // On a level that previewed its objects, the preview view mode is cleared when play
            // begins. showLevelName(0) shows the name centered and then moves it to the corner.
            @Override
            public void onLevelStart() {
                if (levelSpec.getKind().camera == LevelMode.CameraMode.PREVIEW &&
                        levelSpec.getKind().allowsInput) {
                    gameView.clearViewMode();
                }
                showControls();
                showLevelName(0);
            }

            // Per-object looping sound. The pan and fade match onImpact, but position is read on
            // the UI thread. A new or renamed sound stops the object's old stream and starts a
            // loop. The same name only updates volume and rate. A failed play (stream id 0) is not
            // stored, so the next event retries.
            @Override
            public void onBodyEvent(final LevelObject object, final String name, final float volume, final float pitch) {
                final RectF bounds = gameView.getVisibleWorldScrolledMarginRect();
                final Integer soundId = pickSoundVariation(GamePlayActivity.this, name);
                if (soundId != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (soundPool == null) return;
                            final Vector2 loc = object.getVector();
                            float pan = (loc.x - bounds.centerX()) / (bounds.width() / 2);
                            float fadedVolume = volume;
                            float halfWidth = (bounds.width() / 2f);
                            Vector2 delta = new Vector2(bounds.centerX(), bounds.centerY());
                            delta.sub(loc);
                            float scale = Math.min(Math.max((halfWidth - delta.len()) / 10f, 0), 1);
                            fadedVolume *= scale;
                            pan = Math.min(Math.max(pan, -1), 1);
                            // fadedVolume reaches 0 once the object leaves the audible radius, and
                            // that stops its loop. Unlike onImpact, there is no early bounds
                            // check.
                            if (fadedVolume > 0) {
                                final PlayingSound playingSound = activeSounds.get(object);
                                if (playingSound == null || !playingSound.name.equals(name)) {
                                    if (playingSound != null) {
                                        onBodySoundStop(object);
                                    }
                                    if (gameView.isPaused()) return;
                                    final int streamId = soundPool.play(soundId,
                                            Math.min(1 - pan, 1) * fadedVolume,
                                            Math.min(pan + 1, 1) * fadedVolume,
                                            3,
                                            -1,
                                            pitch
                                    );
                                    if (streamId > 0) {
                                        activeSounds.put(object, new PlayingSound(streamId, name));
                                    }
                                } else {
                                    soundPool.setVolume(playingSound.streamId,
                                            Math.min(1 - pan, 1) * fadedVolume,
                                            Math.min(pan + 1, 1) * fadedVolume);
                                    soundPool.setRate(playingSound.streamId,
                                            pitch);
                                }
                            } else {
                                onBodySoundStop(object);
                            }
                        }
                    });
                }
            }

            // Stops and forgets the object's loop. Objects without a stored loop are ignored.
            @Override
            public void onBodySoundStop(LevelObject object) {
                final PlayingSound playingSound = activeSounds.remove(object);
                if (playingSound != null) {
                    if (playingSound.streamId > 0) soundPool.stop(playingSound.streamId);
                }
            }
        });

        // A level resumed from a checkpoint starts its player with strength 0.
        if (levelSpec.hasCheckpoint()) {
            game.level.player.setStrength(0f);
        }
        // discovered and total_starts change in memory, and the raw UPDATE writes only those two
        // columns, so the rest of the stored row is left alone. With 4 starts stored, this writes
        // 5 and logs total_starts 5.
        levelSpec.setDiscovered(true);
        levelSpec.incrementTotalStarts();
        final SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("UPDATE level_spec SET discovered = 1, total_starts = ? WHERE id = ?",
                new Object[]{levelSpec.getTotalStarts(), levelSpec.getLevelId()});
        helper.close();
        final Bundle params = new Bundle();
        params.putString("level_id", levelSpec.getLevelId());
        params.putInt("total_starts", levelSpec.getTotalStarts());
        analytics.logEvent("level_started", params);
        // Some level ids mark analytics milestones: starting tutorial_move begins the tutorial,
        // starting intro completes it, and starting thanks logs episode 1 as finished.
        switch (levelSpec.getLevelId()) {
            case "tutorial_move":
                analytics.logEvent("tutorial_begin", null);
                break;
            case "intro":
                analytics.logEvent("tutorial_complete", null);
                break;
            case "thanks":
                Bundle episodeParams = new Bundle();
                episodeParams.putInt("episode_num", 1);
                analytics.logEvent("episode_finished", episodeParams);
                break;
        }
        if (levelSpec.getKind() == LevelMode.MENU) {
            versionText.setVisibility(View.VISIBLE);
        } else {
            versionText.setVisibility(View.GONE);
        }
        // A banner is requested only on the level-select screen. Normal levels preload an
        // interstitial, which showLevelSuccessDialog shows if it has loaded.
        if (levelSpec.getKind() == LevelMode.LEVEL_SELECT) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }
        if (levelSpec.getKind() == LevelMode.NORMAL) {
            // Load the interstitial.
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Refreshes the rescued counter and the timer on the UI thread, and only for level kinds that
     * show a HUD. The game null check covers calls made after the world was destroyed.
     */
    public void updateHud() {
        if (levelSpec.getKind().showsHud) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (game != null){
                        // Locale.US keeps the format fixed: slimesRescued 3 of 7 shows "3/7", and 12.3456
                        // shows "12.35". With no level yet, the total shows 0.
                        slimesText.setText(String.format(
                                Locale.US, "%d/%d",
                                game.checkpoint.slimesRescued, game.level == null ? 0 : game.level.levelData.getSlimesCount()
                        ));
                        timeText.setText(String.format(Locale.US,
                                "%.2f", game.checkpoint.getScaledValue()
                        ));
                    }
                }
            });
        }
    }

    /**
     * Brings the joystick and up button back only on levels that allow input. They slide in from
     * the sides, and the view state is reset first so a previous fade-out or hint animation does
     * not remain.
     */
    public final void showControls() {
        if (levelSpec.getKind().allowsInput) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Animations are cleared and alpha is set back to 1, because a fade-out in
                    // hideControls leaves both views at alpha 0.
                    joystickView.clearAnimation();
                    upView.clearAnimation();
                    joystickView.resetButtons(true);
                    upView.resetPosition(true);
                    joystickView.setAlpha(1.0f);
                    upView.setAlpha(1.0f);
                    joystickView.startAnimation(slideRightAnim);
                    upView.startAnimation(slideLeftAnim);
                    joystickView.setVisibility(View.VISIBLE);
                    upView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * The failure dialog is closed only through its buttons or back. Back restarts the same level
     * with any stored checkpoint. Retry without a checkpoint restarts from the beginning. With a
     * checkpoint it opens the checkpoint dialog, if none is pending, and leaves this dialog open.
     */
    public final void showLevelFailDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = createLayoutDialog(GamePlayActivity.this, R.layout.level_failure_dialog);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface canceledDialog) {
                        startActivity(levelIntent(GamePlayActivity.this, game.level.getName()));
                    }
                });
                Button retry = (Button) dialog.findViewById(R.id.retry_button);
                retry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!hasStoredCheckpoint(GamePlayActivity.this)) {
                            dialog.dismiss();
                            startActivity(prepareLevelIntent(GamePlayActivity.this, game.level.getName()));
                        } else if (pendingDialog == null) {
                            GamePlayActivity.this.runOnUiThread(new CheckpointDialogRunnable(GamePlayActivity.this));
                        }
                    }
                });
                Button exitButton = (Button) dialog.findViewById(R.id.exit_button);
                Button mainButton = (Button) dialog.findViewById(R.id.level_select_button);
                // Outside level select, when the main level is the level-select screen, the dialog
                // offers a way back to it. Otherwise it offers exit, which resets to the menu
                // through resetIntent.
                if (levelSpec.getKind() != LevelMode.LEVEL_SELECT &&
                        mainLevel.getKind() == LevelMode.LEVEL_SELECT) {
                    exitButton.setVisibility(View.GONE);
                    mainButton.setVisibility(View.VISIBLE);
                } else {
                    exitButton.setVisibility(View.VISIBLE);
                    mainButton.setVisibility(View.GONE);
                }
                mainButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        startActivity(mainLevelIntent(GamePlayActivity.this));
                    }
                });
                exitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        startActivity(resetIntent(GamePlayActivity.this));
                    }
                });
                showDialog(dialog, true);
            }
        });
    }

    /**
     * Posts a MainMenuTask to the UI thread.
     */
    public final void returnToMenu() {
        runOnUiThread(new MainMenuTask(this));
    }

    /**
     * The confirm button logs tutorial_skip only when the current level is the main one, flags
     * intro as the main level (setMainLevel also writes only for a main level), then opens the
     * main level. Tapping outside just closes the dialog.
     */
    public final void showTutorialSkipDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = createLayoutDialog(GamePlayActivity.this, R.layout.tutorial_skip_dialog);
                dialog.setCanceledOnTouchOutside(true);
                dialog.findViewById(R.id.confirm)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                final Bundle params = new Bundle();
                                params.putString("level_id", levelSpec.getLevelId());
                                if (levelSpec.isMain()) {
                                    analytics.logEvent("tutorial_skip", params);
                                }
                                setMainLevel(GamePlayActivity.this, "intro");
                                startActivity(mainLevelIntent(GamePlayActivity.this));
                            }
                        });
                showDialog(dialog, true);
            }
        });
    }

    /**
     * While a dialog is active, back does nothing here. MENU levels open the main menu and others
     * ask through the exit dialog. super is never called, so back never finishes the activity
     * directly.
     */
    @Override
    public void onBackPressed() {
        if (activeDialog != null) {
            // Do nothing
        } else if (levelSpec.getKind() == LevelMode.MENU) {
            GamePlayActivity.this.runOnUiThread(new MainMenuTask(GamePlayActivity.this));
        } else {
            GamePlayActivity.this.runOnUiThread(new ExitDialogRunnable(GamePlayActivity.this));
        }
    }

    /**
     * Shows the level again after loading. It stops the loading-dot executor, hides controls at
     * once, and starts the fade-out whose end handler starts or resumes play. Cursor kinds get the
     * cinematic view mode. In a test loop the next level opens, or the activity finishes, 5000 ms
     * later.
     */
    public void restartLevel() {
        if (loadingExecutor != null) {
            loadingExecutor.shutdownNow();
            loadingExecutor = null;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideControlsFor(GamePlayActivity.this, true);
                loadingScreen.startAnimation(loadingFadeOut);
                gameScreen.setVisibility(View.VISIBLE);
                if (levelSpec.getKind().showsCursor) {
                    gameView.setViewMode(GameSurfaceView.ViewMode.CINEMATIC, true);
                } else {
                    gameView.clearViewMode();
                }
            }
        });
        if (nextLevelId != null) {
            final Runnable r = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (nextLevelId.equals("QUIT")) {
                            finish();
                        } else {
                            final Intent intent = new Intent(GamePlayActivity.this, GamePlayActivity.class);
                            intent.setAction("com.google.intent.action.TEST_LOOP");
                            intent.putExtra("level_spec", loadLevelSpec(GamePlayActivity.this, nextLevelId));
                            startActivity(intent);
                        }
                    } catch (SQLException e) {
                        throw new RuntimeException(e);
                    }
                }
            };
            handler.postDelayed(r, 5000);
        }
    }

    /**
     * Does nothing unless the overview is on, and a scripter that cannot start yet keeps the
     * overview on. Otherwise it restores the level zoom, drops pending focus, releases the
     * "overview" pause and resumes sounds. Controls come back only on a started level.
     */
    public final void endOverview() {
        if (this.overviewActive) {
            final LevelScripter scripter = game.level.scripter;
            if (scripter != null && !scripter.canStart()) return;
            this.overviewActive = false;
            applyZoom(1f);
            gameView.cancelPendingFocus();
            gameView.releasePause("overview");
            if (game.state == LevelWorld.GameState.STARTED) {
                showControls();
            }
            gameView.clearViewMode();
            soundPool.autoResume();
        }
    }

    /**
     * The level's own zoom is multiplied by viewScale: level zoom 2 with the overview factor 0.5
     * gives 1, and endOverview's factor 1 gives back 2.
     */
    public final void applyZoom(final float viewScale) {
        gameView.setZoom(levelSpec.getZoom() * viewScale);
    }

    public final void hideSkipButton() {
        skipButton.setText("");
        skipButton.setVisibility(View.GONE);
    }

    /**
     * Only kinds that allow pausing show the name. A negative delay puts it straight into its
     * small form and fades it in to 0.9. Otherwise it fades in full size after the delay, waits
     * 700 ms, then shrinks to half and moves over 500 ms. With a root of 1080 by 1920 and text of
     * 400 by 100, the offsets are 540 - 100 = 440 and -960 + 25 = -935.
     */
    public void showLevelName(int delay) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (levelSpec.getKind().allowsPause) {
                    levelNameText.setText(levelSpec.getLevelName());
                    levelNameText.setVisibility(View.VISIBLE);
                    final float targetScale = 0.5f;
                    if (delay < 0) {
                        final float targetX = rootView.getWidth() / 2f - levelNameText.getWidth() * targetScale / 2;
                        final float targetY = rootView.getHeight() / -2f + levelNameText.getHeight() * targetScale / 2;
                        levelNameText.setTranslationX(targetX);
                        levelNameText.setTranslationY(targetY);
                        levelNameText.setScaleX(targetScale);
                        levelNameText.setScaleY(targetScale);
                        levelNameText.setAlpha(0.0f);
                        levelNameText
                                .animate()
                                .setDuration(500)
                                .alpha(0.9f);
                    } else {
                        levelNameText.setTranslationX(0f);
                        levelNameText.setTranslationY(0f);
                        levelNameText.setScaleX(1.0f);
                        levelNameText.setScaleY(1.0f);
                        levelNameText.setAlpha(0.0f);
                        levelNameText
                                .animate()
                                .setStartDelay(delay)
                                .alpha(0.9f)
                                .setDuration(500)
                                .withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        final float targetX = rootView.getWidth() / 2f - levelNameText.getWidth() * targetScale / 2;
                                        final float targetY = rootView.getHeight() / -2f + levelNameText.getHeight() * targetScale / 2;
                                        levelNameText.animate().translationX(targetX).translationY(targetY)
                                                .scaleX(targetScale).scaleY(targetScale).setStartDelay(700)
                                                .setInterpolator(new AccelerateDecelerateInterpolator())
                                                .setDuration(500);
                                    }
                                });
                    }
                } else {
                    levelNameText.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Adds samples to the list for name, creating it on first use. SoundPool loads samples in the
     * background, so the ids are ready for play only once loading finishes. A -1 id is logged and
     * skipped, so a name can end up with no usable variant.
     */
    public final void loadSoundVariations(String name, int... ids) {
        List<Integer> alternatives = soundVariations.get(name);
        if (alternatives == null) {
            alternatives = new ArrayList<>();
            soundVariations.put(name, alternatives);
        }
        for (int id : ids) {
            int i = soundPool.load(this, id, 1);
            if (i != -1) {
                alternatives.add(i);
            } else {
                Logger.logWarn("Error loading variation of sound " + name);
            }
        }
    }

    /**
     * The level listener that setupLevel adds to the world. LevelWorld and the entities reach the
     * activity through its activity field.
     */
    public abstract class SoundHelper implements TileChangeListener {
        public final GamePlayActivity activity = GamePlayActivity.this;
    }

    /**
     * A looping stream the activity owns. onBodyEvent compares name to decide whether the object's
     * sound must restart.
     */
    public class PlayingSound {
        public int streamId;
        public String name;

        public PlayingSound(int streamId, String name) {
            this.streamId = streamId;
            this.name = name;
        }
    }

    // Hides the on-screen controls: at once when immediate is true, faded out otherwise.
    public final void hideControls(final boolean immediate) {
        // Immediate hiding just sets GONE. The faded path animates alpha to 0 over 500 ms and then
        // sets GONE, and showControls sets alpha back to 1.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (immediate) {
                    joystickView.setVisibility(View.GONE);
                    upView.setVisibility(View.GONE);
                } else {
                    joystickView.animate().setDuration(500).alpha(0.0f).
                            withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    joystickView.setVisibility(View.GONE);
                                }
                            });
                    upView.animate().setDuration(500).alpha(0.0f).
                            withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    upView.setVisibility(View.GONE);
                                }
                            });
                }
            }
        });
    }

    /**
     * Dialogs use the activity's dialog theme and inflate the layout with no parent. The returned
     * dialog is not shown; callers hand it to showDialog.
     */
    public final Dialog createDialog(final int layoutId) {
        final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
        Window window = dialog.getWindow();
        // FLAG_NOT_FOCUSABLE is set before the dialog shows and cleared in onShow. The activity's own decor
        // view is then laid out again with its current attributes.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface di) {
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                WindowManager windowManager =(WindowManager) getSystemService(Context.WINDOW_SERVICE);
                windowManager.updateViewLayout(getWindow().getDecorView(), getWindow().getAttributes());
            }
        });
        View contentView = View.inflate(this, layoutId, null);
        dialog.setContentView(contentView);
        return dialog;
    }

    /**
     * State 0 is a press of the up button and acts like D-pad up: poll pending grips if any, else
     * jump and pull. Any other state stops pulling.
     */
    public class UpArrowListener implements UpView.UpListener {
        @Override
        public void onUpStateChanged(int state) {
            if (state == 0) {
                final PlayerSlime player = game.level.player;
                if (!player.pendingGrips.isEmpty()) {
                    player.world.postTask(new SlimeQueuePollTask(player));
                } else {
                    player.tryJump();
                    player.setPulling(true);
                }
            } else {
                game.level.player.setPulling(false);
            }
        }
    }

    /**
     * Direction 0 faces left, 1 faces right, and any other value clears facing so the player stops
     * steering.
     */
    public class JoystickListener implements JoystickView.JoystickListener {
        @Override
        public void onDirectionChanged(int direction) {
            if (direction == 0) {
                game.level.player.setFacing(Side.LEFT);
            } else if (direction == 1) {
                game.level.player.setFacing(Side.RIGHT);
            } else {
                game.level.player.facing = null;
            }
        }
    }

    /**
     * Left wins when both keys are held. With both held, releasing left turns the player right,
     * and releasing both clears facing.
     */
    public final void updateSteering() {
        if (leftHeld){
            game.level.player.setFacing(Side.LEFT);
        } else if (rightHeld) {
            game.level.player.setFacing(Side.RIGHT);
        } else {
            game.level.player.facing = null;
        }
    }

    /**
     * The previous track is fully released first. The track is found by name among raw resources
     * at run time, set to half volume and looping, and left unstarted.
     */
    public final void playMusic(final String musicId) {
        if (music != null) {
            music.stop();
            music.reset();
            music.release();
            music = null;
        }
        music = MediaPlayer.create(this, this.getResources().getIdentifier(musicId, "raw",
                this.getPackageName()));
        music.setVolume(0.5f, 0.5f);
        music.setLooping(true);
    }

    /**
     * The dots run from 1 to 3: dotCount 0 shows "LOADING.", 1 shows "LOADING.." and 2 shows
     * "LOADING...", then it wraps to 0. Updates run every 500 ms after a 500 ms delay, and only
     * one executor exists until restartLevel clears it. Music rewinds, the loading screen replaces
     * the game screen, and 100 ms later the renderer init is queued on the GL thread.
     */
    public void showLoadingScreen(final TextureRenderer renderer, final GL10 gl, final EGLConfig config) {
        if (loadingExecutor == null) {
            loadingExecutor = Executors.newSingleThreadScheduledExecutor();
            loadingExecutor.scheduleWithFixedDelay(new Runnable() {
                int dotCount = 0;

                @Override
                public void run() {
                    final StringBuilder builder = new StringBuilder("LOADING");
                    for (int i = 0; i <= dotCount; i++) {
                        builder.append(".");
                    }
                    dotCount = (dotCount + 1) % 3;
                    GamePlayActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingText.setText(builder.toString());
                        }
                    });
                }
            }, 500, 500, TimeUnit.MILLISECONDS);
        }
        if (music != null)
            music.seekTo(0);
        handler.post(new Runnable() {
            @Override
            public void run() {
                levelNameText.setVisibility(View.GONE);
                loadingScreen.setVisibility(View.VISIBLE);
                gameScreen.setVisibility(View.INVISIBLE);
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                renderer.surfaceView.queueEvent(new RendererInitTask(renderer, gl, config));
            }
        }, 100);
    }

    /**
     * Picks uniformly: a list of 5 maps Math.random() to an index from 0 to 4. Unknown names
     * return null, which onImpact and onBodyEvent treat as "no sound".
     */
    public static Integer pickSoundVariation(GamePlayActivity activity, String name) {
        final List<Integer> alternatives = activity.soundVariations.get(name);
        return alternatives == null ? null : alternatives.get((int) (Math.random() * alternatives.size()));
    }

    /**
     * Pausing is optional. The pause false form leaves the game running under the dialog.
     */
    public final void showDialog(final Dialog dialog, boolean pause) {
        // Only one dialog at a time: one already showing is dismissed first. The "dialog" pause is
        // released when this dialog is dismissed while it is still the active one (the dismissal
        // of a replaced one comes later), and pause false leaves the game running.
        if (pause) gameView.pauseFor("dialog");
        if (activeDialog != null) activeDialog.dismiss();
        activeDialog = dialog;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dismissedDialog) {
                if (activeDialog != dialog) return;
                activeDialog = null;
                gameView.releasePause("dialog");
            }
        });
        dialog.show();
    }

    /**
     * Shows the rescued count as rescued/total (hidden for levels without slimes), the time with
     * two decimals and " s", and the new-high-score badge only when asked. Only the continue
     * button closes it, since touches outside do nothing.
     */
    public final void showLevelSuccessDialog(final Percentage checkpoint, final boolean newHighScore) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = createLayoutDialog(GamePlayActivity.this, R.layout.level_success_dialog);
                final TextView countText = (TextView) dialog.findViewById(R.id.slimes_rescued);
                final TextView scoreText = (TextView) dialog.findViewById(R.id.time);
                countText.setVisibility(levelSpec.hasSlimes() ? View.VISIBLE : View.GONE);
                countText.setText(String.format(
                        Locale.US, "%d/%d",
                        checkpoint.slimesRescued, game.level == null ? 0 : game.level.levelData.getSlimesCount()
                ));
                scoreText.setText(String.format(Locale.US,
                        "%.2f s", checkpoint.getScaledValue()
                ));
                dialog.findViewById(R.id.new_high_score).setVisibility(newHighScore ? View.VISIBLE : View.GONE);
                dialog.setCanceledOnTouchOutside(false);
                // Reached through the continue button, which cancels rather than dismisses. When
                // interstitialAd.isLoaded() holds on a NORMAL level, music and sounds are paused
                // before interstitialAd.show(). Otherwise the main level opens directly.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface canceledDialog) {
                        if (interstitialAd.isLoaded() && levelSpec.getKind() == LevelMode.NORMAL) {
                            if (music != null) {
                                music.pause();
                            }
                            if (soundPool != null) {
                                soundPool.autoPause();
                            }
                            interstitialAd.show();
                        } else {
                            GamePlayActivity.this.startActivity(mainLevelIntent(GamePlayActivity.this));
                        }
                    }
                });
                // The button cancels instead of dismissing, so the cancel listener above, which
                // continues to the ad or main level, runs. A plain dismiss would close the dialog
                // without going anywhere.
                final View continueButton = dialog.findViewById(R.id.continue_button);
                continueButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                showDialog(dialog, true);
            }
        });
    }


    /**
     * Static entry point for helper classes that hold the activity. It builds an unshown dialog
     * through createDialog.
     */
    public static Dialog createLayoutDialog(final GamePlayActivity activity, int id) {
        return activity.createDialog(id);
    }

    /**
     * Re-reads the spec from the database by the loaded level's id, so a checkpoint recorded
     * during this run is seen. A SQL error gives false. A missing row gives a default spec and its
     * checkpoint state.
     */
    public static boolean hasStoredCheckpoint(final GamePlayActivity activity) {
        final String currentId = activity.loadedLevel.context.getLevelId();
        boolean loadable = false;
        try {
            loadable = loadLevelSpec(activity, currentId).hasCheckpoint();
        } catch (SQLException ignore) {
        }
        return loadable;
    }

    public static void requestTutorialSkip(GamePlayActivity activity) {
        activity.showTutorialSkipDialog();
    }

    public static void endOverviewFor(GamePlayActivity activity) {
        activity.endOverview();
    }

    /**
     * Only levels that allow input react, and only kinds with keepsMusic allow the overview. A
     * disabled scripter, or a kind without keepsMusic, sets the world's minimum shake intensity to
     * 0.1 and shows a toast. Otherwise the view zooms to half the level zoom, focuses on its
     * target, pauses for "overview", fades the controls and pauses sounds until endOverview.
     */
    public static void startOverview(GamePlayActivity activity) {
        if (activity.levelSpec.getKind().allowsInput) {
            if (activity.levelSpec.getKind().keepsMusic) {
                final LevelScripter scripter = activity.game.level.scripter;
                if (scripter != null && !scripter.isEnabled()) {
                    activity.game.setMinShakeIntensity(0.1f);
                    Toast.makeText(activity, "Overview not allowed now", Toast.LENGTH_SHORT).show();
                } else {
                    activity.overviewActive = true;
                    activity.gameView.setViewMode(GameSurfaceView.ViewMode.OVERVIEW, false);
                    activity.applyZoom(0.5f);
                    activity.gameView.focusOnTarget();
                    activity.gameView.pauseFor("overview");
                    activity.hideControls(false);
                    activity.soundPool.autoPause();
                }
            } else {
                activity.game.setMinShakeIntensity(0.1f);
                Toast.makeText(activity, "Overview not allowed in this level", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static void hideControlsFor(GamePlayActivity activity, boolean immediate) {
        activity.hideControls(immediate);
    }

    /**
     * Builds an intent for the main level, or for the default level_select spec when no main level
     * is stored.
     */
    public static Intent mainLevelIntent(Context context) {
        return intentForLevel(context, loadMainLevel(context));
    }

    public static Intent prepareLevelIntent(Context context, String levelId) {
        final DatabaseHelper helper = new DatabaseHelper(context);
        try {
            // A SQL error here becomes an unchecked exception, so callers do not handle it.
            final Dao<LevelSpec, String> levelDao = DaoManager.createDao(helper.getConnectionSource(), LevelSpec.class);
            // The checkpoint is cleared and the spec is saved (createOrUpdate) before the intent
            // carries it, so the level starts from the beginning.
            final LevelSpec levelSpec = loadLevelSpec(context, levelId);
            levelSpec.clearCheckpoint();
            levelDao.createOrUpdate(levelSpec);
            return intentForLevel(context, levelSpec);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * ACTION_MAIN with "reset" makes onNewIntent rebuild even though it is a launcher action.
     * intro_show_menu makes the loading fade-out open the menu at once on a MENU level.
     */
    public static Intent resetIntent(Context context) {
        final Intent mainIntent = new Intent(context, GamePlayActivity.class);
        mainIntent.setAction(Intent.ACTION_MAIN);
        mainIntent.putExtra("reset", true);
        mainIntent.putExtra("intro_show_menu", true);
        return mainIntent;
    }

    public static void goToMenu(GamePlayActivity activity) {
        activity.returnToMenu();
    }

    /**
     * Changes anything only while the current level is the main one. A single UPDATE sets
     * main_level to 1 for the given id and 0 for every other row. With ids a, b and c and levelId
     * "b", only b stays flagged, so at most one row is main.
     */
    public static void setMainLevel(GamePlayActivity activity, String levelId) {
        if (activity.levelSpec.isMain()) {
            final DatabaseHelper helper = new DatabaseHelper(activity);
            final SQLiteDatabase db = helper.getWritableDatabase();
            db.execSQL("UPDATE level_spec SET main_level = CASE id WHEN ? THEN 1 ELSE 0 END",
                    new Object[]{levelId});
            helper.close();
        }
    }

    /**
     * Returns the first row flagged main_level. No such row, or a SQL error, is logged, and a
     * default spec for level_select is returned, so callers always get a spec.
     */
    public static LevelSpec loadMainLevel(final Context context) {
        final DatabaseHelper helper = new DatabaseHelper(context);
        try {
            final Dao<LevelSpec, String> levelDao = DaoManager.createDao(helper.getConnectionSource(), LevelSpec.class);
            final List<LevelSpec> mainLevels =
                    levelDao.queryForEq("main_level", true);
            if (mainLevels.isEmpty()) {
                Log.w("SLIME", "Main level not found in DB");
            } else {
                return mainLevels.get(0);
            }
        } catch (SQLException e) {
            Log.e("SLIME", "Cannot load main level", e);
        }
        return LevelSpec.createDefault("level_select");
    }

    /**
     * Unlike prepareLevelIntent, this keeps any stored checkpoint, so the level resumes where it
     * was saved.
     */
    public static Intent levelIntent(Context context, String levelId) {
        try {
            return intentForLevel(context, loadLevelSpec(context, levelId));
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A missing row is logged and replaced by a default spec with the same id, so callers get a
     * spec for any id. SQL errors are passed to the caller.
     */
    public static LevelSpec loadLevelSpec(Context context, String levelId) throws SQLException {
        final DatabaseHelper helper = new DatabaseHelper(context);
        final Dao<LevelSpec, String> levelDao = DaoManager.createDao(helper.getConnectionSource(), LevelSpec.class);
        final LevelSpec levelSpec = levelDao.queryForId(levelId);
        if (levelSpec == null) {
            Log.w("SLIME", "Level " + levelId + " not found in DB");
            return LevelSpec.createDefault(levelId);
        } else {
            return levelSpec;
        }
    }

    /**
     * The intent has no action, so when it reaches a running activity, onNewIntent always treats
     * it as a level switch. The spec travels as a serializable extra, which setupLevel reads back
     * as "level_spec".
     */
    public static Intent intentForLevel(Context context, LevelSpec levelSpec) {
        final Intent levelIntent = new Intent(context, GamePlayActivity.class);
        levelIntent.putExtra("level_spec", levelSpec);
        return levelIntent;
    }
}
