/*
 * Holds one account's profile for a detail screen, filled from one of three sources.
 * bindAccountSimple takes a stored AccountSimple and marks the result partial. bindAccount takes a
 * full Account and marks it full; it reads the following count from the local Follow table. decode
 * reads a JSON object and overwrites only the keys that are present. Each source joins surname and
 * nickname into fullName, looks up an alias by account id and turns the birthday into the value of
 * FormatUtils.getAgeFromBirthday. The object is Parcelable, so writeToParcel and the Parcel
 * constructor must keep exactly the same field order.
 */
package com.solranor.im.mvp.account.detail;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.solranor.im.model.Account;
import com.solranor.im.model.AccountSimple;
import com.solranor.im.model.Alias;
import com.solranor.im.model.Follow;
import com.solranor.im.mvp.bean.JsonDecodable;
import com.solranor.im.parser.VideoParser;
import com.solranor.im.utils.FormatUtils;
import com.solranor.im.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.solranor.im.db.Database;

public class AccountDetail implements JsonDecodable, Parcelable {
    /**
     * Single-bit masks 1, 2, 4, 8, 16 and 32 that can be OR-ed into one int; for example,
     * FLAG_BIT_2 | FLAG_BIT_8 gives 10.
     */
    public static final int FLAG_BIT_1 = 1;
    public static final int FLAG_BIT_2 = 1 << 1;
    public static final int FLAG_BIT_4 = 1 << 2;
    public static final int FLAG_BIT_8 = 1 << 3;
    public static final int FLAG_BIT_16 = 1 << 4;
    public static final int FLAG_BIT_32 = 1 << 5;
    /**
     * The key for Alias.find, so it has to be set before alias is computed in every binder.
     */
    long accountId;
    /**
     * True only after bindAccount; bindAccountSimple and decode both set it to false.
     */
    boolean isFull;
    String cover;
    VideoParser video;
    boolean member;
    String zugaId;
    int visit;
    /**
     * A display string built by FormatUtils.formatDistance; only decode sets it.
     */
    String distance;
    String fullName;
    String alias;
    boolean male;
    /**
     * Holds the result of FormatUtils.getAgeFromBirthday, not the raw birthday string.
     */
    int birthday;
    int marriage;
    String address;
    String introduction;
    long signinTime;
    String profession;
    int relationship;
    int memberPoint;
    /**
     * Kept in step with profiles: 1 after bindAccountSimple, otherwise the length of the parsed
     * array.
     */
    int profileCount;
    List<String> profiles;
    int followers;
    int following;
    int likes;
    boolean hideFollowing;
    boolean hideFollower;

    public AccountDetail() {

    }

    /**
     * Fills the fields an AccountSimple carries and returns this for chaining. Fields it does not
     * touch, such as member, visit, introduction, address and the follow counts, keep whatever the
     * object already held.
     */
    AccountDetail bindAccountSimple(@NonNull AccountSimple simple){
        this.accountId = simple.getAccountID();
        this.isFull = false;
        this.cover = simple.getCover();

        this.zugaId = simple.getZugaID();
        // A null part is dropped: surname "Li" with nickname "Wei" gives "Li Wei", a null surname
        // gives "Wei", and both null give "".
        this.fullName = (simple.getSurName() != null ? simple.getSurName() + " " : "") +
                (simple.getNickName() != null ? simple.getNickName() : "");
        this.alias = Alias.find(this.accountId);
        this.male = simple.getGender() == 1 ? true : false;
        this.birthday = FormatUtils.getAgeFromBirthday(simple.getBirthday());
        this.marriage = simple.getMarriage();
        this.signinTime = simple.getSigninTime();
        this.profession = null;
        this.profiles = new ArrayList<>();
        // The list gets exactly one entry, which is whatever getProfile returns, even null.
        this.profiles.add(simple.getProfile());
        this.profileCount = 1;
        this.relationship = 0;
        return this;
    }

    /**
     * Fills every field from a full Account, returns this, and is the only path that sets isFull
     * to true.
     */
    AccountDetail bindAccount(@NonNull Account account){
        this.isFull = true;
        this.accountId = account.getAccountID();
        this.cover = account.getCover();
        this.member = account.isMember();
        this.zugaId = account.getZugaID();
        this.visit = account.getVisit();
        this.fullName = (account.getSurName() != null ? account.getSurName() + " " : "") +
                (account.getNickName() != null ? account.getNickName() : "");
        this.alias = Alias.find(this.accountId);
        // Only gender 1 counts as male; every other value, including 0, gives false.
        this.male = account.getGender() == 1;
        this.birthday = FormatUtils.getAgeFromBirthday(account.getBirthday());
        this.marriage = account.getMarriage();
        this.introduction = account.getIntroduction();
        this.address = account.getAddress();
        this.signinTime = account.getSigninTime();
        this.profession = account.getProfession();
        this.relationship = 0;
        this.memberPoint = account.getMemberPoint();
        this.followers = account.getFollowers();
        // Unlike followers, this count is not taken from the account; it comes from the Follow table.
        this.following = Database
                .table(Follow.class).count();

        // The Account stores these flags as ints, and only the value 1 becomes true.
        this.hideFollowing = account.getHideFollowing() == 1;
        this.hideFollower = account.getHideFollower() == 1;

        // Profiles are stored as JSON array text. On any exception, including malformed or null
        // text, the error is logged and profiles and profileCount keep their previous values.
        try{
            JSONArray profilesArray = new JSONArray(account.getProfiles());
            this.profiles = new ArrayList<>();
            for(int i = 0; i < profilesArray.length(); i++){
                this.profiles.add(profilesArray.getString(i));
            }
            this.profileCount = profilesArray.length();
        }catch (Exception e){
            Logger.getInstance().error(e.getMessage(), e);
        }

        // vCover is JSON object text. If it is empty or null, or if it fails JSON parsing, video
        // is null.
        try {
            String vCover = account.getvCover();
            if (TextUtils.isEmpty(vCover)) {
                this.video = null;
            }else{
                this.video = (VideoParser) new VideoParser().decode(new JSONObject(vCover));
            }
        } catch (JSONException e) {
            this.video = null;
        }

        return this;
    }


    /**
     * Overwrites a field only when its key is present, and returns this. isFull, fullName and
     * alias are always reset. A key with the wrong type throws JSONException to the caller, except
     * inside the profiles block, which catches and logs.
     */
    @Override
    public JsonDecodable decode(JSONObject item) throws JSONException {

        // Read first, because the alias lookup further down depends on it.
        if(item.has("accountID")){
            this.accountId = item.getLong("accountID");
        }

        this.isFull = false;

        if(item.has("cover")){
            this.cover = item.getString("cover");
        }

        if(item.has("vCover")){
            // Here vCover arrives as a nested object, not as the text form that bindAccount
            // parses.
            this.video = (VideoParser) new VideoParser().decode(item.getJSONObject("vCover"));
        }

        // A status of 1 sets member; any other value clears it.
        if(item.has("status")){
            this.member = item.getInt("status") == 1;
        }

        // The "bainuID" key fills zugaId.
        if(item.has("bainuID")){
            this.zugaId = item.getString("bainuID");
        }

        if(item.has("visit")){
            this.visit = item.getInt("visit");
        }

        if(item.has("distance")){
            this.distance = FormatUtils.formatDistance(item.getInt("distance"));
        }

        // fullName is rebuilt on every decode, so an object without surName or nickName ends up
        // with "" even if a name was set earlier.
        String surName = item.has("surName") ? item.getString("surName") : null;
        String nickName = item.has("nickName") ? item.getString("nickName") : null;

        this.fullName = (surName != null ? surName + " " : "") + (nickName != null ? nickName : "");

        this.alias = Alias.find(this.accountId);

        if(item.has("gender")){
            this.male = item.getInt("gender") == 1;
        }

        if(item.has("birthday")){
            this.birthday = FormatUtils.getAgeFromBirthday(item.getString("birthday"));
        }

        if(item.has("marriage")){
            this.marriage = item.getInt("marriage");
        }

        if(item.has("introduction")){
            this.introduction = item.getString("introduction");
        }

        if(item.has("address")){
            this.address = item.getString("address");
        }

        if(item.has("signinTime")){
            this.signinTime = item.getLong("signinTime");
        }

        if(item.has("profession")){
            this.profession = item.getString("profession");
        }

        if(item.has("relationship")){
            this.relationship = item.getInt("relationship");
        }

        if(item.has("memberPoint")){
            this.memberPoint = item.getInt("memberPoint");
        }

        try{
            if(item.has("profiles")){
                // "profiles" is a string that holds JSON array text, so it is parsed a second
                // time: "[\"a.jpg\",\"b.jpg\"]" gives profiles [a.jpg, b.jpg] and profileCount 2.
                JSONArray profilesArray = new JSONArray(item.getString("profiles"));
                this.profiles = new ArrayList<>();
                for(int i = 0; i < profilesArray.length(); i++){
                    this.profiles.add(profilesArray.getString(i));
                }
                this.profileCount = profilesArray.length();
            }
        }catch (Exception e){
            Logger.getInstance().error(e.getMessage(), e);
        }

        // The JSON keys are singular ("follower", "like"), while the fields are plural.
        if(item.has("follower")) {
            this.followers = item.getInt("follower");
        }

        if (item.has("following")) {
            this.following = item.getInt("following");
        }
        if (item.has("like")) {
            this.likes = item.getInt("like");
        }

        // In JSON these flags are booleans, whereas Account stores them as 0/1 ints.
        if(item.has("hideFollowing")){
            this.hideFollowing = item.getBoolean("hideFollowing");
        }

        if(item.has("hideFollower")){
            this.hideFollower = item.getBoolean("hideFollower");
        }

        return this;
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getBirthday() {
        return birthday;
    }

    public long getAccountId() {
        return accountId;
    }

    public String getAddress() {
        return address;
    }

    public String getAlias() {
        return alias;
    }

    public String getCover() {
        return cover;
    }

    public String getDistance() {
        return distance;
    }

    public int getFollowers() {
        return followers;
    }

    public int getFollowing() {
        return following;
    }

    public String getIntroduction() {
        return introduction;
    }

    public int getLikes() {
        return likes;
    }

    public int getMarriage() {
        return marriage;
    }

    public int getMemberPoint() {
        return memberPoint;
    }

    public String getFullName() {
        return fullName;
    }

    public VideoParser getVideo() {
        return video;
    }

    public String getProfession() {
        return profession;
    }

    public long getSigninTime() {
        return signinTime;
    }


    public int getVisit() {
        return visit;
    }

    public String getZugaId() {
        return zugaId;
    }

    public boolean isMale() {
        return male;
    }

    public boolean isFull() {
        return isFull;
    }

    public boolean isHideFollower() {
        return hideFollower;
    }

    public boolean isHideFollowing() {
        return hideFollowing;
    }

    public boolean isMember() {
        return member;
    }

    /**
     * Required by Parcelable; it rebuilds an instance through the protected Parcel constructor.
     */
    public static final Creator<AccountDetail> CREATOR = new Creator<AccountDetail>() {
        @Override
        public AccountDetail createFromParcel(Parcel source) {
            return new AccountDetail(source);
        }

        @Override
        public AccountDetail[] newArray(int size) {
            return new AccountDetail[size];
        }
    };

    /**
     * Field order is the wire format: the Parcel constructor reads the same fields in the same
     * order, so adding or moving a field here must be mirrored there. Booleans go as bytes 1/0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.accountId);
        dest.writeByte(this.isFull ? (byte) 1 : (byte) 0);
        dest.writeString(this.cover);
        // writeParcelable also accepts a null video and writes a null marker for it, which
        // readParcelable turns back into null.
        dest.writeParcelable(this.video, flags);
        dest.writeStringList(this.profiles);
        dest.writeInt(this.profileCount);
        dest.writeByte(this.member ? (byte) 1 : (byte) 0);
        dest.writeString(this.zugaId);
        dest.writeString(this.distance);
        dest.writeInt(this.visit);
        dest.writeString(this.fullName);
        dest.writeString(this.alias);
        dest.writeByte(this.male ? (byte) 1 : (byte) 0);
        dest.writeInt(this.birthday);
        dest.writeInt(this.marriage);
        dest.writeString(this.introduction);
        dest.writeString(this.address);
        dest.writeString(this.profession);
        dest.writeLong(this.signinTime);
        dest.writeInt(this.relationship);
        dest.writeInt(this.memberPoint);
        dest.writeInt(this.followers);
        dest.writeInt(this.following);
        dest.writeInt(this.likes);
        dest.writeByte(this.hideFollowing ? (byte) 1 : (byte)0);
        dest.writeByte(this.hideFollower ? (byte) 1 : (byte)0);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; any byte not nonzero means
     * false.
     */
    protected AccountDetail(Parcel in) {
        this.accountId = in.readLong();
        this.isFull = in.readByte() != 0;
        this.cover = in.readString();
        // The VideoParser class loader is passed so the nested Parcelable can be instantiated.
        this.video = in.readParcelable(VideoParser.class.getClassLoader());
        this.profiles = in.createStringArrayList();
        this.profileCount = in.readInt();
        this.member = in.readByte() != 0;
        this.zugaId = in.readString();
        this.distance = in.readString();
        this.visit = in.readInt();
        this.fullName = in.readString();
        this.alias = in.readString();
        this.male = in.readByte() != 0;
        this.birthday = in.readInt();
        this.marriage = in.readInt();
        this.introduction = in.readString();
        this.address = in.readString();
        this.profession = in.readString();
        this.signinTime = in.readLong();
        this.relationship = in.readInt();
        this.memberPoint = in.readInt();
        this.followers = in.readInt();
        this.following = in.readInt();
        this.likes = in.readInt();
        this.hideFollowing = in.readByte() != 0;
        this.hideFollower = in.readByte() != 0;
    }

    public int getProfileCount() {
        return profileCount;
    }

    /**
     * Returns the internal list itself, which is null when no binder has set it.
     */
    public List<String> getProfiles() {
        return profiles;
    }

    public int getRelationship() {
        return relationship;
    }
}
