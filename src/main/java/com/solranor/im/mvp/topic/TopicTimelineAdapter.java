/*
 * Reuses the timeline adapter but replaces group 0's tab bar with a topic header bound from a
 * TopicDetailParser. The header exists only after setTopic supplies a topic; until then group 0
 * has no children, so the header bind, which dereferences topic, does not run. The header's follow
 * view and divider pass taps to TopicActions with the topic's followed flag or name. Group 1 is
 * left to the base class.
 */
package com.solranor.im.mvp.topic;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.fragments.BaseFragment;
import com.solranor.im.holders.StatsViewHolder;
import com.solranor.im.mvp.bean.parser.TopicDetailParser;
import com.solranor.im.mvp.timeline.TimelineAdapter;
import com.solranor.im.utils.ResourceUtils;

public class TopicTimelineAdapter extends TimelineAdapter {
    /**
     * Header view type, distinct from the base class's 1000xx ids; since getChildViewType
     * overrides group 0, this adapter's group 0 no longer yields TYPE_TAB_BAR.
     */
    private static final int TYPE_TOPIC_HEADER = 33;
    private TopicDetailParser topic;
    private TopicActions listener;

    public TopicTimelineAdapter(BaseFragment fragment) {
        super(fragment);
    }

    /**
     * Dereferences topic, which is set whenever a header exists, since the header count is 0
     * without a topic.
     */
    private void onFavoriteClick(View view) {
        if (listener != null) {
            listener.onFavoriteToggled(this.topic.getFollowed());
        }
    }

    private void onShareClick(View view) {
        if (listener != null) {
            listener.onTopicTagClicked(this.topic.getName());
        }
    }

    public void setTopic(TopicDetailParser topic) {
        this.topic = topic;
    }

    public void setListener(TopicActions listener) {
        this.listener = listener;
    }

    @Override
    public void onBindChild(@NonNull RecyclerView.ViewHolder holder, int groupPosition, int childPosition) {
        // Title is the topic name between hash marks; the follow view shows one of two strings,
        // with its selected state matching getFollowed(). The remaining three views get string
        // resources formatted with the moment, follow and view totals.
        if (groupPosition == 0) {
            StatsViewHolder statsViewHolder = (StatsViewHolder) holder;
            String title = "# " + topic.getName() + " #";
            statsViewHolder.likeCountView.setText(title);
            if (topic.getFollowed()) {
                statsViewHolder.commentCountView.setText(ResourceUtils.getString(R.string.sf));
                statsViewHolder.commentCountView.setSelected(true);
            } else {
                statsViewHolder.commentCountView.setText(ResourceUtils.getString(R.string.Wd));
                statsViewHolder.commentCountView.setSelected(false);
            }
            statsViewHolder.forwardCountView.setText(ResourceUtils.getString(R.string.s6, topic.getMoment()));
            statsViewHolder.viewCountView.setText(ResourceUtils.getString(R.string.t6, topic.getFollow()));
            statsViewHolder.shareCountView.setText(ResourceUtils.getString(R.string.u6, topic.getView()));
        } else {
            super.onBindChild(holder, groupPosition, childPosition);
        }
    }

    @Override
    public int getChildViewType(int groupPosition, int childPosition) {
        if (groupPosition == 0) {
            return TYPE_TOPIC_HEADER;
        }
        return super.getChildViewType(groupPosition, childPosition);
    }

    @Override
    public int getSectionCount() {
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup viewGroup, int childViewType) {
        if (childViewType == TYPE_TOPIC_HEADER) {
            StatsViewHolder holder = new StatsViewHolder(viewGroup);
            // Listeners are wired once at creation and read the current topic on each tap, so
            // rebinding needs no new listeners.
            holder.commentCountView.setOnClickListener(this::onFavoriteClick);
            holder.divider.setOnClickListener(this::onShareClick);
            return holder;
        } else {
            return super.onCreateDataViewHolder(viewGroup, childViewType);
        }
    }

    @Override
    public int getSectionChildCount(int groupPosition) {
        // One header child only when a topic is set; group 1 counting is inherited.
        if (groupPosition == 0) {
            if (topic != null) return 1;
            return 0;
        } else {
            return super.getSectionChildCount(groupPosition);
        }
    }

    /**
     * 话题对应的事件
     */
    public interface TopicActions {
        void onTopicTagClicked(String name);

        void onFavoriteToggled(boolean favorite);
    }
}
