/*
 * Handles a successful ban-remove reply by dropping the account from MomentCache's bans and then
 * making the owning ban-list fragment reload so the account disappears from the list; status
 * messages are ignored.
 */
package com.solranor.im.fragments;

import com.solranor.im.mvp.net.HttpRequestManager.JsonCallback;
import com.solranor.im.helper.MomentCache;

import org.json.JSONObject;

class BanRemoveCallback extends JsonCallback {

	final MomentBanListFragment fragment;
	final long accountId;


	BanRemoveCallback(MomentBanListFragment momentBanListFragment, long id) {
		fragment = momentBanListFragment;
		accountId = id;
	}

	@Override
	protected void onMessage(String status) {
	}

	@Override
	public void onJson(JSONObject json) {
		MomentCache.removeBan(accountId);
		fragment.loadData();
	}

}
