/*
 * Updates the user's privacy and search switches. Each setter adds one boolean key, stored as
 * "true" or "false", and only the keys whose setters are called are sent. The same params object
 * collects them all, so a caller can chain several setters and then prepare and send.
 */
package com.solranor.im.actions;

public class MineConfig extends ApiRequest {


    /**
     * Fixed at false, so prepare always passes false to setReportError and setSignRequired has no
     * effect.
     */
    @Override
    public boolean isSignRequired() {
        return false;
    }

    public MineConfig setFriendVerify(boolean friendVerify) {
        this.putBoolean("friendVerify", friendVerify);
        return this;
    }

    public MineConfig setHideFollower(boolean hideFollower) {
        this.putBoolean("hideFollower", hideFollower);
        return this;
    }

    public MineConfig setHideFollowing(boolean hideFollowing) {
        this.putBoolean("hideFollowing", hideFollowing);
        return this;
    }

    public MineConfig setMatchContacts(boolean matchContacts) {
        this.putBoolean("matchContacts", matchContacts);
        return this;
    }

    public MineConfig setMomentProtect(boolean momentProtect) {
        this.putBoolean("momentProtect", momentProtect);
        return this;
    }

    /**
     * Written under searchByID with an upper-case ID, unlike the method name.
     */
    public MineConfig setSearchById(boolean searchById) {
        this.putBoolean("searchByID", searchById);
        return this;
    }

    public MineConfig setSearchByName(boolean searchByName) {
        this.putBoolean("searchByName", searchByName);
        return this;
    }

    public MineConfig setSearchByPhone(boolean searchByPhone) {
        this.putBoolean("searchByPhone", searchByPhone);
        return this;
    }

    public MineConfig setSearchByCode(boolean searchByCode) {
        this.putBoolean("searchByCode", searchByCode);
        return this;
    }

    public MineConfig setStealthVisit(boolean stealthVisit) {
        this.putBoolean("stealthVisit", stealthVisit);
        return this;
    }

    /**
     * Repeated calls to any setter overwrite the same key, so the last value wins.
     */
    public MineConfig setStrangeMessage(boolean strangeMessage) {
        this.putBoolean("strangeMessage", strangeMessage);
        return this;
    }

    @Override
    public String getPath() {
        return "/account/mine/config";
    }
}
