/*
 * Screen for entering the new password. Input is valid only at eight or more characters,
 * submission goes to PasswordSignInPresenter, and openHome either pops back to a tag given in the
 * arguments or closes the screen.
 */
package com.solranor.im.mvp.sign;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;

public class PasswordFragment extends VerifyTokenFragment {

    @Override
    protected boolean isInputValid() {
        // For example, seven characters keep the input invalid, while eight make it valid.
        return !TextUtils.isEmpty(codeInput.getText()) && codeInput.length() >= 8;
    }

    @Override
    protected int getTitleRes() {
        return R.string.V4;
    }

    @Override
    protected void openHome() {
        if (getActivity() == null) {
            return;
        }
        String popToTag = null;
        if (getArguments() != null) {
            popToTag = getArguments().getString("popToTag");
        }
        // A missing or empty popToTag means there is no back-stack target, so the screen just
        // finishes.
        if (!TextUtils.isEmpty(popToTag)) {
            popBackStackTo(popToTag, 0);
        } else {
            finish();
        }
    }

    @Override
    protected PhoneContract.Presenter createPresenter() {
        return new PasswordSignInPresenter(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        codeInput.setHint(R.string.Me);
    }
}
