package com.solranor.im.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.solranor.im.fragments.BaseFragment;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.utils.Logger;

import java.lang.ref.WeakReference;

/**
 * The LinkHandler listener of a screen: what a tap on a link, a mention or a share card in a text
 * opens, bound to the fragment that shows the text (held weakly; nothing opens once it has left
 * its activity). LinkHandler's callbacks come in as the few hooks below, which subclasses
 * (MentionSpanHelper: a moment's text) override to log or to add extras before opening.
 * <ul>
 * <li>a person (mention, "send message" span): {@link #onLabelClick} opens the profile;</li>
 * <li>a web page: {@link #openUrl} opens the web screen with LinkHandler's extras;</li>
 * <li>a moment, topic, group, vote...: {@link #openActivity} with one of the TARGET_ codes;</li>
 * <li>LinkHandler's generic action: {@link #openForResult}.</li>
 * </ul>
 * Screens owned by parts that may not be in the build yet (web page, vote) are opened by class
 * name, and a missing screen is logged instead of crashing.
 */
public class AppForeground implements LinkHandler.LinkListener {

    public static final int TARGET_MOMENT = 1;
    public static final int TARGET_TOPIC = 2;
    public static final int TARGET_GROUP = 3;
    public static final int TARGET_VOTE = 4;
    public static final int TARGET_ACCOUNT = 5;

    static final String WEB_ACTIVITY = "com.solranor.im.activities.WebActivity";
    static final String VOTE_ACTIVITY = "com.solranor.im.activities.VoteDetailActivity";
    static final String MOMENT_ACTIVITY = "com.solranor.im.activities.MomentDetailActivity";
    static final String TOPIC_FRAGMENT = "com.solranor.im.mvp.topic.TopicFragment";
    static final String CHAT_ACTIVITY = "com.solranor.im.activities.ChatActivity";

    private static final Logger LOGGER = new Logger(AppForeground.class);

    private final WeakReference<Fragment> fragmentRef;

    public AppForeground(Fragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Nullable
    protected Fragment getFragment() {
        Fragment fragment = fragmentRef.get();
        return fragment != null && fragment.isAdded() ? fragment : null;
    }

    @Nullable
    protected Context getContext() {
        Fragment fragment = getFragment();
        return fragment == null ? null : fragment.getContext();
    }

    // ---- hooks (MentionSpanHelper overrides these) ----

    /** The text of a span was copied (LinkHandler already put it on the clipboard). */
    public void onTextCopy() {
    }

    /** A link of the text was followed by LinkHandler itself (its web action). */
    public void onLinkClick() {
    }

    /**
     * A person in the text: a mention, a "send message" span (label = the message, may be null).
     * Opens the person's profile, labelType being the profile's source.
     */
    public void onLabelClick(long accountId, int labelType, String label) {
        Context context = getContext();
        if (context != null && accountId > 0) {
            ActivityLauncher.openAccountDetail(context, accountId, labelType);
        }
    }

    /** A web page, with LinkHandler's extras ("url", "showContextMenu", maybe "fullscreen"). */
    public void openUrl(String url, @NonNull Bundle data) {
        data.putString("url", url);
        startByName(WEB_ACTIVITY, data);
    }

    /**
     * One of the app's screens: target is a TARGET_ code, data its arguments ("momentID",
     * "topicID"/"topicHashId", "groupID", "voteID", "accountID").
     */
    public void openActivity(int target, @NonNull Bundle data) {
        switch (target) {
            case TARGET_MOMENT:
                startByName(MOMENT_ACTIVITY, data);
                break;
            case TARGET_TOPIC:
                openTopic(data);
                break;
            case TARGET_GROUP:
                // A group named in a text opens its conversation (session type 2).
                data.putShort("sessionType", (short) 2);
                data.putLong("sessionValue", data.getLong("groupID"));
                startByName(CHAT_ACTIVITY, data);
                break;
            case TARGET_VOTE:
                startByName(VOTE_ACTIVITY, data);
                break;
            case TARGET_ACCOUNT:
                onLabelClick(data.getLong("accountID"), data.getInt("source"), null);
                break;
            default:
                LOGGER.info("no screen for link target " + target);
        }
    }

    /** LinkHandler's generic action (action, option and its bundle); no screen takes it by default. */
    public void openForResult(int action, int option, @NonNull Bundle data) {
        LOGGER.info("link action " + action + "/" + option + " not handled");
    }

    // ---- LinkHandler.LinkListener ----

    @Override
    public void onCopyDone() {
        onTextCopy();
    }

    @Override
    public void onMenuDismiss() {
    }

    @Override
    public void onSendMessage(long accountID, int option, String message) {
        onLabelClick(accountID, option, message);
    }

    @Override
    public void onTopicOpen(long topicID) {
        Bundle data = new Bundle();
        data.putLong("topicID", topicID);
        openActivity(TARGET_TOPIC, data);
    }

    @Override
    public void onGroupOpen(long groupID) {
        Bundle data = new Bundle();
        data.putLong("groupID", groupID);
        openActivity(TARGET_GROUP, data);
    }

    @Override
    public void onAccountOpen(long accountID) {
        Bundle data = new Bundle();
        data.putLong("accountID", accountID);
        openActivity(TARGET_ACCOUNT, data);
    }

    @Override
    public void onActionWithBundle(int action, int option, @NonNull Bundle bundle) {
        openForResult(action, option, bundle);
    }

    @Override
    public void onMomentSelected(String momentID) {
        Bundle data = new Bundle();
        try {
            data.putLong("momentID", Long.parseLong(momentID));
        } catch (NumberFormatException e) {
            return;
        }
        openActivity(TARGET_MOMENT, data);
    }

    @Override
    public void onTopicSelected(String topicID) {
        Bundle data = new Bundle();
        try {
            data.putLong("topicID", Long.parseLong(topicID));
        } catch (NumberFormatException e) {
            // share links name a topic by its hash id
            data.putString("topicHashId", topicID);
        }
        openActivity(TARGET_TOPIC, data);
    }

    @Override
    public void onVoteOpen(int voteID, @NonNull Bundle bundle) {
        bundle.putInt("voteID", voteID);
        openActivity(TARGET_VOTE, bundle);
    }

    @Override
    public void onNewVersion() {
        onLinkClick();
    }

    @Override
    public void onWebOpen(String url, @NonNull Bundle bundle) {
        openUrl(url, bundle);
    }

    // ---- opening ----

    private void openTopic(Bundle data) {
        Fragment fragment = getFragment();
        if (!(fragment instanceof BaseFragment)) {
            return;
        }
        try {
            Class<? extends BaseFragment> cls = Class.forName(TOPIC_FRAGMENT).asSubclass(BaseFragment.class);
            ((BaseFragment) fragment).startFragment(cls, data);
        } catch (ClassNotFoundException | ClassCastException e) {
            LOGGER.info("no topic screen in this build");
        }
    }

    /**
     * Starts an activity of the app by class name; false when it isn't there (not in this
     * build) or nothing is attached.
     */
    protected boolean startByName(String className, Bundle extras) {
        Context context = getContext();
        if (context == null) {
            return false;
        }
        Intent intent = new Intent().setClassName(context, className).putExtras(extras);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            LOGGER.info("no screen " + className + " in this build");
            return false;
        }
    }
}
