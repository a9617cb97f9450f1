/*
 * Hosts a PostListFragment that lists the posts of the account named by the "accountID" extra. The
 * same handleIntent path runs on creation and on each new intent: it builds the fragment once and
 * reloads only when the account changes. Selecting a topic stores it and starts sharing.
 * onActivityResult then shows a toast for request code 2, sends the stored topic to the chosen
 * chat for code 1, and passes any other successful result to the fragment.
 */
package com.solranor.im.activities;

import android.content.Intent;
import android.os.Bundle;

import com.solranor.im.R;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.fragments.PostListFragment;
import com.solranor.im.helper.MessageHandler;
import com.solranor.im.listener.PostEventListener;
import com.solranor.im.model.ShareInfo;

public class PersonalPostActivity extends TitlebarActivity implements PostEventListener {

    private PostListFragment postListFragment;
    private long accountId;
    private ShareInfo topic;

    private void handleIntent(Intent intent) {
        Bundle b = intent.getExtras();
        // A missing bundle or an account id of 0 closes the screen.
        if (b != null && b.getLong("accountID") != 0) {
            // The fragment is created and configured only on the first intent; later intents reuse
            // it.
            if (postListFragment == null) {
                postListFragment = new PostListFragment();
                showFragment(postListFragment);

                postListFragment.setTopicArgs(
                        4,
                        0,
                        null,
                        0);
                postListFragment.setTopicListener(this);
                postListFragment.setArguments(b);
            }

            accountId = b.getLong("accountID");

            // A repeated intent for the same account keeps the current list; a different account
            // id swaps the account and reloads.
            if (postListFragment.getAccountId() != accountId) {
                postListFragment.setAccountId(accountId);
                postListFragment.reloadPosts();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onTitleBarAction() {
        ActivityLauncher.openAccount(this, accountId, 11);
    }

    @Override
    public void onTopicSelected(int position, ShareInfo topic, int action) {
        // Kept so that the request code 1 result can later send this topic's content.
        this.topic = topic;
        topic.share(this, position, action);
    }

    @Override
    public void onTagChanged(int position, String tag) {

    }

    @Override
    public void onClose() {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                showSuccessToast();
            } else if (requestCode == 1) {
                // The result carries the chosen chat id under "selected" and a "group" flag, which
                // picks 2 for a group or 1 otherwise as the short passed to sendMessage. With no
                // stored topic nothing is sent and no toast appears.
                long id = intent.getExtras().getLong("selected");
                boolean isGroup = intent.getExtras().getBoolean("group");
                if (topic != null) {
                    MessageHandler.sendMessage(
                            this,
                            5,
                            topic.getContent(),
                            (short) (isGroup ? 2 : 1),
                            id);
                    showSuccessToast();
                }
            } else {
                // Only successful results with other request codes reach the fragment.
                postListFragment.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
        setRightIcon(R.drawable.action_profile);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }
}
