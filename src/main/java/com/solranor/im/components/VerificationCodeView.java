/*
 * Shows a typed verification code one character per box: a cursorless EditText takes the input,
 * and each edit redraws six TextViews from its current text and reports the code once it is long
 * enough. The text watcher is registered only while the view is attached to a window, so edits
 * made while detached neither update the boxes nor reach the listener.
 */
package com.solranor.im.components;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solranor.im.R;

public class VerificationCodeView extends RelativeLayout implements TextWatcher {
    public interface OnInputCompleteListener{
        void onInputComplete(String code);
    }

    private EditText editText;
    private TextView[] codeViews;
    /**
     * Static and fixed at 6. It sizes codeViews and bounds the loop in afterTextChanged, while the
     * constructor fills exactly six slots by hand, so the two must change together.
     */
    private static int codeLength = 6;
    private OnInputCompleteListener listener;
    private String code;
    private boolean password = false;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerificationCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.A5, this);
        codeViews = new TextView[codeLength];
        codeViews[0] = (TextView) findViewById(R.id.ca);
        codeViews[1] = (TextView) findViewById(R.id.da);
        codeViews[2] = (TextView) findViewById(R.id.ea);
        codeViews[3] = (TextView) findViewById(R.id.fa);
        codeViews[4] = (TextView) findViewById(R.id.ga);
        codeViews[5] = (TextView) findViewById(R.id.ha);

        editText = findViewById(R.id.L1);
        // The cursor is hidden because the boxes, not the EditText, display the code.
        editText.setCursorVisible(false);
    }

    public void setInputCompleteListener(OnInputCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        editText.addTextChangedListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        editText.removeTextChangedListener(this);
    }

    public EditText getEditText() {
        return editText;
    }

    public void setPassword(boolean password) {
        this.password = password;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        code = editText.getText().toString();
        if (listener != null) {
            // Fires on every edit while the text has at least six characters, so typing a seventh
            // character reports a seven-character code again.
            if (code.length() >= codeLength)
                listener.onInputComplete(code);
        }
        // Example: with text "12" and password off, boxes 0 and 1 show "1" and "2" and boxes 2 to
        // 5 are cleared. With password on, those two boxes show "*" instead. Characters past the
        // sixth are never shown.
        for (int i = 0; i < codeLength; i++) {
            if (i < code.length()) {
                if (password)
                    codeViews[i].setText("*");
                else
                    codeViews[i].setText(String.valueOf(code.charAt(i)));
            } else {
                codeViews[i].setText("");
            }
        }


    }
}
