/*
 * Extends the timeline contract for a topic wall. TopicView adds showing topic details, which may
 * be null, link actions by menu id, refresh completion, and favorite and unfavorite results.
 * TopicPresenter adds loading a topic by numeric id or hash id, favoriting, unfavoriting and
 * handling a picked menu item.
 */
package com.solranor.im.mvp.topic;

import androidx.annotation.Nullable;

import com.solranor.im.mvp.bean.parser.TopicDetailParser;
import com.solranor.im.mvp.timeline.TimelineContract;
import com.solranor.im.parser.LinkParser;

//话题墙的管理
public interface TopicContract {
    interface TopicView extends TimelineContract.TimelineView {
        void showTopic(@Nullable TopicDetailParser object);

        void onLinkAction(LinkParser linkParser, int action);

        void onRefreshComplete();

        void onUnfavoriteResult(boolean success);

        void onFavoriteResult(boolean success);
    }

    interface TopicPresenter extends TimelineContract.TimelinePresenter {
        void loadTopic(long topicID);

        void loadTopicByHash(String topicHashId);
        // 取消话题的收藏
        void unfavorite();

        //话题对应的菜单 点击菜单的处理
        void onMenuSelected(int itemId);

        //话题的收藏
        void favorite();
    }
}
