/*
 * Static one-statement pass-throughs: account, alias, friend, block and group calls forward to the
 * model classes' static finders and writers, and settings calls forward to PropertyStore. Several
 * methods are exact twins (getAccount, findAccount and getAccountSimple; deleteContact and
 * removeLocalFriend; getBlocks and getBlockedAccounts), and saveAccount and cacheUser differ only
 * in whether the inserted record is returned, so a change to one does not reach its twin. No state
 * is held; apart from getAccountId and getDisplayName, each method is a single forwarding
 * statement.
 */
package com.solranor.im.helper;

import android.text.TextUtils;

import com.solranor.im.model.Account;
import com.solranor.im.model.AccountSimple;
import com.solranor.im.model.Alias;
import com.solranor.im.model.Blocks;
import com.solranor.im.model.Friend;
import com.solranor.im.model.Group;
import com.solranor.im.utils.DensityUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Shortcuts the older screens use for accounts, friends, groups and blocks kept in the database,
 * and for the settings PropertyStore keeps.
 */
public class AccountHelper {

    public static long getAccountId() {
        // With no signed-in account this returns 0 instead of throwing, so callers must read 0 as
        // no account.
        Account account = AccountManager.getInstance().getAccount();
        return account == null ? 0 : account.getAccountID();
    }

    // ---- accounts

    public static AccountSimple getAccount(long accountId) {
        return AccountSimple.find(accountId);
    }

    public static AccountSimple findAccount(long accountId) {
        return AccountSimple.find(accountId);
    }

    public static AccountSimple getAccountSimple(long accountId) {
        return AccountSimple.find(accountId);
    }

    public static AccountSimple saveAccount(JSONObject json) throws JSONException {
        return AccountSimple.insert(json);
    }

    public static void cacheUser(JSONObject json) throws JSONException {
        AccountSimple.insert(json);
    }

    public static String getAlias(long accountId) {
        return Alias.find(accountId);
    }

    /** The alias given to the account, else its name. */
    public static String getDisplayName(long accountId) {
        // The alias wins only when it is non-empty; a null or empty alias falls through to the
        // account's own name.
        String alias = Alias.find(accountId);
        if (!TextUtils.isEmpty(alias)) {
            return alias;
        }
        AccountSimple account = AccountSimple.find(accountId);
        String surName = account.getSurName();
        // The surname is joined to the nickname with no separator: surname "Su" and nickname "Lan"
        // give "SuLan"; with an empty surname, only the nickname is returned.
        return TextUtils.isEmpty(surName) ? account.getNickName() : surName + account.getNickName();
    }

    // ---- friends

    public static Friend getContact(long accountId) {
        return Friend.find(accountId);
    }

    public static void deleteContact(long accountId) {
        Friend.delete(accountId);
    }

    public static void removeLocalFriend(long accountId) {
        Friend.delete(accountId);
    }

    // ---- blocks

    public static boolean isBlocked(long accountId) {
        return Blocks.checkBlocked(accountId);
    }

    public static void addBlock(long accountId) {
        Blocks.insert(accountId);
    }

    public static void removeBlock(long accountId) {
        Blocks.delete(accountId);
    }

    public static List<Blocks> getBlocks() {
        return Blocks.getList();
    }

    public static List<Blocks> getBlockedAccounts() {
        return Blocks.getList();
    }

    // ---- groups

    public static Group getGroup(long groupId) {
        return Group.find(groupId);
    }

    public static void saveGroup(Group group) {
        group.replace();
    }

    public static void deleteGroup(long groupId) {
        Group.delete(groupId);
    }

    // ---- settings

    public static int getFontSize() {
        return PropertyStore.getFontSize();
    }

    /** The text size in sp of the chosen font size. */
    public static float getTextSize() {
        // Unlike getFontSize, which returns the stored setting as it is, this passes the setting
        // through DensityUtils to get a size in sp.
        return DensityUtils.getTextSizeSp(PropertyStore.getFontSize());
    }

    public static String getDefaultBackground() {
        return PropertyStore.getChatBackgroundSetting();
    }

    public static void setDefaultBackground(String value) {
        PropertyStore.setChatBackground(value);
    }

    /**
     * A background for one conversation, keyed by session type and value, set apart from the
     * default that setDefaultBackground writes.
     */
    public static void setChatBackground(short sessionType, long sessionValue, String value) {
        PropertyStore.saveChatBackground(sessionType, sessionValue, value);
    }

    public static void saveKeyboardLayout(String layout) {
        PropertyStore.setKeyboardLayout(layout);
    }

    public static void saveLastRoamingTime(long time) {
        PropertyStore.setLastRoamingTime(time);
    }

    public static void setRequesting(boolean requesting) {
        // Stored under the literal key roaming_requesting through PropertyStore's generic flag
        // setter, while the other settings here have setters of their own.
        PropertyStore.setFlag("roaming_requesting", requesting);
    }

    public static void setVisitorsCheckTime(long time) {
        PropertyStore.setVisitorsCheckTime(time);
    }
}
