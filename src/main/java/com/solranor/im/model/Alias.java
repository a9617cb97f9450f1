/*
 * Keeps the user's alias for another account in the database. fromJson reads a sync item, find
 * looks one up by accountID, set writes it with replace(), and delete removes rows matching the
 * accountID.
 */
package com.solranor.im.model;

import org.json.JSONException;
import org.json.JSONObject;

import com.solranor.im.db.ContentModel;
import com.solranor.im.db.Database;

/**
 * The name the user gave another account, one row per account.
 */
public class Alias extends ContentModel {
    private long accountID;
    private String name;

    /** From the sync item {"accountID":..,"alias":".."}. */
    public static Alias fromJson(JSONObject json) throws JSONException {
        Alias alias = new Alias();
        alias.accountID = json.getLong("accountID");
        alias.name = json.getString("alias");
        return alias;
    }

    /** The alias of the account, or null. */
    public static String find(long accountID) {
        // The accountID is passed to findById, so it acts as the row's key here. A missing row
        // gives null rather than an empty name.
        Alias alias = Database.table(Alias.class).findById(accountID);
        return alias == null ? null : alias.name;
    }

    public static void set(long accountID, String name) {
        Alias alias = new Alias();
        alias.accountID = accountID;
        alias.name = name;
        // Saved with replace(), so a later set for the same accountID writes over the stored name.
        alias.replace();
    }

    public static void delete(long accountID) {
        // The id is bound as a string argument of the where clause, which matches every row for
        // that account.
        Database.table(Alias.class).delete("accountID=?", new String[]{String.valueOf(accountID)});
    }

    public long getAccountID() {
        return accountID;
    }

    public String getName() {
        return name;
    }
}
