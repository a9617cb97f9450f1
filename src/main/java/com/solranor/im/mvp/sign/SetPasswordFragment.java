/*
 * Verification-code fragment backed by SmsTokenPresenter that continues to UserInfoFragment once
 * it succeeds.
 */
package com.solranor.im.mvp.sign;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.solranor.im.utils.KeyboardUtils;

public class SetPasswordFragment extends VerificationCodeFragment<String> {
    public static Bundle newInstance(
            int countryCode, String phone, @Nullable Bundle args
    ) {
        return VerificationCodeFragment.newInstance(countryCode, phone, args);
    }

    @Override
    protected SmsTokenContract.Presenter createPresenter() {
        return new SmsTokenPresenter(this);
    }

    @Override
    public void onSuccess(String token) {
        // Passes the token together with the country code and phone into UserInfoFragment's
        // arguments; without an activity there is no navigation.
        dismissLoadingDialog();
        if (getActivity() != null) {
            // hide keyboard before changing fragment.
            KeyboardUtils.hideKeyboard(getActivity(), codeView.getEditText());
            startFragment(UserInfoFragment.class,
                    UserInfoFragment.createArguments(token, code, phone, null));
        }
    }
}
