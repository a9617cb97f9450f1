package com.solranor.ime.keyboard.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.solranor.ime.keyboard.Key;
import com.solranor.ime.keyboard.KeyboardView;
import com.solranor.ime.keyboard.PointerTracker;

/**
 * The timers of a keyboard view's touches, on the main thread: the delayed pressed look of a key,
 * the long press and the key repeat of each pointer.
 */
public class TouchDispatcher extends Handler {
    private static final int MSG_PRESS = 1;
    private static final int MSG_LONG_PRESS = 2;
    private static final int MSG_REPEAT_KEY = 3;

    private final KeyboardView keyboardView;
    private final int minPressDelay;
    private final int maxPressDelay;

    /**
     * The press delays that dispatchPress is given are kept within minPressDelay and
     * maxPressDelay milliseconds.
     */
    public TouchDispatcher(@NonNull KeyboardView keyboardView, int minPressDelay, int maxPressDelay) {
        super(Looper.getMainLooper());
        this.keyboardView = keyboardView;
        this.minPressDelay = minPressDelay;
        this.maxPressDelay = maxPressDelay;
    }

    /**
     * Shows the key pressed after the delay, unless cancelPress comes first.
     */
    public void dispatchPress(@NonNull Key key, int delay) {
        removeMessages(MSG_PRESS);
        int bounded = Math.max(minPressDelay, Math.min(delay, maxPressDelay));
        sendMessageDelayed(obtainMessage(MSG_PRESS, key), bounded);
    }

    public void cancelPress() {
        removeMessages(MSG_PRESS);
    }

    public void startLongPressTimer(@NonNull PointerTracker tracker, long delay) {
        removeMessages(MSG_LONG_PRESS, tracker);
        sendMessageDelayed(obtainMessage(MSG_LONG_PRESS, tracker), delay);
    }

    public void startKeyRepeatTimer(@NonNull PointerTracker tracker, int repeatCount, long delay) {
        removeMessages(MSG_REPEAT_KEY, tracker);
        sendMessageDelayed(obtainMessage(MSG_REPEAT_KEY, repeatCount, 0, tracker), delay);
    }

    public void cancelKeyTimers(@NonNull PointerTracker tracker) {
        removeMessages(MSG_LONG_PRESS, tracker);
        removeMessages(MSG_REPEAT_KEY, tracker);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            case MSG_PRESS:
                keyboardView.invalidateKey((Key) msg.obj, true);
                break;
            case MSG_LONG_PRESS:
                ((PointerTracker) msg.obj).onLongPressed();
                break;
            case MSG_REPEAT_KEY:
                ((PointerTracker) msg.obj).onKeyRepeat(msg.arg1);
                break;
        }
    }
}
