/*
 * Checks a verification code by sending the token and the entered code as two string parameters to
 * the verification-code check path.
 */
package com.solranor.im.actions;

public class VerificationCodeCheckAction extends ApiRequest {

	@Override
	public String getPath() {
		return ApiPaths.ACCOUNT_AUTH_VERIFICATION_CODE_CHECK;
	}

	public VerificationCodeCheckAction setToken(String token) {
		putString("token", token);
        return this;
	}

    public VerificationCodeCheckAction setVerificationCode(String verificationCode) {
        putString("verificationCode", verificationCode);
        return this;
    }
}
