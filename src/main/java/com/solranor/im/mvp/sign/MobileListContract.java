/*
 * Contract for loading a list of CountryListParser entries into a view. The view callback takes a
 * non-null list, and the presenter adds nothing beyond Lifecycle.
 */
package com.solranor.im.mvp.sign;

import org.jetbrains.annotations.NotNull;

import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.base.MvpView;
import com.solranor.im.mvp.bean.parser.CountryListParser;

import java.util.List;

public interface MobileListContract {

  interface View2 extends MvpView {

    void onMobileListLoaded(@NotNull List<CountryListParser> data);
  }

  interface Presenter extends Lifecycle {

  }
}
