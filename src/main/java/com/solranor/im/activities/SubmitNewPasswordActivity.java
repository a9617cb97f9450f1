/*
 * Lets the user set a new password. The title bar action reads the mobile number, country code,
 * password and verification code from the fragment and sends them in one request. A failure shows
 * a failure toast. A success shows a success toast and finishes the screen two seconds later
 * through a handler created in onCreate.
 */
package com.solranor.im.activities;

import android.os.Bundle;
import android.os.Handler;

import com.solranor.im.R;
import com.solranor.im.request.PasswordRequest;
import com.solranor.im.fragments.SubmitNewPasswordFragment;
import com.solranor.im.mvp.net.HttpRequestManager.JsonCallback;

import org.json.JSONObject;

public class SubmitNewPasswordActivity extends TitlebarActivity {

    private SubmitNewPasswordFragment passwordFragment;
    /**
     * Created in onCreate, so it exists before any submission can finish.
     */
    Handler handler;

    private void submitPassword() {
        // If validation fails, no request is sent and nothing else happens here.
        if (passwordFragment.validatePassword()) {
            PasswordRequest req = new PasswordRequest();
            req.setMobile(passwordFragment.getMobile())
                    .setCountryCode(passwordFragment.getCountryCode())
                    .setPassword(passwordFragment.getPassword())
                    .setVerificationCode(passwordFragment.getVerificationCode())
                    .setCallback(new JsonCallback() {
                        @Override
                        protected void onMessage(String reason) {
                            showFailureToast();
                        }

                        @Override
                        public void onJson(JSONObject data) {
                            showSuccessToast();
                            // finish runs 2000 ms later, so the screen stays open while the short
                            // success toast is visible.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 2000);

                        }
                    })
                    .send();
        }
    }

    @Override
    public void onTitleBarAction() {
        submitPassword();
    }

    @Override
    public void onClose() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRightIcon(R.drawable.action_submit);

        passwordFragment = new SubmitNewPasswordFragment();
        passwordFragment.setArguments(getIntent().getExtras());
        showFragment(passwordFragment);
        handler = new Handler();
    }
}
