/*
 * Base view holder for chat message rows. bind stores the message, then shows the left or right
 * container by status, updates the style widget, reloads the avatar only when its URL changes,
 * shows the sender caption and selection checkbox, and formats the send time. Subclasses find
 * their own views, set avatarView, and override getContentView and updateStatus, which bind calls.
 * They report taps through notifyAction, notifyLongClick and notifySelected to the single
 * ActionListener set from outside. The message field is shared with subclasses and stays null
 * until the first bind.
 */
package com.solranor.im.holders;

import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.fragments.BaseFragment;
import com.solranor.im.helper.TimeFormatter;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.parser.MessageParser;
import com.solranor.widgets.VerticalTextView;

/**
 * 基础消息Holder：处理左右状态控件、头像、昵称、选中框和时间，具体内容由子类实现。
 */

public abstract class BaseMessageHolder extends RecyclerView.ViewHolder {
    public static final int VIEW_TYPE_1 = 1;
    public static final int VIEW_TYPE_2 = 2;
    public static final int VIEW_TYPE_3 = 3;

    public static final int VIEW_TYPE_4 = 4;
    public static final int VIEW_TYPE_5 = 5;
    public static final int VIEW_TYPE_6 = 6;
    public static final int VIEW_TYPE_7 = 7;
    public static final int VIEW_TYPE_8 = 8;
    public static final int VIEW_TYPE_9 = 9;
    public static final int VIEW_TYPE_10 = 10;
    public static final int VIEW_TYPE_11 = 11;

    protected ImageView avatarView;
    protected MessageParser message;
    /**
     * Caches the last loaded sender image URL, so rebinding a message from the same sender skips a
     * new image request.
     */
    private String avatarUrl;
    private ActionListener actionListener;
    private VerticalTextView timeView;//消息发送时间
    private View leftContainer;
    private View rightContainer;
    private final VerticalTextView captionView;//显示name
    private CheckBox checkBox;//选中项

    public BaseMessageHolder(View convertView) {
        super(convertView);
        timeView = convertView.findViewById(R.id.Sc);
        leftContainer = convertView.findViewById(R.id.X5);
        rightContainer = convertView.findViewById(R.id.W5);
        captionView = convertView.findViewById(R.id.Z5);
        checkBox = convertView.findViewById(R.id.Y5);
        if (checkBox != null) {
            // Checking the box writes the state back into whichever message is bound at that
            // moment.
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckChanged(buttonView, isChecked));
        }
    }

    /**
     * 获取气泡背景，只按direction区分
     *
     * @param bubbleStyle 未使用
     * @param direction   为0时返回g7，否则返回f7
     */
    public static int getBackgroundRes(int bubbleStyle, int direction) {
        if (direction == 0) {
            return R.drawable.g7;
        } else {
            return R.drawable.f7;
        }
    }

    private void onCheckChanged(CompoundButton buttonView, boolean isChecked) {
        message.setSelected(isChecked);
    }

    //按状态显示左侧或右侧控件，其余情况全部隐藏
    private void updateVisibility(int messageStatus) {
        // Layouts without both containers skip the visibility change entirely.
        if (leftContainer == null || rightContainer == null) return;
        if (messageStatus == 0) {
            leftContainer.setVisibility(View.VISIBLE);
            rightContainer.setVisibility(View.GONE);
        } else if (messageStatus == 1) {
            leftContainer.setVisibility(View.GONE);
            rightContainer.setVisibility(View.VISIBLE);
        } else {
            leftContainer.setVisibility(View.GONE);
            rightContainer.setVisibility(View.GONE);
        }
    }

    public View getAvatar() {
        return avatarView;
    }

    public View getTimeView() {
        return timeView;
    }

    protected void notifyAction(int option, Object data) {
        // Events for a holder no longer at an adapter position (NO_POSITION) are dropped instead
        // of reaching the listener.
        int pos = getAdapterPosition();
        if (pos == RecyclerView.NO_POSITION) return;
        if (actionListener != null) {
            actionListener.onItemClick3(option, data, pos);
        }
    }

    void notifySelected(int imageIndex) {
        if (actionListener != null) {
            actionListener.onItemSelected(imageIndex, getAdapterPosition());
        }
    }

    protected void notifyLongClick(int option, View v, int x, int y) {
        if (actionListener != null) {
            // Haptic feedback plays only when a listener is present to receive the long click.
            itemView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            actionListener.onItemLongClick2(option, getAdapterPosition(), v, x, y);
        }
    }

    public void onViewRecycled() {

    }

    public void onViewAttached() {

    }

    public void onViewDetached() {

    }

    @CallSuper
    public void updateStatus(int type, int direct) {
        // A view with id wb, where the layout has one, is shown only for type 1.
        View v = itemView.findViewById(R.id.wb);
        if (v != null) {
            if (type == 1) {
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 初始化数据
     *
     * @param messageData 要显示的消息
     */
    @CallSuper
    public void bind(BaseFragment fragment, MessageParser messageData, boolean rec, boolean mode) {
        // message must be assigned first because the steps below read it, and the later setChecked
        // call triggers onCheckChanged, which writes to it.
        this.message = messageData;
        //布局隐藏
        updateVisibility(message.getStatus());
        //按样式和方向更新状态控件
        updateStatus(message.getStyle(), message.getDirection());
        //设置头像
        if (avatarView != null && (avatarUrl == null || !avatarUrl.equals(message.getSenderProfileImage()))) {
            avatarUrl = message.getSenderProfileImage();
            ImageLoader.newBuilder().load2(avatarUrl).enableCdn().loadIntoViewScaled(avatarView, avatarView);
        }
        //是否显示昵称
        if (rec && captionView != null) {
            captionView.setVisibility(View.VISIBLE);
            captionView.setText(message.getSenderNickName());
        } else {
            if (captionView != null) {
                captionView.setVisibility(View.GONE);
            }
        }
        if (checkBox != null) {
            // The checkbox appears only in selection mode and never for message type 4; its
            // checked state is restored from the message even while hidden.
            checkBox.setVisibility(mode && message.getMessageType() != 4 ? View.VISIBLE : View.GONE);
            checkBox.setChecked(message.isSelected());
        }
        //时间设置
        if (timeView != null) {
            timeView.setText(TimeFormatter.formatHourMinute(message.getMessageTime()));
        }
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public abstract View getContentView();

    /**
     * onItemClick3 is fed by notifyAction, onItemLongClick2 by notifyLongClick and onItemSelected
     * by notifySelected; pos is the adapter position when the event fires.
     */
    public interface ActionListener {
        void onItemLongClick2(int option, int pos, View view, int x, int y);
        void onItemSelected(int selected, int position);
        void onItemClick3(int option, Object data, int pos);
    }
}
