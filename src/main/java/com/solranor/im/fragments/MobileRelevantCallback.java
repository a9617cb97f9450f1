/*
 * Handles the reply to the mobile-relevant request: a status message only dismisses the fragment's
 * loading dialog, while a JSON reply dismisses it and opens ChangeMobileActivity. When the dialog
 * field is null, which the fragment sets in onDestroy if the dialog was still showing, a JSON
 * reply is ignored and nothing is launched.
 */
package com.solranor.im.fragments;

import com.solranor.im.activities.ChangeMobileActivity;
import com.solranor.im.mvp.net.HttpRequestManager.JsonCallback;
import com.solranor.im.manager.ActivityLauncher;

import org.json.JSONObject;

class MobileRelevantCallback extends JsonCallback {

	final MobileRelevantFragment fragment;

	MobileRelevantCallback(MobileRelevantFragment mobileRelevantFragment) {
		fragment = mobileRelevantFragment;
	}

	@Override
	protected void onMessage(String message) {
		if (fragment.loadingDialog != null) {
			fragment.loadingDialog.dismiss();
		}
	}

	@Override
	public void onJson(JSONObject json) {
		if (fragment.loadingDialog == null) {
			return;
		}
		fragment.loadingDialog.dismiss();
		ActivityLauncher.start(fragment.getActivity(), ChangeMobileActivity.class, false);
	}

}
