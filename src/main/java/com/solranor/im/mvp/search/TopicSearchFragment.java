/*
 * Topic search screen. onSearch hides the empty icon, resets the adapter and footer, and calls
 * presenter.search. Results come back through showResults or appendResults. The presenter and
 * adapter fields use the general SearchContract.SearchPresenter and TopicSearchAdapter types,
 * which lets TopicSearchActivity swap in other implementations. Tapping a topic opens
 * TopicFragment for that topic's id.
 */
package com.solranor.im.mvp.search;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.holders.FollowUserHolder;
import com.solranor.im.mvp.bean.parser.Topic;
import com.solranor.im.mvp.topic.TopicFragment;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.im.utils.ViewUtils2;

import java.util.List;

public class TopicSearchFragment extends BaseSearchFragment<SearchContract.SearchPresenter, FollowUserHolder, TopicSearchAdapter, Topic>
    implements TopicSearchAdapter.OnTopicClickListener {

    /**
     * A new key clears the old items before the page is appended. The footer is reset when more
     * pages exist, otherwise showError is called. The list is redrawn once at the end.
     */
    private void applyResults(List<Topic> results, boolean hasMore, boolean isNewKey) {
        if (isNewKey) {
            adapter.clearItems();
        }
        adapter.addItems(results);
        if (hasMore) {
            adapter.resetFooter();
        } else {
            adapter.showError();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getMaxLength() {
        return 50;
    }

    @Override
    public void showResults(List<Topic> results, boolean hasMore, boolean isNewKey) {
        applyResults(results, hasMore, isNewKey);
    }

    @Override
    public void appendResults(List<Topic> results, boolean hasMore, boolean isNewKey) {
        // For an empty page the empty icon and the hint are shown and the footer is turned off.
        // Existing rows are cleared only for a new key.
        if (results.size() <= 0) {
            ViewUtils2.setVisibility(iconView, View.VISIBLE);
            adapter.setHint(ResourceUtils.getString(R.string.O4));
            adapter.setFooterEnabled(false);
            if (isNewKey) {
                adapter.clearItems();
            }
            adapter.notifyDataSetChanged();
            return;
        }
        applyResults(results, hasMore, isNewKey);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Taps on adapter rows come back to onTopicClick, which TopicSearchActivity overrides.
        adapter.setOnTopicClickListener(this);
    }

    @Override
    protected void onSearch(String text) {
        ViewUtils2.setVisibility(iconView, View.GONE);
        adapter.setHint(null);
        adapter.clearItems();
        adapter.resetFooter();
        adapter.setFooterEnabled(true);
        // The list is emptied and redrawn before the request starts, so old rows never sit beside
        // new results.
        adapter.notifyDataSetChanged();
        presenter.search(text);
    }

    @Override
    protected TopicSearchAdapter createAdapter() {
        return new TopicSearchAdapter(FollowUserHolder.class, ResourceUtils.getString(R.string.S4), this);
    }

    @Override
    protected SearchContract.SearchPresenter createPresenter() {
        return new TopicPagingLoader(this);
    }

    @Override
    public void onTopicClick(Topic topic) {
        // The tag is the class name followed by the topic id, so each topic gets its own tag.
        Bundle data = TopicFragment.withTopicId(null, topic.getId());

        startFragment(TopicFragment.class, data, TopicFragment.class.getName() + topic.getId());
    }

}
