/*
 * Shows topic search results in FollowUserHolder rows, with the avatar size and padding read once
 * from dimension resources when the adapter is built. addItems and clearItems change the list
 * without notifying the view. A tap is mapped from the holder position through toAdapterPosition
 * to a topic index and passed to the OnTopicClickListener. The adapter also supplies its own
 * placeholder icon.
 */
package com.solranor.im.mvp.search;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.solranor.im.R;
import com.solranor.im.holders.FollowUserHolder;
import com.solranor.im.mvp.bean.parser.Topic;
import com.solranor.im.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicSearchAdapter extends BaseSearchAdapter<FollowUserHolder> {

    public interface OnTopicClickListener {
        void onTopicClick(Topic topic);
    }

    /**
     * Backing list of topics; getResultCount reports its size and bindItem indexes into it. It is
     * protected so that subclasses can read it.
     */
    final protected List<Topic> topics = new ArrayList<>();
    private OnTopicClickListener clickListener;
    private final int avatarSize;
    private final int itemPadding;

    TopicSearchAdapter(Class<FollowUserHolder> holderClass, String hint, Fragment fragment) {
        super(holderClass, hint, fragment);
        // Both dimensions are read once per adapter and applied to every holder in createHolder.
        avatarSize = ResourceUtils.getDimen(R.dimen.E0);
        itemPadding = ResourceUtils.getDimen(R.dimen.F);
    }

    /**
     * Apply items to the adapter, but without update ui.
     * @param appended New items.
     */
    public void addItems(List<Topic> appended) {
        this.topics.addAll(appended);
    }

    /**
     * Clear all items.
     */
    public void clearItems() {
        topics.clear();
    }

    @Override
    protected FollowUserHolder createHolder(ViewGroup parent) {
        FollowUserHolder holder = FollowUserHolder.create(parent);
        // The holder layout's avatar width and height are replaced by the same square size, and
        // the row gets equal padding on all four sides.
        holder.avatarView.getLayoutParams().width = avatarSize;
        holder.avatarView.getLayoutParams().height = avatarSize;
        holder.itemView.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
        holder.itemView.setOnClickListener(view -> onItemClicked(holder, view));
        return holder;
    }

    @Override
    protected void bindItem(FollowUserHolder holder, int position) {
        Topic topic = topics.get(position);
        // A topic supplies only a profile image, a name and a description here; the remaining bind
        // arguments are fixed at 0L, null and false.
        holder.bind(fragment, topic.getProfile(), topic.getName(), 0L, null, false, topic.getDesc());
    }

    private void onItemClicked(FollowUserHolder holder, View view) {
        int position = holder.getAdapterPosition();
        // Taps on a holder with no bound position, which is negative, are ignored.
        if (position < 0) {
            return;
        }
        // After conversion, only an index inside the topic list reaches the listener; anything
        // else is dropped.
        position = toAdapterPosition(position);
        if (position >= 0 && position < topics.size()) {
            Topic item = topics.get(position);
            if (item != null && clickListener != null) {
                clickListener.onTopicClick(item);
            }
        }
    }

    @Override
    protected int getResultCount() {
        return topics.size();
    }

    @Override
    public int getPlaceholderIcon() {
        return R.drawable.Y2;
    }

    public void setOnTopicClickListener(OnTopicClickListener listener) {
        this.clickListener = listener;
    }

}
