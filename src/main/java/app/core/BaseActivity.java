/*
 * Both lifecycle entry points call hideSystemBars, which writes the immersive sticky and layout
 * flags to the window's decor view. The layout flags let the content reach under where the bars
 * would be. Each call replaces the whole visibility value.
 */
package app.core;

import android.app.Activity;
import android.view.View;

/**
 * Keeps the game full screen: the status and navigation bars stay hidden (immersive sticky) and
 * are hidden again whenever the window gets the focus back, e.g. after a dialog closes.
 */
public class BaseActivity extends Activity {

    @Override
    public void onResume() {
        super.onResume();
        hideSystemBars();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Losing focus leaves the flags as they are.
        if (hasFocus) {
            hideSystemBars();
        }
    }

    public final void hideSystemBars() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
