package com.telvatra;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.slimescape.R;

/**
 * A view containing two buttons, to control a game character jump left and right
 * respectively.
 *
 */
public class JoystickView extends LinearLayout {

    /**
     * Callback that a touch of the arrows gives.
     */
    public interface JoystickListener {
        /**
         * @param direction 0 for left, 1 for right, -1 when the finger is lifted
         */
        void onDirectionChanged(int direction);
    }

    public JoystickListener listener;

    public final TouchHandler touchHandler = new TouchHandler();
    public ImageView buttons[];
    public int resourceIds[][];

    /**
     * Initializes the component
     */
    public final void initViews() {
        // Touches are handled by this view, the child buttons are not clickable
        setOnTouchListener(touchHandler);

        setLongClickable(false);

        // Index 0 is left and index 1 is right, in buttons and in resourceIds. The touch handler
        // and the listener codes rely on the same numbering.
        buttons = new ImageView[2];
        buttons[0] = createButton(R.string.game_button_left_desc);
        buttons[1] = createButton(R.string.game_button_right_desc);
        addView(buttons[0]);
        addView(buttons[1]);
        // The second index picks the image: 0 is released and 1 is pressed.
        resourceIds = new int[2][2];
        resourceIds[0][0] = R.mipmap.left_arrow;
        resourceIds[0][1] = R.mipmap.left_arrow_pressed;
        resourceIds[1][0] = R.mipmap.right_arrow;
        resourceIds[1][1] = R.mipmap.right_arrow_pressed;
        // This needs both arrays filled, so it must stay after the resourceIds table.
        setButtonPressed(0, false);
        setButtonPressed(1, false);
    }

    /**
     * Updates the image button view to reflect the touch events of the {@link #touchHandler}.
     *
     * @param direction 0 for the left button, 1 for the right button
     * @param pressed   true if the button is being touched at the moment
     */
    public static void setButtonState(JoystickView view, int direction, boolean pressed) {
        view.setButtonPressed(direction, pressed);
    }

    /**
     * Updates the image button view to reflect the touch events of the {@link #touchHandler}.
     *
     * @param direction 0 for the left button, 1 for the right button
     * @param pressed   true if the button is being touched at the moment
     */
    public final void setButtonPressed(int direction, boolean pressed) {
        // Direction must be 0 or 1. Any other value, including the -1 sent to the listener, throws
        // ArrayIndexOutOfBoundsException here.
        buttons[direction].setImageResource(
                resourceIds[direction][pressed ? 1 : 0]);
        // Released arrows are drawn slightly see-through at 0.9 alpha.
        buttons[direction].setAlpha(pressed ? 1f : 0.9f);
    }

    public final ImageView createButton(int description) {
        ImageView button = new ImageButton(getContext());
        button.setClickable(false);
        button.setLongClickable(false);
        button.setFocusable(false);

        final LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        imageLayoutParams.gravity = Gravity.BOTTOM;
        // This is 20 dp turned into pixels and truncated. For example, density 2.0 gives 40 px and
        // density 1.5 gives 30 px.
        final int p = (int)(20 * getContext().getResources().getDisplayMetrics().density);
        button.setLayoutParams(imageLayoutParams);
        button.setPadding(p, p, p, p);
        button.setContentDescription(getResources().getText(description));
        //noinspection deprecation
        button.setBackgroundDrawable(null);
        return button;
    }

    /**
     * The callback that receives touch events.
     */
    public class TouchHandler implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // DOWN and MOVE both pick a side from the finger's x position. Sliding across the
            // middle switches direction without lifting, and every MOVE notifies the listener
            // again even if the side has not changed.
            if (event.getAction() == MotionEvent.ACTION_DOWN
                    || event.getAction() == MotionEvent.ACTION_MOVE) {
                // The split is at half the view's width. With a width of 1000, x = 499.9 means
                // left (0) and x = 500 means right (1).
                if (event.getX() < v.getWidth() / 2f) {
                    setButtonState(JoystickView.this, 0, true);
                    setButtonPressed(1, false);
                    if (listener != null) {
                        listener.onDirectionChanged(0);
                    }
                } else {
                    setButtonState(JoystickView.this, 1, true);
                    setButtonPressed(0, false);
                    if (listener != null) {
                        listener.onDirectionChanged(1);
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // Lifting the finger, or a cancelled gesture, releases both arrows and reports -1,
                // meaning no direction.
                setButtonState(JoystickView.this, 0, false);
                setButtonPressed(1, false);
                if (listener != null) {
                    listener.onDirectionChanged(-1);
                }
            }
            // The whole gesture is always consumed. Returning false on DOWN would stop the MOVE
            // and UP events from reaching this handler.
            return true;
        }
    }

    // region standard constructors
    public JoystickView(Context context) {
        super(context);
        initViews();
    }

    public JoystickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public JoystickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
    // endregion

    public void setJoystickListener(JoystickListener listener) {
        this.listener = listener;
    }

    public void animateButtonsUp() {
        for (ImageView button : buttons) {
            // Integer division. A height of 300 px moves the buttons up 100 px over 500 ms.
            button.animate().setInterpolator(new AccelerateDecelerateInterpolator())
                    .translationY(-getHeight() / 3).setDuration(500).start();
        }
    }

    public void resetButtons(boolean immediate) {
        // When immediate is true, the offset is cleared without animation.
        if (immediate) {
            for (ImageView button : buttons) {
                button.setTranslationY(0);
            }
        } else {
            for (ImageView button : buttons) {
                button.animate().setInterpolator(new AccelerateDecelerateInterpolator())
                        .translationY(0).setDuration(500).start();
            }
        }
    }
}
