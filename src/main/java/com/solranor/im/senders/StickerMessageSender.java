/*
 * Sends a sticker message by its key. A sticker whose URI scheme is http is sent at once;
 * otherwise StickerCreator prepares it first, and onStickerLoaded either sends it or fails. The
 * overridden sendMessage puts the key in the request and takes the type and session from the
 * stored message.
 */
package com.solranor.im.senders;

import com.solranor.im.actions.SendMessage;
import com.solranor.im.model.Message;
import com.solranor.im.mvp.bean.Sticker;
import com.solranor.im.mvp.message.StickerCreator;
import com.solranor.im.parser.ParserFactory;

public class StickerMessageSender extends BaseMessageSender {

    @Override
    public boolean start(SendCallback callback) {
        if (!super.start(callback)) {
            return false;
        }
        Sticker sticker = ParserFactory.createParserOf(Sticker.class, message.getMessageContent());
        // Content that cannot be parsed sets the row status to 1 and returns false, without
        // calling the callback.
        if (sticker == null) {
            message.setStatus((short) 1);
            message.update();
            return false;
        }
        String scheme = sticker.getUri().getScheme();
        if ("http".equals(scheme)) {
            sendMessage(null, sticker.getKey());
        } else {
            new StickerCreator(sticker, this::onStickerLoaded).start();
        }
        return true;
    }

    private void onStickerLoaded(Sticker sticker) {
        if (sticker != null) {
            message.update();
            message.setMessageContent(sticker.toPayload().toString());
            sendMessage(null, sticker.getKey());
        } else {
            fail();
        }
    }

    @Override
    protected void sendMessage(Message message, String key) {
        sentTime = System.currentTimeMillis();
        SendMessage send = new SendMessage();
        send.setMc(key);
        send.setMt(this.message.getMessageType()).
                setSt(this.message.getSessionType()).
                setSv(this.message.getSessionValue()).
                prepare(this).
                send();
    }
}
