/*
 * Builds a bare activity holding a VerticalTextAppearanceEditText with a KeyboardCombiner, taps
 * the edit text so the combiner shows its KeyboardView, and then lets tests press that view's keys
 * by code or label. Each press is a down and an up at the key's centre sent to the keyboard,
 * followed by a looper idle, so its effects are visible on return. The static find helpers search
 * the root views of the windows that Screen lists, which is how the keyboard window is located.
 */
package com.solranor.ime.keyboard;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solranor.im.keyboard.KeyboardCombiner;
import com.solranor.im.testing.Screen;
import com.solranor.verticalwidget.VerticalTextAppearanceEditText;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;

/**
 * The in-app keyboard as the screens join it: a vertical edit text with a KeyboardCombiner, whose
 * keyboard shows when the edit text is tapped; and taps on its keys.
 */
final class ShownKeyboard {
    final Activity activity;
    final VerticalTextAppearanceEditText editText;
    final KeyboardCombiner combiner;
    final KeyboardView keyboard;

    ShownKeyboard() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the engine is one per process: each test starts without learnt words
        ImeLibrary.getInstance().clearUserDictionary(activity);
        FrameLayout content = new FrameLayout(activity);
        editText = new VerticalTextAppearanceEditText(activity);
        // The fixed 300 by 300 size keeps the tap at (20, 20) below inside the edit text.
        content.addView(editText, new FrameLayout.LayoutParams(300, 300));
        activity.setContentView(content);
        idle();
        combiner = new KeyboardCombiner(editText, activity.getWindow(), content);
        // a tap on the edit text, confirmed by its gesture handler as a single tap
        long t = SystemClock.uptimeMillis();
        editText.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        editText.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        // Advancing the clock 400 ms past the up lets time-delayed work, such as the single-tap
        // confirmation, run before the keyboard is looked up.
        idleFor(400);
        keyboard = find(KeyboardView.class);
        assertNotNull("the keyboard shows when the edit text is tapped", keyboard);
    }

    void tap(int code) {
        tap(key(code));
    }

    void tap(Key key) {
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, t, key);
        // The up follows the down by 30 ms at the same point, a short press on one key.
        touch(MotionEvent.ACTION_UP, t + 30, key);
        idle();
    }

    void tapLabel(String label) {
        for (Key key : keyboard.getKeys()) {
            if (label.equals(key.getLabel())) {
                tap(key);
                return;
            }
        }
        // Throws rather than returning null, so a missing key fails the test at the lookup.
        throw new AssertionError("no key " + label);
    }

    Key key(int code) {
        for (Key key : keyboard.getKeys()) {
            if (key.getCode() == code) {
                return key;
            }
        }
        throw new AssertionError("no key of code " + code);
    }

    void touch(int action, long time, Key key) {
        // A key at x 10 with width 40 is touched at x 30, its centre in keyboard coordinates.
        MotionEvent event = MotionEvent.obtain(time, time, action, key.getX() + key.getWidth() / 2f,
                key.getY() + key.getHeight() / 2f, 0);
        // Calling onTouchEvent directly skips the view's dispatch and any touch listener.
        keyboard.onTouchEvent(event);
        event.recycle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        // Unlike idle, this advances the looper's clock, running tasks delayed within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The top-most view of that type in the windows on screen. */
    static <T extends View> T find(Class<T> type) {
        List<View> roots = Screen.roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = find(roots.get(i), type);
            if (found != null) {
                return type.cast(found);
            }
        }
        return null;
    }

    private static View find(View view, Class<?> type) {
        // Depth-first, parent before children, children in index order; the first match wins.
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A shown view of that id in the windows on screen. */
    static View find(int id) {
        for (View root : Screen.roots()) {
            View found = root.findViewById(id);
            // If a root's first match is not shown, that root is passed over and later roots are
            // searched.
            if (found != null && found.isShown()) {
                return found;
            }
        }
        return null;
    }
}
