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

/**
 * Contract between the account detail screen and its presenter.
 */
public interface AccountDetailContract {
  @Retention(RetentionPolicy.SOURCE)
  @interface ModeType {
  }

  /**
   * Plain int constants meant to pair with ModeType; nothing checks the range at run time.
   */
  int MODE_FIRST = 0;
  int MODE_SECOND = 1;
  int MODE_THIRD = 2;

  interface View2 extends MvpView {

    /**
     * 显示用户资料
     */
    void showDetail(@NonNull AccountDetail accountDetail, boolean loadCloud);

    /**
     * 显示时间线
     */
    void showTimeline(TimelineParser timelineList);

    void showHeader(@NonNull AccountDetail detail);

    void showCount(int count);

    /**
     * 隐藏项目加载中
     */
    void hideLoading();

    /**
     * 底部显示空
     */
    void showEmpty();

    void showTabCount(int count);

    void showTypeCounts(List<TypeCountParser> list);

    void onItemClick(int position, @NonNull TimelineItem timeline);

    void updateItem(int position, @NonNull TimelineItem timeline);

    void insertItem(int posFirst, @NonNull TimelineItem timeline);

    void removeItem(int position);
  }

  interface Presenter extends Lifecycle {

    void updateDetail(@NonNull AccountDetail detail, int position, long userID);

    /**
     * 根据ID进行加载用户资料
     */
    void loadDetail();

    /**
     * 获取tags的名称
     */
    @Nullable
    List<String> getTagNames();

    /**
     * 刷新页面
     */
    void reloadAll();

    /**
     * 菜单项选择
     */
    void selectTab(int position);

    /**
     * 点击喜欢
     */
    void updateLike(MomentDetailParser moment, int position, boolean liked);

    /**
     * 选择动态
     *
     * @param userID userID
     * @param author author
     * @param moment moment
     */
    void onMomentSelected(Long userID, @NonNull AccountBriefParser author, @NonNull MomentDetailParser moment);

    /**
     * 刷新
     */
    void refreshAll();

    /**
     * 是否还有更多
     */
    boolean hasMore();

    /**
     * 是否查看自己的资料
     */
    boolean isSelfAccount();

    /**
     * 是否加载中
     */
    boolean isLoading();

    void loadProfile();

    void loadMoments();

    void loadPhotos();

    void loadVideos();

    void loadFollows();

    void loadForwards();

    /**
     * Loads the moment page at currentIndex for the given user and moment ID.
     */
    void loadMomentPage(long userID, int currentIndex, long moment);

    void refreshMoments();

    void showError(@Nullable String message);
  }
}
