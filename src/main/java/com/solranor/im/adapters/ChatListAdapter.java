package com.solranor.im.adapters;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.horizontalrefreshlayout.HorizontalListAdapter;
import com.solranor.horizontalrefreshlayout.OnItemChildClickListener;
import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.components.BaseListView;
import com.solranor.im.helper.AccountNameCache;
import com.solranor.im.helper.NotificationCounter;
import com.solranor.im.helper.TimeFormatter;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.model.AccountSimple;
import com.solranor.im.model.Chat;
import com.solranor.im.model.ChatDraft;
import com.solranor.im.model.ChatMute;
import com.solranor.im.model.Group;
import com.solranor.im.model.Message;
import com.solranor.im.model.Official;
import com.solranor.im.parser.ConversationItem;

import java.util.ArrayList;
import java.util.List;

import app.binding.SwipeConversationBinding;

/**
 * The conversation list: one row per stored Chat, pinned chats first, then the most recent. The
 * one shared instance is kept in step by the places that store messages, drafts and chats, from
 * any thread; the rows are rebuilt on the main thread.
 */
public class ChatListAdapter extends HorizontalListAdapter {
    private static ChatListAdapter instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<ConversationItem> items = new ArrayList<>();
    private BaseListView listView;
    private OnItemChildClickListener childListener;

    public static synchronized ChatListAdapter getInstance() {
        if (instance == null) {
            instance = new ChatListAdapter();
        }
        return instance;
    }

    public void attachListView(BaseListView listView) {
        this.listView = listView;
    }

    public void setListener(OnItemChildClickListener listener) {
        this.childListener = listener;
    }

    public ConversationItem getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /**
     * Re-reads every chat, with its name, draft, unread count and mute state, and redraws.
     */
    public void refreshList() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(this::refreshList);
            return;
        }
        items.clear();
        // while the account is signed in on the web, a login notice (item type 1) heads the list
        if (ZugaIM.getInstance().isWebLogin()) {
            ConversationItem notice = new ConversationItem();
            notice.setItemType(1);
            notice.setName(ZugaIM.getInstance().getString(R.string.chat_web_login));
            items.add(notice);
        }
        for (Chat chat : Chat.getList()) {
            items.add(toItem(chat));
        }
        notifyDataSetChanged();
    }

    private ConversationItem toItem(Chat chat) {
        ConversationItem item = new ConversationItem();
        short sessionType = (short) chat.getSessionType();
        long sessionValue = chat.getSessionValue();
        item.setChatId(chat.getChatID());
        item.setSessionType(sessionType);
        item.setSessionId(sessionValue);
        item.setLastMessage(chat.getLastMessage());
        item.setLastTime(chat.getLastTime());
        item.setLastActive(chat.getTop());
        item.setDraft(Chat.getChatDraft(sessionType, sessionValue));
        item.setName(nameOf(sessionType, sessionValue));
        item.updateUnreadState(NotificationCounter.getInstance().getChatSummary(sessionType, sessionValue));
        item.setVisible(!isMuted(sessionType, sessionValue));
        return item;
    }

    private static String nameOf(short sessionType, long sessionValue) {
        if (sessionType == Chat.SESSION_GROUP) {
            Group group = Group.find(sessionValue);
            // a group without a name is "group chat", as everywhere else
            return group == null ? null : group.getName() != null ? group.getName() : ZugaIM.getInstance().getString(R.string.Q7);
        } else if (sessionType == Chat.SESSION_OFFICIAL) {
            Official official = Official.find(sessionValue);
            return official != null ? official.getNickName() : null;
        }
        return AccountNameCache.getInstance().getName(sessionValue);
    }

    private static String profileOf(short sessionType, long sessionValue) {
        if (sessionType == Chat.SESSION_GROUP) {
            Group group = Group.find(sessionValue);
            return group != null ? group.getProfilesString() : null;
        } else if (sessionType == Chat.SESSION_OFFICIAL) {
            Official official = Official.find(sessionValue);
            return official != null ? official.getProfile() : null;
        }
        AccountSimple account = AccountSimple.find(sessionValue);
        return account != null ? account.getProfile() : null;
    }

    private static boolean isMuted(short sessionType, long sessionValue) {
        if (sessionType == Chat.SESSION_GROUP) {
            Group group = Group.find(sessionValue);
            return group != null && group.getAlert() == 0;
        }
        return sessionType == Chat.SESSION_ACCOUNT && ChatMute.getChatMute(sessionValue) != null;
    }

    public void addChat(Chat chat) {
        refreshList();
    }

    /**
     * Deletes the chat with its messages and draft.
     */
    public void deleteChat(short sessionType, long sessionValue) {
        Chat.delete(sessionType, sessionValue);
        ChatDraft.set(sessionType, sessionValue, null);
        refreshList();
    }

    /**
     * Takes a newly stored or changed message as the chat's last message; the chat is created when
     * it has none yet.
     */
    public void onMessageReceived(Message message) {
        Chat chat = Chat.getChat(message.getSessionType(), message.getSessionValue());
        // a changed (recalled) message is the last only when nothing came after it
        Message last = Message.getMostLatestMessage(message.getSessionType(), message.getSessionValue());
        if (last != null) message = last;
        chat.setLastMessage(Chat.getMessageString(message));
        chat.setLastTime(message.getTimestamp());
        chat.update();
        refreshList();
    }

    public void updateLastMessage(short sessionType, long sessionValue, String lastMessage) {
        Chat chat = Chat.getChat(sessionType, sessionValue);
        chat.setLastMessage(lastMessage);
        chat.update();
        refreshList();
    }

    /**
     * Stores the chat's draft; empty or null removes it.
     */
    public void saveDraft(short sessionType, long sessionValue, String draft) {
        ChatDraft.set(sessionType, sessionValue, draft);
        refreshList();
    }

    /**
     * Called when the shown name of a session changed (an alias was set or removed); the row is
     * redrawn with the given name.
     */
    public void updateDraft(short sessionType, long sessionValue, String name) {
        for (int i = 0; i < items.size(); i++) {
            ConversationItem item = items.get(i);
            if (item.getSessionType() == sessionType && item.getSessionId() == sessionValue) {
                item.setName(name);
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Called when a chat's count changed (the counter's tag "chat_<type>_<value>", also when it was
     * muted or unmuted); that chat's row is redrawn with its unread and mute state.
     */
    public void refreshUnread(String tag) {
        for (int i = 0; i < items.size(); i++) {
            ConversationItem item = items.get(i);
            if (tag.equals("chat_" + item.getSessionType() + "_" + item.getSessionId())) {
                item.updateUnreadState(NotificationCounter.getInstance().getTagSummary(tag));
                item.setVisible(!isMuted((short) item.getSessionType(), item.getSessionId()));
                notifyItemChanged(i);
            }
        }
    }

    public void setChatTop(short sessionType, long sessionValue) {
        Chat.alignTop(sessionType, sessionValue);
        refreshList();
    }

    public void removeFromTop(short sessionType, long sessionValue) {
        Chat.removeFromTop(sessionType, sessionValue);
        refreshList();
    }

    /**
     * Forgets the rows of the signed-out account.
     */
    public void release() {
        items.clear();
        listView = null;
        childListener = null;
        mainHandler.post(this::notifyDataSetChanged);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        SwipeConversationBinding binding = SwipeConversationBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        ConversationHolder holder = new ConversationHolder(binding);
        binding.contentLayout.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(v, 0, position);
            }
        });
        // The mute button changes its selected state first: selected means muted.
        binding.moreButton.setOnClickListener(v -> {
            v.setSelected(!v.isSelected());
            onChildClick(holder, v);
        });
        binding.deleteButton.setOnClickListener(v -> onChildClick(holder, v));
        return holder;
    }

    private void onChildClick(ConversationHolder holder, View view) {
        int position = holder.getBindingAdapterPosition();
        if (childListener != null && position != RecyclerView.NO_POSITION) {
            childListener.onItemChildClick(view, position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        SwipeConversationBinding binding = ((ConversationHolder) viewHolder).binding;
        ConversationItem item = items.get(position);
        short sessionType = (short) item.getSessionType();
        binding.titleView.setText(item.getName());
        binding.messageView.setText(item.getDraft() != null ? item.getDraft() : item.getDisplayText());
        binding.timeView.setText(item.getLastTime() > 0 ? TimeFormatter.formatRelative(item.getLastTime()) : "");
        binding.badgeView.setCount(item.getUnreadState());
        binding.moreButton.setSelected(!item.isVisible());
        binding.statusIcon.setVisibility(item.isVisible() ? View.GONE : View.VISIBLE);
        binding.groupProfileView.setImages(profileOf(sessionType, item.getSessionId()),
                sessionType == Chat.SESSION_GROUP, ImageLoader.withActivity((android.app.Activity) viewHolder.itemView.getContext()));
    }

    private static class ConversationHolder extends RecyclerView.ViewHolder {
        final SwipeConversationBinding binding;

        ConversationHolder(SwipeConversationBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
