/*
 * Member screen contract. MemberView adds nothing beyond Lifecycle. MemberListView is the MVP view
 * that a presenter drives with product lists, the member's point and payment details, daily score
 * products and privileges. Every list and the point string are annotated not-null.
 */
package com.solranor.im.mvp.member;

import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.base.MvpView;
import com.solranor.im.mvp.bean.parser.DailyScore;
import com.solranor.im.mvp.bean.parser.MemberPrivilegeParser;
import com.solranor.im.mvp.bean.parser.MemberProductParser;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public interface MemberContract {

    interface MemberView extends Lifecycle {
    }

    interface MemberListView extends MvpView {
        void showProductList(@NotNull ArrayList<MemberProductParser> list);

        void showMemberInfo(@NotNull String memberPoint,
                            int refer,
                            int codeCount,
                            int memberUid,
                            int memberPayType,
                            long memberExpireTime);

        void showProducts(@NotNull List<? extends DailyScore> list);

        void showPrivileges(@NotNull ArrayList<MemberPrivilegeParser> privileges);
    }
}
