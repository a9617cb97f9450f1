/*
 * Pairs the report form view, which takes a hint, a character limit and a success signal, with a
 * presenter. The presenter is first set up with the report target and then submits the text and
 * the picked images.
 */
package com.solranor.im.mvp.report;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.base.MvpView;

import java.util.List;

public interface ReportContract {
    interface ReportView extends MvpView {
        void setMaxChars(int maxLen);

        void onReportSucceeded();

        void showHint(String hint);
    }

    interface ReportPresenter extends Lifecycle {
        void submitReport(@Nullable String content, @Nullable List<Uri> pickedImages);

        void initReport(int openType, @NonNull String id, @NonNull String reason);

    }
}
