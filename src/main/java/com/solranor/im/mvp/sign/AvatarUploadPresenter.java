/*
 * Compresses a picked avatar asynchronously, then uploads the resulting file through
 * ImageUploadTask with an AvatarUploadCallback that reports back to the view.
 */
package com.solranor.im.mvp.sign;

import android.net.Uri;

import com.solranor.im.helper.ImageCompressor;
import com.solranor.im.helper.ImageUploadTask;
import com.solranor.im.mvp.base.BasePresenter;

public class AvatarUploadPresenter
        extends BasePresenter<AvatarUploadContract.View2>
        implements AvatarUploadContract.Presenter {

    protected AvatarUploadPresenter(AvatarUploadContract.View2 view) {
        super(view);
    }

    @Override
    protected boolean isEventBusEnabled() {
        return false;
    }

    /**
     * Called by ImageCompressor with the outcome and a file path; a failed compression goes
     * straight to showUploadError without any upload.
     */
    private void handleUpload(boolean success, String filePath) {
        if (success) {
            ImageUploadTask task = new ImageUploadTask(
                    5, new AvatarUploadCallback(this)
            );
            task.uploadWithKey(filePath);
        } else {
            if (viewRef.get() != null) {
                viewRef.get().showUploadError();
            }
        }
    }

    @Override
    public void onAvatarSelected(Uri avatarUri) {
        ImageCompressor.compressAsync(avatarUri, this::handleUpload);
    }
}
