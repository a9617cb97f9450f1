/*
 * Follows one pointer per id, with one PointerTracker made on demand and reused, and turns its
 * MotionEvents into key presses, slides, long presses, repeats and input. All trackers share
 * static state from init or attachView: the keyboard view, which acts as both the
 * PointerEventListener and the KeyboardActionListener, and the TouchDispatcher that times long
 * presses and repeats. processEvent uses these without null checks, so they must be set before any
 * event arrives. A down presses the detected key and starts the long press timer. A move follows
 * the finger onto other keys or into an open more keys panel. An up sends the key's input unless
 * it has already repeated, then clears the pointer's state.
 */
package com.solranor.ime.keyboard;

import android.content.res.TypedArray;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.ime.R;
import com.solranor.ime.keyboard.internal.KeyboardActionListener;
import com.solranor.ime.keyboard.internal.TouchDispatcher;

import java.util.ArrayList;

/**
 * Follows one pointer over the keyboard: presses and releases keys, slides between them, opens the
 * more keys panel or repeats the key on a long press, and sends the key's input when lifted.
 * The trackers of all pointers share the keyboard view they report to.
 */
public final class PointerTracker {
    private static final int HISTORY_SIZE = 64;
    /**
     * Indexed by pointer id; getTracker adds entries and nothing removes them, so each id keeps
     * its tracker.
     */
    private static final ArrayList<PointerTracker> trackers = new ArrayList<>();
    private static PointerEventListener drawer;
    private static KeyboardActionListener listener;
    private static TouchDispatcher dispatcher;
    private static View touchView;
    private static boolean gestureEnabled;
    /**
     * Used until init reads the keyboard's attributes; init falls back to the same values when an
     * attribute is absent.
     */
    private static int longPressTimeout = 400;
    private static int keyRepeatInterval = 50;

    private final int pointerId;
    private final TouchHistory history = new TouchHistory(HISTORY_SIZE);
    private KeyDetector keyDetector;
    private Key currentKey;
    /**
     * True from this pointer's down until its up, cancel or reset; getPointerCount counts the
     * trackers that have it set.
     */
    private boolean down;
    private int lastX;
    private int lastY;
    private long downTime;
    /**
     * Zero until the held key repeats, then the number of the latest repeat, which keeps onUp from
     * sending the input again.
     */
    private int repeatCount;
    /**
     * Non-null while a long press has opened a panel; this pointer's moves and its up then go to
     * the panel.
     */
    private MoreKeysPanel moreKeysPanel;
    /**
     * Set on the first slide to another key while gestures are enabled, so onGestureStart fires
     * once per stroke and onGestureEnd follows on up.
     */
    private boolean gesturing;

    private PointerTracker(int pointerId) {
        this.pointerId = pointerId;
    }

    /**
     * Reads the long press and repeat timings of the keyboard's attributes; the view receives
     * the key states and the input of every pointer.
     */
    public static void init(@NonNull TypedArray a, @NonNull TouchDispatcher touchDispatcher,
                            @NonNull KeyboardView keyboardView) {
        longPressTimeout = a.getInt(R.styleable.a_longPressTimeout, 400);
        keyRepeatInterval = a.getInt(R.styleable.a_keyRepeatInterval, 50);
        dispatcher = touchDispatcher;
        attachView(keyboardView);
    }

    public static void attachView(@NonNull KeyboardView keyboardView) {
        drawer = keyboardView;
        listener = keyboardView;
    }

    /**
     * The view that gives the haptic feedback of a long press.
     */
    public static void setTouchView(@Nullable View view) {
        touchView = view;
    }

    public static void setGestureEnabled(boolean enabled) {
        gestureEnabled = enabled;
    }

    @NonNull
    public static PointerTracker getTracker(int pointerId) {
        // Grows the list up to the id so that a tracker's index equals its pointer id; with two
        // trackers, getTracker(4) creates trackers 2, 3 and 4.
        for (int i = trackers.size(); i <= pointerId; i++) {
            trackers.add(new PointerTracker(i));
        }
        return trackers.get(pointerId);
    }

    /**
     * The number of pointers that are down.
     */
    public static int getPointerCount() {
        int count = 0;
        for (PointerTracker tracker : trackers) {
            if (tracker.down) {
                count++;
            }
        }
        return count;
    }

    /**
     * Every pointer lets go of its key without input, and no timer of theirs fires.
     */
    public static void cancelAll() {
        // Unlike reset, this also shows each held key as released on the view.
        for (PointerTracker tracker : trackers) {
            tracker.cancel();
        }
    }

    /**
     * Every held key looks released; the pointers still track.
     */
    public static void releaseAll() {
        for (PointerTracker tracker : trackers) {
            if (tracker.currentKey != null && drawer != null) {
                drawer.onKeyPressStateChanged(tracker.currentKey, false);
            }
        }
    }

    /**
     * Forgets every pointer's key, for a new keyboard layout whose keys are other objects.
     */
    public static void reset() {
        // Timers are cancelled first so no long press or repeat fires for a key that is gone; the
        // keys' pressed look is left as it is.
        for (PointerTracker tracker : trackers) {
            if (dispatcher != null) {
                dispatcher.cancelKeyTimers(tracker);
            }
            tracker.currentKey = null;
            tracker.moreKeysPanel = null;
            tracker.down = false;
            tracker.repeatCount = 0;
            tracker.gesturing = false;
        }
    }

    public boolean isInMoreKeys() {
        return moreKeysPanel != null;
    }

    @Nullable
    public Key getKey() {
        return currentKey;
    }

    @NonNull
    public TouchHistory getTouchHistory() {
        return history;
    }

    public void processEvent(@NonNull MotionEvent me, @NonNull KeyDetector detector) {
        int action = me.getActionMasked();
        long eventTime = me.getEventTime();
        // A move event carries every active pointer, so each pointer's tracker is updated and
        // given the detector, not only this one.
        if (action == MotionEvent.ACTION_MOVE) {
            for (int i = 0; i < me.getPointerCount(); i++) {
                PointerTracker tracker = getTracker(me.getPointerId(i));
                tracker.keyDetector = detector;
                tracker.onMove((int) me.getX(i), (int) me.getY(i), eventTime);
            }
            return;
        }
        keyDetector = detector;
        // Down and up take the coordinates of the pointer at the action index.
        int index = me.getActionIndex();
        int x = (int) me.getX(index);
        int y = (int) me.getY(index);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                onDown(x, y, eventTime);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                onUp(x, y, eventTime);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel is handed to the view for all pointers instead of being handled on this
                // tracker.
                drawer.cancelAllPointers();
                break;
        }
    }

    private void onDown(int x, int y, long eventTime) {
        down = true;
        downTime = eventTime;
        repeatCount = 0;
        lastX = x;
        lastY = y;
        // Each press starts a new stroke, and its first point gets time offset 0.
        history.reset();
        Key key = keyDetector.detectKey(x, y);
        // Points that are off any key are recorded as CODE_NONE, so the stroke keeps its full
        // path.
        history.add(x, y, key == null ? KeyCodes.CODE_NONE : key.getCode(), 0);
        pressKey(key);
    }

    private void onMove(int x, int y, long eventTime) {
        // While a panel is open, coordinates go to it translated and the key under the finger is
        // ignored.
        if (moreKeysPanel != null) {
            moreKeysPanel.onMoveEvent(moreKeysPanel.adjustX(x), moreKeysPanel.adjustY(y), pointerId, eventTime);
            return;
        }
        // A pointer that is up, or was cleared by cancel or reset, ignores moves.
        if (!down) {
            return;
        }
        lastX = x;
        lastY = y;
        Key key = keyDetector.detectKey(x, y);
        // Time is stored as milliseconds since down; a down at 1000 and a move at 1250 store 250.
        history.add(x, y, key == null ? KeyCodes.CODE_NONE : key.getCode(), (int) (eventTime - downTime));
        if (key != currentKey) {
            // sliding onto another key lets go of the old one without its input
            Key old = currentKey;
            if (old != null) {
                // The old key's long press timer must stop, or it could fire for the key being
                // left.
                dispatcher.cancelKeyTimers(this);
                drawer.onKeyPressStateChanged(old, false);
                // onRelease gets true here and false on a normal lift, and no input is sent for
                // the old key.
                listener.onRelease(old.getCode(), true);
            }
            // The new key may be null or disabled, and then there is no current key until the
            // finger reaches an enabled one.
            pressKey(key);
            if (gestureEnabled && !gesturing) {
                gesturing = true;
                drawer.onGestureStart(new TouchInfo(pointerId, history));
            }
        }
        drawer.showDrawingPreview(this, false);
    }

    private void onUp(int x, int y, long eventTime) {
        // Both timers stop first so that no long press or repeat fires after the lift.
        dispatcher.cancelKeyTimers(this);
        dispatcher.cancelPress();
        if (moreKeysPanel != null) {
            MoreKeysPanel panel = moreKeysPanel;
            moreKeysPanel = null;
            // The panel handles the lift and the choice itself; the tracker's own key sends no
            // input in this branch.
            panel.onUpEvent(panel.adjustX(x), panel.adjustY(y), pointerId, eventTime);
            drawer.dismissMoreKeysPanel();
        } else if (currentKey != null && down) {
            Key key = currentKey;
            currentKey = null;
            drawer.onKeyPressStateChanged(key, false);
            // a repeated key has given its input already
            if (repeatCount == 0) {
                sendInput(key, x, y, false);
            }
            listener.onRelease(key.getCode(), false);
        }
        if (gesturing) {
            gesturing = false;
            drawer.onGestureEnd(new TouchInfo(pointerId, history));
        }
        // These are cleared in every branch, including when a panel took the up.
        currentKey = null;
        down = false;
        repeatCount = 0;
        drawer.showDrawingPreview(this, false);
        drawer.showPopupPreview(null);
        drawer.dismissDrawingPreview();
    }

    private void cancel() {
        if (dispatcher != null) {
            dispatcher.cancelKeyTimers(this);
            dispatcher.cancelPress();
        }
        if (currentKey != null && drawer != null) {
            drawer.onKeyPressStateChanged(currentKey, false);
        }
        currentKey = null;
        moreKeysPanel = null;
        down = false;
        repeatCount = 0;
        gesturing = false;
    }

    private void pressKey(@Nullable Key key) {
        // a disabled key (the dimmed enter key) neither presses nor types
        currentKey = key != null && key.isEnabled() ? key : null;
        // On empty space or a disabled key nothing is reported and no long press timer starts.
        if (currentKey == null) {
            return;
        }
        // Repeat count 0 marks the first press; the flag is true only when this is the only
        // pointer down.
        listener.onPressKey(key.getCode(), 0, getPointerCount() == 1);
        drawer.onKeyPressStateChanged(key, true);
        drawer.onKeyStateChanged(key, false);
        drawer.showDrawingPreview(this, false);
        if (key.hasPopups()) {
            drawer.showPopupPreview(this);
        }
        // Started for every newly pressed key, including after a slide, so holding a key reached
        // by sliding also counts as a long press.
        dispatcher.startLongPressTimer(this, longPressTimeout);
    }

    /**
     * A key of code CODE_TEXT types its label; any other key sends its code.
     */
    private void sendInput(@NonNull Key key, int x, int y, boolean isRepeat) {
        // A text key that has no label sends nothing.
        if (key.getCode() == KeyCodes.CODE_TEXT) {
            if (key.getLabel() != null) {
                listener.onTextInput(key.getLabel());
            }
        } else {
            listener.onCodeInput(key.getCode(), x, y, isRepeat);
        }
    }

    /**
     * The held key's popup keys open, or else the key starts repeating if it may, or else its
     * long press preview shows.
     */
    public void onLongPressed() {
        Key key = currentKey;
        // The timer can fire after the pointer has left every key or lifted, and then nothing
        // happens.
        if (key == null || !down) {
            return;
        }
        if (touchView != null) {
            touchView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        }
        if (key.hasPopups()) {
            MoreKeysPanel panel = drawer.showMoreKeysPanel(key, this);
            // If the view opens no panel, the key falls through to the long press state and the
            // repeat below.
            if (panel != null) {
                moreKeysPanel = panel;
                // The panel receives a down at the last position with the original down time, so
                // the finger can slide on to choose without lifting.
                panel.onDownEvent(panel.adjustX(lastX), panel.adjustY(lastY), pointerId, downTime);
                return;
            }
        }
        drawer.onKeyStateChanged(key, true);
        drawer.showDrawingPreview(this, true);
        if (key.isRepeatable()) {
            // Repeating begins at count 1, which sends input at once and arms the next repeat.
            onKeyRepeat(1);
        }
    }

    public void onKeyRepeat(int repeatCount) {
        Key key = currentKey;
        if (key == null || !down) {
            return;
        }
        // Set before the input so that onUp sees a non-zero count and does not send the key again.
        this.repeatCount = repeatCount;
        listener.onPressKey(key.getCode(), repeatCount, true);
        sendInput(key, lastX, lastY, true);
        // Each repeat schedules the next with the count raised by one, until an up, a slide or a
        // cancel stops the timers, or the key is gone.
        dispatcher.startKeyRepeatTimer(this, repeatCount + 1, keyRepeatInterval);
    }
}
