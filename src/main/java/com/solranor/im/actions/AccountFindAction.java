/*
 * Requests one account's details by numeric ID and can optionally feed the reply into local
 * account storage. The setters put accountID and mode as decimal strings and set two flags, silent
 * and forceRefresh, both false by default. send() installs an AccountInsertCallback only when
 * forceRefresh is set, and then hands off to the base send. parseAccounts is a separate static
 * helper that passes each object in a response's accounts array to AccountSimple.insert.
 */
package com.solranor.im.actions;

import com.solranor.im.helper.AccountInsertCallback;
import com.solranor.im.model.AccountSimple;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountFindAction extends ApiRequest {

	/**
	 * 概要
	 */
	public static final int TYPE_SUMMARY = 0;
	
	/**
	 * 详细
	 */
	public static final int TYPE_DETAIL = 1;
	
	private boolean forceRefresh = false;
	private boolean silent = false;
	
	@Override
	public String getPath() {
		return ApiPaths.ACCOUNT_FIND_PATH;
	}
	
    public static void parseAccounts(JSONObject root) {
        try {
            // A missing accounts key, or an element that is not an object, throws JSONException,
            // which is only printed; this ends the loop, so entries inserted before the failure
            // stay and later entries are skipped.
            JSONArray JSONArray = root.getJSONArray("accounts");
            for (int i = 0; i < JSONArray.length(); i++) {
                AccountSimple.insert(JSONArray.getJSONObject(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
	
	@Override
	public void send() {
		// The callback wraps the request field inherited from ApiRequest and is passed to prepare
		// before super.send runs; without forceRefresh no callback is added here.
		if(forceRefresh==true){
			super.prepare(new AccountInsertCallback(request));
		}
		super.send();
	}
	
	@Override
	public boolean isSignRequired() {
		// Signing follows the silent flag, so a silent lookup is signed and a default lookup is
		// not.
		return this.silent;
	}
	
	public AccountFindAction setAccountId(long accountId){
		putString("accountID", String.valueOf(accountId));
		return this;
	}

	public AccountFindAction setMode(int mode){
		// The mode is sent as its decimal string, so TYPE_DETAIL goes out as "1" and TYPE_SUMMARY
		// as "0".
		putString("mode", String.valueOf(mode));
		return this;
	}
	
	public AccountFindAction setSilent(boolean silent){
		this.silent = silent;
		return this;
	}
	
	public AccountFindAction setForceRefresh(boolean forceRefresh) {
		this.forceRefresh = forceRefresh;
		return this;
	}

}
