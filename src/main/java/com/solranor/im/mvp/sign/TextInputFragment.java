/*
 * Base for single-input screens. Subclasses supply the submit button, the edit text, the validity
 * rule and the submit action. Button clicks and the keyboard GO action submit only when the input
 * is valid. Listeners are bound on a posted runnable after the view is created.
 */
package com.solranor.im.mvp.sign;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.MainThread;

import com.solranor.im.fragments.BaseMediaFragment;
import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.bean.MediaData;

public abstract class TextInputFragment<B extends Lifecycle> extends BaseMediaFragment<B> implements TextView.OnEditorActionListener, View.OnClickListener, TextWatcher {

    protected abstract View getSubmitButton();

    protected abstract EditText getInputEditText();

    protected abstract void onSubmit();

    protected abstract boolean isInputValid();

    @Override
    @MainThread
    public void onClick(View v) {
        // Clicks on any other view are ignored, and an invalid input makes the button click do
        // nothing.
        if (v == getSubmitButton() && isInputValid()) {
            onSubmit();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int id, KeyEvent event) {
        if (id == EditorInfo.IME_ACTION_GO) {
            if (isInputValid()) {
                onSubmit();
            }
            // GO is reported as handled whether or not it submitted; other actions return false so
            // the default handling applies.
            return true;
        }
        return false;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs only where a subclass registers this fragment as a text watcher, because
        // bindListeners does not.
        getSubmitButton().setEnabled(isInputValid());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onSelected(int requestCode) {
    }

    @Override
    protected void deliverMediaResult(int requestCode, MediaData... mediaData) {
    }

    @Override
    protected void onRightButtonClick() {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posting lets subclasses finish their own onViewCreated, where their views are looked up
        // after super returns, before getSubmitButton is called.
        view.post(this::bindListeners);
    }

    private void bindListeners() {
        getSubmitButton().setOnClickListener(this);
        getSubmitButton().setEnabled(isInputValid());

        // The edit text may be null, so the keyboard action is optional, but the submit button is
        // used without a null check.
        if (getInputEditText() != null) {
            getInputEditText().setOnEditorActionListener(this);
        }
    }
}
