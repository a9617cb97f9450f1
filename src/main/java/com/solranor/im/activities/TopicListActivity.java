/*
 * Hosts a TopicListFragment in one of two modes, chosen by the "topic_id" extra. With 0 it is the
 * main list: it shows a profile icon and a second right button, and the title action toggles the
 * fragment's menu. With any other id it is a single topic: it shows a "more" icon, and the title
 * action opens a topic menu dialog. Unread counts come from the "topic_message_2" notice on resume
 * and whenever a comment or like event arrives on the EventBus. The activity registers on the bus
 * in onCreate and unregisters in onDestroy.
 */
package com.solranor.im.activities;

import android.content.Intent;
import android.os.Bundle;

import com.solranor.im.R;
import com.solranor.im.actions.TopicFollowAction;
import com.solranor.im.events.TextEvent;
import com.solranor.im.components.MenuDialog;
import com.solranor.im.components.RefreshListener;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.fragments.TopicListFragment;
import com.solranor.im.model.NoticeInfo;
import com.solranor.im.model.ShareInfo;
import com.solranor.im.helper.Analytics;
import com.solranor.im.mvp.net.HttpRequestManager.JsonCallback;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class TopicListActivity extends TitlebarActivity implements RefreshListener {

    TopicListFragment topicListFragment;
    /**
     * Stays 0 when the intent has no extras, which selects the main list mode.
     */
    private int topicId;
    private MenuDialog topicDialog;

    /**
     * The dialog is built once and reused, but its topic is set again on every show.
     */
    private void showTopicDialog() {
        if (topicDialog == null) {
            topicDialog = new MenuDialog(this);
            topicDialog.setListener(this);
        }
        topicDialog.setTopic(1, topicId);
        topicDialog.show();
    }

    /**
     * The same notice feeds both the title bar badge and the fragment.
     */
    private void refreshMessages() {
        NoticeInfo info = Analytics.getInstance().getNotice("topic_message_2");
        setUnreadData(info);
        topicListFragment.setUnreadData(info);
    }

    @Override
    public void onTitleBarAction() {
        if (topicId != 0) {
            showTopicDialog();
        } else {
            if (topicListFragment.isMenuShown()) {
                topicListFragment.hideMenu();
            } else {
                topicListFragment.showMenu();
            }
        }
    }

    @Override
    public void onLikeClicked(final int position, int topicType, int topicId) {
        TopicFollowAction req = new TopicFollowAction();
        req.setTopicId(topicId)
                .setCallback(new JsonCallback() {
                    @Override
                    protected void onMessage(String reason) {}

                    @Override
                    public void onJson(JSONObject data) {
                        ShareInfo shareInfo = new ShareInfo(data);
                        topicListFragment.showTopic(position, shareInfo, 1);
                    }
                })
                .send();
    }

    @Override
    public void onClose() {
        finish();
    }

    @Override
    public void onRightAction() {
        // Opens search and closes the fragment's menu so it is not still open when the user comes
        // back.
        ActivityLauncher.start(this, SearchActivity.class, false);
        topicListFragment.hideMenu();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every result is passed to the fragment, whatever its request or result code.
        super.onActivityResult(requestCode, resultCode, intent);
        topicListFragment.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getIntent().getExtras();

        if (args != null) {
            topicId = args.getInt("topic_id");
        }

        if (topicId == 0) {
            setRightIcon(R.drawable.action_profile);
            setRightSecondVisible(true);
        } else {
            setRightIcon(R.drawable.icon_more);
        }

        topicListFragment = new TopicListFragment();
        topicListFragment.setArguments(args);
        showFragment(topicListFragment);
        // Registration comes after the fragment is assigned, because event handling calls into
        // topicListFragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives every event posted to the bus on the main thread. Only text events keyed
     * "topic_message_comment" or "topic_message_like" refresh the unread data.
     */
    public void onEventMainThread(Object event) {
        if (event instanceof TextEvent) {
            TextEvent textEvent = (TextEvent) event;
            String type = textEvent.getKey();
            if (type.equals("topic_message_comment") || type.equals("topic_message_like")) {
                refreshMessages();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on each resume so the badge reflects notices that changed while the screen was
        // in the background.
        NoticeInfo info = Analytics.getInstance().getNotice("topic_message_2");
        setUnreadData(info);
        topicListFragment.setUnreadData(info);
    }
}
