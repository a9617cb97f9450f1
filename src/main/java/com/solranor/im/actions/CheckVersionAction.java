/*
 * Sends the client's app version to the version-check path, and handles the reply in a static
 * method. The server's appVersion is stored through PropertyStore, and a "check_version"
 * notification count is raised only if none is pending. Signing follows the forceRefresh flag.
 */
package com.solranor.im.actions;

import com.solranor.im.helper.NotificationCounter;
import com.solranor.im.helper.PropertyStore;
import com.solranor.im.parser.NotificationValue;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckVersionAction extends ApiRequest {

	private boolean forceRefresh;
	
	@Override
	public String getPath() {
		return ApiPaths.CHECK_VERSION_PATH;
	}

	@Override
	public boolean isSignRequired() {
		// False unless setForceRefresh(true) was called, so a plain version check goes out
		// unsigned.
		return forceRefresh;
	}
	
	public CheckVersionAction setForceRefresh(boolean forceRefresh) {
		this.forceRefresh = forceRefresh;
		return this;
	}

	public CheckVersionAction setAppVersion(String appVersion) {
		putString("appVersion", appVersion);
		return this;
	}

	public static void handleVersionResponse(JSONObject root) {
		try {
			// A missing appVersion throws JSONException before anything is stored or counted; the
			// exception is only printed.
			String serverVersion = root.getString("appVersion");
			PropertyStore.setAppVersion(serverVersion);
			
			// A null summary and a zero count are handled the same, so the first response after
			// the count is cleared adds the badge again.
			NotificationValue value = NotificationCounter.getInstance().getTagSummary("check_version");
			// 之前已有值, 本次忽略
			if(value==null || value.getCount()==0) {
				// Adds 1 only while no count is pending, so later responses add nothing until the
				// count is back to zero.
				NotificationCounter.getInstance().addCount("check_version", 1);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
