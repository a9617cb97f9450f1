/*
 * Defines the forward list's view, which receives account id, time and comment triples with
 * account briefs keyed by id and either replaces or extends its rows. It also defines a
 * lifecycle-bound presenter that must be told the moment id.
 */
package com.solranor.im.mvp.moment.forward;

import android.util.LongSparseArray;

import androidx.annotation.NonNull;

import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.base.MvpView;
import com.solranor.im.mvp.bean.parser.AccountBriefParser;

import java.util.List;

import com.solranor.im.utils.Tuples;

public interface MomentForwardContract {

    interface ForwardView extends MvpView {

        void showFirstPage(@NonNull List<Tuples.Triple<Long, Long, String>> forwards, @NonNull LongSparseArray<AccountBriefParser> accounts, boolean hasMore);

        void appendPage(@NonNull List<Tuples.Triple<Long, Long, String>> forwards, @NonNull LongSparseArray<AccountBriefParser> accounts, boolean hasMore);
    }

    interface ForwardPresenter extends Lifecycle {
        void setMomentId(long momentId);
    }
}
