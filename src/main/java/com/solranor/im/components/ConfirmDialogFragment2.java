/*
 * Builds a confirm dialog fragment with a vertical-text title, a message and up to two buttons,
 * configured through chained setters and shown with showSafely. Setters only store values in
 * fields. onCreateView inflates the layout and finds the views, then onActivityCreated copies the
 * stored values into them, so configuration must happen before the dialog is shown. The result
 * reaches one ResultCallback as an int: 0 for the positive button, and 1 for the negative button,
 * for a failure to show, or for a call to either standard show method.
 */
package com.solranor.im.components;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.utils.Logger;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.widgets.VerticalButton;
import com.solranor.widgets.VerticalTextView;

public class ConfirmDialogFragment2 extends DialogFragment
        implements View.OnClickListener {
    /**
     * Receives 0 when the positive button is clicked, and 1 for the negative button or when the
     * dialog could not be shown.
     */
    public interface ResultCallback {
        void onResult(int buttonId);
    }

    /**
     * Passed straight to LinearLayout.setOrientation for the button row, so they match
     * LinearLayout.HORIZONTAL and LinearLayout.VERTICAL.
     */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private String title = "";
    private String message = "";
    private String positiveText = "";
    private String negativeText = "";
    private boolean showNegative = true;
    private int orientation = VERTICAL;
    private ResultCallback callback;
    private VerticalTextView.SpanClickListener messageClickListener;

    private VerticalTextView titleView;
    private VerticalTextView messageView;
    private VerticalButton positiveButton;
    private VerticalButton negativeButton;
    private LinearLayout buttonLayout;

    /**
     * Both standard show overloads are blocked: they report 1 to the callback and then throw. That
     * leaves showSafely, which calls super.show directly, as the way to display the dialog.
     */
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        if (callback != null) {
            callback.onResult(1);
        }
        throw new RuntimeException("use show() method");
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (callback != null) {
            callback.onResult(1);
        }
        throw new RuntimeException("use show() method");
    }

    public ConfirmDialogFragment2 setOrientation(int orientation) {
        // Any value other than HORIZONTAL or VERTICAL is ignored and the current value kept, so
        // setOrientation(5) leaves VERTICAL in place.
        if (orientation != HORIZONTAL && orientation != VERTICAL) return this;
        this.orientation = orientation;
        return this;
    }

    public ConfirmDialogFragment2 setMessageResource(int resId) {
        message = ResourceUtils.getString(resId);
        return this;
    }

    public ConfirmDialogFragment2 setMessage(String message) {
        this.message = message;
        return this;
    }

    public ConfirmDialogFragment2 setNegativeTextResource(int resId) {
        this.negativeText = ResourceUtils.getString(resId);
        return this;
    }

    public ConfirmDialogFragment2 setNegativeText(String text) {
        this.negativeText = text;
        return this;
    }

    public ConfirmDialogFragment2 setShowNegative(boolean showNegative) {
        this.showNegative = showNegative;
        return this;
    }

    public ConfirmDialogFragment2 setCallback(ResultCallback callback) {
        this.callback = callback;
        return this;
    }

    public ConfirmDialogFragment2 setMessageClickListener(VerticalTextView.SpanClickListener listener) {
        this.messageClickListener = listener;
        return this;
    }

    public ConfirmDialogFragment2 setPositiveTextResource(int resId) {
        this.positiveText = ResourceUtils.getString(resId);
        return this;
    }

    public ConfirmDialogFragment2 setPositiveText(String text) {
        this.positiveText = text;
        return this;
    }

    public ConfirmDialogFragment2 setTitleAndMessageResource(int resId) {
        // Title and message receive the same string, so both views show identical text.
        title = message = ResourceUtils.getString(resId);
        return this;
    }

    /**
     * Shows the dialog on the top activity that ZugaIM returns. If there is no activity, the
     * activity is finishing or destroyed, it is not an AppCompatActivity, it has no
     * FragmentManager, or show throws, the method reports 1 to the callback instead. A caller
     * waiting for a result therefore still gets one when the dialog never appears.
     */
    public void showSafely() {
        Activity topActivity = ZugaIM.getInstance().getCanUsefulTopActivity();
        if (topActivity == null || topActivity.isFinishing() || topActivity.isDestroyed()) {
            if (callback != null) {
                callback.onResult(1);
            }
            return;
        }
        if (!(topActivity instanceof AppCompatActivity)) {
            if (callback != null) {
                callback.onResult(1);
            }
            return;
        }
        FragmentManager fm = ((AppCompatActivity) topActivity).getSupportFragmentManager();
        if (fm == null) {
            if (callback != null) {
                callback.onResult(1);
            }
            return;
        }
        try {
            // super.show skips this class's throwing override; any exception raised here is logged
            // and treated the same as a refusal to show.
            super.show(fm, "");
        } catch (Exception e) {
            Logger.getInstance().error(e.getMessage(), e);
            if (callback != null) {
                callback.onResult(1);
            }
        }
    }

    @Override
    public void dismiss() {
        // Exceptions thrown while dismissing are logged and swallowed, so onClick, which dismisses
        // before calling back, still reaches the callback.
        try {
            super.dismiss();
        } catch (Exception e) {
            Logger.getInstance().error(e.getMessage(), e);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        }
        else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        }
        else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
        positiveButton.setText(positiveText);
        negativeButton.setText(negativeText);
        // With the negative button hidden, clicks can only produce 0.
        negativeButton.setVisibility(showNegative ? View.VISIBLE : View.GONE);
        // The stored int goes straight to LinearLayout, which is why setOrientation accepts only 0
        // and 1.
        buttonLayout.setOrientation(orientation);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        // The span listener is attached only when one was supplied.
        if (messageClickListener != null) {
            messageView.setSpanClickListener(messageClickListener);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (callback != null) {
            if (v.getId() == R.id.p) {
                callback.onResult(0);
            }
            if (v.getId() == R.id.o)
                callback.onResult(1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window is adjusted before inflation: no title bar, a fully transparent background so
        // that only the layout's own drawing shows, and system bars hidden until the user swipes
        // them in for a moment.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(0x00000000));
                WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
                controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                controller.hide(WindowInsetsCompat.Type.systemBars());
            }
        }
        View root = inflater.inflate(R.layout.g, container);
        titleView = root.findViewById(R.id.Kd);
        messageView = root.findViewById(R.id.r);
        positiveButton = root.findViewById(R.id.p);
        negativeButton = root.findViewById(R.id.o);
        buttonLayout = root.findViewById(R.id.n);
        // Back presses and outside taps cannot close the dialog, so it ends only through a button,
        // which always reports a result.
        setCancelable(false);

        return root;
    }
}
