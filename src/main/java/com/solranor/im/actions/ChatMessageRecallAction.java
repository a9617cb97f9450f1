package com.solranor.im.actions;

/**
 * Request for CHAT_MESSAGE_RECALL: recalls a sent message by its server message id.
 */
public class ChatMessageRecallAction extends ApiRequest {

    @Override
    public String getPath() {
        return ApiPaths.CHAT_MESSAGE_RECALL;
    }

    public ChatMessageRecallAction setMessageId(long messageId) {
        putLong("messageId", messageId);
        return this;
    }
}
