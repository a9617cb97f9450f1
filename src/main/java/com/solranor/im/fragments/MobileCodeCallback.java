/*
 * Handles the reply to the verification-code request sent from PhoneVerifyFragment. On a JSON
 * reply it opens PhoneInputFragment, clears the subscriber's pending value and registers that
 * subscriber on the default EventBus. onFinish dismisses the loading dialog in every case.
 */
package com.solranor.im.fragments;

import android.os.Bundle;

import com.solranor.im.mvp.net.HttpRequestManager;
import com.solranor.im.mvp.sign.PhoneInputFragment;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

class MobileCodeCallback extends HttpRequestManager.JsonCallback {
    final PhoneVerifyFragment fragment;

    MobileCodeCallback(PhoneVerifyFragment phoneVerifyFragment) {
        fragment = phoneVerifyFragment;
    }

    public void onJson(final JSONObject json) {
        Bundle bundle = new Bundle();
        this.fragment.startFragment(PhoneInputFragment.class, bundle);
        PhoneVerifyFragment.getSubscriber(this.fragment).clearPendingMobile();
        // EventBus rejects registering the same subscriber twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(PhoneVerifyFragment.getSubscriber(this.fragment))) {
            EventBus.getDefault().register(PhoneVerifyFragment.getSubscriber(this.fragment));
        }
    }

    public void onFinish() {
        this.fragment.dismissLoadingDialog();
    }
}
