/*
 * Finishes a verification-code step for a password flow by reporting the entered code together
 * with a token taken from the fragment arguments. Arguments are built through the parent's
 * newInstance, and a SendCodePresenter drives the code sending.
 */
package com.solranor.im.mvp.sign;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.solranor.im.events.CheckResultEvent;

import org.greenrobot.eventbus.EventBus;

public class PasswordFragment2 extends VerificationCodeFragment<String> {

    public static Bundle newInstance(int code, String phone, @Nullable Bundle args) {
        return VerificationCodeFragment.newInstance(code, phone, args);
    }

    @Override
    public void onSuccess(String code) {
        // An optional "popToTag" argument first unwinds the back stack to that tag; without it
        // nothing is popped, and the CheckResultEvent carrying the "passwordToken" argument and
        // the code is posted on the default EventBus either way.
        String target = requireArguments().getString("popToTag");
        if (!TextUtils.isEmpty(target)) {
            popBackStackTo(target, 0);
        }
        CheckResultEvent event = new CheckResultEvent();
        event.setToken(requireArguments().getString("passwordToken"));
        event.setCode(code);
        EventBus.getDefault().post(event);
    }

    @Override
    protected SmsTokenContract.Presenter createPresenter() {
        return new SendCodePresenter(this);
    }
}
