/*
 * Shows the registration validation fragment with the intent's extras and hides the back button,
 * so the user cannot step back from here. The title bar action checks the entered code first. If
 * the code is incomplete, a non-cancelable alert explains it; otherwise the fragment resends the
 * SMS code.
 */
package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.R;
import com.solranor.im.components.AlertDialogBuilder;
import com.solranor.im.fragments.RegisterValidationFragment;

public class RegisterValidationActivity extends TitlebarActivity {

    private RegisterValidationFragment validationFragment;

    @Override
    public void onTitleBarAction() {
        if (!validationFragment.isCodeComplete()) {
            new AlertDialogBuilder(this)
                    .setMessage(getString(R.string.alert_verification_code_invalid))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.alert_positive_know))
                    .show();
        } else {
            validationFragment.resendSmsCode();
        }
    }

    @Override
    public void onClose() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disableBack();

        validationFragment = new RegisterValidationFragment();
        validationFragment.setArguments(getIntent().getExtras());
        showFragment(validationFragment);
    }
}
