/*
 * Completes account deletion on the client. Once the server request succeeds, it deletes the
 * locally stored account, if there is one, and then logs out from the current activity. Its view
 * is whatever the owning presenter's viewRef holds when asked.
 */
package com.solranor.im.mvp.setting;

import com.solranor.im.ZugaIM;
import com.solranor.im.fragments.MainMenuFragment;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.mvp.base.BaseObjectCallback;
import com.solranor.im.mvp.base.MvpView;

import com.solranor.im.db.ContentModel;

class LogoutCallback extends BaseObjectCallback<Void> {
    final SettingsPresenterImpl presenter;

    LogoutCallback(final SettingsPresenterImpl settingsPresenterImpl) {
        presenter = settingsPresenterImpl;
    }

    @Override
    public MvpView getView() {
        return presenter.viewRef.get();
    }

    @Override
    protected void onObjectLoaded(int requestCode, Void data) {
        ContentModel user = AccountManager.getInstance().getAccount();
        if (user != null) {
            user.delete();
        }
        MainMenuFragment.logout(ZugaIM.getInstance().getCurrent());
    }
}
