/*
 * Gathers a moment's detail, an optional forwarded moment, a mute flag, a location and brief
 * records of the accounts involved, decoded from one JSON object in which all keys are optional.
 * While decoding, it asks AccountNameCache to load names for the account ids found. It then adds
 * the signed-in account from AccountManager if that account is not already present. copyFrom takes
 * another bundle's parsed objects without decoding again, and decode never sets extraId.
 */
package com.solranor.im.mvp.bean.parser;

import android.util.LongSparseArray;

import com.solranor.im.helper.AccountManager;
import com.solranor.im.helper.AccountNameCache;
import com.solranor.im.model.Account;
import com.solranor.im.mvp.bean.JsonDecodable;
import com.solranor.im.utils.CollectionUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MomentBundle implements JsonDecodable {
    private MomentDetailParser momentDetail;
    private MomentForwardParser forwardedMoment;
    private boolean mute;
    private CustomLocationParser location;
    private Long extraId;
    /**
     * Keyed by account id. The map is final and decode only adds to it, so repeated decodes merge
     * entries, and a later brief replaces an earlier one with the same id.
     */
    private final LongSparseArray<AccountBriefParser> accountBriefs = new LongSparseArray<>();

    public LongSparseArray<AccountBriefParser> getAccountBriefs() {
        return accountBriefs;
    }

    public CustomLocationParser getLocation() {
        return location;
    }

    public MomentDetailParser getMomentDetail() {
        return momentDetail;
    }

    public MomentForwardParser getForwardedMoment() {
        return forwardedMoment;
    }

    @Override
    public JsonDecodable decode(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("moment")) {
            JSONObject moment = jsonObject.getJSONObject("moment");
            momentDetail = (MomentDetailParser) new MomentDetailParser().decode(moment);
        }

        if (jsonObject.has("forwardedMoment")) {
            JSONObject forwardedJson = jsonObject.getJSONObject("forwardedMoment");
            forwardedMoment = (MomentForwardParser) new MomentForwardParser().decode(forwardedJson);
        }

        if (jsonObject.has("mute")) {
            mute = jsonObject.getBoolean("mute");
        }

        if (jsonObject.has("location")) {
            JSONObject locationJson = jsonObject.getJSONObject("location");
            location = (CustomLocationParser) new CustomLocationParser().decode(locationJson);
        }

        // accounts
        if (jsonObject.has("accounts")) {
            JSONArray array = jsonObject.getJSONArray("accounts");

            // ids keeps the array order so the whole batch goes to the name cache in one call; a
            // duplicate id appears twice in ids but only once in the map.
            long[] ids = new long[array.length()];
            for (int i = 0; i < array.length(); ++i) {
                JSONObject object = array.getJSONObject(i);
                AccountBriefParser parser = (AccountBriefParser) new AccountBriefParser().decode(object);
                accountBriefs.put(parser.getAccountId(), parser);
                ids[i] = parser.getAccountId();
            }
            // Runs whenever the accounts key is present; an empty array passes an empty id array.
            AccountNameCache.getInstance().loadNames(ids);
        }

        // Done after the accounts array, so a brief for the signed-in user sent in the JSON wins
        // over one built from the local Account; with no signed-in account, nothing is added.
        Account account = AccountManager.getInstance().getAccount();
        if (account != null) {
            if (accountBriefs.get(account.getAccountID()) == null) {
                accountBriefs.put(account.getAccountID(), AccountBriefParser.fromAccount(account));
            }
        }
        return this;
    }

    public Long getExtraId() {
        return extraId;
    }

    public boolean isMute() {
        return mute;
    }

    public void copyFrom(MomentBundle other) {
        if (other == null) {
            return;
        }

        // The references are assigned, not copied, so later changes to these objects show through
        // both bundles; extraId is not carried over.
        this.momentDetail = other.getMomentDetail();
        this.forwardedMoment = other.getForwardedMoment();
        this.mute = other.mute;
        this.location = other.location;
        CollectionUtils.putAll(this.accountBriefs, other.accountBriefs);
    }

    public MomentBundle setMute(boolean mute) {
        this.mute = mute;
        return this;
    }

    public MomentBundle setExtraId(Long extraId) {
        this.extraId = extraId;
        return this;
    }
}
