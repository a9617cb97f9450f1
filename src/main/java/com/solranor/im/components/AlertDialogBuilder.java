/*
 * Collects the alert's texts, flags and listeners in fields through chainable setters, and only
 * show() reads them, so the setters may be called in any order. show() turns the fields into one
 * ConfirmDialogFragment. A setter given a resource id resolves it at once, through the builder's
 * context or, when none was given, the application instance. A builder made with the no-argument
 * constructor can therefore still take resource ids.
 */
package com.solranor.im.components;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.solranor.im.ZugaIM;

/**
 * Builds the app's alert: a message with a positive and an optional negative button, shown as a
 * ConfirmDialogFragment in the given activity (or the top one). The button that closes it goes to
 * the listener: 0 for positive, 1 for negative. The with* methods are the same setters under
 * older names.
 */
public class AlertDialogBuilder {

    /** Told of the button that closed the dialog. */
    public interface OnButtonClick {
        void onClick(int which);
    }

    /**
     * May be null. When it is an Activity the dialog is shown in it; otherwise it is shown on
     * whichever activity is on top.
     */
    private final Context context;
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private boolean dangerous;
    private AlertDialogListener listener;
    /**
     * Called before the general listener, and only for the positive button.
     */
    private OnButtonClick onPositiveClick;

    public AlertDialogBuilder() {
        this(null);
    }

    public AlertDialogBuilder(Context context) {
        this.context = context;
    }

    /**
     * Resolves the string at once, so the field holds a plain String and show() needs no context
     * for it.
     */
    private String text(int resId) {
        return (context != null ? context : ZugaIM.getInstance()).getString(resId);
    }

    public AlertDialogBuilder setTitle(CharSequence title) {
        this.title = title == null ? null : title.toString();
        return this;
    }

    public AlertDialogBuilder setTitle(int resId) {
        return setTitle(text(resId));
    }

    public AlertDialogBuilder setMessage(CharSequence message) {
        this.message = message == null ? null : message.toString();
        return this;
    }

    public AlertDialogBuilder setMessage(int resId) {
        return setMessage(text(resId));
    }

    public AlertDialogBuilder setPositiveButton(String text) {
        positiveText = text;
        return this;
    }

    public AlertDialogBuilder setPositiveButton(int resId) {
        return setPositiveButton(text(resId));
    }

    public AlertDialogBuilder setPositiveText(String text) {
        return setPositiveButton(text);
    }

    public AlertDialogBuilder setPositiveText(int resId) {
        return setPositiveButton(resId);
    }

    public AlertDialogBuilder setPositiveButtonRes(int resId) {
        return setPositiveButton(resId);
    }

    public AlertDialogBuilder setPositiveTextRes(int resId) {
        return setPositiveButton(resId);
    }

    public AlertDialogBuilder setNegativeButton(String text) {
        negativeText = text;
        return this;
    }

    public AlertDialogBuilder setNegativeButton(int resId) {
        return setNegativeButton(text(resId));
    }

    public AlertDialogBuilder setNegativeText(int resId) {
        return setNegativeButton(resId);
    }

    public AlertDialogBuilder setNegativeTextRes(int resId) {
        return setNegativeButton(resId);
    }

    /** A dangerous action's positive button is highlighted. */
    public AlertDialogBuilder setDangerous(boolean dangerous) {
        this.dangerous = dangerous;
        return this;
    }

    /**
     * The confirm dialog closes through its buttons only, so it stays up whatever is set here.
     */
    public AlertDialogBuilder setCancelable(boolean cancelable) {
        return this;
    }

    /**
     * Ignored, like setCancelable; it only keeps the chain going.
     */
    public AlertDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
        return this;
    }

    public AlertDialogBuilder setListener(AlertDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public AlertDialogBuilder setOnPositiveClick(OnButtonClick onPositiveClick) {
        this.onPositiveClick = onPositiveClick;
        return this;
    }

    public AlertDialogBuilder withTitle(CharSequence title) {
        return setTitle(title);
    }

    public AlertDialogBuilder withMessage(CharSequence message) {
        return setMessage(message);
    }

    public AlertDialogBuilder withPositiveButton(int resId) {
        return setPositiveButton(resId);
    }

    public AlertDialogBuilder withNegativeButton(int resId) {
        return setNegativeButton(resId);
    }

    public AlertDialogBuilder withListener(AlertDialogListener listener) {
        return setListener(listener);
    }

    public AlertDialogBuilder withCancelable(boolean cancelable) {
        return setCancelable(cancelable);
    }

    public void show() {
        // The fragment has a single text slot, so title and message are joined. Title "Delete"
        // with message "Sure?" gives "Delete\nSure?", and a title alone gives "Delete". With no
        // title, the message is used as it is, or an empty text when it is null.
        String text = message == null ? "" : message;
        if (!TextUtils.isEmpty(title)) {
            text = TextUtils.isEmpty(text) ? title : title + "\n" + text;
        }
        // With no positive text the platform's OK string is used. The negative button shows
        // whenever a negative text was set, even an empty one, and is hidden only when it is null.
        ConfirmDialogFragment dialog = new ConfirmDialogFragment()
                .setTitle(text)
                .setPositiveText(positiveText != null ? positiveText : text(android.R.string.ok))
                .setNegativeText(negativeText != null ? negativeText : "")
                .setNegativeVisible(negativeText != null)
                .setPositiveHighlighted(dangerous)
                .setResultListener(this::onResult);
        // A non-Activity context, including null, falls back to the top activity.
        if (context instanceof Activity) {
            dialog.showInActivity((Activity) context);
        } else {
            dialog.showOnTopActivity();
        }
    }

    private void onResult(int which) {
        // ACTION_FIRST is the positive button. Every result, positive or not, still reaches the
        // listener afterwards.
        if (which == ConfirmDialogFragment.ACTION_FIRST && onPositiveClick != null) {
            onPositiveClick.onClick(which);
        }
        if (listener != null) {
            listener.onButtonClick(which);
        }
    }
}
