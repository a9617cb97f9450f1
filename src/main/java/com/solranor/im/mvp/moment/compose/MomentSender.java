package com.solranor.im.mvp.moment.compose;

import android.location.Location;

import com.solranor.im.mvp.base.BaseListCallback;
import com.solranor.im.mvp.bean.parser.CustomLocationParser;
import com.solranor.im.parser.IMessageParser;

import java.util.List;

/**
 * Two phase publisher: start prepares or uploads the media, then send publishes the moment with
 * the resulting list.
 */
public interface MomentSender {
    long getTimeoutMillis();

    String loadDraft();

    void persistDraft(String text);

    /**
     * Output type is same as input, but the file path may be replaced by remote url.
     *
     * @param messages inputs need to be handled before send.
     */
    void start(int action, List<IMessageParser> messages,
               BaseListCallback<IMessageParser> listener);

    /**
     * The action value is passed back as the callback's session ID, so callers can tell this phase
     * from start.
     */
    void send(int action, Long momentId, String content, List<IMessageParser> contents, CustomLocationParser customLocation,
              Integer visibility, long[] atUserIds, Boolean isPublic, Boolean isVisible, Location location,
              BaseListCallback<IMessageParser> callback);
}
