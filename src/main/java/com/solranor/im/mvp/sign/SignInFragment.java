/*
 * Code or password step built on PhoneCodeBaseFragment with a PasswordRecoveryPresenter.
 * Submitting sends the input as a type 2 check, and the resend button calls goNext. On success, if
 * the arguments carry a mobile, it continues to PasswordFragment2 with the token. Otherwise it
 * returns to a tagged back-stack entry and posts a CheckResultEvent that carries the token.
 */
package com.solranor.im.mvp.sign;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.events.CheckResultEvent;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.model.Account;
import com.solranor.im.mvp.bean.parser.MobileParser;
import com.solranor.im.utils.Logger;

import org.greenrobot.eventbus.EventBus;

public class SignInFragment extends PhoneCodeBaseFragment<MobileContract.Presenter> implements MobileContract.View2 {

  private static final Logger LOG = new Logger(SignInFragment.class);

  @Override
  protected int getTitleRes() {
    return R.string.Z4;
  }

  @Override
  protected MobileContract.Presenter createPresenter() {
    return new PasswordRecoveryPresenter(this);
  }

  @Override
  public void hideLoading() {
    dismissLoadingDialog();
  }

  @Override
  public void onClick(View view) {
    super.onClick(view);
    if (view == resendButton) {
      presenter.goNext();
    }
  }

  @Override
  public void onSuccess(String token) {
    dismissLoadingDialog();
    // requireArguments throws IllegalStateException if the fragment was started without arguments.
    Bundle bundle = requireArguments();
    MobileParser mobile = bundle.getParcelable("mobile");
    if (mobile != null) {
      // The return value is not kept. The next fragment receives this fragment's own arguments
      // bundle, with passwordToken added.
      PasswordFragment2.newInstance(mobile.getCode(), mobile.getMobile(), bundle);
      bundle.putString("passwordToken", token);
      startFragment(PasswordFragment2.class, bundle);
    } else {
      // Without a popToTag nothing is popped, and only the event is posted.
      final String popToTag = bundle.getString("popToTag");
      if (!TextUtils.isEmpty(popToTag)) {
        popBackStackTo(popToTag, 0);
      }
      CheckResultEvent event = new CheckResultEvent();
      event.setToken(token);
      EventBus.getDefault().post(event);
    }
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    LOG.debug("onViewCreated");
    helpButton.setVisibility(View.GONE);
    phoneView.setVisibility(View.GONE);
  }

  @Override
  protected void onSubmit() {
    showLoading();
    presenter.submitCode(2, codeInput.getText().toString());
  }

  @Override
  public void openPasswordFragment() {
    final Account account = AccountManager.getInstance().getAccount();
    // Without a current account no screen is opened.
    if (account == null) {
      return;
    }
    startFragment(AccountInputFragment.class, AccountInputFragment.newInstance(0, account.getMobile(), getArguments()));
  }


}
