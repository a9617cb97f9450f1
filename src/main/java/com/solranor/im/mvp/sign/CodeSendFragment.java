/*
 * Verification-code screen that, once its view exists, asks the presenter to load a code for the
 * country code and phone the base class read from the arguments. Submitting shows a loading dialog
 * and sends the typed code with TYPE_RESET_PASSWORD. Success dismisses the dialog and launches
 * TabActivity. The resend and help buttons each open the presenter's confirm dialog, and a
 * confirmed phone leads to LoginCodeFragment through onPhoneChecked.
 */
package com.solranor.im.mvp.sign;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.activities.TabActivity;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.utils.Logger;

public class CodeSendFragment
        extends PhoneCodeBaseFragment<CodeContract2.Presenter>
        implements CodeContract2.View2<String> {

    private static final Logger LOG = new Logger(CodeSendFragment.class);

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.U1, container, false);
    }

    @Override
    protected void onSubmit() {
        showLoading();
        presenter.submitCode(CodeContract.TYPE_RESET_PASSWORD, codeInput.getText().toString());
    }

    /**
     * overrides this method to provide the title string resource.
     *
     * @return title resource id.
     */
    @Override
    protected int getTitleRes() {
        return R.string.b5;
    }

    @Override
    protected CodeContract2.Presenter createPresenter() {
        return new PhoneCodePresenter(this);
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void onSuccess(String data) {
        dismissLoadingDialog();
        if (getActivity() != null) {
            ActivityLauncher.launchActivity(getActivity(), TabActivity.class, true);
        }
    }

    @Override
    public void onClick(View view) {
        // The resend button maps to onCodeFailed, whose dialog can open the find-password page;
        // the help button maps to onCodeSent.
        super.onClick(view);
        int viewId = view.getId();
        if (viewId == R.id.pd) {
            presenter.onCodeFailed();
        } else if (viewId == R.id.Hd) {
            presenter.onCodeSent();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // super.onViewCreated must run first because it fills code and phone from the arguments;
        // without arguments they keep their defaults of 0 and null.
        super.onViewCreated(view, savedInstanceState);
        LOG.log("onViewCreated mCode = " + code + ", mPhoneNumber = " + phone);
        presenter.loadPhoneCode(code, phone);
    }

    @Override
    public void onPhoneChecked(int countryCode, String phone) {
        startFragment(LoginCodeFragment.class, LoginCodeFragment.newInstance(countryCode, phone, null));
    }
}
