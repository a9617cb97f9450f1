/*
 * Extends the code contract with a view callback for a checked phone and with presenter hooks for
 * a code that was sent or failed.
 */
package com.solranor.im.mvp.sign;

public interface CodeContract2 {

  interface View2<SuccessData> extends CodeContract.View2<SuccessData> {

    void onPhoneChecked(int code, String phone);
  }

  interface Presenter extends CodeContract.Presenter {

    void onCodeSent();

    void onCodeFailed();
  }

}
