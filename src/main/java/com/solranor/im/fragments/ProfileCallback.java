/*
 * Hands a profile reply to MemberCenterFragment.showProfileImage, which shows the first profile
 * image as the head icon; status messages are ignored.
 */
package com.solranor.im.fragments;

import com.solranor.im.mvp.net.HttpRequestManager.JsonCallback;

import org.json.JSONObject;

class ProfileCallback extends JsonCallback {

	final MemberCenterFragment fragment;

	ProfileCallback(MemberCenterFragment memberCenterFragment) {
		fragment = memberCenterFragment;
	}

	@Override
	protected void onMessage(String status) {
	}

	@Override
	public void onJson(JSONObject json) {
		fragment.showProfileImage(json);
	}

}
