/*
 * Fetches the moment menu with two boolean flags, recommend and adolescent; the class and its
 * setters are final, so subclasses cannot alter them.
 */
package com.solranor.im.actions;

/**
 * 朋友圈菜单
 */
public final class MomentMenuAction extends ApiRequest {

	@Override
	public String getPath() {
		return "/timeline/moment/menu";
	}

	public final MomentMenuAction setRecommend(boolean recommend) {
		putBoolean("recommend", recommend);
		return this;
	}

	public final MomentMenuAction setAdolescent(boolean adolescent) {
		putBoolean("adolescent", adolescent);
		return this;
	}
}
