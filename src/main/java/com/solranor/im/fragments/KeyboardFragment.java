/*
 * Hosts the custom keyboard, its candidate view and a content fragment placed in the edit area.
 * Callers supply the content fragment before onActivityCreated and bind editors after
 * onCreateView. Callbacks are passed to the keyboard view, and back presses are resolved in order:
 * candidates, then the content fragment.
 */
package com.solranor.im.fragments;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solranor.im.R;
import com.solranor.im.components.CandidateListener;
import com.solranor.im.components.CandidateView;
import com.solranor.im.components.InputCallback;
import com.solranor.im.components.KeyboardActionListener;
import com.solranor.im.components.ZugaKeyboardView;
import com.solranor.widgets.VerticalEditText;

public class KeyboardFragment extends Fragment implements View.OnClickListener, CandidateListener, KeyboardActionListener {

    //VIEWS
    private ZugaKeyboardView keyboardView;
    private CandidateView candidateView;
    private View candidateArea;

    /**
     * Added as a child in onActivityCreated only if set before then. When the keyboard is visible,
     * onBackPressed casts it to InputHandler, so it must implement that interface.
     */
    private Fragment contentFragment;
    /**
     * Receives text-length changes from editors bound through setInputView, in addition to return
     * keys.
     */
    private InputCallback inputCallback;

    public void setContentFragment(Fragment contentFragment) {
        this.contentFragment = contentFragment;
    }

    /**
     * Reads the keyboard view, so it needs onCreateView to have run.
     */
    public boolean isKeyboardShown() {
        return keyboardView.isVisible();
    }

    @Override
    public void clearCandidates() {
        candidateView.hide();
    }

    public ZugaKeyboardView getKeyboardView() {
        return keyboardView;
    }

    public void setReturnKeyListener(InputCallback listener) {
        keyboardView.setReturnKeyListener(listener);
    }

    /**
     * The older screens' names: getKeyboard is getKeyboardView; setInputCallback is setReturnKeyListener, and the
     * callback also hears the edits of the editor bound by setInputView (attachEditText, attachInput).
     */
    public ZugaKeyboardView getKeyboard() {
        return keyboardView;
    }

    /**
     * Stores the callback for text-length notices and also installs it as the keyboard's return
     * key listener.
     */
    public void setInputCallback(InputCallback callback) {
        inputCallback = callback;
        setReturnKeyListener(callback);
    }

    /**
     * Binds the editor to the keyboard, then reports each text change's length. A null callback at
     * change time drops the report.
     */
    public void setInputView(final VerticalEditText editText) {
        bindInput(editText);
        editText.addTextListener(text -> {
            if (inputCallback != null)
                inputCallback.onInputChanged(text.length());
        });
    }

    public void attachEditText(VerticalEditText editText) {
        setInputView(editText);
    }

    public void attachInput(VerticalEditText editText) {
        setInputView(editText);
    }

    /**
     * Returns false when the press is used here. Visible candidates are hidden first; with none
     * showing and the keyboard visible, the content fragment decides. With both hidden, the result
     * is true.
     */
    public boolean onBackPressed() {
        if (candidateView.isVisible()) {
            candidateView.hide();
            return false;
        } else {
            if (keyboardView.isVisible()) {
                InputHandler handler = (InputHandler) contentFragment;
                return handler.handleBack();
            }
            return true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.keyboard_layout, container, false);
        keyboardView = (ZugaKeyboardView) view.findViewById(R.id.zuga_keyboard_view);
        keyboardView.setKeyboardActionListener(this);
        candidateView = (CandidateView) view.findViewById(R.id.candidate_view);
        candidateView.setCandidateActionListener(this);
        candidateArea = view.findViewById(R.id.candidate_area);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (contentFragment != null)
            getChildFragmentManager().beginTransaction().add(R.id.edit_area, contentFragment).commit();
        // The keyboard starts hidden after the content fragment is added.
        keyboardView.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void bindInput(VerticalEditText editText) {
        keyboardView.bindEditor(editText, candidateView);
    }

    @Override
    public void onCandidateStateChanged(int what, String key) {

        // State 2 makes the candidate area unclickable; state 3 lets a tap on it hide the
        // candidates. Other states change nothing.
        if (what == 2) {
            candidateArea.setOnClickListener(null);
            candidateArea.setClickable(false);
        } else if (what == 3) {
            candidateArea.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The listener is set only on the candidate area, but the id and visibility are checked
        // again before hiding.
        if (v.getId() == R.id.candidate_area && candidateView.isVisible()) {
            candidateView.hide();
        }
    }

    @Override
    public void onKeyboardHidden() {

    }
}
