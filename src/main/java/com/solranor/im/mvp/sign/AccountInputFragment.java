/*
 * Verification-code step of the password-reset flow. Its presenter requests a reset token; on
 * success the fragment hides the keyboard and opens the password screen with the code, phone,
 * token and its own arguments.
 */
package com.solranor.im.mvp.sign;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.solranor.im.utils.KeyboardUtils;

public class AccountInputFragment extends VerificationCodeFragment<String> {

    public static Bundle newInstance(int country_code, String phoneNumber, @Nullable Bundle extras) {
        return VerificationCodeFragment.newInstance(country_code, phoneNumber, extras);
    }

    @Override
    protected SmsTokenContract.Presenter createPresenter() {
        // 密码重置
        return new PasswordResetPresenter(this);
    }

    @Override
    public void onSuccess(String token) {
        dismissLoadingDialog();
        // When the fragment is detached, a late reply only dismisses the loading dialog and does
        // not navigate.
        if (getActivity() != null) {
            KeyboardUtils.hideSoftInput(getActivity(), this.codeView.getEditText());
            startFragment(PasswordFragment.class, VerifyTokenFragment.createSmsTokenArgs(code, phone, token, getArguments()));
        }
    }
}
