/*
 * Backs a RecyclerView adapter for one chat session with an in-memory list of MessageParser rows.
 * The rows are paged from the Message table 50 at a time, using the session type and value given
 * to the constructor. The constructor loads the newest page. loadPreviousMessages and
 * loadNextMessages extend the list from its first and last message ids, and loadAroundMessage can
 * replace it with a page holding a given message plus an unread marker. Every load marks rows
 * pending for over five minutes as failed and saves them. getItemViewType turns sender id,
 * direction and message type into a view type; onCreateViewHolder then picks both the layout and
 * the holder class from it, and onMessageEvent and removeMessage keep the list in step with
 * database changes.
 */
package com.solranor.im.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.solranor.horizontalrefreshlayout.HorizontalListAdapter;
import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.events.MessageEvent;
import com.solranor.im.fragments.BaseFragment;
import com.solranor.im.holders.AccountCardHolder;
import com.solranor.im.holders.BaseMessageHolder;
import com.solranor.im.holders.FallbackMessageHolder;
import com.solranor.im.holders.IconLinkHolder;
import com.solranor.im.holders.ImageMessageHolder;
import com.solranor.im.holders.LinkCardViewHolder;
import com.solranor.im.holders.LinkTextHolder;
import com.solranor.im.holders.LocationViewHolder;
import com.solranor.im.holders.NullActionHolder;
import com.solranor.im.holders.ProgressImageHolder;
import com.solranor.im.holders.ReplacementTextHolder;
import com.solranor.im.holders.StickerViewHolder;
import com.solranor.im.holders.TextHolder;
import com.solranor.im.holders.VideoMessageHolder;
import com.solranor.im.holders.VoiceMessageHolder;
import com.solranor.im.model.Message;
import com.solranor.im.parser.MessageParser;
import com.solranor.im.services.SendMessageService;
import com.solranor.im.utils.Tuples;
import com.solranor.im.db.Database;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends HorizontalListAdapter {
    /**
     * Direction 1 always yields a negative type below and any other direction a positive one from
     * 1 to 11. onCreateViewHolder, not the name, fixes the holder each type gets: for example,
     * VIEW_TYPE_TEXT_SENT builds a LinkTextHolder.
     */
    private static final int VIEW_TYPE_TEXT_RECEIVED = 1;
    private static final int VIEW_TYPE_IMAGE_RECEIVED = 2;
    private static final int VIEW_TYPE_VOICE_RECEIVED = 3;
    private static final int VIEW_TYPE_LINK_RECEIVED = 4;
    private static final int VIEW_TYPE_VIDEO_RECEIVED = 5;
    private static final int VIEW_TYPE_SYSTEM = 6;
    private static final int VIEW_TYPE_VIDEO_FRAME = 7;
    private static final int VIEW_TYPE_FILE_RECEIVED = 8;
    private static final int VIEW_TYPE_LOCATION_RECEIVED = 9;
    private static final int VIEW_TYPE_STICKER_RECEIVED = 10;
    private static final int VIEW_TYPE_EMOJI_RECEIVED = 11;

    /**
     * Given to rows whose sender id is -2 or -1. It has no case of its own, so it gets layout I3
     * and a TextHolder through the default branches.
     */
    private static final int VIEW_TYPE_NONE = 0;
    private static final int VIEW_TYPE_UNKNOWN_SENT = -1;
    private static final int VIEW_TYPE_IMAGE_SENT = -2;
    private static final int VIEW_TYPE_VOICE_SENT = -3;
    private static final int VIEW_TYPE_TEXT_SENT = -4;
    private static final int VIEW_TYPE_LINK_SENT = -5;
    private static final int VIEW_TYPE_SYSTEM_SENT = -6;
    private static final int VIEW_TYPE_STICKER_SENT = -7;
    private static final int VIEW_TYPE_EMOJI_SENT = -8;
    private static final int VIEW_TYPE_VIDEO_SENT = -9;
    private static final int VIEW_TYPE_FILE_SENT = -10;
    private static final int VIEW_TYPE_LOCATION_SENT = -11;
    /**
     * Chosen for message type 12. It shares layout I3 with unlisted types but gets its own
     * ReplacementTextHolder.
     */
    private static final int VIEW_TYPE_TIME_DIVIDER = 111;

    /**
     * Chosen for rows with sender id -3, which is how createUnreadMarker tags its marker row.
     */
    private static final int VIEW_TYPE_UNREAD_MARKER = -100;

    /**
     * Row limit passed to every Message page query.
     */
    private final int pageSize = 50;
    /**
     * Rows in display order, with position 0 at the top. Positions and item count come straight
     * from this list, so each change to it needs a matching notify call.
     */
    ArrayList<MessageParser> messages;
    private BaseMessageHolder.ActionListener holderListener;
    private BaseFragment fragment;
    private boolean showAvatar = false;
    private boolean selectionMode = false;
    private PayloadCallback payloadCallback;
    private RecycleListener recycleListener;
    /**
     * Message id watched by onViewRecycled; it stays 0 until setAnchorMessageId is called.
     */
    private int anchorMessageId;
    /**
     * Session selector passed to every query and set on each parser and on the marker rows.
     */
    private short sessionType;
    private long sessionValue;

    /**
     * The newest page is loaded at once, so the list is filled before any view asks for rows.
     * holderListener is stored afterwards and is only read in onBindViewHolder.
     */
    public MessageAdapter(@NonNull BaseFragment fragment, short sessionType, long sessionValue, BaseMessageHolder.ActionListener holderListener) {
        super();
        this.fragment = fragment;

        messages = new ArrayList<>();
        this.sessionType = sessionType;
        this.sessionValue = sessionValue;

        this.loadNewestMessages();

        this.holderListener = holderListener;
    }

    /**
     * Inserting each row at index 0 reverses the query order: rows [a, b, c] end up as c, b, a
     * above whatever was already there. One full data-set notification covers the whole batch.
     */
    private void prependMessages(List<Message> messages) {
        long current = System.currentTimeMillis();
        for (Message x : messages) {
            // A row still at status 0 more than 300000 ms (5 × 60000) after its timestamp is set
            // to status 1 and saved. For example, a row stamped 400000 ms ago is changed, while
            // one stamped 200000 ms ago is left alone.
            if (x.getStatus() == 0 && current - x.getTimestamp() > 5 * 60000) {
                // mark the message as failed if the message was pending for a long time
                x.setStatus((short) 1);
                Database.table(Message.class).update(x);
            }
            MessageParser parser = new MessageParser();
            parser.parseMessage(x);
            parser.setSessionType(this.sessionType);
            insertMessage(parser, 0);
        }

        notifyDataSetChanged();
    }

    /**
     * Image and voice share one layout per direction. VIEW_TYPE_TIME_DIVIDER, VIEW_TYPE_NONE and
     * any unlisted value all fall to I3.
     */
    private int layoutForType(int type) {

        int layout;
        switch (type) {
            case VIEW_TYPE_IMAGE_SENT:
            case VIEW_TYPE_VOICE_SENT:
                layout = R.layout.j3;
                break;
            case VIEW_TYPE_IMAGE_RECEIVED:
            case VIEW_TYPE_VOICE_RECEIVED:
                layout = R.layout.v3;
                break;

            case VIEW_TYPE_VIDEO_RECEIVED:
                layout = R.layout.x3;
                break;
            case VIEW_TYPE_VIDEO_SENT:
                layout = R.layout.s3;
                break;

            case VIEW_TYPE_FILE_RECEIVED:
                layout = R.layout.w3;
                break;
            case VIEW_TYPE_FILE_SENT:
                layout = R.layout.m3;
                break;

            case VIEW_TYPE_STICKER_RECEIVED:
                layout = R.layout.y3;
                break;
            case VIEW_TYPE_STICKER_SENT:
                layout = R.layout.n3;
                break;

            case VIEW_TYPE_EMOJI_RECEIVED:
                layout = R.layout.B3;
                break;
            case VIEW_TYPE_EMOJI_SENT:
                layout = R.layout.k3;
                break;

            case VIEW_TYPE_LOCATION_RECEIVED:
                layout = R.layout.E3;
                break;
            case VIEW_TYPE_LOCATION_SENT:
                layout = R.layout.p3;
                break;

            case VIEW_TYPE_TEXT_SENT:
                layout = R.layout.t3;
                break;

            case VIEW_TYPE_TEXT_RECEIVED:
                layout = R.layout.C3;
                break;

            case VIEW_TYPE_LINK_SENT:
                layout = R.layout.l3;
                break;

            case VIEW_TYPE_LINK_RECEIVED:
                layout = R.layout.F3;
                break;

            case VIEW_TYPE_VIDEO_FRAME:
                layout = R.layout.z3;
                break;

            case VIEW_TYPE_SYSTEM:
                layout = R.layout.A3;
                break;
            case VIEW_TYPE_SYSTEM_SENT:
                layout = R.layout.o3;
                break;

            case VIEW_TYPE_UNREAD_MARKER:
                layout = R.layout.J3;
                break;
            case VIEW_TYPE_UNKNOWN_SENT:
                layout = R.layout.q3;
                break;
            case VIEW_TYPE_TIME_DIVIDER:
            default:
                layout = R.layout.I3;
        }
        return layout;
    }

    /**
     * Linear scan returning the first position with this id, or -1. onMessageEvent and
     * removeMessage read -1 as "not in the list".
     */
    private int indexOfMessageId(int id) {
        for (int i = 0; i < messages.size(); i++) {
            MessageParser x = messages.get(i);
            if (x.getMessageId() == id) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Builds a row with sender id -3, so getItemViewType returns VIEW_TYPE_UNREAD_MARKER for it.
     * Message type 0 keeps it clear of the type-12 check. Nothing here writes it to the database.
     */
    private MessageParser createUnreadMarker() {
        Message unreadMarkerMsg = new Message();
        unreadMarkerMsg.setMessageContent("unread messages start");
        unreadMarkerMsg.setTimestamp(0L);
        unreadMarkerMsg.setMessageType((short) 0);
        unreadMarkerMsg.setSenderID(-3L);
        unreadMarkerMsg.setSessionType(this.sessionType);
        unreadMarkerMsg.setSessionValue(this.sessionValue);

        MessageParser markerParser = new MessageParser();
        markerParser.setSessionType(this.sessionType);
        markerParser.parseMessage(unreadMarkerMsg);
        return markerParser;
    }

    /**
     * Fetches up to pageSize of the session's newest rows; prependMessages inserts them and
     * notifies.
     */
    private void loadNewestMessages() {
        List<Message> newerMessages = Message.getNewerMessage(this.sessionType, this.sessionValue, this.pageSize);
        this.prependMessages(newerMessages);
    }

    /**
     * Passes 0 as the middle argument. The position is read at click time, so it stays right after
     * rows are inserted above this one.
     */
    private void onItemClicked(@NonNull ViewHolder holder, View view) {
        itemClickListener.onItemClick(view, 0, holder.getAdapterPosition());
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder baseHolder, int position) {

        // The cast holds because onCreateViewHolder only returns BaseMessageHolder subclasses.
        MessageParser m = getMessage(position);
        BaseMessageHolder holder = (BaseMessageHolder) baseHolder;
        holder.bind(this.fragment, m, this.showAvatar, this.selectionMode);
        holder.setActionListener(this.holderListener);

        // The click handler is set or cleared on each bind, so a reused view never keeps a handler
        // from an earlier bind once itemClickListener is null.
        if (this.itemClickListener != null) {
            baseHolder.itemView.setOnClickListener(view -> onItemClicked(baseHolder, view));
        } else {
            baseHolder.itemView.setOnClickListener(null);
        }
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        BaseMessageHolder baseMessageHolder;

        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Layout and holder class both come from the same view type, so a new type needs a case in
        // layoutForType and in the switch below.
        int layout = this.layoutForType(viewType);
        View view = inflater.inflate(layout, viewGroup, false);

        // check type without direction
        switch (viewType) {
            // Each holder pairs one received and one sent type, and the pairing comes from this
            // switch, not from the constant names. For example, VIEW_TYPE_LINK_RECEIVED and
            // VIEW_TYPE_TEXT_SENT both get LinkTextHolder.
            case VIEW_TYPE_IMAGE_RECEIVED:
            case VIEW_TYPE_IMAGE_SENT:
                baseMessageHolder = new ImageMessageHolder(view);
                break;

            case VIEW_TYPE_VOICE_RECEIVED:
            case VIEW_TYPE_VOICE_SENT:
                baseMessageHolder = new VoiceMessageHolder(view);
                break;

            case VIEW_TYPE_LINK_RECEIVED:
            case VIEW_TYPE_TEXT_SENT:
                baseMessageHolder = new LinkTextHolder(view);
                break;

            case VIEW_TYPE_VIDEO_RECEIVED:
            case VIEW_TYPE_LINK_SENT:
                baseMessageHolder = new LinkCardViewHolder(view);
                break;

            case VIEW_TYPE_SYSTEM:
            case VIEW_TYPE_SYSTEM_SENT:
                baseMessageHolder = new AccountCardHolder(view);
                break;

            case VIEW_TYPE_VIDEO_FRAME:
            case VIEW_TYPE_STICKER_SENT:
                baseMessageHolder = new StickerViewHolder(view);
                break;

            case VIEW_TYPE_FILE_RECEIVED:
            case VIEW_TYPE_EMOJI_SENT:
                baseMessageHolder = new ProgressImageHolder(view);
                break;

            case VIEW_TYPE_LOCATION_RECEIVED:
            case VIEW_TYPE_VIDEO_SENT:
                baseMessageHolder = new VideoMessageHolder(view);
                break;

            case VIEW_TYPE_STICKER_RECEIVED:
            case VIEW_TYPE_FILE_SENT:
                baseMessageHolder = new IconLinkHolder(view);
                break;

            case VIEW_TYPE_EMOJI_RECEIVED:
            case VIEW_TYPE_LOCATION_SENT:
                baseMessageHolder = new LocationViewHolder(view);
                break;

            case VIEW_TYPE_TEXT_RECEIVED:
            case VIEW_TYPE_UNKNOWN_SENT:
                baseMessageHolder = new FallbackMessageHolder(view);
                break;

            case VIEW_TYPE_TIME_DIVIDER:
                // Only this holder receives payloadCallback, and it is read when the holder is
                // created. setPayloadCallback must therefore run before divider rows are first
                // built.
                baseMessageHolder = new ReplacementTextHolder(view, payloadCallback);
                break;

            case VIEW_TYPE_UNREAD_MARKER:
                baseMessageHolder = new NullActionHolder(view);
                break;

            // VIEW_TYPE_NONE lands here too, pairing TextHolder with layout I3.
            default:
                baseMessageHolder = new TextHolder(view);
        }

        return baseMessageHolder;

    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        if (holder instanceof BaseMessageHolder) {
            ((BaseMessageHolder) holder).onViewRecycled();
        }
        // The position can be -1 or out of range while the holder is recycled, so it is checked
        // before indexing messages. When it points at the anchor message, recycleListener is told.
        int pos = holder.getAdapterPosition();
        if (pos >= 0 && pos < this.messages.size()) {
            int msgId = this.messages.get(pos).getMessageId();
            if (msgId == this.anchorMessageId && this.recycleListener != null) {
                this.recycleListener.onItemRecycled();
            }
        }
    }

    /**
     * Attach and detach are forwarded only to BaseMessageHolder instances.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        if (holder instanceof BaseMessageHolder) {
            ((BaseMessageHolder) holder).onViewAttached();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        if (holder instanceof BaseMessageHolder) {
            ((BaseMessageHolder) holder).onViewDetached();
        }
    }

    /**
     * Appends without notifying; the caller must notify.
     */
    public void addMessage(MessageParser msg) {
        messages.add(msg);
    }

    /**
     * Any index at or past the end appends, so size() and larger behave alike. A negative index
     * reaches ArrayList.add and throws IndexOutOfBoundsException. Like addMessage, this does not
     * notify.
     */
    public void insertMessage(MessageParser msg, int index) {
        if (messages.size() <= index) {
            addMessage(msg);
        } else {
            messages.add(index, msg);
        }

    }

    /**
     * Reads the newest page of the session again, after its stored messages changed as a whole.
     */
    public void reload() {
        // Clearing first means loadNewestMessages fills an empty list, and its
        // notifyDataSetChanged covers both the clear and the new rows.
        this.messages.clear();
        this.loadNewestMessages();
    }

    /**
     * Leaves the list empty, so loadNextMessages and loadPreviousMessages return at once until
     * rows are added again.
     */
    public void clearMessages() {
        this.messages.clear();
        notifyDataSetChanged();
    }

    /**
     * Same first-match scan as indexOfMessageId, made public; returns -1 when the id is absent.
     */
    public int positionOfMessageId(int msgId) {
        int position = 0;
        for (MessageParser parser : messages) {
            if (parser.getMessageId() == msgId) {
                return position;
            }
            position++;
        }

        return -1;
    }

    /**
     * Iterates the array from getSelectedMessages, so removing rows from messages does not disturb
     * the loop. Each removal also deletes from the database and sends a delete action.
     */
    public void deleteSelectedMessages() {
        MessageParser[] selectedList = this.getSelectedMessages();
        for (MessageParser m : selectedList) {
            this.removeMessage(m);
        }
    }

    /**
     * Returns the live list, so changes made through it skip the adapter's notify calls.
     */
    public List<MessageParser> getMessages() {
        return messages;
    }

    public MessageParser getMessage(int position) {
        return messages.get(position);
    }

    /**
     * Pages forward from the id of the last row and appends each returned row in query order, then
     * sends one full notification. An empty list gives no cursor, so nothing happens.
     */
    public void loadNextMessages() {
        if (this.messages.isEmpty()) {
            return;
        }

        MessageParser lastMessage = this.messages.get(this.messages.size() - 1);

        List<Message> nextMessageList = Message.getNextMessageList(this.sessionType, this.sessionValue,
                lastMessage.getMessageId(), this.pageSize);
        if (nextMessageList.size() == 0) {
            return;
        }
        long current = System.currentTimeMillis();
        for (Message x : nextMessageList) {
            // Same stale-pending rule as in prependMessages.
            if (x.getStatus() == 0 && current - x.getTimestamp() > 5 * 60000) {
                // mark the message as failed if the message was pending for a long time
                x.setStatus((short) 1);
                Database.table(Message.class).update(x);
            }
            MessageParser parser = new MessageParser();
            parser.setSessionType(this.sessionType);
            parser.parseMessage(x);
            // The index equals size, so insertMessage appends.
            this.insertMessage(parser, this.messages.size());
        }

        notifyDataSetChanged();
    }

    /**
     * Searches from the end and returns the last match, or -1 when there is none.
     */
    public int lastIndexOfMessageId(int messageId) {
        // Iterate over the list in reverse order
        int i;
        // i runs from size down to 1 and reads i - 1. An empty list skips the loop, and index 0 is
        // still checked.
        for (i = messages.size(); i > 0; i--) {
            if (messages.get(i - 1).getMessageId() == messageId) {
                return i - 1;
            }
        }
        return -1;
    }

    /**
     * Each row is inserted at index 0, in the order the query returns, above the current first
     * message. Returns the number added. It returns 0 on an empty list.
     */
    public int loadPreviousMessages() {
        if (messages.isEmpty()) {
            return 0;
        }
        // The id of the current top row is the cursor for the older page.
        MessageParser firstMessage = messages.get(0);

        List<Message> previousMessageList = Message.getPreviousMessageList(this.sessionType, this.sessionValue,
                firstMessage.getMessageId(), this.pageSize);

        // count is the number of rows the query returned, for example 50 for a full page. The same
        // value is returned once they are inserted.
        int count = previousMessageList.size();
        if (count == 0) {
            return 0;
        }

        long current = System.currentTimeMillis();
        for (Message x : previousMessageList) {

            // Same stale-pending rule as in prependMessages.
            if (x.getStatus() == 0 && current - x.getTimestamp() > 5 * 60000) {
                // mark the message as failed if the message was pending for a long time
                x.setStatus((short) 1);
                Database.table(Message.class).update(x);
            }
            MessageParser parser = new MessageParser();
            parser.setSessionType(this.sessionType);
            parser.parseMessage(x);
            // Rows [a, b, c] become c, b, a, followed by the old first row.
            insertMessage(parser, 0);
        }

        notifyDataSetChanged();
        return count;
    }

    /**
     * Collects selected rows in list order, but rows of message type 7 or 2 count only when their
     * status is 2. For example, a selected type-7 row with status 1 is left out.
     */
    public MessageParser[] getSelectedMessages() {
        ArrayList<MessageParser> selectedList = new ArrayList<>();

        for (MessageParser m : messages) {
            boolean selected = m.isSelected();
            if (m.getMessageType() == 7
                    && m.getStatus() != 2) {
                selected = false;
            }
            if (m.getMessageType() == 2
                    && m.getStatus() != 2) {
                selected = false;
            }

            if (selected) {
                selectedList.add(m);
            }
        }

        return selectedList.toArray(new MessageParser[selectedList.size()]);
    }

    /**
     * An Update for a row in the list re-parses it in place and refreshes only that row. An
     * Insert, or any kind for an id not in the list, appends a new row at the end. Other kinds for
     * a loaded id change nothing.
     */
    public void onMessageEvent(Message c, MessageEvent.ChangeKind kind) {
        int index = indexOfMessageId(c.getMessageID());
        if ((kind == MessageEvent.ChangeKind.Update) && index != -1) {
            // no item added or deleted
            MessageParser m = messages.get(index);
            m.parseMessage(c);

            notifyItemChanged(index);
        } else if (kind == MessageEvent.ChangeKind.Insert ||
                index == -1) {
            MessageParser m = new MessageParser();
            m.parseMessage(c);
            m.setSessionType(this.sessionType);
            messages.add(m);

            notifyItemInserted(messages.size() - 1);
        }
    }

    /**
     * Looks up the stored neighbours before deleting. A previous row with sender id -2 is removed
     * as well when the message has no next row, or when the next row also has sender id -2. The
     * message is then deleted from the database, a delete action is sent, and its row leaves the
     * list.
     */
    public void removeMessage(MessageParser msg) {
        int messageId = msg.getMessageId();
        Message next = Message.getNextMessage(messageId, this.sessionType, this.sessionValue);
        Message pre = Message.getPreviousMessage(messageId, this.sessionType, this.sessionValue);
        Message m = Database.table(Message.class).findById(messageId);

        if (next == null) {
            if (pre != null) {
                if (pre.getSenderID() == -2L) {
                    int index = indexOfMessageId(pre.getMessageID());

                    // pre is deleted from the database even when it is not in the list; only the
                    // list removal depends on index.
                    pre.delete();

                    if (index != -1) {
                        messages.remove(index);
                        notifyItemRemoved(index);
                    }
                }
            }
        } else {
            if (pre != null &&
                    pre.getSenderID() == -2L &&
                    next.getSenderID() == -2L) {
                int index = indexOfMessageId(pre.getMessageID());

                pre.delete();

                if (index != -1) {
                    messages.remove(index);
                    notifyItemRemoved(index);
                }
            }
        }

        // When findById returns null, the database delete and the delete action are skipped, but
        // the list row is still removed below.
        if (m != null) {
            m.delete();
            SendMessageService.sendDeleteAction(ZugaIM.getInstance(), messageId);
        }

        // The position is read before removal so that notifyItemRemoved gets the slot the row
        // held.
        int index = messages.indexOf(msg);
        messages.remove(msg);
        notifyItemRemoved(index);
    }

    public void setPayloadCallback(PayloadCallback cb) {
        this.payloadCallback = cb;
    }

    @Override
    public int getItemCount() {
        return this.messages.size();
    }

    /**
     * Sets the id that onViewRecycled compares against before calling recycleListener.
     */
    public void setAnchorMessageId(int messageId) {
        this.anchorMessageId = messageId;
    }

    @Override
    public long getItemId(int position) {
        // Item ids come from message ids, so two rows with the same message id report the same
        // item id.
        MessageParser m = this.messages.get(position);
        return m.getMessageId();
    }

    /**
     * Stores the flag through setPlaying on the row at index and rebinds only that row.
     */
    public void setMessageSelected(int index, boolean selected) {
        MessageParser m = this.messages.get(index);
        m.setPlaying(selected);
        notifyItemChanged(index);
    }

    /**
     * Checks run in a fixed order: sender id -2 or -1, then message type 12, then sender id -3,
     * then direction and message type. Message types 3 and 6 become the system types. Unlisted
     * types fall to VIEW_TYPE_UNKNOWN_SENT or VIEW_TYPE_TEXT_RECEIVED.
     */
    @Override
    public int getItemViewType(int position) {
        MessageParser m = getMessage(position);

        int messageType = m.getMessageType();

        // Because this check comes first, a type-12 row from sender -2 still gets VIEW_TYPE_NONE,
        // not the time divider.
        if (m.getSenderId() == -2L ||
                m.getSenderId() == -1L) {
            return VIEW_TYPE_NONE;
        }

        if (messageType == 12) {
            return VIEW_TYPE_TIME_DIVIDER;
        }

        if (m.getSenderId() == -3L) {
            return VIEW_TYPE_UNREAD_MARKER;
        }

        // For example, direction 1 with message type 11 returns VIEW_TYPE_LINK_SENT, which builds
        // a LinkCardViewHolder over layout l3.
        if (m.getDirection() == 1) {
            if (messageType == 2) {
                return VIEW_TYPE_EMOJI_SENT;
            } else if (messageType == 1) {
                return VIEW_TYPE_VOICE_SENT;
            } else if (messageType == 5) {
                return VIEW_TYPE_LINK_SENT;
            } else if (messageType == 0) {
                return VIEW_TYPE_TEXT_SENT;
            } else if (messageType != 3 &&
                    messageType != 6) {
                if (messageType == 9) {
                    return VIEW_TYPE_STICKER_SENT;
                } else if (messageType == 11) {
                    return VIEW_TYPE_LINK_SENT;
                } else if (messageType == 7) {
                    return VIEW_TYPE_VIDEO_SENT;
                } else if (messageType == 10) {
                    return VIEW_TYPE_FILE_SENT;
                } else if (messageType == 8) {
                    return VIEW_TYPE_LOCATION_SENT;
                } else {
                    return VIEW_TYPE_UNKNOWN_SENT;
                }
            } else {
                return VIEW_TYPE_SYSTEM_SENT;
            }
        } else {
            // For example, a message of type 0 with a direction other than 1 returns
            // VIEW_TYPE_LINK_RECEIVED, so it gets a LinkTextHolder over layout F3.
            if (messageType == 2) {
                return VIEW_TYPE_FILE_RECEIVED;
            } else if (messageType == 1) {
                return VIEW_TYPE_VOICE_RECEIVED;
            } else if (messageType == 5) {
                return VIEW_TYPE_VIDEO_RECEIVED;
            } else if (messageType == 0) {
                return VIEW_TYPE_LINK_RECEIVED;
            } else if (messageType != 3 &&
                    messageType != 6) {
                if (messageType == 9) {
                    return VIEW_TYPE_VIDEO_FRAME;
                } else if (messageType == 11) {
                    return VIEW_TYPE_VIDEO_RECEIVED;
                } else if (messageType == 7) {
                    return VIEW_TYPE_LOCATION_RECEIVED;
                } else if (messageType == 10) {
                    return VIEW_TYPE_STICKER_RECEIVED;
                } else if (messageType == 8) {
                    return VIEW_TYPE_EMOJI_RECEIVED;
                } else {
                    return VIEW_TYPE_TEXT_RECEIVED;
                }
            } else {
                return VIEW_TYPE_SYSTEM;
            }
        }
    }

    public void setRecycleListener(RecycleListener recycleListener) {
        this.recycleListener = recycleListener;
    }

    /**
     * Does nothing when the mode is unchanged. On either switch it clears every row's selected
     * flag and rebinds all rows, since bind reads selectionMode.
     */
    public void setSelectionMode(boolean selectionMode) {
        if (this.selectionMode == selectionMode) return;
        this.selectionMode = selectionMode;

        for (MessageParser parser : messages) {
            parser.setSelected(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Always rebinds every row, even when the value is unchanged, since bind reads showAvatar.
     */
    public void setShowAvatar(boolean showAvatar) {
        this.showAvatar = showAvatar;
        notifyDataSetChanged();
    }

    // Loads messages around the given message id and puts an unread marker before it;
    // returns <already in memory, index of the marker>
    public Tuples.FlaggedList<Boolean, Integer> loadAroundMessage(long senderId) {
        // The parameter is compared with message ids. If that id is already in the list, a marker
        // goes in just before it and nothing is queried.
        boolean loadedInMemory = false;
        int index = -1;
        for (int i = 0; i < messages.size(); i++) {
            MessageParser parser = messages.get(i);
            if (parser.getMessageId() == senderId) {
                loadedInMemory = true;
                index = i;
                break;
            }
        }

        if (loadedInMemory) {
            // the message is already in memory
            if (index >= 0) {
                MessageParser markerParser = createUnreadMarker();
                // Inserting at index pushes the message down to index + 1, so the marker sits
                // directly above it.
                messages.add(index, markerParser);
                notifyItemInserted(index);
                return new Tuples.FlaggedList<>(true, index);
            }
        }
        boolean is_unread = false;
        // The list is replaced only when this page has rows. With no rows, the old list stays and
        // the result is (false, -1).
        List<Message> newestMessageList = Message.getContainFirstUnreadMessage(this.sessionType,
                this.sessionValue, senderId, this.pageSize);
        if (!newestMessageList.isEmpty()) {
            this.messages.clear();
        }
        long current = System.currentTimeMillis();
        for (Message x : newestMessageList) {
            if (x.getStatus() == 0 && current - x.getTimestamp() > 5 * 60000) {
                // mark the message as failed if the message was pending for a long time
                x.setStatus((short) 1);
                Database.table(Message.class).update(x);
            }

            // index counts the rows before the target and then one more for the marker. For rows
            // [r0, r1, target, r3] it reaches 0, 1, then 2 at the target and stays at 2, where the
            // marker lands. If the target is absent, index ends at the row count minus one.
            if (x.getMessageID() == senderId) {
                MessageParser markerParser = createUnreadMarker();
                messages.add(markerParser);
                is_unread = true;
                index++;
            }

            if (!is_unread) {
                index++;
            }

            MessageParser parser = new MessageParser();
            parser.setSessionType(this.sessionType);
            parser.parseMessage(x);
            messages.add(parser);
        }

        notifyDataSetChanged();
        return new Tuples.FlaggedList<>(false, index);
    }

    /**
     * Given to each ReplacementTextHolder at creation; when onPayload fires is up to that holder.
     */
    public interface PayloadCallback {
        void onPayload(String payload);
    }

    /**
     * Called from onViewRecycled when the recycled row holds anchorMessageId.
     */
    public interface RecycleListener {
        void onItemRecycled();
    }

}
