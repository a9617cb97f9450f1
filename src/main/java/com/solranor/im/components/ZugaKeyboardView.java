package com.solranor.im.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.solranor.ime.R;
import com.solranor.ime.keyboard.KeyboardView;
import com.solranor.widgets.VerticalEditText;

/**
 * The older KeyboardFragment's keyboard: the current keyboard view (its candidates in its own strip), shown when
 * the bound editor is tapped; the return key of a single-line editor hands its mode to the screen's InputCallback.
 */
public class ZugaKeyboardView extends KeyboardView {
    private KeyboardActionListener actionListener;

    public ZugaKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setKeyboard(R.xml.d);
    }

    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    public boolean isShowing() {
        return isVisible();
    }

    /**
     * Hides the keyboard: true when it was showing.
     */
    public boolean collapse() {
        if (!isVisible())
            return false;
        hide();
        return true;
    }

    public void hide() {
        setVisibility(View.GONE);
        if (actionListener != null)
            actionListener.onKeyboardHidden();
    }

    public void setKeyboardActionListener(KeyboardActionListener listener) {
        this.actionListener = listener;
    }

    public void setReturnKeyListener(final InputCallback listener) {
        setEnterKeyListener(() -> listener.onModeChange(getCurrentEditText().getMode()));
    }

    public void bindEditor(VerticalEditText editText, CandidateView candidateView) {
        attachEditText(editText);
        candidateView.hide();
        editText.setOnClickListener(v -> setVisibility(View.VISIBLE));
    }
}
