/*
 * Forwards upload outcomes and progress from OssUploader to the presenter's view, and does nothing
 * once the view reference is cleared.
 */
package com.solranor.im.mvp.sign;

import com.solranor.im.helper.OssUploader;

class AvatarUploadCallback implements OssUploader.UploadCallback {
    final AvatarUploadPresenter presenter;

    AvatarUploadCallback(final AvatarUploadPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(boolean success, String key, String url) {
        if (presenter.viewRef.get() == null) {
            return;
        }
        if (success) {
            presenter.viewRef.get().showUploadResult(url);
        } else {
            presenter.viewRef.get().showUploadError();
        }
    }

    @Override
    public void onProgress(float percent) {
        if (presenter.viewRef.get() != null) {
            presenter.viewRef.get().showProgress(percent);
        }
    }
}
