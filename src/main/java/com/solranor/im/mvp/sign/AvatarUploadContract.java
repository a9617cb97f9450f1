/*
 * Contract for avatar upload: the presenter takes a picked image Uri, and the view is told of the
 * uploaded URL, an error, or progress.
 */
package com.solranor.im.mvp.sign;

import android.net.Uri;

import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.base.MvpView;

public interface AvatarUploadContract {
    interface Presenter
            extends Lifecycle {
        void onAvatarSelected(Uri uri);
    }

    interface View2 extends MvpView {
        void showUploadResult(String url);
        void showUploadError();
        void showProgress(float percent);
    }
}
