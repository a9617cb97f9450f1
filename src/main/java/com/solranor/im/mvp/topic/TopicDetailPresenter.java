/*
 * Drives a topic detail screen. loadTopic or loadTopicByHash only records which topic to show. A
 * later loadInitDataFromNet or onRefresh fetches the topic detail and then chains to the first
 * page of the topic's posts. loadNextPageData asks for posts after the last item already in the
 * inherited timeline and merges each page into it. The decoded detail is shared state: the follow,
 * unfollow and report calls return early until it is loaded. Every network callback checks the
 * weak view reference first, since the view may be gone when a response arrives.
 */
package com.solranor.im.mvp.topic;

import android.os.Bundle;
import android.text.TextUtils;

import com.solranor.im.actions.ReportRequest;
import com.solranor.im.actions.TopicDetailAction;
import com.solranor.im.actions.TopicFollowAction;
import com.solranor.im.actions.TopicMomentsAction;
import com.solranor.im.actions.TopicUnfollowAction;
import com.solranor.im.mvp.base.JsonResponseCallback;
import com.solranor.im.mvp.bean.parser.TimelineItem;
import com.solranor.im.mvp.bean.parser.TimelineParser;
import com.solranor.im.mvp.bean.parser.TopicDetailParser;
import com.solranor.im.mvp.net.HttpRequestManager;
import com.solranor.im.mvp.report.ReasonListFragment;
import com.solranor.im.mvp.timeline.TimelinePresenter;
import com.solranor.im.parser.LinkParser;
import com.solranor.im.utils.Logger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicDetailPresenter extends TimelinePresenter<TopicContract.TopicView> implements TopicContract.TopicPresenter {

  /**
   * Null until a detail response decodes; the menu, follow and unfollow actions do nothing while
   * it is null.
   */
  private TopicDetailParser topicDetail;
  /**
   * Set by loadTopic and overwritten with the decoded detail's id, so a topic opened by hash still
   * has a numeric id for post paging and follow requests.
   */
  private long topicId;
  /**
   * When non-empty, the detail request looks the topic up by this hash instead of by topicId.
   */
  private String keyword;

  public TopicDetailPresenter(TopicContract.TopicView view) {
    super(view);
  }

  @Override
  public void loadTopic(long topicId) {
    this.topicId = topicId;
  }

  @Override
  public void loadTopicByHash(String hash) {
    keyword = hash;
  }

  @Override
  public void onMenuSelected(final int id) {
    if (viewRef.get() == null || topicDetail == null) return;

    if (id == 88) {
      Bundle args = new Bundle();
      args.putString("object", topicDetail.getId() + "");
      args.putInt("type", 2);
      viewRef.get().startFragment(ReasonListFragment.class, args);
    }

    // The report request carries the topic id, with the selected menu id as its reason; the
    // response describes a link, which reaches the view through onLinkAction together with that
    // id.
    ReportRequest req = new ReportRequest();
    req.setTopicId(topicDetail.getId());
    req.setReason(id);

    HttpRequestManager.getInstance().attachToView(viewRef.get(), req, new HttpRequestManager.JsonCallback() {
      @Override protected void onMessage(String message) {
        if (viewRef.get() == null) return;
        viewRef.get().onRefreshComplete();
      }

      @Override public void onJson(JSONObject json) {
        try {
          String title = json.getString("title");
          String url = json.getString("url");
          String image = json.getString("image");
          String desc = null;
          // Only desc is optional; a missing title, url or image throws into the catch below.
          if (json.has("desc")) {
            desc = json.getString("desc");
          }

          if (viewRef.get() != null) viewRef.get().onLinkAction(new LinkParser(url, image, title, desc), id);
        } catch (JSONException e) {

          // A decode failure ends the same way as a server message, by telling the view the
          // refresh is over.
          onMessage(e.getMessage());
          return;
        }
      }
    });
  }

  @Override public void onRefresh() {
    // Clearing the timeline makes loadPosts send no index, so the first page replaces the old list
    // instead of merging into it.
    timeline = null;
    loadTopicDetail();
  }

  @Override public void loadNextPageData() {
    loadPosts();
  }

  @Override public void loadInitDataFromNet() {
    onRefresh();
  }

  /**
   * Requires a loaded detail; the view gets false through onUnfavoriteResult on a server message
   * and true on a JSON reply.
   */
  @Override public void unfavorite() {
    if (viewRef.get() == null || topicDetail == null) return;

    TopicFollowAction action = new TopicFollowAction();
    action.setTopicId(topicId);
    HttpRequestManager.getInstance().attachToView(viewRef.get(), action, new HttpRequestManager.JsonCallback() {
      @Override protected void onMessage(String message) {
        if (viewRef.get() == null) return;
        viewRef.get().onUnfavoriteResult(false);
      }

      @Override public void onJson(JSONObject json) {
        if (viewRef.get() == null) return;
        topicDetail.setFollowed(true);
        viewRef.get().onUnfavoriteResult(true);
      }
    });
  }

  @Override public void favorite() {
    if (viewRef.get() == null || topicDetail == null) return;

    TopicUnfollowAction action = new TopicUnfollowAction();
    action.setTopicId(topicId);
    HttpRequestManager.getInstance().attachToView(viewRef.get(), action, new HttpRequestManager.JsonCallback() {
      @Override protected void onMessage(String message) {
        if (viewRef.get() == null) return;
        viewRef.get().onFavoriteResult(false);
      }

      @Override public void onJson(JSONObject json) {
        if (viewRef.get() == null) return;
        topicDetail.setFollowed(false);
        viewRef.get().onFavoriteResult(true);
      }
    });
  }

  private void loadTopicDetail() {
    if (viewRef.get() == null) return;

    TopicDetailAction action = new TopicDetailAction();
    // The hash takes precedence, so after loadTopicByHash the stored topicId is not used for this
    // request.
    if (!TextUtils.isEmpty(keyword)) {
      action.setHashID(keyword);
    } else {
      action.setTopicID(topicId);
    }
    HttpRequestManager.getInstance()
        .attachToView(viewRef.get(), action, new HttpRequestManager.JsonCallback() {
          @Override protected void onMessage(String message) {
            if (viewRef.get() == null) return;

            viewRef.get().showTopic(null);
          }

          @Override public void onJson(JSONObject json) {
            if (viewRef.get() == null) return;
            try {
              topicDetail = (TopicDetailParser) new TopicDetailParser().decode(json);
            } catch (JSONException e) {
              Logger.getInstance().error(e.getMessage(), e);
              // An undecodable detail is a failed load, as onMessage reports it.
              viewRef.get().showTopic(null);
              return;
            }
            // Posts are requested only after the detail arrives, using the id it reports.
            topicId = topicDetail.getId();
            viewRef.get().showTopic(topicDetail);
            loadPosts();
          }
        });
  }

  private void loadPosts() {
    if (viewRef.get() == null) return;

    TopicMomentsAction action = new TopicMomentsAction();
    // The cursor is the index of the last post held; with three items loaded, item 2's index is
    // sent so the request continues after it. With no timeline or an empty list, no index is set.
    if (timeline != null) {
      List<TimelineItem> posts = timeline.getList();
      if (posts != null && !posts.isEmpty()) action.setIndex(posts.get(posts.size() - 1).getIndex());
    }
    action.setTopicId(topicId);
    HttpRequestManager.getInstance()
        .attachToView(viewRef.get(), action, new JsonResponseCallback<TimelineParser>(new TimelineParser()) {
          // Runs whatever the outcome, so the load-more and wait indicators are cleared whether or
          // not posts arrived.
          @Override public void onFinish() {
            if (viewRef.get() == null) return;
            viewRef.get().hideLoadMore();
            viewRef.get().hideWait("loadInitDataFromNet");
          }

          @Override public void onText(String text) {
            notifyError();
          }

          @Override public void onFailure(Throwable e) {
            notifyError();
            Logger.getInstance().error(e.getMessage(), e);
          }

          @Override public void onDataReceived(TimelineParser obj) {
            // The timeline is stored even if the view is gone, so that the next page's cursor
            // stays correct; a next page is added to the pages already held.
            if (timeline == null) timeline = obj; else timeline.merge(obj);
            if (viewRef.get() == null) return;
            viewRef.get().showContent(timeline);
          }
        });
  }
}
