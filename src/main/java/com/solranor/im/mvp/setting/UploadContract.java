package com.solranor.im.mvp.setting;

import android.net.Uri;

import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.base.MvpView;

import org.jetbrains.annotations.NotNull;

import java.util.Map;

public interface UploadContract {

    interface View2 extends MvpView {

        void onUploadSuccess();
    }

    interface Presenter extends Lifecycle {

        /**
         * Keys are caller-chosen ids. The result map keeps the same keys.
         */
        void uploadFiles(@NotNull Map<String, ? extends Uri> files);

    }
}
