package com.solranor.im.helper;

import android.content.Context;

import com.solranor.im.parser.ParserFactory;
import com.solranor.im.services.SendMessageService;

/**
 * The older screens' message send: a message of the given type and content to a chat (session type 1 a person, 2 a
 * group), through SendMessageService.
 */
public class MessageHandler {
    public static void sendMessage(Context context, int type, String content, short sessionType, long sessionValue) {
        SendMessageService.sendMessage(context, ParserFactory.createParser(type, content), sessionType, sessionValue);
    }
}
