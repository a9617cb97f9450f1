/*
 * Shows a single row labelled with the change-mobile text and no icon. Tapping it shows a loading
 * dialog and sends MobileRelevantRequest, and MobileRelevantCallback dismisses the dialog and, on
 * success, opens the change-mobile screen. If the dialog is still showing at destroy, it is
 * dismissed and set to null, so a late reply launches nothing.
 */
package com.solranor.im.fragments;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solranor.im.R;
import com.solranor.im.api.MobileRelevantRequest;
import com.solranor.im.components.LoadingDialog;
import com.solranor.widgets.VerticalTextView;

public class MobileRelevantFragment extends Fragment implements View.OnClickListener {

	/**
	 * Package-private so MobileRelevantCallback can dismiss it and test it for null.
	 */
	LoadingDialog loadingDialog;

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.list_item_container){
			loadingDialog.show();
			new MobileRelevantRequest()
				.setCallback(new MobileRelevantCallback(this))
				.send();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mobile_relevent_layout, container, false);
		view.findViewById(R.id.list_item_container).setOnClickListener(this);
		VerticalTextView textView = (VerticalTextView)view.findViewById(R.id.item_label);
		textView.setText(getString(R.string.text_change_mobile));
		view.findViewById(R.id.item_icon).setVisibility(View.GONE);
		
		loadingDialog = new LoadingDialog(getActivity());
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(loadingDialog.isShowing()){
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
}
