package com.solranor.im.actions;

/**
 * Request for CHAT_SINGLE_MUTE: turns new-message alerts of one-to-one chats with an account off
 * (mute true) or on again.
 */
public class ChatMuteAction extends ApiRequest {

    @Override
    public String getPath() {
        return ApiPaths.CHAT_SINGLE_MUTE;
    }

    public ChatMuteAction setMuteForAccount(boolean mute, long accountId) {
        putLong("accountID", accountId);
        putBoolean("muteForAccount", mute);
        return this;
    }
}
