/*
 * Declares the MVP contract for an account profile screen. View2 is what the presenter calls to
 * show the profile and its timeline and type counts, and to update single moment rows as items are
 * inserted, refreshed, removed or have their counts change. Presenter is what the screen calls to
 * set arguments, reload, switch pages, follow and friend actions, open chat or settings, and act
 * on moments. Both extend base MVP types, so presenters also receive the Lifecycle calls. The
 * MODE_* constants give three mode values from 0 to 2, and ModeType is a source-only annotation
 * for marking such ints.
 */
package com.solranor.im.mvp.account.detail;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.base.MvpView;
import com.solranor.im.mvp.bean.parser.AccountBriefParser;
import com.solranor.im.mvp.bean.parser.MomentDetailParser;
import com.solranor.im.mvp.bean.parser.TimelineItem;
import com.solranor.im.mvp.bean.parser.TimelineParser;
import com.solranor.im.parser.TypeCountParser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public interface AccountDetailContract {
  @Retention(RetentionPolicy.SOURCE)
  @interface ModeType {
  }

  int MODE_FIRST = 0;
  int MODE_SECOND = 1;
  int MODE_THIRD = 2;

  /**
   * Position-based callbacks let the view update a single timeline row, while refreshAll redraws
   * everything.
   */
  interface View2 extends MvpView {

    /**
     * 显示用户资料
     */
    void showAccountDetail(@NonNull AccountDetail accountDetail, boolean init);

    void onDetailUpdated(@NonNull AccountDetail accountDetail);

    /**
     * 显示时间线
     */
    void onTimelineLoaded(TimelineParser timeline);

    void onTypeCountsLoaded(List<TypeCountParser> list);

    /**
     * 隐藏项目加载中
     */
    void onMomentsReloaded();

    void onMomentInserted(int position);

    void onMomentRefreshed(int position);

    void onContentChanged(int position);

    void onForwardCountChanged(int position, @NonNull TimelineItem item);

    void onLikeCountChanged(int position, @NonNull TimelineItem item);

    void onCommentCountChanged(int position, @NonNull TimelineItem item);

    void removeItem(int position);

    void refreshAll();
  }

  /**
   * initArgs and initArgsById supply the same type and cursor, starting either from an already
   * loaded AccountDetail or from just an account id.
   */
  interface Presenter extends Lifecycle {

    void initArgs(@NonNull AccountDetail detail, int type, long cursor);

    void initArgsById(long accountId, int type, long cursor);

    /**
     * 根据ID进行加载用户资料
     */
    void reloadAccount();

    /**
     * 刷新页面
     */
    void reloadAll();

    void reloadMoments();

    void refreshMoments();

    /**
     * 菜单项选择
     */
    void setPage(int page);

    /**
     * 获取tags的名称
     */
    @Nullable
    List<String> getLabels();

    /**
     * 是否查看自己的资料
     */
    boolean isSelf();

    boolean isPrivate();

    boolean isFollowedByMe();

    void followAccount();

    void showFollowMenu();

    void onFriendButtonClick();

    void showMomentMenu();

    void openChat();

    void openSettings();

    /**
     * 选择动态
     *
     * @param parentId parent id
     * @param author author
     * @param moment moment
     */
    void bindMomentView(Long parentId, @NonNull AccountBriefParser author, @NonNull MomentDetailParser moment);

    void editMoment(@Nullable String text);

    void favouriteMoment(MomentDetailParser moment, int position, boolean isMoment);
  }
}
