/*
 * Contract for a phone verification step: the presenter is handed a phone, a token or an error
 * message, and the view learns whether verification failed or succeeded.
 */
package com.solranor.im.mvp.sign;

import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.base.MvpView;

public interface PhoneContract {

  interface View2 extends MvpView {

    void onVerifyFailed();

    void onVerifySuccess();

  }

  interface Presenter extends Lifecycle {

    void showPhone(String phone);

    void showToken(String token);

    void showError(String message);
  }
}
