/*
 * Shows the "result" argument in a text view; a long press copies that same string to the
 * clipboard and shows a short confirmation toast. With no arguments, or no such key, the layout
 * has no text and no long-press handler.
 */
package com.solranor.im.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.solranor.im.R;
import com.solranor.im.components.ToastHelper;
import com.solranor.text.ClipboardHelper;
import com.solranor.widgets.VerticalTextView;

/**
 *  This fragment displays a result text 
 *  that is copied to the clipboard on long press. 
 * 
 *
 */
public class ResultFragment extends BaseToolbarFragment {
	
	/**
	 * Copies the string from the arguments rather than from the view, so the clipboard gets the
	 * full argument value.
	 */
	private void copyResult(Bundle extras, VerticalTextView tv, int x, int y){

	   ClipboardHelper.getInstance(getActivity()).copyText(
				extras.getString("result"));
	   ToastHelper.makeToastFromResource(this.getContext(), R.string.e4,
				Toast.LENGTH_SHORT).show();

	}
	@Override
	public View createContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		View contentView = inflater.inflate(R.layout.J4, 
								container, false);
		
		/*****************************************************
		 * Hide the right button
		 *****************************************************/
		
		hideRightButton();

		/*****************************************************
		 * Display the result text
		 *****************************************************/
		
		Bundle extras = getArguments();
		
		if (extras != null) {
			if (extras.getString("result") != null) {
				VerticalTextView tv = 
						(VerticalTextView)contentView.findViewById(R.id.F8);
				tv.setText(extras.getString("result"));
				tv.setClickable(true);
				// The lambda captures extras, which is effectively final here, so the copy reads
				// the same bundle whose text is shown.
				tv.setLongPressListener((view, x, y) -> {
						copyResult(extras, view, x, y);
				});
			}
		}

		return contentView;
	}

	@Override
	protected void onRightButtonClick() {

	}

}
