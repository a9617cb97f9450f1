/*
 * Adds a shared openID parameter to each subclass request before sending it. The id lives in one
 * static field. When that field is empty, send fetches the id through ChooraiToken, stores it, and
 * then calls ApiRequest's send. If the fetch fails, the pending request is handed a null response.
 */
package com.solranor.im.actions;

import android.text.TextUtils;

import com.solranor.im.helper.BaseResponseHandler;
import com.solranor.im.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * open id validation
 */
public abstract class OpenIdAction extends ApiRequest {

	/**
	 * Shared by every instance; clearOpenId resets it, so the next send fetches the id again.
	 */
	private static String openId;

	static void detachCallbackOf(OpenIdAction action) {
		action.detachCallback();
	}

	static String getOpenId() {
		return openId;
	}

	static void setOpenId(String newId) {
		openId = newId;
	}

	public static void clearOpenId() {
		openId = null;
	}

	private void detachCallback() {
		if (request != null) {
			request.setShowToastOnEmpty(false);
			request.handleResponse(null);
		}
	}

	@Override
	public String getBaseUrl() {
		return "https://mp.example";
	}

	@Override
	public void send() {
		if (TextUtils.isEmpty(openId)) {
			// fetch the open id first, then send this request with it
			new ChooraiToken().prepare(new BaseResponseHandler() {
				@Override
				protected void onError(String message) {
					detachCallbackOf(OpenIdAction.this);
				}

				@Override
				protected void onSuccess(JSONObject data) {
					try {
						setOpenId(data.getString("token"));
						OpenIdAction.this.putString("openID", getOpenId());
						// The qualified super is required inside the anonymous handler, where a
						// plain super would refer to BaseResponseHandler.
						OpenIdAction.super.send();
					} catch (JSONException e) {
						Logger.getInstance().error(e.getMessage(), e);
						detachCallbackOf(OpenIdAction.this);
					}
				}

				@Override
				protected void onEmpty() {
					detachCallbackOf(OpenIdAction.this);
				}
			}).send();
		} else {
			putString("openID", openId);
			super.send();
		}
	}
}
