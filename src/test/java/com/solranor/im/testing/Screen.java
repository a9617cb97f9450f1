package com.solranor.im.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Drives the app under Robolectric as a user would: starts the manifest's launcher activity, follows the
 * activities the app starts (moving each through its lifecycle as the device does), reads the texts of the windows
 * on screen (activity and dialogs), clicks a view by its text and draws the screen into a PNG (with
 * @GraphicsMode(NATIVE)). Used by the start command (StartApp) and by the tests that run a job from the start.
 */
public final class Screen {

    /** The started activities, oldest first, each with the request code it was started for (-1: none). */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requests = new ArrayList<>();
    private final List<Intent> startedForResult = new ArrayList<>();
    private final List<Intent> startedByApplication = new ArrayList<>();
    private final List<Activity> closed = new ArrayList<>();

    /** Starts the launcher activity of the manifest and follows what it starts. */
    public static Screen launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        if (info == null) {
            throw new IllegalStateException("no launcher activity in the manifest");
        }
        main.setComponent(new ComponentName(app, info.activityInfo.name));
        Screen screen = new Screen();
        screen.start(main, -1);
        return screen.follow();
    }

    /** The top activity that is not finishing. */
    public Activity activity() {
        return topOpen().get();
    }

    private ActivityController<? extends Activity> topOpen() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!stack.get(i).get().isFinishing()) {
                return stack.get(i);
            }
        }
        return stack.get(stack.size() - 1);
    }

    private void start(Intent intent, int requestCode) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // the activity in front is paused while the new one comes up over it, then stopped
            ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (below != null) {
                below.pause();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            if (below != null) {
                below.stop();
            }
            stack.add(controller);
            requests.add(requestCode);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs what is posted, starts each activity that one of ours started, and destroys each finished activity, handing
     * its result to the one that started it for a result and, if it was in front, bringing the nearest open activity
     * below to the front again, until nothing is left to do.
     */
    public Screen follow() {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!step()) {
                return this;
            }
        }
        throw new IllegalStateException("the app keeps starting activities");
    }

    private boolean step() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            // a start from the application is recorded in this list too (code -1): it runs once
            if (next != null && next.requestCode < 0 && startedByApplication.removeIf(next.intent::filterEquals)) {
                return true;
            }
            if (next != null && next.intent.getComponent() != null) {
                startedForResult.add(next.intent);
                start(next.intent, next.requestCode);
                return true;
            }
            if (next != null) {
                // another app's screen (a system picker): the test answers it with answer()
                startedForResult.add(next.intent);
                asked = next;
                // Robolectric keeps one list of starts for all activities: the asker is the top one still open
                askedBy = topOpen();
                askedBy.pause().stop();
                return true;
            }
            if (activity.isFinishing()) {
                ShadowActivity finished = shadowOf(activity);
                boolean front = i == stack.size() - 1;
                if (front) {
                    stack.get(i).pause();
                }
                // the caller is the nearest activity below that is still open (an editor opened twice leaves the
                // first one, finished, in between); the result goes to it by the request code it was started with
                int caller = i - 1;
                while (caller > 0 && stack.get(caller).get().isFinishing()) {
                    caller--;
                }
                if (caller >= 0 && requests.get(i) >= 0) {
                    org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, stack.get(caller).get(), "onActivityResult",
                            org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, requests.get(i)),
                            org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, finished.getResultCode()),
                            org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, finished.getResultIntent()));
                }
                if (front && caller >= 0 && !stack.get(caller).get().isFinishing()) {
                    stack.get(caller).restart().resume();
                }
                // stopped and destroyed: its window leaves the screen
                stack.remove(i).close();
                closed.add(activity);
                requests.remove(i);
                return true;
            }
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // a start for a result is recorded twice (the application's list too): it runs once
        if (next != null && startedForResult.removeIf(next::filterEquals)) {
            return true;
        }
        if (next != null && next.getComponent() != null) {
            startedByApplication.add(next);
            start(next, -1);
            return true;
        }
        return false;
    }

    /** The activities that finished and were destroyed, oldest first (the results they set stay readable). */
    public List<Activity> closed() {
        return closed;
    }

    /** The last request for another app's screen (component-less, e.g. the system's media picker), and its caller. */
    private ShadowActivity.IntentForResult asked;
    private ActivityController<? extends Activity> askedBy;

    /** The intent of the last unanswered request for another app's screen (null: none). */
    public Intent asked() {
        return asked == null ? null : asked.intent;
    }

    /**
     * Answers that request as the other app would, with RESULT_OK and the data; its caller, stopped under the other
     * app's screen, comes to the front again; then follows what it starts.
     */
    public Screen answer(Intent data) {
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, askedBy.get(), "onActivityResult",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, asked.requestCode),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, data));
        askedBy.restart().resume();
        asked = null;
        return follow();
    }

    /** The root views of the windows on screen, bottom first (the activity, then its dialogs). */
    public static List<View> roots() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> out = new ArrayList<>();
            for (Object view : (List<?>) views.get(instance)) {
                View root = (View) view;
                if (root.getVisibility() == View.VISIBLE && root.isAttachedToWindow()) {
                    out.add(root);
                }
            }
            // an activity's own window is below the dialogs, which may have been added before it
            out.sort(Comparator.comparingInt(root -> root.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) root.getLayoutParams()).type
                    == WindowManager.LayoutParams.TYPE_BASE_APPLICATION ? 0 : 1));
            return out;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts shown, window by window, each view's text on its own line. */
    public static List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View root : roots()) {
            collect(root, texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        CharSequence text = textOf(view);
        if (text != null && text.toString().trim().length() > 0) {
            texts.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** A TextView's text, or what a custom view (the vertical text widgets) answers to getText(). */
    private static CharSequence textOf(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText();
        }
        try {
            Method getText = view.getClass().getMethod("getText");
            Object text = getText.invoke(view);
            return text instanceof CharSequence ? (CharSequence) text : null;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** Clicks the top-most shown view whose text contains the given text, then follows what it starts. */
    public Screen click(String text) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = find(roots.get(i), text);
            if (view != null) {
                View clickable = view;
                while (!clickable.isClickable() && clickable.getParent() instanceof View) {
                    clickable = (View) clickable.getParent();
                }
                tap(clickable);
                return follow();
            }
        }
        throw new IllegalStateException("nothing on screen shows \"" + text + "\": " + texts());
    }

    /** Clicks the top-most shown view of the given id, then follows what it starts. */
    public Screen click(int id) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = roots.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                tap(view);
                return follow();
            }
        }
        throw new IllegalStateException("no view of id " + id + " on screen: " + texts());
    }

    /** Taps the view with a finger, then follows what it starts. */
    public Screen click(View view) {
        tap(view);
        return follow();
    }

    /**
     * A finger's tap at the middle of the view's place on screen, sent to its window as the device does: it reaches the
     * view only where the view shows (not if it has no size, lies outside its window or under another), then follows.
     */
    public Screen press(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        tap(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
        return follow();
    }

    /** A finger's tap in the view's middle (the vertical text views take clicks from their gesture detector only). */
    private static void tap(View view) {
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** A finger's tap at (x, y) of the view: down, up 50 ms later, then the double-tap wait. */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        CharSequence shown = textOf(view);
        if (shown != null && shown.toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Draws the windows on screen, each where its gravity puts it, with the dim of a dialog, into a PNG. */
    public static void png(File file) throws IOException {
        List<View> roots = roots();
        if (roots.isEmpty()) {
            throw new IllegalStateException("no window on screen");
        }
        View base = roots.get(0);
        Rect screen = new Rect(0, 0, base.getWidth(), base.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(screen.width(), screen.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View root : roots) {
            WindowManager.LayoutParams params = root.getLayoutParams() instanceof WindowManager.LayoutParams
                    ? (WindowManager.LayoutParams) root.getLayoutParams() : new WindowManager.LayoutParams();
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
            }
            Rect at = new Rect();
            Gravity.apply(params.gravity == 0 ? Gravity.TOP | Gravity.START : params.gravity,
                    root.getWidth(), root.getHeight(), screen, params.x, params.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            root.draw(canvas);
            canvas.restore();
        }
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
