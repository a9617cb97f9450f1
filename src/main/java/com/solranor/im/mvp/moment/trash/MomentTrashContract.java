/*
 * Pairs the trash screen's view and presenter. The view shows the merged page, removes rows by
 * position, reports delete and recover failures and ends loading. The presenter, driven by
 * Lifecycle callbacks, deletes or recovers a moment by id.
 */
package com.solranor.im.mvp.moment.trash;

import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.base.MvpView;
import com.solranor.im.mvp.bean.parser.TimelineItem;
import com.solranor.im.mvp.bean.parser.TimelineParser;

public interface MomentTrashContract {
    interface TrashView extends MvpView {
        void showList(TimelineParser page);

        void onItemRemoved(int position, TimelineItem item);

        void showDeleteError();

        void showRecoverError();

        void stopRefreshing();
    }

    interface TrashPresenter extends Lifecycle {
        void deleteMoment(long momentId);

        void recoverMoment(long momentId);
    }
}
