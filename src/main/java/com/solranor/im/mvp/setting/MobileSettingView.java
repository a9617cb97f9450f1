/*
 * Screen callbacks through which a presenter shows fetched mobile details and a mobile status
 * alert.
 */
package com.solranor.im.mvp.setting;

import com.solranor.im.mvp.base.MvpView;
import com.solranor.im.mvp.bean.parser.AlertMessage;
import com.solranor.im.mvp.bean.parser.MobileParser;

public interface MobileSettingView extends MvpView {
    void showMobileInfo(MobileParser mobileParser);

    void showMobileStatus(AlertMessage message);
}
