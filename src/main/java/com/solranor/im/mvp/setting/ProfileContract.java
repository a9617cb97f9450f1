package com.solranor.im.mvp.setting;

import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.base.MvpView;

public interface ProfileContract {

    interface View2 extends MvpView {
        void onProfileSaved();
    }

    interface Presenter extends Lifecycle {

        /**
         * Saves a nickname and an avatar under a numeric type.
         */
        void saveProfile(
                int type,
                @d6.c_2 String nickname,
                @d6.c_2 String avatar);

    }
}
