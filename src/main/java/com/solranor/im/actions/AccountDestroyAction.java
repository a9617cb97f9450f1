/*
 * Builds the request for the final account-destroy path, carrying a password token and a
 * verification-code token as string parameters through chainable setters.
 */
package com.solranor.im.actions;

public class AccountDestroyAction extends ApiRequest {

	@Override
	public String getPath() {
		return ApiPaths.ACCOUNT_MINE_DESTROY;
	}

	public AccountDestroyAction setPasswordToken(String passwordToken) {
		putString("password_token", passwordToken);
        return this;
	}

    public AccountDestroyAction setVerificationCodeToken(String verificationCodeToken) {
        putString("verification_code_token", verificationCodeToken);
        return this;
    }
}
