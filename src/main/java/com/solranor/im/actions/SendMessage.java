/*
 * Sends a chat message given mc text and the numeric mt, st and sv fields.
 */
package com.solranor.im.actions;

public class SendMessage extends ApiRequest {

    /**
     * Fixed at false, so prepare always reports false whatever setSignRequired was given.
     */
    @Override
    public boolean isSignRequired() {
        return false;
    }

    public SendMessage setMc(String mc) {
        this.putString("mc", mc);
        return this;
    }

    public SendMessage setMt(int mt) {
        this.putInt("mt", mt);
        return this;
    }

    /**
     * The short is widened to int and sent as its decimal string.
     */
    public SendMessage setSt(short st) {
        this.putInt("st", st);
        return this;
    }

    /**
     * The long sv goes out as a decimal string.
     */
    public SendMessage setSv(long sv) {
        this.putLong("sv", sv);
        return this;
    }

    @Override
    public String getPath() {
        return "/chat/message/send";
    }
}
