/*
 * Pairs the coin screen's presenter, which claims the check-in reward or one collect item, with
 * the view that shows results.
 */
package com.solranor.im.mvp.coin;

import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.base.MvpView;
import com.solranor.im.mvp.bean.parser.CheckInSummary;
import com.solranor.im.mvp.bean.parser.CollectItem;

public interface CoinContract {

    interface CoinPresenter extends Lifecycle {

        void claimAll();

        void claimItem(CollectItem collectItem);
    }

    interface CoinView extends MvpView {

        void showSummary(CheckInSummary checkInSummary);

        void showClaimedAmount(int amount);

        /**
         * On failure the presenter passes false with a null item.
         */
        void onItemUpdated(boolean success, CollectItem collectItem, int action);
    }

}
