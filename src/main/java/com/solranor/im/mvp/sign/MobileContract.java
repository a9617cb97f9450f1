/*
 * Extends the code contract with a step onward: the presenter's goNext and the view's
 * openPasswordFragment.
 */
package com.solranor.im.mvp.sign;

public interface MobileContract {

  interface View2 extends CodeContract.View2<String> {

    void openPasswordFragment();
  }

  interface Presenter extends CodeContract.Presenter {

    void goNext();
  }
}
