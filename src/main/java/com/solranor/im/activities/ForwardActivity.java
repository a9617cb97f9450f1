/*
 * Static forward helpers pack the messages into a parcelable list extra and start this screen.
 * onCreate reads the list back, closing at once if it is missing or empty, and shows the account
 * picker on a first creation. The picker calls onSelectedSingle, which opens a preview dialog for
 * the chosen group or friend, and its positive button calls send, which hands every message to
 * SendMessageService. The parsers field is the list these steps share.
 */
package com.solranor.im.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.solranor.im.R;
import com.solranor.im.fragments.SelectAccountFragment;
import com.solranor.im.components.MessagePreviewDialog;
import com.solranor.im.helper.AccountNameCache;
import com.solranor.im.model.AccountSimple;
import com.solranor.im.model.Group;
import com.solranor.im.parser.IMessageParser;
import com.solranor.im.services.SendMessageService;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards one or more messages: the user picks a recent chat, a friend or a group, confirms the
 * preview, and the messages are sent to that chat. The result is RESULT_OK once they are queued.
 */
public class ForwardActivity extends BaseTitleBarActivity implements SelectAccountFragment.SingleSelectListener {
    /**
     * Key of the parcelable message list; newIntent writes it and onCreate reads it.
     */
    private static final String EXTRA_PARSERS = "EXTRA_PARSERS";

    /**
     * Read from the intent on every creation, so it survives re-creation without saved state.
     */
    private ArrayList<IMessageParser> parsers;

    /**
     * Started without a request code, so the caller gets no result.
     */
    public static void forward(Activity activity, IMessageParser parser) {
        activity.startActivity(newIntent(activity, singleton(parser)));
    }

    public static void forward(Activity activity, IMessageParser parser, int requestCode) {
        activity.startActivityForResult(newIntent(activity, singleton(parser)), requestCode);
    }

    public static void forward(Fragment fragment, IMessageParser parser, int requestCode) {
        fragment.startActivityForResult(newIntent(fragment.requireContext(), singleton(parser)), requestCode);
    }

    /**
     * The copy is made because the intent extra takes an ArrayList.
     */
    public static void forwardList(Activity activity, List<IMessageParser> parsers) {
        activity.startActivity(newIntent(activity, new ArrayList<>(parsers)));
    }

    private static ArrayList<IMessageParser> singleton(IMessageParser parser) {
        ArrayList<IMessageParser> list = new ArrayList<>();
        list.add(parser);
        return list;
    }

    private static Intent newIntent(android.content.Context context, ArrayList<IMessageParser> parsers) {
        Intent intent = new Intent(context, ForwardActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_PARSERS, parsers);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The picker is handed this activity as its listener whenever it attaches, also after a
        // re-creation.
        getSupportFragmentManager().addFragmentOnAttachListener((manager, fragment) -> {
            if (fragment instanceof SelectAccountFragment) {
                ((SelectAccountFragment) fragment).setSingleSelectListener(this);
            }
        });
        // The attach listener is added before super.onCreate because restored fragments attach
        // during it; added later, a restored picker would have no listener.
        super.onCreate(savedInstanceState);
        parsers = getIntent().getParcelableArrayListExtra(EXTRA_PARSERS);
        // With no messages there is nothing to forward, so the screen closes before any picker is
        // shown.
        if (parsers == null || parsers.isEmpty()) {
            finish();
            return;
        }
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            SelectAccountFragment.putPickerArgs(args, false, true, true);
            loadMainFragment(SelectAccountFragment.class, args);
        }
    }

    @Override
    public void onSelectedSingle(SelectAccountFragment.AccountType accountType, long accountId) {
        final short sessionType;
        final String name;
        final String profile;
        if (accountType == SelectAccountFragment.AccountType.GROUP_ACCOUNT) {
            Group group = Group.find(accountId);
            // Session type 2 is a group chat and 1 a personal one, the codes ChatActivity's extra
            // uses.
            sessionType = 2;
            // A group not found locally leaves the title null; a group with no name falls back to
            // a default string.
            name = group == null ? null : group.getName() != null ? group.getName() : getString(R.string.Q7);
            profile = group != null ? group.getProfilesString() : null;
        } else if (accountType == SelectAccountFragment.AccountType.PERSONAL_ACCOUNT) {
            AccountSimple account = AccountSimple.find(accountId);
            sessionType = 1;
            // The name comes from the name cache even when no AccountSimple is stored; only the
            // avatar depends on that lookup.
            name = AccountNameCache.getInstance().getName(accountId);
            profile = account != null ? account.getProfile() : null;
        } else {
            // Any other account type returns without a dialog.
            return;
        }
        // The button listener captures sessionType and accountId, so send gets the chosen chat;
        // any button but the positive one sends nothing.
        MessagePreviewDialog dialog = new MessagePreviewDialog(this)
                .setTitleText(name)
                .setGroupProfile(profile, sessionType == 2, this)
                .setPositiveText(android.R.string.ok)
                .setNegativeText(android.R.string.cancel)
                .setButtonClickListener(button -> {
                    if (button == MessagePreviewDialog.BUTTON_POSITIVE) {
                        send(sessionType, accountId);
                    }
                });
        if (parsers.size() == 1) {
            dialog.setMessage(parsers.get(0));
        } else {
            dialog.setTextWithCount(parsers.size());
        }
        dialog.show();
    }

    /**
     * Every message is handed over in list order before the result is set and the screen closes.
     */
    private void send(short sessionType, long sessionValue) {
        for (IMessageParser parser : parsers) {
            SendMessageService.sendMessage(this, parser, sessionType, sessionValue);
        }
        setResult(RESULT_OK);
        finish();
    }
}
