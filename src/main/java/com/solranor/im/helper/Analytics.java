package com.solranor.im.helper;

import com.solranor.im.model.NoticeInfo;
import com.solranor.im.utils.Logger;

/**
 * The older screens' view of the app's notices and usage events: a notice is the unread count of a
 * tag ("circle_inform", "topic_message_2"...) kept by NotificationCounter; an event is logged
 * (no analytics service is served).
 */
public class Analytics {

    private static final Analytics INSTANCE = new Analytics();

    public static Analytics getInstance() {
        return INSTANCE;
    }

    /** The unread count of a notice tag. */
    public NoticeInfo getNotice(String tag) {
        return new NoticeInfo(tag, NotificationCounter.getInstance().getTagSummary(tag).getCount());
    }

    /** The notices of a tag were seen. */
    public void markRead(String tag) {
        NotificationCounter.getInstance().clearCount(tag);
    }

    /** The notices of a tag were opened (their list). */
    public void clear(String tag) {
        NotificationCounter.getInstance().clearCount(tag);
    }

    public void onEvent(String event) {
        Logger.info("event %s", event);
    }

    public void track(String event) {
        Logger.info("event %s", event);
    }

    /** A conversation's alerts were switched on or off. */
    public void trackAlert(short sessionType, long sessionValue, boolean alert) {
        Logger.info("event alert %d/%d %b", sessionType, sessionValue, alert);
    }
}
