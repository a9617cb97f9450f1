/*
 * A final class that sends no parameters to the group-creation info path; getPath is annotated
 * non-null.
 */
package com.solranor.im.actions;

public final class GroupCreateInfoAction extends ApiRequest {

	@androidx.annotation.NonNull
    @Override
	public String getPath() {
		return ApiPaths.CHAT_GROUP_CREATE_INFO;
	}
}
