/*
 * Builds the settings list for the chat with one account, session type 1, and acts on its rows.
 * The account id comes from setAccountId before the view is created, or from the saved "sv" entry
 * after recreation; onViewCreated loads the account and chat, then adds the profile, pin, mute,
 * background, clear-history and report rows. Row clicks reach onItemClick and switch toggles reach
 * onItemSwitch, and both dispatch on the ITEM_ constants. Pinning goes through the shared
 * ChatListAdapter. Muting goes to the server first, and only its answer updates the local ChatMute
 * row and posts a SwitchEvent.
 */
package com.solranor.im.mvp.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.horizontalrefreshlayout.OnItemClickListener;
import com.solranor.im.R;
import com.solranor.im.actions.ChatMuteAction;
import com.solranor.im.activities.ChatBackgroundSelectionActivity;
import com.solranor.im.adapters.ChatListAdapter;
import com.solranor.im.adapters.MessageListAdapter;
import com.solranor.im.components.BaseListView;
import com.solranor.im.components.ConfirmDialogFragment;
import com.solranor.im.events.ShortIdEvent;
import com.solranor.im.events.SwitchEvent;
import com.solranor.im.fragments.BaseToolbarFragment;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.model.AccountSimple;
import com.solranor.im.model.Chat;
import com.solranor.im.model.ChatMute;
import com.solranor.im.model.Message;
import com.solranor.im.mvp.net.HttpRequestManager;
import com.solranor.im.mvp.report.ReasonListFragment;
import com.solranor.im.parser.ListItem;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.widgets.VerticalTextView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ChatSettingsFragment extends BaseToolbarFragment implements MessageListAdapter.OnItemSwitchListener, OnItemClickListener {

    /**
     * Each constant equals the id given to a row in onViewCreated (0 to 5), and onItemClick and
     * onItemSwitch compare the value they receive against these constants.
     */
    private static final int ITEM_PROFILE = 0;
    private static final int ITEM_PIN = 1;
    private static final int ITEM_MUTE = 2;
    private static final int ITEM_BACKGROUND = 3;
    private static final int ITEM_CLEAR_HISTORY = 4;
    private static final int ITEM_REPORT = 5;

    /**
     * Set through setAccountId or restored from "sv"; 0 means no account, and onViewCreated then
     * builds nothing.
     */
    private long accountId;
    /**
     * Loaded in onViewCreated and read when the header is bound; it stays null if the lookup
     * fails.
     */
    private AccountSimple account;

    public ChatSettingsFragment() {

    }

    @Override
    protected View createContentView(LayoutInflater layoutInflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.r2, parent, false);
    }

    @Override
    protected void onRightButtonClick() {

    }

    @Override
    public void onItemClick(View view, int position, int viewType) {
        switch (viewType) {
            case ITEM_BACKGROUND:
                // Passes the account under "sv" and session type 1 under "st", the same session
                // type this fragment uses for every Chat lookup.
                Bundle data = new Bundle();
                data.putLong("sv", accountId);
                data.putShort("st", (short) 1);
                ActivityLauncher.launchActivity(getActivity(), ChatBackgroundSelectionActivity.class, false, data);
                break;

            case ITEM_CLEAR_HISTORY:
                // The dialog's answer goes to onClearHistoryConfirmed, which acts only on button
                // 0.
                new ConfirmDialogFragment().setTitle(R.string.F1).setPositiveText(R.string.X2).setNegativeText(R.string.n2).setResultListener(this::onClearHistoryConfirmed).showOnTopActivity();
                break;

            case ITEM_PROFILE:
                ActivityLauncher.openAccountDetail(getActivity(), accountId, 1);
                break;

            case ITEM_REPORT:
                // The account id is passed as a decimal string under "object", together with type
                // 0.
                Bundle bundle = new Bundle();
                bundle.putString("object", accountId+"");
                bundle.putInt("type", 0);
                startFragment(ReasonListFragment.class, bundle);
                break;

        }
    }

    @Override
    public void onItemLongClick(View view, int position, int viewType, int itemType, int itemId) {

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a recreated fragment, whose accountId starts at 0, can still find its
        // account.
        outState.putLong("sv", accountId);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // validate
        if (accountId == 0 && (savedInstanceState == null || (accountId = savedInstanceState.getLong("sv", 0)) == 0)) {
            // Reached when no id was set and the saved state has none. The condition also copies a
            // saved nonzero "sv" into accountId, so a recreated fragment that saved 42 continues
            // with accountId 42. An id already set through setAccountId skips the saved state.
            return;
        }

        account = AccountSimple.find(accountId);
        if (account == null) return;

        // The chat supplies the starting pin state below; without a chat no list is built.
        Chat chat = Chat.getChat((short) 1, accountId);
        if (chat == null) return;

        BaseListView listView = view.findViewById(R.id.M2);
        ChatInfoAdapter adapter = new ChatInfoAdapter();

        // The ids set on these rows are the values the click and switch handlers compare with the
        // ITEM_ constants.
        adapter.addItem(new ListItem(4).setId(0).setIconSize(ResourceUtils
                .getDimension(R.dimen.G)));

        // The pin switch starts checked when the chat's top value is above 0.
        ListItem switchItem1 = new ListItem(1).setLabel(getString(R.string.Rd)).setChecked(chat.getTop() > 0).setId(1).setIconSize(ResourceUtils
                .getDimension(R.dimen.G)).setMargins(ResourceUtils.getDimension(R.dimen.a0), 0, ResourceUtils.getDimension(R.dimen.a0), 0);
        adapter.addItem(switchItem1);

        // The mute switch starts checked when no ChatMute record exists for the account.
        adapter.addItem(new ListItem(1).setLabel(getString(R.string.Qd)).setChecked(ChatMute.getChatMute(accountId) == null).setId(2).setMargins(0, ResourceUtils.getDimension(R.dimen.a0), 0, ResourceUtils.getDimension(R.dimen.a0)).setIconSize(ResourceUtils.getDimension(R.dimen.b0)));
        adapter.addItem(new ListItem(6).setLabel(getString(R.string.Nd)).setId(3).setIconSize(ResourceUtils.getDimension(R.dimen.G)));
        adapter.addItem(new ListItem(6).setLabel(getString(R.string.Od)).setId(4).setIconSize(ResourceUtils.getDimension(R.dimen.G)));
        adapter.addItem(new ListItem(6).setLabel(getString(R.string.Sd)).setId(5).setIconSize(ResourceUtils.getDimension(R.dimen.G)).setIconPadding(ResourceUtils.getDimension(R.dimen.G)));

        // Both listeners are this fragment, so toggles arrive in onItemSwitch and row clicks in
        // onItemClick.
        adapter.setSwitchListener(this);
        adapter.setOnItemClickListener(this);

        listView.setAdapter(adapter);
    }

    private void onClearHistoryConfirmed(int whichButton) {
        // Only whichButton 0 clears the history; any other value does nothing.
        if (whichButton == 0) {
            // Deletes the stored messages, blanks the last message in both the stored Chat and the
            // shared chat list, then posts a ShortIdEvent for session type 1 and this account.
            Message.deleteMessages((short) 1, accountId);

            Chat chat = Chat.getChat((short) 1, accountId);
            chat.setLastMessage("");
            chat.update();
            ChatListAdapter.getInstance().updateLastMessage((short) 1, accountId, "");

            EventBus.getDefault().post(new ShortIdEvent((short) 1, accountId));
            showSuccessToast();
        }
    }

    /**
     * Must be called before the view is created, because onViewCreated reads accountId only once.
     */
    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    @Override
    public void onItemSwitch(int viewType, boolean checked) {
        switch (viewType) {
            case ITEM_MUTE:
                // The switch state is passed unchanged, so true here matches the no-record state
                // that the mute switch starts checked in.
                setMuted(checked);
                break;

            case ITEM_PIN:
                setPinned(checked);
                break;

        }
    }

    /**
     * When the switch is false, this sends setMuteForAccount(true); once onJson runs it stores a
     * ChatMute row and posts SwitchEvent(accountId, false). When the switch is true, it sends
     * false, deletes the row and posts SwitchEvent(accountId, true). Local state changes only
     * inside onJson.
     */
    private void setMuted(boolean muted) {
        ChatMuteAction action = new ChatMuteAction();
        HttpRequestManager.getInstance().attachToFragment(this, action.setMuteForAccount(!muted, accountId), new HttpRequestManager.JsonCallback() {
            @Override
            public void onJson(JSONObject jsonObject) {
                ChatMute mute = new ChatMute().setAccountID(accountId);
                if (!muted) {
                    mute.replace();
                    EventBus.getDefault().post(new SwitchEvent(accountId, false));

                } else {
                    mute.delete();
                    EventBus.getDefault().post(new SwitchEvent(accountId, true));
                }
            }
        });
    }

    private void setPinned(boolean pinned) {
        // Pin state is kept by the shared ChatListAdapter under session type 1; nothing is stored
        // in this fragment.
        if (pinned) {
            ChatListAdapter.getInstance().setChatTop((short) 1, accountId);
        } else {
            ChatListAdapter.getInstance().removeFromTop((short) 1, accountId);
        }
    }

    /**
     * Adds a holder for the view types that MessageListAdapter leaves to createOtherViewHolder: it
     * inflates the account header and fills it from the account field.
     */
    private class ChatInfoAdapter extends MessageListAdapter {

        @Override
        protected RecyclerView.ViewHolder createOtherViewHolder(int viewType, ViewGroup parent) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.w0, parent, false)) {
            };
        }

        @Override
        protected void onBindOtherViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageView profile = holder.itemView.findViewById(R.id.R8);
            VerticalTextView nickName = holder.itemView.findViewById(R.id.T8);
            VerticalTextView zugaID = holder.itemView.findViewById(R.id.S8);

            // The header views keep their inflated contents when the account was not loaded.
            if (account == null) return;

            String url = account.getProfile();
            ImageLoader.withFragment(ChatSettingsFragment.this)
                    .load2(url)
                    .enableCdn()
                    .loadIntoScaled(profile);

            // Surname and nickname are joined by one space, and a null surname drops both itself
            // and the space. For example, surname "Ng" with nickname "Ada" gives "Ng Ada", while a
            // null surname gives "Ada".
            nickName.setText((account.getSurName() == null?"":account.getSurName()+" ") + (account.getNickName() != null?account.getNickName():""));
            zugaID.setText(getString(R.string.Zd) + ": " + account.getZugaID());
        }
    }
}
