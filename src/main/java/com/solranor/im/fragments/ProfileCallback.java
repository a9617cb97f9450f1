package com.solranor.im.fragments;

import com.solranor.im.helper.JsonCallback;

import org.json.JSONObject;

/**
 * Failures are ignored, leaving the head icon unchanged.
 */
class ProfileCallback extends JsonCallback {

	final MemberCenterFragment fragment;

	ProfileCallback(MemberCenterFragment memberCenterFragment) {
		fragment = memberCenterFragment;
	}

	@Override
	protected void onFailure(String status) {
	}

	@Override
	protected void onSuccess(JSONObject json) {
		fragment.showProfileImage(json);
	}

}
