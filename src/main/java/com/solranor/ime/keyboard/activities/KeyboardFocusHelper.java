/*
 * Shows a custom keyboard in its own application panel window at the bottom of the screen, tied to
 * the window token of a VerticalEditText. bind installs click and focus listeners on an edit text
 * that call show. show attaches the text, picks the on-screen keyboard or the language bar
 * depending on whether a hardware QWERTY keyboard is present, wraps the inflated root in a new
 * OverlayLayout, adds it to the WindowManager, and slides it in after its first layout. The
 * overlay passes touches through to the host activity's window and handles Back, Escape and
 * hardware keys, while hide slides the panel out and removes its window when the animation ends.
 * The shown flag, the current overlay, the hardware-keyboard mode and the input language are
 * shared by all of these paths.
 */
package com.solranor.ime.keyboard.activities;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.solranor.ime.R;
import com.solranor.ime.keyboard.KeyboardSettings;
import com.solranor.ime.keyboard.KeyboardView;
import com.solranor.widgets.VerticalEditText;
import com.solranor.widgets.VerticalTextView;

public class KeyboardFocusHelper implements View.OnClickListener {


    /**
     * Notified when input into an edit text starts or finishes.
     */
    public interface EditTextListener {

        public void onInputStarted(int bottomTranslationY, VerticalEditText editText);

        public void onInputFinished(VerticalEditText editText);
    }


    public enum InputLanguage {
        Mongolian,
        English,
    }


    private Context context;
    private EditTextListener listener;
    /**
     * Set when left shift goes down; cleared when right shift or any non-shift key is released.
     */
    private boolean leftShiftHeld;
    /**
     * Set when right shift goes down; cleared when left shift or any non-shift key is released.
     */
    private boolean rightShiftHeld;
    /**
     * Stays null until setInputLanguage runs, and toggleLanguage does nothing while it is null.
     */
    private InputLanguage inputLanguage;
    /**
     * Starts false, so the first show on a device with a hardware keyboard switches to the
     * language bar; without one, the inflated visibilities stay as they are because
     * setHardKeyboardMode returns when nothing changes.
     */
    private boolean hardKeyboardAttached = false;
    private WindowManager windowManager;
    /**
     * Host activity window given to bind; touches the overlay receives are forwarded to its decor
     * view.
     */
    private Window window;
    /**
     * Inflated once and moved into a new OverlayLayout on every show, so it must be detached from
     * the previous wrapper first.
     */
    private final View rootView;
    /**
     * The wrapper added to the WindowManager by the latest show; hide keeps its own reference
     * because a later show replaces this one.
     */
    private OverlayLayout overlayLayout;
    private KeyboardView keyboardView;
    private LinearLayout languageBar;
    private VerticalTextView mongolianButton;
    private VerticalTextView englishButton;
    public static final long ANIMATION_DURATION = 300;
    /**
     * True from a successful addView until hide; it is the only state isShowing reads.
     */
    private boolean shown;


    /**
     * The layout is inflated with no parent, so its layout params come later from wrapInLayout.
     * setTheme runs after the keyboard is set so the language bar takes the keyboard view's
     * background color.
     */
    public KeyboardFocusHelper(@NonNull Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        rootView = LayoutInflater.from(context).inflate(R.layout.ime_keyboard, null);
        keyboardView = rootView.findViewById(R.id.r);
        languageBar = rootView.findViewById(R.id.n);
        mongolianButton = languageBar.findViewById(R.id.e);
        mongolianButton.setOnClickListener(this);
        englishButton = languageBar.findViewById(R.id.c);
        englishButton.setOnClickListener(this);
        keyboardView.setKeyboard(R.xml.d);
        setTheme(R.style.c);
    }

    /**
     * Switches only between the two languages; it does nothing while no language has been set.
     */
    private void toggleLanguage() {
        if (inputLanguage == InputLanguage.English) {
            setInputLanguage(InputLanguage.Mongolian);
        } else if (inputLanguage == InputLanguage.Mongolian) {
            setInputLanguage(InputLanguage.English);
        }
    }

    /**
     * Builds a fresh full-width RelativeLayout with the view pinned to its bottom. Clipping is
     * turned off so the view still draws while it is translated during the slide animations.
     */
    private OverlayLayout wrapInLayout(View view) {
        OverlayLayout layout = new OverlayLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        view.setLayoutParams(params);
        layout.addView(view);
        layout.setClipChildren(false);
        layout.setClipToPadding(false);
        return layout;
    }

    /**
     * Creates params for a bottom-anchored panel window attached to the edit text's window token.
     * Clearing FLAG_NOT_TOUCH_MODAL and FLAG_NOT_FOCUSABLE lets the panel take key focus and
     * receive every pointer event, even outside its bounds, which is why onTouchEvent forwards
     * touches back to the activity.
     */
    private WindowManager.LayoutParams createLayoutParams(IBinder focusToken) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.BOTTOM;
        int flags = params.flags &=
                ~(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_SPLIT_TOUCH);
        // From API 22 on, the panel is laid out within the parent window's decor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
            flags |= WindowManager.LayoutParams.FLAG_LAYOUT_ATTACHED_IN_DECOR;

        params.flags = flags;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;

        params.token = focusToken;
        // Translucent format lets transparent parts of the panel show the activity beneath.
        params.format = PixelFormat.TRANSLUCENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }

    private class OverlayLayout extends RelativeLayout {
        public OverlayLayout(Context context) {
            super(context);
        }

        /**
         * Starts the root one full height below its place and animates it to 0 with alpha 1 over
         * 300 ms. The listener receives the keyboard height when the animation starts, not when it
         * ends.
         */
        private void animateIn() {
            rootView.setTranslationY(rootView.getHeight());
            final long DUR = 300;
            rootView.animate().setDuration(DUR).translationY(0).alpha(1).setListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    if (listener != null) {
                        listener.onInputStarted(getKeyboardHeight(), keyboardView.getCurrentEditText());
                    }
                }
            }).start();
        }

        /**
         * The root's height is 0 until the first layout, so the slide-in waits for a global
         * layout. The listener removes itself so the animation runs once per show.
         */
        public void scheduleAnimateIn() {
            final ViewTreeObserver vto = getViewTreeObserver();
            if (vto != null) {
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ViewTreeObserver observer = getViewTreeObserver();
                        if (observer != null) {
                            observer.removeOnGlobalLayoutListener(this);
                        }

                            animateIn();
                    }
                });
            }
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {

            int keyCode = event.getKeyCode();

        /*
         * Back and Escape hide the keyboard window.
         */
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Without a dispatcher state the Back press cannot be tracked, so normal dispatch
                // handles it.
                if (getKeyDispatcherState() == null) {
                    return super.dispatchKeyEvent(event);
                }

                // Back is consumed on its first down and tracked. The panel hides on the matching
                // up only when that down was tracked here and the press was not canceled; an up
                // with no tracked down falls through to super.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getRepeatCount() == 0) {
                    KeyEvent.DispatcherState state = getKeyDispatcherState();
                    if (state != null) {
                        state.startTracking(event, this);
                    }
                    return true;
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    KeyEvent.DispatcherState state = getKeyDispatcherState();
                    if (state != null && state.isTracking(event)
                            && !event.isCanceled()) {
                        KeyboardFocusHelper.this.hide();
                        return true;
                    }
                }
            } else if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                // Escape clears an open composition first and hides only when no candidates are
                // showing. Both down and up are consumed.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyboardView.isCandidateShowing()) {
                        keyboardView.clearComposition();
                    } else {
                        KeyboardFocusHelper.this.hide();
                    }
                }
                return true;
            }


            // In hardware-keyboard mode every down and up goes to the keyboard view, and its
            // return value decides whether the event is consumed.
            if (hardKeyboardAttached) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_SHIFT_LEFT) {
                        leftShiftHeld = true;
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_SHIFT_RIGHT) {
                        rightShiftHeld = true;
                    }
                    return keyboardView.onKeyDown(event.getKeyCode(), event);
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    // Releasing a shift toggles the language only if its own flag is still set, so
                    // a lone shift tap toggles. Releasing one shift clears the other's flag, and
                    // releasing any other key clears both.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_SHIFT_LEFT) {
                        rightShiftHeld = false;
                        if (leftShiftHeld) {
                            toggleLanguage();
                        }
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_SHIFT_RIGHT) {
                        leftShiftHeld = false;
                        if (rightShiftHeld) {
                            toggleLanguage();
                        }
                    } else {
                        leftShiftHeld = rightShiftHeld = false;
                    }
                    return keyboardView.onKeyUp(event.getKeyCode(), event);
                }
            }

            return super.dispatchKeyEvent(event);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // x and y are read in overlay coordinates before the event is moved to raw screen
            // coordinates for the activity window.
            int[] location = new int[2];
            getLocationOnScreen(location);
            float x = event.getX();
            float y = event.getY();


            boolean result = false;
            event.setLocation(event.getRawX(), event.getRawY());
            // The keyboard band runs from overlay height minus the keyboard's occupied height to
            // the bottom. For example, an overlay 900 px tall with 600 px occupied gives a band
            // starting at y = 300.
            int keyboardTop = KeyboardFocusHelper.this.overlayLayout.getHeight() - keyboardView.getOccupiedHeight();
            boolean insideCandidatesRect = (x >= 0 && x < getWidth() && y >= keyboardTop && y < getHeight());

            // result is true when the activity's view tree handled the touch.
            if (KeyboardFocusHelper.this.window != null) {
                result = KeyboardFocusHelper.this.window.getDecorView().dispatchTouchEvent(event);
            }
            // A down outside the band, or an outside event, is consumed. The panel stays open with
            // its composition cleared if the activity handled the touch, and hides otherwise.
            if (event.getAction() == MotionEvent.ACTION_DOWN && !insideCandidatesRect) {
                if (result) {
                    keyboardView.clearComposition();
                } else {
                    KeyboardFocusHelper.this.hide();
                }
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                if (result) {
                    keyboardView.clearComposition();
                } else {
                    KeyboardFocusHelper.this.hide();
                }
                return true;
            }

            if (result) {
                KeyboardFocusHelper.this.window.superDispatchTouchEvent(event);
                return false;
            }
            return super.onTouchEvent(event);
        }
    }


    /**
     * Checked against the edit text's context on every show, so attaching or removing a hardware
     * keyboard takes effect on the next show.
     */
    private boolean hasHardKeyboard(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.keyboard == Configuration.KEYBOARD_QWERTY;
    }

    /**
     * In hardware mode the soft keyboard is hidden, the language bar is shown and the language
     * resets to Mongolian.
     */
    private void setHardKeyboardMode(VerticalEditText editText, boolean hasHardKeyboard) {
        if (hardKeyboardAttached == hasHardKeyboard) {
            return;
        }

        if (hasHardKeyboard) {
            keyboardView.setVisibility(View.GONE);
            languageBar.setVisibility(View.VISIBLE);
            setInputLanguage(InputLanguage.Mongolian);
        } else {
            keyboardView.setVisibility(View.VISIBLE);
            languageBar.setVisibility(View.GONE);
        }

        hardKeyboardAttached = hasHardKeyboard;
    }

    /**
     * Height reported to onInputStarted: the language bar in hardware mode, otherwise the keyboard
     * view's occupied height.
     */
    private int getKeyboardHeight() {
        if (hardKeyboardAttached) {
            return languageBar.getHeight();
        } else {
            return keyboardView.getOccupiedHeight();
        }
    }

    /**
     * Composition is cleared before the keyboard view's input mode changes. The chosen language's
     * button gets the highlight color and the other becomes transparent.
     */
    private void setInputLanguage(InputLanguage language) {
        if (language == InputLanguage.English) {
            keyboardView.clearComposition();
            keyboardView.setHardInputMode(InputLanguage.English);
            inputLanguage = InputLanguage.English;
            englishButton.setBackgroundColor(keyboardView.getHighLightColor());
            mongolianButton.setBackgroundColor(Color.TRANSPARENT);
        } else if (language == InputLanguage.Mongolian) {
            keyboardView.clearComposition();
            keyboardView.setHardInputMode(InputLanguage.Mongolian);
            inputLanguage = InputLanguage.Mongolian;
            mongolianButton.setBackgroundColor(keyboardView.getHighLightColor());
            englishButton.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public void setTheme(int style) {
        if (keyboardView != null) {
            keyboardView.setTheme(style);
            languageBar.setBackgroundColor(keyboardView.getBackgroundColor());
        }
    }

    /**
     * When switching to a different edit text, the listener is told the old one finished. If the
     * panel is already showing, it is told right away that the new one started, because no
     * slide-in will run to report it.
     */
    public void show(VerticalEditText editText) {
        if (keyboardView.getCurrentEditText() != null && keyboardView.getCurrentEditText() != editText && listener != null) {
            listener.onInputFinished(keyboardView.getCurrentEditText());
            if (isShowing()) {
                listener.onInputStarted(getKeyboardHeight(), editText);
            }
        }
        keyboardView.attachEditText(editText);
        setHardKeyboardMode(editText, hasHardKeyboard(editText.getContext()));

        // While already showing, only the edit text and mode change, so the window is never added
        // twice.
        if (isShowing()) {
            return;
        }


        WindowManager.LayoutParams params = createLayoutParams(editText.getWindowToken());
        // The root may still sit in a wrapper whose slide-out has not ended. That wrapper's window
        // is removed now so the root can be re-parented.
        if (rootView.getParent() != null) {
            ViewGroup oldWrapper = (ViewGroup) rootView.getParent();
            oldWrapper.removeView(rootView);
            if (oldWrapper.getParent() != null) {
                windowManager.removeViewImmediate(oldWrapper);
            }
        }
        overlayLayout = wrapInLayout(rootView);
        try {
            windowManager.addView(overlayLayout, params);
        } catch (WindowManager.BadTokenException exception) {
            // The window token is not usable; the keyboard stays hidden.
            return;
        }
        // shown is set only after addView succeeds, so a failed add leaves the helper hidden.
        shown = true;
        overlayLayout.scheduleAnimateIn();
        keyboardView.registerListeners();
    }

    /**
     * Reverses bind's listeners and detaches the text from the keyboard view, but does not hide
     * the panel.
     */
    public void unbind(VerticalEditText editText) {
        editText.setOnClickListener(null);
        editText.setOnFocusChangeListener(null);
        keyboardView.detachEditText();
    }

    /**
     * Receives clicks from the two language bar buttons registered in the constructor.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.e) {
            setInputLanguage(InputLanguage.Mongolian);
        } else if (view.getId() == R.id.c) {
            setInputLanguage(InputLanguage.English);
        }
    }

    public void hide() {
        if (!isShowing()) {
            return;
        }
        // Cleared at once so a second hide does nothing. The window is removed when the slide-out
        // ends, or earlier by a new show, and only if it is still attached.
        shown = false;
        // A new show may replace overlayLayout before this animation ends, so the end callback
        // removes only the layout captured here.
        final OverlayLayout closingLayout = overlayLayout;
        keyboardView.clearComposition();
        rootView.animate().translationY(rootView.getHeight()).setDuration(300).alpha(0).setListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (closingLayout != null && closingLayout.getParent() != null) {
                    windowManager.removeViewImmediate(closingLayout);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {
                // onInputFinished fires when the slide-out starts, not when the window is removed.
                if (listener != null) {
                    listener.onInputFinished(keyboardView.getCurrentEditText());
                }
            }

        }).start();

        // Settings are notified right away, while the slide-out is still running.
        KeyboardSettings.getInstance().onKeyboardHidden(keyboardView);
    }

    boolean isShowing() {
        return shown;
    }


    /**
     * The window is stored for touch forwarding. A click or a gain of focus on the text opens the
     * keyboard for it through show.
     */
    public void bind(@NonNull VerticalEditText editText, Window window) {
        this.window = window;
        keyboardView.attachEditText(editText);

        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardFocusHelper.this.show((VerticalEditText) view);
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    KeyboardFocusHelper.this.show((VerticalEditText) view);
                }
            }
        });
    }

    public void setCandidateOffsetBottom(int offsetBottom) {
        if (keyboardView != null) {
            keyboardView.setCandidateOffsetBottom(offsetBottom);
        }
    }

    public void setEnterKeyListener(EnterKeyListener enterKeyListener) {
        keyboardView.setEnterKeyListener(enterKeyListener);
    }

    /**
     * Replaces any listener set before; null stops the start and finish callbacks.
     */
    public void setListener2(EditTextListener listener) {
        this.listener = listener;
    }


    /**
     * Handed to the keyboard view for the enter key.
     */
    public interface EnterKeyListener {
        public void onEnter();
    }

    /**
     * Suspending only dims the enter key; resuming enables it again.
     */
    public void setSuspended(boolean suspended) {
        if (suspended) {
            keyboardView.dimEnterKey();
        } else {
            keyboardView.enableEnterKey();
        }
    }
}
