/*
 * Pairs the reason-list view, which gets either the loaded reason strings or a failure flag, with
 * a presenter set up by report type.
 */
package com.solranor.im.mvp.report;

import androidx.annotation.Nullable;

import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.base.MvpView;

import java.util.List;

public interface ReasonContract {

    interface ReasonView extends MvpView {
        void onReasonsLoaded(boolean success, @Nullable List<String> data);
    }

    interface ReasonPresenter extends Lifecycle {
        void setReportType(int type);
    }
}
