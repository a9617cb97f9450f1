/*
 * Phone entry screen that checks whether a number is already registered before moving on.
 * Submitting shows a loading dialog and calls CheckMobilePresenter. A taken number opens
 * CodeSendFragment, an available one opens PhoneAgreementFragment, and each outcome dismisses the
 * dialog first. The mobile field is prefilled from the latest saved account.
 */
package com.solranor.im.mvp.sign;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.model.Account;

public class PhoneInputFragment2 extends AccountFormBaseFragment<CheckPhoneContract.Presenter> implements CheckPhoneContract.View2, View.OnClickListener, TextView.OnEditorActionListener, TextWatcher {

  @Override
  protected int getTitleRes() {
    return R.string.c5;
  }

  @Override
  public void onCheckFailed() {
    dismissLoadingDialog();
  }

  @Override
  protected CheckPhoneContract.Presenter createPresenter() {
    return new CheckMobilePresenter(this);
  }

  @Override
  public void onMobileTaken(int code, String mobile) {
    dismissLoadingDialog();
    startFragment(CodeSendFragment.class, PhoneCodeBaseFragment.createArgs(code, mobile, null));
  }

  @Override
  public void onMobileAvailable(int code, String mobile) {
    dismissLoadingDialog();
    startFragment(PhoneAgreementFragment.class, PhoneAgreementFragment.createArguments(code, mobile, null));
  }

  @Override
  protected void onSubmit() {
    showLoading();
    // The phoneInput text is parsed as the country code, and the passwordInput text is sent as the
    // mobile. Integer.valueOf throws NumberFormatException on empty or non-numeric text such as
    // "86a".
    presenter.checkMobile(Integer.valueOf(phoneInput.getText().toString()), passwordInput.getText().toString());
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    hideLeftButton();
    final Account account = AccountManager.getInstance().findLatestAccount();
    if (account != null) {
      passwordInput.setText(account.getMobile());
    }
  }
}
