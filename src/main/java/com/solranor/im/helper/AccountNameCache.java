/*
 * Keeps one process-wide in-memory map from account ID to display name, where a stored alias takes
 * precedence over the nickname whenever both are loaded. Lookups go through resolveName, which
 * fills a missing entry from the AccountSimple and Alias stores only when reached through getName.
 * loadNames prefills many IDs with two queries. setAlias and removeName change the alias store and
 * the cache together, then push the resulting name into the chat list draft for that account.
 */
package com.solranor.im.helper;

import android.text.TextUtils;

import androidx.collection.LongSparseArray;

import com.solranor.im.adapters.ChatListAdapter;
import com.solranor.im.model.AccountSimple;
import com.solranor.im.model.Alias;
import com.solranor.im.mvp.bean.parser.AccountBriefParser;

import java.util.List;

import com.solranor.im.db.Database;

public class AccountNameCache {

    /**
     * Keyed by account ID. A value may be null when neither nickname nor alias was found, and
     * resolveName treats a null value the same as a missing entry, so getName will query the
     * stores again.
     */
    private final LongSparseArray<String> nameCache;

    private AccountNameCache() {
        nameCache = new LongSparseArray<>();
    }

    /**
     * INSTANCE is created when this holder class is first initialized, which happens on the first
     * call to getInstance.
     */
    private static class SingletonHolder {
        private final static AccountNameCache INSTANCE = new AccountNameCache();

        static AccountNameCache getInstance() {
            return SingletonHolder.INSTANCE;
        }
    }

    public static AccountNameCache getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Caches the alias if one is stored for the account, otherwise the account's nickname,
     * replacing any earlier entry.
     */
    public void addAccount(AccountSimple account) {
        String nickName = account.getNickName();
        long accountId = account.getAccountID();
        String aliasName = Alias.find(accountId);
        if (aliasName != null) {
            nameCache.put(accountId, aliasName);
            return;
        }
        nameCache.put(accountId, nickName);
    }

    /**
     * Checks only the cache, never the stores. If the cached name is null or empty, the brief's
     * own nickname is used and cached, so a later lookup finds it in the map.
     */
    public String getNameFromBrief(AccountBriefParser accountBrief) {
        String name = resolveName(accountBrief.getAccountId(), false);
        if (TextUtils.isEmpty(name)) {
            name = accountBrief.getNickName();
            nameCache.put(accountBrief.getAccountId(), name);
        }
        return name;
    }

    /**
     * With looseLoad false, a missing entry yields null and the map is left alone. With true, the
     * nickname is read, any alias overrides it, and the result is cached even if null. For
     * example, an account with nickname "Ann" and alias "Bo" caches and returns "Bo".
     */
    private String resolveName(long accountId, boolean looseLoad) {
        if (nameCache.get(accountId) == null) {
            String name = null;
            if (looseLoad) {
                AccountSimple account = AccountSimple.find(accountId);
                if (account != null) {
                    name = account.getNickName();
                }
                String aliasName = Alias.find(accountId);
                if (aliasName != null) {
                    name = aliasName;
                }

                nameCache.put(accountId, name);
            }
            return name;
        }
        return nameCache.get(accountId);
    }

    /**
     * Drops the cached name and the stored alias, then calls getName. That reloads the plain
     * nickname from AccountSimple, so the draft entry shows the nickname again.
     */
    public void removeName(long accountId) {
        nameCache.remove(accountId);
        Alias.delete(accountId);
        ChatListAdapter.getInstance().updateDraft((short) 1, accountId, getName(accountId));
    }

    public String getName(long accountId) {
        return resolveName(accountId, true);
    }

    /**
     * Writes the alias to the cache and the Alias store, then updates the chat list draft for this
     * account with the new name.
     */
    public void setAlias(long accountId, String name) {
        nameCache.put(accountId, name);
        Alias.set(accountId, name);
        ChatListAdapter.getInstance().updateDraft((short) 1, accountId, name);
    }

    public void clearCache() {
        nameCache.clear();
    }

    /**
     * Builds one IN clause from all IDs, so IDs 3 and 7 give "accountID IN(3,7)" once the trailing
     * comma is removed. Nicknames are cached first and aliases then overwrite them for IDs that
     * have one. Null or empty input returns without querying, and IDs with no rows keep their
     * earlier cache state.
     */
    public void loadNames(long... accountIds) {
        if (accountIds == null || accountIds.length <= 0) {
            return;
        }
        StringBuilder where = new StringBuilder();
        where.append("accountID IN(");
        for (long accountId : accountIds) {
            where.append(accountId).append(',');
        }
        where.deleteCharAt(where.lastIndexOf(","));
        where.append(')');
        List<AccountSimple> accounts = Database.getDao(AccountSimple.class)
                .findWhere(where.toString(), null);
        if (accounts != null) {
            for (AccountSimple account : accounts) {
                nameCache.put(account.getAccountID(), account.getNickName());
            }
        }
        // Reuses the same WHERE text against the Alias table, so that table is queried by its
        // accountID column too.
        List<Alias> aliases = Database.getDao(Alias.class).findWhere(where.toString(), null);
        if (aliases != null) {

            for (Alias alias : aliases) {
                nameCache.put(alias.getAccountID(), alias.getName());
            }
        }
    }

}
