/*
 * Verification-code fragment that gets its token from PasswordTokenPresenter and hands it back to
 * an earlier screen instead of starting a new one.
 */
package com.solranor.im.mvp.sign;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.solranor.im.events.CheckResultEvent;
import com.solranor.im.utils.KeyboardUtils;

import org.greenrobot.eventbus.EventBus;

public class PopToResultFragment extends VerificationCodeFragment<String> {
    public static Bundle newInstance(
            int countryCode, String phone, @Nullable Bundle args
    ) {
        return VerificationCodeFragment.newInstance(countryCode, phone, args);
    }

    @Override
    protected SmsTokenContract.Presenter createPresenter() {
        return new PasswordTokenPresenter(this);
    }

    @Override
    public void onSuccess(String smsToken) {
        // When the "popToTag" argument is set, the back stack is popped to that entry first, and
        // the CheckResultEvent carrying the token is then posted on the default EventBus. Nothing
        // happens if the fragment has no activity.
        dismissLoadingDialog();
        if (getActivity() != null) {
            // hide keyboard before changing fragment.
            KeyboardUtils.hideKeyboard(getActivity(), codeView.getEditText());
            String popTo = null;
            if (getArguments() != null) {
                popTo = getArguments().getString("popToTag");
            }
            if (popTo != null) {
                popBackStackTo(popTo, 0);
            }
            CheckResultEvent event = new CheckResultEvent();
            event.setResult(smsToken);
            EventBus.getDefault().post(event);
        }
    }
}
