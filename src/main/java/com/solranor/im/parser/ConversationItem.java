/*
 * Holds one row of the conversation list on top of the generic ListItem fields: session identity,
 * title, last message, draft, timestamps and unread state. updateUnreadState stores the unread
 * value and, for one session type, builds a text prefix from NotificationCounter. getDisplayText
 * then puts that prefix in front of the last message. The remaining members are plain getters and
 * setters.
 */
package com.solranor.im.parser;

import com.solranor.im.R;
import com.solranor.im.helper.NotificationCounter;
import com.solranor.im.utils.ResourceUtils;

/**
 * <p>Title: ConversationItem</p>
 * <p>Description: 会话项</p>
 */
public class ConversationItem extends ListItem {
    /**
     * ID
     **/
    private long chatId;
    /**
     * 会话类型
     **/
    private int sessionType;

    /**
     * 会话ID
     **/
    private long sessionId;

    /**
     * 会话名称
     **/
    private String name;

    /**
     * 副标题
     **/
    private String subtitle;

    /**
     * 最后消息
     **/
    private String lastMessage;

    /**
     * 最后活动的时间
     **/
    private long lastActive;

    /**
     * 上次消息的时间
     **/
    private long lastTime = 0;

    /**
     * 未读消息数量
     **/
    private int unreadCount;

    /**
     * 会话草稿消息
     **/
    private String draft;

    /**
     * 是否显示状态
     **/
    private boolean visible = true;

    /**
     * 未读消息状态
     **/
    private NotificationValue unreadState;

    /**
     * 未读消息数量的描述
     **/
    private String unreadPrefix;

    /**
     * 设置该会话的未读消息状态
     *
     * @param value 未读消息状态
     */
    public void updateUnreadState(NotificationValue value) {

        // The prefix is cleared on every call, so a prefix from an earlier state never survives a
        // later update that fails the condition below.
        this.unreadState = value;
        this.unreadPrefix = null;

        // Only session type 2 with a count of zero and the extra flag set looks up a prefix; every
        // other case leaves it null.
        if (value.getCount() == 0 && value.isExtra() && sessionType == 2) {
            // The counter takes the session type as a short, hence the cast; the count is looked
            // up for this session id.
            int chatCount = NotificationCounter.getInstance().getChatCount((short) 2, sessionId);
            // A prefix is built only for two or more chats. With chatCount 3, R.string.g9 is
            // formatted with 3; with chatCount 1 the prefix stays null.
            if (chatCount >= 2)
                this.unreadPrefix = ResourceUtils.getString(R.string.g9, chatCount);
        }
    }

    /**
     * 获取是否显示状态
     *
     * @return 是否显示状态
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * 获取该会话的未读消息数量
     *
     * @return 未读消息数量
     */
    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * 获取会话的草稿消息
     *
     * @return 会话的草稿消息
     */
    public String getDraft() {
        return draft;
    }

    /**
     * 获取显示在界面上的最后一条消息
     *
     * @return 显示在界面上的最后一条消息
     */
    public String getDisplayText() {
        // With a prefix P and last message M, the result is P, a space, then M. Without a prefix
        // it is just the last message.
        return unreadPrefix != null ? unreadPrefix + " " + lastMessage : lastMessage;
    }

    /**
     * 获取最后活动的时间
     *
     * @return 最后活动的时间
     */
    public long getLastActive() {
        return lastActive;
    }

    /**
     * 获取副标题
     *
     * @return 副标题
     */
    public String getSubtitle() {
        return subtitle;
    }

    /**
     * 获取该会话的标题
     *
     * @return 会话的标题
     */
    public String getName() {
        return name;
    }

    /**
     * 获取该会话的类型
     *
     * @return 会话的类型
     */
    public int getSessionType() {
        return sessionType;
    }

    /**
     * 获取对应会话的ID值
     *
     * @return 会话的ID
     */
    public long getSessionId() {
        return sessionId;
    }

    /**
     * 获取上次消息的时间
     *
     * @return 上次消息的时间
     */
    public long getLastTime() {
        return lastTime;
    }

    /**
     * 获取该会话的未读消息状态
     *
     * @return 未读消息状态
     */
    public NotificationValue getUnreadState() {
        return unreadState;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setLastActive(long lastActive) {
        this.lastActive = lastActive;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }
}
