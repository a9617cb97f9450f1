/*
 * Shows a modal confirmation dialog with one text, an optional icon and up to two buttons, and
 * reports the user's choice to a ResultCallback as ACTION_FIRST or ACTION_SECOND. Callers chain
 * setters that only store values, then call showInActivity, directly or through showOnTopActivity
 * or showDialog. showInActivity checks the host and commits through the superclass show.
 * onCreateView inflates the layout and looks up the views, and onActivityCreated then copies the
 * stored values into them. A static set records dialogs shown in BaseActivity hosts, keyed by the
 * host's hash code, so dismissAllIn can close them with ACTION_SECOND.
 */
package com.solranor.im.components;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.activities.BaseActivity;
import com.solranor.im.utils.Logger;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.widgets.VerticalButton;
import com.solranor.widgets.VerticalTextView;

import java.util.HashSet;
import java.util.Set;

/**
 * Extends ForegroundFragment, so the dark-mode foreground set in its onViewCreated also covers
 * this dialog's content.
 */
public class ConfirmDialogFragment extends ForegroundFragment implements View.OnClickListener {
    /**
     * ACTION_FIRST is sent only for a click on the positive button; ACTION_SECOND covers the
     * negative button, every failed show and dismissAllIn.
     */
    public static final int ACTION_FIRST = 0;
    public static final int ACTION_SECOND = 1;
    /**
     * Static registry so dismissAllIn can reach dialogs in a given activity; entries leave it in
     * dismiss.
     */
    private static final Set<ConfirmDialogFragment> activeDialogs = new HashSet<>();

    /**
     * Set only after super.show succeeds; dismissIfShownIn picks dialogs of one activity by
     * comparing that activity's hashCode with this value.
     */
    private int activityHash;

    /**
     * These values reach the views only in onActivityCreated, so setters called after that point
     * leave the shown dialog unchanged.
     */
    private String title = "", positiveText = "", negativeText = "";
    private boolean positiveHighlighted = false, negativeVisible = true;
    private int iconRes = 0;
    /**
     * Applied to the button row; setOrientation lets only LinearLayout.HORIZONTAL or VERTICAL
     * through.
     */
    private int orientation = LinearLayout.VERTICAL;

    private VerticalTextView titleView;
    private VerticalButton positiveButton, negativeButton;
    private ImageView iconView;
    private LinearLayout buttonLayout;

    private ResultCallback listener;

    /**
     * isAdded skips dialogs whose fragment is not attached; the listener hears ACTION_SECOND
     * before dismiss takes the entry out of activeDialogs.
     */
    private void dismissIfShownIn(Activity activity) {
        if (isAdded() && activity.hashCode() == activityHash) {
            if (listener != null) {
                listener.onResult(ACTION_SECOND);
            }
            dismiss();
        }
    }

    /**
     * Dismisses the dialogs shown in the given activity, reporting ACTION_SECOND
     */
    public static void dismissAllIn(Activity activity) {
        // Loops over a copy because dismiss removes entries from activeDialogs during the loop,
        // and changing a HashSet while iterating it would throw.
        for (ConfirmDialogFragment dialog : new HashSet<>(activeDialogs)) {
            dialog.dismissIfShownIn(activity);
        }
    }

    /**
     * Both inherited show methods report ACTION_SECOND and then throw, so callers must use
     * showInActivity, which reaches DialogFragment.show through super.
     */
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        if (listener != null) {
            listener.onResult(ACTION_SECOND);
        }
        throw new RuntimeException("use show() method");
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (listener != null) {
            listener.onResult(ACTION_SECOND);
        }
        throw new RuntimeException("use show() method");
    }

    /**
     * Any other value is ignored and the previous orientation is kept.
     */
    public ConfirmDialogFragment setOrientation(int orientation){
        if(orientation == LinearLayout.HORIZONTAL || orientation == LinearLayout.VERTICAL){
            this.orientation = orientation;
        }
        return this;
    }

    public ConfirmDialogFragment setPositiveHighlighted(boolean positiveHighlighted) {
        this.positiveHighlighted = positiveHighlighted;
        return this;
    }

    public ConfirmDialogFragment setIconRes(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    /**
     * Resolves the string resource at call time, not when the dialog is shown.
     */
    public ConfirmDialogFragment setTitle(int title) {
        this.title = ResourceUtils.getString(title);
        return this;
    }

    public ConfirmDialogFragment setTitle(String title) {
        this.title = title;
        return this;
    }

    public ConfirmDialogFragment setNegativeText(int negativeText) {
        this.negativeText = ResourceUtils.getString(negativeText);
        return this;
    }

    public ConfirmDialogFragment setNegativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public ConfirmDialogFragment setNegativeVisible(boolean visible) {
        negativeVisible = visible;
        return this;
    }

    public ConfirmDialogFragment setResultListener(ResultCallback listener) {
        this.listener = listener;
        return this;
    }

    public ConfirmDialogFragment setPositiveText(int positiveText) {
        this.positiveText = ResourceUtils.getString(positiveText);
        return this;
    }

    public ConfirmDialogFragment setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    /** The dialog shows one text; a message is that text under another name. */
    public ConfirmDialogFragment setMessage(int message) {
        return setTitle(message);
    }

    public ConfirmDialogFragment setMessage(String message) {
        return setTitle(message);
    }

    /**
     * The setters from here on only forward to the primary setters, so an alias and its primary
     * write the same field and the last call wins; setDismissible changes nothing.
     */
    public ConfirmDialogFragment setTitleRes(int title) {
        return setTitle(title);
    }

    public ConfirmDialogFragment setTitleText(String title) {
        return setTitle(title);
    }

    public ConfirmDialogFragment setNegativeButton(int negativeText) {
        return setNegativeText(negativeText);
    }

    /** A warning highlights the positive button. */
    public ConfirmDialogFragment setWarning(boolean warning) {
        return setPositiveHighlighted(warning);
    }

    /**
     * The dialog closes through its buttons only (see onCreateView), so it is never dismissible
     * whatever is passed.
     */
    public ConfirmDialogFragment setDismissible(boolean dismissible) {
        return this;
    }

    public ConfirmDialogFragment setOnButtonClick(ResultCallback listener) {
        return setResultListener(listener);
    }

    public ConfirmDialogFragment setOnButtonClickListener(ResultCallback listener) {
        return setResultListener(listener);
    }

    public void showDialog() {
        showOnTopActivity();
    }

    public void showOnTopActivity() {
        // The activity can be null, and showInActivity reports that case as ACTION_SECOND.
        Activity activity = ZugaIM.getInstance().getCanUsefulTopActivity();
        showInActivity(activity);
    }

    public void showInActivity(Activity activity) {
        // A missing, finishing or destroyed activity cannot take a fragment transaction, so the
        // caller gets ACTION_SECOND at once and nothing is shown.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            if (listener != null) {
                listener.onResult(ACTION_SECOND);
            }
            return;
        }

        // Only an AppCompatActivity offers the support fragment manager that this dialog needs.
        if (!(activity instanceof AppCompatActivity)){
            if (listener != null) {
                listener.onResult(ACTION_SECOND);
            }
            return;
        }
        FragmentManager fragmentManager = ((AppCompatActivity) activity).getSupportFragmentManager();
        if (fragmentManager == null) {
            if (listener != null) {
                listener.onResult(ACTION_SECOND);
            }
            return;
        }

        // Calls DialogFragment.show directly, because this class's own overrides throw; any
        // exception is logged and turned into ACTION_SECOND.
        try {
            super.show(fragmentManager, "");
        } catch (Exception e) {
            Logger.getInstance().error(e.getMessage(), e);
            if (listener != null) {
                listener.onResult(ACTION_SECOND);
            }
            return;
        }

        // Registration happens only after a successful show and only for BaseActivity hosts, so
        // dismissAllIn does not reach dialogs shown in other activities.
        activityHash = activity.hashCode();
        if (activity instanceof BaseActivity) {
            activeDialogs.add(this);
        }
    }

    @Override
    public void dismiss() {
        // The entry is removed before super.dismiss, so it leaves the registry even when
        // super.dismiss throws; that exception is logged and swallowed.
        activeDialogs.remove(this);
        try {
            super.dismiss();
        } catch (Exception e) {
            Logger.getInstance().error(e.getMessage(), e);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        titleView.setText(title);
        positiveButton.setText(positiveText);
        negativeButton.setText(negativeText);
        // Highlighting only switches the positive button's text color between two color resources.
        if (positiveHighlighted) {
            positiveButton.setTextColor(ResourceUtils.getColor(positiveButton.getContext(), R.color.i0));
        } else {
            positiveButton.setTextColor(ResourceUtils.getColor(positiveButton.getContext(), R.color.H));
        }
        negativeButton.setVisibility(negativeVisible ? View.VISIBLE : View.GONE);
        // Zero means no icon: the icon view keeps its layout state and the title keeps its
        // gravity.
        if (iconRes != 0) {
            iconView.setImageResource(iconRes);
            iconView.setVisibility(View.VISIBLE);
            // setForegroundGravity is available on View only from API 23.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                titleView.setForegroundGravity(Gravity.CENTER);
            }
        }

        buttonLayout.setOrientation(orientation);

        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismisses before reporting, so the dialog has already left activeDialogs when the
        // listener runs.
        dismiss();

        if (listener == null)
            return;
        // Ids p and o are the views that onCreateView binds to positiveButton and negativeButton.
        if (v.getId() == R.id.p) {
            listener.onResult(ACTION_FIRST);
        }
        if (v.getId() == R.id.o) {
            listener.onResult(ACTION_SECOND);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // requestWindowFeature only takes effect before the dialog's content is set, so it
            // runs here, before the view is created.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = getDialog().getWindow();
            if (window != null) {
                //Make dialog background transparent
                window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
                controller.setSystemBarsBehavior(2);
                controller.hide(WindowInsetsCompat.Type.systemBars());
            }
        }
        View root = inflater.inflate(R.layout.p5, container);
        titleView = root.findViewById(R.id.r);
        positiveButton = root.findViewById(R.id.p);
        negativeButton = root.findViewById(R.id.o);
        iconView = root.findViewById(R.id.s);
        buttonLayout = root.findViewById(R.id.n);

        // Turns off cancelling, so back presses and outside touches do not close the dialog.
        setCancelable(false);
        return root;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Receives ACTION_FIRST or ACTION_SECOND; the failed-show paths call it even though the dialog
     * never appeared.
     */
    public interface ResultCallback {
        void onResult(int action);
    }
}
