/*
 * Pairs a view that receives a moment's edit log as text and timestamp entries with a
 * lifecycle-bound presenter that loads that log by moment id.
 */
package com.solranor.im.mvp.moment.edit.log;

import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.base.MvpView;

import java.util.List;

import com.solranor.im.utils.Tuples;

public interface EditLogContract {

    interface EditLogView extends MvpView {

        void showEditLogs(List<Tuples.FlaggedList<String, Long>> editLogs);
    }

    interface EditLogPresenter extends Lifecycle {

        void loadEditLogs(long momentId);
    }
}
