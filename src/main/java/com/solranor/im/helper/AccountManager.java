/*
 * Holds the signed-in account as a lazily created singleton, loaded at construction from the row
 * flagged defaultAccount=1. Server data enters through updateAccount, which picks the stored row
 * or a new Account, passes the "auth", "basic", "config" and "alert" sections to their updaters,
 * marks the account default, writes the whole row and posts an AccountEvent. The updaters write
 * straight into the account field and save it, so they need it to be non-null, as updateAccount or
 * the constructor leaves it. updateBasic also refreshes the AccountSimple brief, and alert and
 * privacy changes go to the server first and are applied from its reply.
 */
package com.solranor.im.helper;

import android.content.Context;

import com.solranor.im.actions.LocationUpdateAction;
import com.solranor.im.actions.MineConfig;
import com.solranor.im.actions.MineAlert;
import com.solranor.im.adapters.ChatListAdapter;
import com.solranor.im.events.AccountEvent;
import com.solranor.im.model.Account;
import com.solranor.im.model.AccountSimple;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.solranor.im.db.Database;

public class AccountManager {
    /**
     * Boolean settings from the server are kept in the account row as the short values 1 and 0.
     */
    private static final short  ON_VALUE  = 1;
    private static final short OFF_VALUE  = 0;

    /**
     * Null when no stored row is flagged default, or after clearAccount.
     */
    private Account account;

    private static AccountManager instance;

    private AccountManager() {
        // Only the first row with the default flag is used; updateAccount and clearAccount keep
        // that flag on the current account alone.
        account = Database.table(Account.class).findFirst("defaultAccount=1", null);
    }

    private Account findAccount(long accountID) {
        return Database.table(Account.class).findById(accountID);
    }

    /**
     * The first call builds the instance, which runs the default-account query.
     */
    public static AccountManager getInstance() {
        if (instance == null)
            instance = new AccountManager();

        return instance;
    }

    public Account getAccount() {
        return account;
    }

    public Account findLatestAccount() {
        // Returns the most recently updated stored row whatever its default flag, without changing
        // the current account.
        return Database.table(Account.class).queryFirst(null, null, null, "updateTime DESC");
    }

    /**
     * Applies the account data received from the server.
     */
    public void updateAccount(JSONObject account) throws JSONException {
        // getLong throws JSONException when "accountID" is missing, before anything is changed.
        long accountID = account.getLong("accountID");
        if (this.account != null) {
            // if account exists, ignore data of a different account.
            if (this.account.getAccountID() != accountID)
                return;
        } else {    // if account does not exist, load the stored one or create one.
            this.account = findAccount(accountID);
            if (this.account == null)
                this.account = new Account();
        }

        // Needed for a freshly created Account, which has no ID of its own yet.
        this.account.setAccountID(accountID);

        // The sections are applied in this order, each only when present; "basic" also rewrites
        // the AccountSimple brief.
        if (account.has("auth"))
            updateAuth(account.getJSONObject("auth"));
        if (account.has("basic"))
            updateBasic(account.getJSONObject("basic"));
        if (account.has("config"))
            updateConfig(account.getJSONObject("config"));
        if (account.has("alert"))
            applyAlertSettings(account.getJSONObject("alert"));
        // Each "other" key is optional and an absent key keeps the stored value, unlike most
        // optional keys in "basic", which are cleared when absent.
        if (account.has("other")) {
            JSONObject other = account.getJSONObject("other");
            if (other.has("paidExpireTime")) this.account.setPaidExpireTime(other.getLong("paidExpireTime"));
            if (other.has("visit")) this.account.setVisit(other.getInt("visit"));
            if (other.has("certification")) this.account.setCertification((short) other.getInt("certification"));
            if (other.has("memberPoint")) this.account.setMemberPoint(other.getInt("memberPoint"));
            if (other.has("followers")) this.account.setFollowers(other.getInt("followers"));
            if (other.has("coin")) this.account.setCoin(other.getInt("coin"));
        }
        // Setting the flag lets a later construction of the manager find this account again.
        this.account.setDefaultAccount(ON_VALUE);
        // replace writes the whole row, which is what saves the "other" fields; the section
        // updaters do not store them.
        this.account.replace();
        AccountEvent Event = new AccountEvent(this.account);
        // Posted after the row is written, so subscribers reading the database see the new state.
        EventBus.getDefault().post(Event);
    }

    // Saves relevant fields.
    private void saveSimpleAccount(Account account) throws JSONException {
        // With no account there is nothing to copy, and no brief is written.
        if (account == null)
            return;

        AccountSimple AccountSimple = new AccountSimple();
        AccountSimple.setAccountID(account.getAccountID());
        AccountSimple.setSurName(account.getSurName());
        AccountSimple.setNickName(account.getNickName());
        AccountSimple.setZugaID(account.getZugaID());
        // Profiles are kept as a JSON array string, as updateBasic stores them; the first entry
        // becomes the brief's profile, so '["p1","p2"]' gives "p1", while an empty array makes
        // getString(0) throw JSONException out of this method.
        JSONArray profiles = new JSONArray(account.getProfiles());
        AccountSimple.setProfile(profiles.getString(0));
        AccountSimple.setGender(account.getGender());
        AccountSimple.setBirthday(account.getBirthday());
        AccountSimple.setMarriage(account.getMarriage());
        AccountSimple.setSigninTime(account.getSigninTime());
        AccountSimple.setCover(account.getCover());

        // Create if not exist, update if does.
        AccountSimple.replace();
    }

    /**
     * Rebuilds the brief from the current account; does nothing when signed out.
     */
    public void syncSimpleAccount() throws JSONException {
        saveSimpleAccount(account);
    }

    /**
     * All four keys are required; if one is missing, getBoolean throws after the earlier setters
     * ran, leaving those values changed in memory but not saved.
     */
    private void applyAlertSettings(JSONObject value) throws JSONException {
        account.setAlert(value.getBoolean("alert") ? ON_VALUE : OFF_VALUE);
        account.setAlertAudio(value.getBoolean("alertAudio") ? ON_VALUE : OFF_VALUE);
        account.setAlertShake(value.getBoolean("alertShake") ? ON_VALUE : OFF_VALUE);
        account.setAlertName(value.getBoolean("alertName") ? ON_VALUE : OFF_VALUE);

        account.update();
    }

    /**
     * The local account changes only when the server replies, from the "alert" object of that
     * reply; any other outcome leaves it untouched.
     */
    public void updateAlertSettings(boolean alert, boolean audio, boolean shake, boolean name) {
        new MineAlert()
                .setAlert(alert)
                .setAlertAudio(audio)
                .setAlertShake(shake)
                .setAlertName(name)
                .prepare(new BaseResponseHandler() {
                    @Override
                    protected void onSuccess(JSONObject result) {
                        try {
                            applyAlertSettings(result.getJSONObject("alert"));
                        } catch (JSONException ex) { ex.printStackTrace(); }
                    }
                }).send();
    }

    /**
     * "accessToken" and "mobile" are required, while a missing "email" keeps the stored one.
     */
    public void updateAuth(JSONObject auth) throws JSONException {
        account.setAccessToken(auth.getString("accessToken"));
        account.setMobile(auth.getString("mobile"));
        if (auth.has("email")) account.setEmail(auth.getString("email"));

        account.update();
    }

    /**
     * "nickName", "profiles", "gender" and "marriage" are required. Among the optional keys,
     * surName, birthday, interest, address, profession, introduction and signature are cleared
     * when absent, while "bainuID" and "signinTime" keep their old values.
     */
    public Account updateBasic(JSONObject basic) throws JSONException {
        if (basic.has("surName")) account.setSurName(basic.getString("surName"));
        else account.setSurName(null);
        account.setNickName(basic.getString("nickName"));
        if (basic.has("bainuID")) account.setZugaID(basic.getString("bainuID"));
        account.setProfiles(basic.getJSONArray("profiles").toString());
        account.setGender((short) basic.getInt("gender"));
        if (basic.has("birthday")) account.setBirthday(basic.getString("birthday"));
        else account.setBirthday(null);
        account.setMarriage((short) basic.getInt("marriage"));
        if (basic.has("signinTime")) account.setSigninTime(basic.getLong("signinTime"));
        if (basic.has("interest")) account.setInterest(basic.getString("interest"));
        else account.setInterest(null);
        if (basic.has("address")) account.setAddress(basic.getString("address"));
        else account.setAddress(null);
        if (basic.has("profession")) account.setProfession(basic.getString("profession"));
        else account.setProfession(null);
        if (basic.has("introduction")) account.setIntroduction(basic.getString("introduction"));
        else account.setIntroduction(null);
        if (basic.has("signature")) account.setSignature(basic.getString("signature"));
        else account.setSignature(null);
        // A cover missing while the other one is present gets cleared.
        if (basic.has("cover")) account.setCover(basic.getString("cover"));
        else if (basic.has("vCover")) account.setCover(null);
        // For example, a reply with only "cover" sets the cover and clears vCover, while a reply
        // with neither key leaves both as they were.
        if (basic.has("vCover")) account.setvCover(basic.getString("vCover"));
        else if (basic.has("cover")) account.setvCover(null);

        // Only these columns are written, so other fields set on the object but not yet saved stay
        // unsaved by this call.
        Database.table(Account.class).saveColumns(account, new String[] {
            "surName", "nickName", "zugaID", "profiles", "gender", "birthday", "marriage", "signinTime",
            "interest", "address", "profession", "introduction", "signature", "cover", "vCover"
        });
        // The brief is built from the values just saved; an empty profiles array makes this throw
        // after the columns are written.
        syncSimpleAccount();

        return account;
    }

    /**
     * All eleven keys are required; the first missing one throws JSONException before update, so
     * nothing of this section is saved.
     */
    public void updateConfig(JSONObject config) throws JSONException {
        account.setMatchContacts(config.getBoolean("matchContacts") ? ON_VALUE : OFF_VALUE);
        account.setFriendVerify(config.getBoolean("friendVerify") ? ON_VALUE : OFF_VALUE);
        account.setStrangeMessage(config.getBoolean("strangeMessage") ? ON_VALUE : OFF_VALUE);
        account.setSearchByPhone(config.getBoolean("searchByPhone") ? ON_VALUE : OFF_VALUE);
        account.setSearchByID(config.getBoolean("searchByID") ? ON_VALUE : OFF_VALUE);
        account.setStealthVisit(config.getBoolean("stealthVisit") ? ON_VALUE : OFF_VALUE);
        account.setMomentProtect(config.getBoolean("momentProtect") ? ON_VALUE : OFF_VALUE);
        account.setHideFollowing(config.getBoolean("hideFollowing") ? ON_VALUE : OFF_VALUE);
        account.setHideFollower(config.getBoolean("hideFollower") ? ON_VALUE : OFF_VALUE);
        account.setSearchByName(config.getBoolean("searchByName") ? ON_VALUE : OFF_VALUE);
        account.setSearchByCode(config.getBoolean("searchByCode") ? ON_VALUE : OFF_VALUE);

        account.update();
    }

    // The names older screens call these by.

    public Account getCurrentAccount() {
        return account;
    }

    public Account getCurrentUser() {
        return account;
    }

    public void saveAuth(JSONObject auth) throws JSONException {
        updateAuth(auth);
    }

    public void saveAlertSettings(boolean alert, boolean audio, boolean shake, boolean name) {
        updateAlertSettings(alert, audio, shake, name);
    }

    /** Sends the privacy switches; the returned "config" becomes the account's, as updateConfig takes it. */
    public void savePrivacySettings(Context context, MineConfig settings) {
        settings.prepare(new BaseResponseHandler() {
            @Override
            protected void onSuccess(JSONObject result) {
                try {
                    // A reply without a readable "config" is only printed, and the local settings
                    // stay as they were.
                    updateConfig(result.getJSONObject("config"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).send();
    }

    public Account updateBasicInfo(JSONObject basic) throws JSONException {
        return updateBasic(basic);
    }

    /** Takes a sign-up reply, whose "account" holds the new account. */
    public void saveUserInfo(JSONObject response) throws JSONException {
        updateAccount(response.getJSONObject("account"));
    }

    /** Writes the signed-in account's row and its brief. */
    public void commit() throws JSONException {
        // Writes the whole row and then the brief; when signed out, nothing is written.
        if (account != null) {
            account.replace();
            syncSimpleAccount();
        }
    }

    public void clearAccount() {
        if (account != null) {
            // Clearing the flag before the update keeps a later construction from loading this
            // account as the default.
            account.setDefaultAccount((short) 0);
            account.update();
            // The row is saved before the database is closed.
            Database.close();
            // The singleton itself stays, so getAccount returns null until updateAccount loads an
            // account again.
            account = null;
            ChatListAdapter.getInstance().release();
        }
    }

    /**
     * Called once the location request has been handled.
     */
    public interface OnDoneListener {
        void onDone();
    }

    /**
     * Requests the current location, sends it along with the people filter, then calls back.
     */
    public void requestLocation(OnDoneListener callback) {
        // The lambda returns Unit.INSTANCE because LocationHelper takes a Kotlin function. The
        // callback runs whether or not a location was obtained, and the server's reply goes to
        // PeopleResponseHandler, not to the callback.
        LocationHelper.instance.requestLocationCallback(true, true, location -> {
            if (location != null) {
                // The filter values come from the people filter stored in PropertyStore.
                PropertyStore.NearbyFilter filter = PropertyStore.getPeopleFilter();
                new LocationUpdateAction()
                        .setLocation(location.getLatitude(), location.getLongitude())
                        .setGender((short) filter.minAge)
                        .setMarriage(filter.maxAge)
                        .setAgeRange(filter.gender, filter.distance)
                        .prepare(new PeopleResponseHandler(this))
                        .send();
            }
            if (callback != null)
                callback.onDone();

            return Unit.INSTANCE;
        });
    }
}
