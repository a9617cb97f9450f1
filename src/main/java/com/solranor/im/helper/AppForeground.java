package com.solranor.im.helper;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.solranor.im.activities.ChatActivity;
import com.solranor.im.activities.VoteDetailActivity;
import com.solranor.im.activities.WebActivity;
import com.solranor.im.fragments.BaseFragment;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.mvp.moment.detail.MomentDetailFragment;
import com.solranor.im.mvp.topic.TopicFragment;

/**
 * Opens what a link in a screen's text leads to (LinkHandler hands the link's target here), from that screen:
 * accounts, groups, topics, moments, votes and web pages. The copy and menu callbacks do nothing here;
 * MentionSpanHelper adds logging to them.
 */
public class AppForeground implements LinkHandler.LinkListener {

    protected final BaseFragment fragment;

    public AppForeground(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCopyDone() {
    }

    @Override
    public void onMenuDismiss() {
    }

    /**
     * An account link ("id&option&label" or a plain id): the account's page.
     */
    @Override
    public void onSendMessage(long accountID, int option, String message) {
        Context context = fragment.getContext();
        if (context != null) {
            ActivityLauncher.openAccountDetail(context, accountID, option);
        }
    }

    /**
     * A topic span.
     */
    @Override
    public void onMemberOpen(long topicID) {
        fragment.startFragment(TopicFragment.class, TopicFragment.withTopicId(null, topicID),
                TopicFragment.class.getName() + topicID);
    }

    /**
     * A group span: the group's chat.
     */
    @Override
    public void onAddFriend(long groupID) {
        Bundle bundle = new Bundle();
        bundle.putShort("sessionType", (short) 2);
        bundle.putLong("sessionValue", groupID);
        fragment.startActivity(ChatActivity.class, false, bundle);
    }

    /**
     * An account view span.
     */
    @Override
    public void onPayRequest(long accountID) {
        onSendMessage(accountID, 0, null);
    }

    /**
     * A shared topic link.
     */
    @Override
    public void onTopicSelected(String topicID) {
        onMemberOpen(Long.parseLong(topicID));
    }

    /**
     * A shared moment link.
     */
    @Override
    public void onTagSelected(String momentID) {
        long momentId = Long.parseLong(momentID);
        fragment.openFragmentImpl(MomentDetailFragment.class, MomentDetailFragment.class.getName() + momentId,
                true, false, true, MomentDetailFragment.putMomentArgs(null, momentId, null));
    }

    @Override
    public void onActionWithBundle(int action, int option, @NonNull Bundle bundle) {
    }

    @Override
    public void onVoteOpen(int voteID, @NonNull Bundle bundle) {
        fragment.startActivity(VoteDetailActivity.class, false, bundle);
    }

    /**
     * A web-type span, before the account it names is opened.
     */
    @Override
    public void onNewVersion() {
    }

    @Override
    public void onWebOpen(String url, @NonNull Bundle bundle) {
        bundle.putString("url", url);
        fragment.startActivity(WebActivity.class, false, bundle);
    }
}
