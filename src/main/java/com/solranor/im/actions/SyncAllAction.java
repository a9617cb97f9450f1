/*
 * Parameterless request that triggers a full data sync.
 */
package com.solranor.im.actions;

/**
 * 同步数据
 */
public class SyncAllAction extends ApiRequest {

	@Override
	public String getPath() {
		return "/service/sync/all";
	}

}
