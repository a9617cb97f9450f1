/*
 * Pairs the phone-availability check: the presenter's checkMobile takes a country code and a
 * number, and the view gets one of three outcomes: taken, available or failed.
 */
package com.solranor.im.mvp.sign;

import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.base.MvpView;

public interface CheckPhoneContract {


  interface View2 extends MvpView {

    void onMobileTaken(int code, String mobile);

    void onMobileAvailable(int code, String mobile);

    void onCheckFailed();
  }


  interface Presenter extends Lifecycle {

    void checkMobile(int code, String mobile);
  }
}
