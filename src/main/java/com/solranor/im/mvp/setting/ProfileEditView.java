/*
 * View side of profile editing: avatar display and upload, nickname, save result, loading state
 * and going back.
 */
package com.solranor.im.mvp.setting;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.solranor.im.mvp.base.MvpView;

public interface ProfileEditView extends MvpView {
        void showAvatar(@NonNull Uri source);
        void showNickname();
        void onSaveSuccess();
        void showLoading4();
        void hideLoading();
        void uploadAvatar(@NonNull Uri source);
        void onBack();
}
