/*
 * Final registration step. Profile fields and a verification token arrive in the arguments and are
 * handed to the presenter when the view is created. A password of eight or more characters is
 * valid; submitting shows loading and registers, and on success TabActivity is launched.
 */
package com.solranor.im.mvp.sign;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.activities.TabActivity;
import com.solranor.im.manager.ActivityLauncher;

public class RegisterFragment extends PhoneCodeBaseFragment<SignContracts.RegisterPresenter> implements SignContracts.RegisterView {
    private static final String KEY_NICKNAME = "nickName";
    private static final String KEY_GENDER = "gender";
    private static final String KEY_MARRIAGE = "marriage";
    private static final String KEY_BIRTHDAY = "birthday";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_PROFILE = "profile";

    /**
     * Extends the phone-code arguments; the portrait is stored under the key "profile", and
     * KEY_TOKEN holds the verification token.
     */
    public static Bundle createArguments(int code, String phone, String nickname, int gender, int marriage, String birthday, String token, String portrait, @Nullable Bundle extras) {
        Bundle args = PhoneCodeBaseFragment.createArgs(code, phone, extras);
        args.putString(KEY_NICKNAME, nickname);
        args.putInt(KEY_GENDER, gender);
        args.putInt(KEY_MARRIAGE, marriage);
        args.putString(KEY_BIRTHDAY, birthday);
        args.putString(KEY_TOKEN, token);
        args.putString(KEY_PROFILE, portrait);
        return args;
    }

    @Override
    protected int getTitleRes() {
        return R.string.g5;
    }

    @Override
    protected boolean isInputValid() {
        // Same rule as the password screen: at least eight characters.
        return !TextUtils.isEmpty(codeInput.getText()) && codeInput.length() >= 8;
    }

    @Override
    protected void onSubmit() {
        // Both onRegisterFailed and onRegisterSucceeded dismiss this loading dialog.
        showLoading();
        presenter.submitRegistration(codeInput.getText().toString());
    }

    @Override
    protected SignContracts.RegisterPresenter createPresenter() {
        return new RegisterSubmitPresenter(this);
    }

    @Override
    public void onRegisterFailed() {
        dismissLoadingDialog();
    }

    @Override
    public void onRegisterSucceeded() {
        dismissLoadingDialog();
        if (getActivity() != null) {
            ActivityLauncher.launchActivity(getActivity(), TabActivity.class, true);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        resendButton.setVisibility(View.GONE);
        helpButton.setVisibility(View.GONE);

        Bundle extras = getArguments();
        // Without arguments, saveProfile is never called, so submitting sends null strings and
        // zero gender and marriage.
        if (extras == null) {
            return;
        }
        String nickname = extras.getString(KEY_NICKNAME);
        // A missing gender or marriage reads as 0.
        int gender = extras.getInt(KEY_GENDER);
        int marriage = extras.getInt(KEY_MARRIAGE);
        String birthday = extras.getString(KEY_BIRTHDAY);
        String token = extras.getString(KEY_TOKEN);
        String portrait = extras.getString(KEY_PROFILE);
        // Must run before any submit, because submitRegistration builds its request only from the
        // fields that saveProfile sets.
        presenter.saveProfile(token, nickname, gender, marriage, birthday, portrait);
    }
}
