/*
 * Verification-code screen for signing in: it puts a LoginCodePresenter into the shared code
 * fragment, and once a code is accepted it hides the keyboard and opens TabActivity.
 */
package com.solranor.im.mvp.sign;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.solranor.im.activities.TabActivity;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.utils.KeyboardUtils;

public class LoginCodeFragment extends VerificationCodeFragment<String> {

  public static Bundle newInstance(int code, String phone, @Nullable Bundle bundle) {
    return VerificationCodeFragment.newInstance(code, phone, bundle);
  }

  @Override
  protected SmsTokenContract.Presenter createPresenter() {
    return new LoginCodePresenter(this);
  }

  @Override
  public void onSuccess(String token) {
    dismissLoadingDialog();
    // The result can arrive after the fragment is detached, and then nothing is launched.
    if (getActivity() == null) {
      return;
    }
    KeyboardUtils.hideKeyboard(getActivity(), codeView.getEditText());
    ActivityLauncher.launchActivity(getActivity(), TabActivity.class, true);
  }

}
