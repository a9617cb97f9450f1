/*
 * Contract for phone verification-code screens; TYPE_REGISTER and TYPE_RESET_PASSWORD are values
 * passed as the type argument of submitCode.
 */
package com.solranor.im.mvp.sign;

import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.base.MvpView;

public interface CodeContract {
    int TYPE_REGISTER = 1;
    int TYPE_RESET_PASSWORD = 2;

    interface View2<SuccessData> extends MvpView {
        void hideLoading();
        void onSuccess(SuccessData data);
    }

    interface Presenter extends Lifecycle {
        void loadPhoneCode(int countryCode, String phone);
        void submitCode(int type, String code);
    }
}
