/*
 * Hosts a vertical text field inside a KeyboardFragment and returns its text to the calling
 * activity as a result. onCreateView configures the field from its arguments and binds it to the
 * parent's keyboard, whose return key reaches onModeChange. In single-line mode, that call ends
 * the activity with the text and an optional id. The fragment must be a child of a
 * KeyboardFragment, because registerEditText and handleBack cast the parent to that type.
 */
package com.solranor.im.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solranor.im.R;
import com.solranor.im.components.InputCallback;
import com.solranor.widgets.VerticalEditText;

public class VerticalInputFragment extends Fragment implements InputCallback, InputHandler {
	private VerticalEditText editText;
	private int inputId;

	public int getInputId() {
		return inputId;
	}

	public String getText() {
		// Returns null rather than an empty string, so the "text" extra is null when nothing was
		// typed.
		return TextUtils.isEmpty(this.editText.getText()) ? null : this.editText.getText().toString();
	}

	public void finishWithResult() {
		Activity activity = getActivity();
		Intent i = new Intent();
		i.putExtra("text", getText());

		int id = getInputId();
		// An id of 0, which is also the value when the argument is missing, is left out of the
		// result.
		if (id != 0)
			i.putExtra("id", id);

		activity.setResult(Activity.RESULT_OK, i);
		activity.finish();
	}

	@Override
	public void onModeChange(int mode) {
		// Only the field's current mode is checked, so in multi-line mode the return key does not
		// finish the activity.
		if (this.editText.getMode() == VerticalEditText.MODE_SINGLE_LINE) {
			finishWithResult();
		}
	}

	@Override
	public void registerEditText() {
		((KeyboardFragment) getParentFragment()).bindInput(this.editText);
		((KeyboardFragment) getParentFragment()).setReturnKeyListener((InputCallback) this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.vertical_input_layout, container, false);
		this.editText = (VerticalEditText) v.findViewById(R.id.edit_text);
		Bundle b = getArguments();
		if (b != null) {
			String objString = b.getString("text");
			String hintText = b.getString("hint");
			this.inputId = b.getInt("id");
			int max = b.getInt("max");
			if (max != 0) {
				this.editText.setMaxChar(max);
			}
			if (objString != null) {
				this.editText.setText(objString);
			}
			if (hintText != null) {
				this.editText.setHint(hintText);
			}
			// Multi-line input needs allow_new_line to be true; without arguments, the mode is not
			// set here at all.
			if (b.getBoolean("allow_new_line")) {
				this.editText.setMode(0);
			} else {
				this.editText.setMode(VerticalEditText.MODE_SINGLE_LINE);
			}
		}

		registerEditText();
		return v;
	}

	@Override
	public boolean handleBack() {
		KeyboardFragment parent = (KeyboardFragment) getParentFragment();
		// Returns false after hiding a keyboard that was shown, and true when it was already
		// hidden.
		if (parent.isKeyboardShown()) {
			parent.getKeyboardView().hide();
			return false;
		}
		return true;
	}
}
