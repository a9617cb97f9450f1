package com.solranor.im.fragments;

import com.solranor.im.activities.ChangeMobileActivity;
import com.solranor.im.helper.JsonCallback;
import com.solranor.im.manager.ActivityLauncher;

import org.json.JSONObject;

/**
 * Dismisses the loading dialog on both outcomes; only success opens the change mobile screen.
 */
class MobileRelevantCallback extends JsonCallback {

	final MobileRelevantFragment fragment;

	MobileRelevantCallback(MobileRelevantFragment mobileRelevantFragment) {
		fragment = mobileRelevantFragment;
	}

	@Override
	protected void onFailure(String message) {
		fragment.loadingDialog.dismiss();
	}

	@Override
	protected void onSuccess(JSONObject json) {
		fragment.loadingDialog.dismiss();
		ActivityLauncher.start(fragment.getActivity(), ChangeMobileActivity.class, false);
	}

}
