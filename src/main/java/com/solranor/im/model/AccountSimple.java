/*
 * Resolves short user summaries by account id. A lookup checks the Database first. On a miss it
 * returns a placeholder from a shared in-memory map and asks the server for the real record. When
 * the reply arrives, insert parses the JSON, stores the row through replace() and registers it
 * with AccountNameCache; only then is the placeholder dropped from the map, so later lookups find
 * the stored row. getModelFromJson decides which JSON keys are required and which are optional.
 */
package com.solranor.im.model;

import com.solranor.im.actions.AccountFindAction;
import com.solranor.im.helper.AccountNameCache;
import com.solranor.im.helper.BaseResponseHandler;
import com.solranor.im.mvp.bean.JsonBean;
import com.solranor.im.mvp.bean.JsonDecodable;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.solranor.im.db.Database;
import com.solranor.im.db.ContentModel;

public class AccountSimple extends ContentModel implements JsonBean {
    /**
     * Static, so it is shared by all threads and calls. It holds only placeholders for ids missing
     * from the Database while a server fetch is in flight, keyed by accountID.
     */
    private static final Map<Long, AccountSimple> CACHED_ACCOUNT_SIMPLES = new Hashtable<Long, AccountSimple>();
    private long accountID;
    private short marriage;
    private long signinTime;
    /**
     * The text fields start as empty strings, so a placeholder from find shows "" rather than null
     * until real data is stored.
     */
    private String surName = "";
    private String nickName = "";
    private String zugaID = "";
    private String birthday = "";
    private short gender;
    private String profile = "";
    private long createTime;
    private long updateTime;
    private String cover = "";


    /**
     * Package-level accessors that the response handler in find uses to reach the id and the
     * shared map.
     */
    static long accountIdOf(AccountSimple simple) {
        return simple.getAccountID();
    }

    static Map<Long, AccountSimple> getCachedAccountSimples() {
        return CACHED_ACCOUNT_SIMPLES;
    }

    /**
     * Returns the stored row when there is one. Otherwise it returns an AccountSimple that holds
     * only accountId, with zeros and empty strings elsewhere.
     */
    public static AccountSimple find(long accountId) {
        AccountSimple account = Database.of(AccountSimple.class).findById(accountId);
        if (account == null) {
            final Map<Long, AccountSimple> cache = getCachedAccountSimples();
            // Makes the get-then-put a single step. A second caller asking for the same id while
            // the first fetch is pending gets the same placeholder and sends no second request.
            synchronized (cache) {
                account = cache.get(accountId);
                if (account != null) {
                    return account;
                }
                // Placeholder returned now, filled in from the server in the background
                account = new AccountSimple();
                account.setAccountID(accountId);
                cache.put(accountId, account);
            }
            final AccountSimple placeholder = account;
            // Sends the request without waiting for it. The placeholder is returned at once, and
            // the reply is handled later in onSuccess.
            new AccountFindAction().setAccountId(accountId).setMode(0).prepare(new BaseResponseHandler() {
                @Override
                protected void onSuccess(JSONObject json) {
                    try {
                        AccountSimple account = AccountSimple.insert(json);
                        // Removes the placeholder only after the row has been stored. This keeps a
                        // lookup from missing both the map and the Database. If parsing fails, the
                        // placeholder is removed so a later call fetches that id again.
                        cache.remove(accountIdOf(account));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        cache.remove(accountIdOf(placeholder));
                    }
                }
            }).send();
            // The placeholder handed back is never filled in by the fetch. The caller keeps the
            // bare object, and only a later find call, made after the row is stored, sees the
            // server's data.
            return account;
        }
        return account;
    }

    /**
     * Builds a detached object without touching the Database or the caches. createTime and
     * updateTime are never read from the JSON, so they stay 0.
     */
    public static AccountSimple getModelFromJson(JSONObject json) throws JSONException {
        AccountSimple account = new AccountSimple();
        // accountID, signinTime, gender, marriage and nickName are required. Their get calls throw
        // JSONException when a key is missing, and the other keys are optional.
        account.setAccountID(json.getLong("accountID"));
        if (json.has("birthday")) {
            account.setBirthday(json.getString("birthday"));
        }
        if (json.has("surname")) {
            account.setSurName(json.getString("surname"));
        }
        // The JSON key bainuID supplies the zugaID field.
        if (json.has("bainuID")) {
            account.setZugaID(json.getString("bainuID"));
        }

        account.setSigninTime(json.getLong("signinTime"));
        account.setGender((short) json.getInt("gender"));
        account.setMarriage((short) json.getInt("marriage"));
        // A plain profile string takes precedence. Otherwise the first element of the profiles
        // array is used, and an empty array throws JSONException.
        if (json.has("profile")) {
            account.setProfile(json.getString("profile"));
        } else if (json.has("profiles")) {
            account.setProfile(json.getJSONArray("profiles").getString(0));
        }
        account.setNickName(json.getString("nickName"));
        if (json.has("cover")) {
            account.setCover(json.getString("cover"));
        }
        return account;
    }

    /**
     * Parses the JSON, writes the row with replace(), then adds it to AccountNameCache. A parse
     * failure throws before anything is stored.
     */
    public static AccountSimple insert(JSONObject json) throws JSONException {
        AccountSimple account = getModelFromJson(json);
        account.replace();
        AccountNameCache.getInstance().addAccount(account);
        return account;
    }

    /**
     * Bulk-stores already built objects directly. Unlike insert, it does not go through replace()
     * or update AccountNameCache.
     */
    public static void insertList(List<AccountSimple> list) {
        Database.of(AccountSimple.class).insertAll(list);
    }

    @Override
    public JSONObject encode() throws JSONException {
        return null;
    }

    @Override
    public JsonDecodable decode(JSONObject json) throws JSONException {
        return null;
    }

    public long getAccountID() {
        return accountID;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCover() {
        return cover;
    }

    public long getCreateTime() {
        return createTime;
    }

    public short getGender() {
        return gender;
    }

    public short getMarriage() {
        return marriage;
    }

    public String getNickName() {
        return nickName;
    }

    public String getProfile() {
        return profile;
    }

    public long getSigninTime() {
        return signinTime;
    }

    public String getSurName() {
        return surName;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getZugaID() {
        return zugaID;
    }

    public void setAccountID(long accountID) {
        this.accountID = accountID;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setGender(short gender) {
        this.gender = gender;
    }

    public void setMarriage(short marriage) {
        this.marriage = marriage;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setSigninTime(long signinTime) {
        this.signinTime = signinTime;
    }

    public void setSurName(String surName) {
        this.surName = surName;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setZugaID(String zugaID) {
        this.zugaID = zugaID;
    }

    @Override
    public String toString() {
        return "AccountSimple{" +
                "accountID=" + accountID +
                ", surName='" + surName + '\'' +
                ", nickName='" + nickName + '\'' +
                ", zugaID='" + zugaID + '\'' +
                ", profile='" + profile + '\'' +
                ", gender=" + gender +
                ", birthday='" + birthday + '\'' +
                ", marriage=" + marriage +
                ", signinTime=" + signinTime +
                ", cover='" + cover + '\'' +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                '}';
    }
}
