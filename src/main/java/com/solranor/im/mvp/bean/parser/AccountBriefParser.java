/*
 * Builds a compact account record from three model types or from JSON, and moves it between JSON
 * (through decode and encode) and Android Parcels. The factory methods fill only the ID, the
 * nickname, the first profile entry and a role of 0, leaving image null and memberPrivilege 0;
 * decode fills all six fields. Equality and hashing use the account ID alone, so two records for
 * one account match even when their names differ.
 */
package com.solranor.im.mvp.bean.parser;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.model.Account;
import com.solranor.im.model.AccountSimple;
import com.solranor.im.mvp.account.detail.AccountDetail;
import com.solranor.im.mvp.bean.JsonDecodable;
import com.solranor.im.mvp.bean.JsonEncodable;
import com.solranor.im.utils.Logger;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Brief information about account
 */

public class AccountBriefParser implements JsonDecodable, JsonEncodable, Parcelable {
    private long accountId;
    private String nickName;
    private String image;
    private String profile;
    private int role;
    private int memberPrivilege;

    public AccountBriefParser() {
    }

    /**
     * Used only by the factories, so image and memberPrivilege keep their defaults.
     */
    private AccountBriefParser(long accountId, String nickName, String profile, int role) {
        this.accountId = accountId;
        this.nickName = nickName;
        this.profile = profile;
        this.role = role;
    }

    @NonNull
    public static AccountBriefParser fromAccount(@NonNull Account account) {
        String profile = "";
        try {
            // getProfiles is read as the text of a JSON array, and only its first element is kept.
            // An empty array leaves profile as "", and any parse failure is logged rather than
            // thrown.
            JSONArray array = new JSONArray(account.getProfiles());
            if (array.length() > 0) {
                profile = array.getString(0);
            }
        } catch (Exception e) {
            Logger.getInstance().error(e.getMessage(), e);
        }

        return new AccountBriefParser(account.getAccountID(), account.getNickName(), profile, 0);
    }

    @NonNull
    public static AccountBriefParser fromAccountSimple(@NonNull AccountSimple simple) {
        // AccountSimple already supplies a single profile, so no parsing or error handling is
        // needed here.
        return new AccountBriefParser(simple.getAccountID(), simple.getNickName(), simple.getProfile(), 0);
    }

    @NonNull
    public static AccountBriefParser fromAccountDetail(@NonNull AccountDetail detail) {
        String profile = "";
        try {
            // A null or empty list leaves profile as "", and any exception while reading the list
            // is logged and swallowed. The nickname comes from getFullName.
            List<String> profileUrls = detail.getProfiles();
            if (profileUrls != null && profileUrls.size() > 0) {
                profile = profileUrls.get(0);
            }
        } catch (Exception e) {
            Logger.getInstance().error(e.getMessage(), e);
        }

        return new AccountBriefParser(detail.getAccountId(), detail.getFullName(), profile, 0);
    }

    @Override
    public JsonDecodable decode(JSONObject object) throws JSONException {
        // The keys "i", "n", "p" and "r" are required and throw JSONException when absent. "it"
        // and "mp" are optional; when they are missing, the instance keeps whatever image and
        // memberPrivilege it already held.
        accountId = object.getLong("i");
        nickName = object.getString("n");
        profile = object.getString("p");
        role = object.getInt("r");

        if (object.has("it")) {
            image = object.getString("it");
        }

        if (object.has("mp")) {
            memberPrivilege = object.getInt("mp");
        }
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public JSONObject encode() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("i", accountId);
        object.put("n", nickName);
        object.put("p", profile);
        object.put("r", role);
        // A null image makes JSONObject.put remove the "it" key, so the output then lacks it.
        // decode accepts that because "it" is optional.
        object.put("it", image);
        object.put("mp", memberPrivilege);
        return object;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof AccountBriefParser)) {
            return false;
        }

        return ((AccountBriefParser) obj).getAccountId() == getAccountId();
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit ID into an int the same way Long.hashCode does. For example, ID
        // 0x100000001 gives 0x100000001 ^ 1 = 0x100000000, whose int cast is 0. This keeps
        // hashCode consistent with equals, which also looks only at the ID.
        return (int) (accountId ^ (accountId >>> 32));
    }

    public long getAccountId() {
        return accountId;
    }

    public String getImage() {
        return image;
    }

    public int getMemberPrivilege() {
        return memberPrivilege;
    }

    public String getNickName() {
        return nickName;
    }

    public String getProfile() {
        return profile;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor below, so a new
        // field goes in at the same position in both.
        dest.writeLong(accountId);
        dest.writeString(nickName);
        dest.writeString(profile);
        dest.writeInt(role);
        dest.writeString(image);
        dest.writeInt(memberPrivilege);
    }

    private AccountBriefParser(Parcel in) {
        accountId = in.readLong();
        nickName = in.readString();
        profile = in.readString();
        role = in.readInt();
        image = in.readString();
        memberPrivilege = in.readInt();
    }

    public static final Creator<AccountBriefParser> CREATOR = new Creator<AccountBriefParser>() {
        @Override
        public AccountBriefParser createFromParcel(Parcel in) {
            return new AccountBriefParser(in);
        }

        @Override
        public AccountBriefParser[] newArray(int size) {
            return new AccountBriefParser[size];
        }
    };
}
