package com.solranor.im.fragments;

import com.solranor.im.helper.JsonCallback;

import org.json.JSONObject;

/**
 * Passes the reply to parseMoments; failures leave the list empty.
 */
class MomentDetailCallback extends JsonCallback {

	final MomentDetailFragment fragment;
	

	MomentDetailCallback(MomentDetailFragment momentDetailFragment) {
		fragment = momentDetailFragment;
	}

	@Override
	protected void onFailure(String status) {
	}

	@Override
	protected void onSuccess(JSONObject json) {
		fragment.parseMoments(json);
	}

}
