/*
 * Pairs the registration screen with its presenter. The presenter receives profile data through
 * saveProfile, then submitRegistration with the password, and answers through onRegisterSucceeded
 * or onRegisterFailed.
 */
package com.solranor.im.mvp.sign;

import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.base.MvpView;

public interface SignContracts {

    interface RegisterView extends MvpView {
        void onRegisterSucceeded();

        void onRegisterFailed();
    }

    interface RegisterPresenter extends Lifecycle {
        void saveProfile(String token, String nickname, int gender, int marriage, String birthday, String portrait);

        void submitRegistration(String password);
    }
}
