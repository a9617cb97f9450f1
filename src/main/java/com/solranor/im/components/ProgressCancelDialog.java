/*
 * Shows a dialog with a title, an optional subtitle, a progress bar with a percent label, and a
 * cancel button. All three constructors end in the three-argument one, which inflates the layout,
 * starts with the subtitle hidden and wires up the button. Callers push updates through
 * setProgress, and the button reports to CancelListener before dismissing.
 */
package com.solranor.im.components;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.widgets.VerticalButton;
import com.solranor.widgets.VerticalTextView;

public class ProgressCancelDialog extends Dialog implements View.OnClickListener
{
    public interface CancelListener {
        void onCancel();
    }

    private VerticalTextView titleView;
    private VerticalTextView subtitleView;
    private VerticalProgressView progressView;
    private VerticalTextView percentView;
    private VerticalButton cancelButton;
    private CancelListener cancelListener;

    public ProgressCancelDialog(@NonNull Context context) {
        this(context, false);
    }

    public void setCancelListener(CancelListener listener) {
        cancelListener = listener;
    }

    public void setSubtitle(String subtitle) {
        if (!TextUtils.isEmpty(subtitle)) {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(subtitle);
        }
        else {
            subtitleView.setVisibility(View.GONE);
        }

    }

    public void setProgress(int progress) {
        progressView.setProgress(progress);
        // The label is string Sa, a space, the number and a percent sign; the value is passed
        // through without range checks, so 45 ends in "45%".
        percentView.setText(getContext().getString(R.string.Sa) + " " + progress + "%");
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public ProgressCancelDialog(@NonNull Context context, boolean cancelable) {
        this(context, cancelable, null);
    }

    public ProgressCancelDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        // The cancelable flag and the DialogInterface.OnCancelListener go to Dialog and apply to
        // back presses. They are separate from CancelListener, which only the button triggers.
        super(context, cancelable, cancelListener);
        setContentView(R.layout.u5);

        titleView = findViewById(R.id.T7);
        subtitleView = findViewById(R.id.S7);
        subtitleView.setVisibility(View.GONE);
        progressView = findViewById(R.id.P7);
        percentView = findViewById(R.id.R7);
        cancelButton = findViewById(R.id.Q7);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Calls dismiss rather than cancel, so the button never invokes a
        // DialogInterface.OnCancelListener passed to the constructor.
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
        dismiss();
    }
}
