/*
 * Hands a moment-detail JSON reply to the fragment's parseMoments; status messages are ignored.
 */
package com.solranor.im.fragments;

import com.solranor.im.mvp.net.HttpRequestManager.JsonCallback;

import org.json.JSONObject;

class MomentDetailCallback extends JsonCallback {

	final MomentDetailFragment fragment;
	

	MomentDetailCallback(MomentDetailFragment momentDetailFragment) {
		fragment = momentDetailFragment;
	}

	@Override
	protected void onMessage(String status) {
	}

	@Override
	public void onJson(JSONObject json) {
		fragment.parseMoments(json);
	}

}
