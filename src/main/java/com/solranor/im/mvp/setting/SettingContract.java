/*
 * Pairs the feedback view, told when a report is committed, with a presenter taking type, text,
 * image Uris and contact.
 */
package com.solranor.im.mvp.setting;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.base.MvpView;

import java.util.List;

public interface SettingContract {

    interface View2 extends MvpView {
        void onCommitSuccess();
    }

    interface Presenter extends Lifecycle {
        void commit(int type, @NonNull String content, List<Uri> images, String contact);
    }
}
