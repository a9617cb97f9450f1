/*
 * Holds one user's profile, privacy and notification switches, membership expiry and certification
 * status, and carries them between Android components as a Parcelable. writeToParcel and the
 * protected Parcel constructor form a pair: they must name the same fields in the same order with
 * matching types, and CREATOR is the hook Android uses to reach that constructor. isMember derives
 * membership by comparing paidExpireTime with the clock. setCertificationString turns the
 * certification code into a localized string. Most other members are plain accessors, and three
 * setters return this so calls can be chained.
 */
package com.solranor.im.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.solranor.im.R;

import com.solranor.im.db.ContentModel;

/**
 * 用户信息
 */

public class Account extends ContentModel implements Parcelable {
    /**
     * 认证状态
     */
    //无认证
    public static final int CERTIFICATION_NO = 0;
    //待审批
    public static final int CERTIFICATION_REVIEW = 1;
    //审核不通过
    public static final int CERTIFICATION_REFUSE = 2;
    //审核通过
    public static final int CERTIFICATION_YES = 3;
    //超时审核
    public static final int CERTIFICATION_TIME_OUT = 4;
    /**
     * Android calls this to rebuild an Account from a Parcel; createFromParcel hands straight to
     * the protected Parcel constructor, so a field added to writeToParcel is only restored if that
     * constructor also reads it.
     */
    public static final Creator<Account> CREATOR = new Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel source) {
            return new Account(source);
        }

        @Override
        public Account[] newArray(int size) {
            // Returns an array of nulls of the requested size for the framework to fill; no
            // Account instances are created here.
            return new Account[size];
        }
    };
    /**
     * The alert switches are shorts that the class never interprets or range-checks. When
     * parcelled they are widened to int and cast back to short, which loses nothing because each
     * value started as a short.
     */
    private short alert;
    private short alertAudio;
    private short alertShake;
    private short alertName;
    /**
     * Parcelled like the other short switches; no method here gives it a meaning.
     */
    private short defaultAccount;
    /**
     * Not part of the Parcel format, so an Account rebuilt through CREATOR has 0 here whatever the
     * sender held. It is also left out of toString.
     */
    private int followers;
    private short friendVerify;

    /**
     * 个人信息
     */
    private short gender;
    /**
     * Like followers, it is neither written to nor read from the Parcel, so it arrives as 0 after
     * a parcel round trip.
     */
    private int coin;
    /**
     * 是否隐藏我的粉丝
     */
    private short hideFollower;
    /**
     * 是否隐藏我关注的人
     */
    private short hideFollowing;


    /**
     * 尊贵会员
     */
    private long paidExpireTime;
    /**
     * 是否匹配通信录朋友
     */
    private short matchContacts;
    /**
     * 尊贵会员成长值
     */
    private int memberPoint;
    /**
     * 是否开启不让别人查看朋友圈
     */
    private short momentProtect;
    /**
     * 是否开启陌生人消息
     */
    private short strangeMessage;
    /**
     * 是否开启隐身访问
     */
    private short stealthVisit;
    /**
     * 0 未认证
     */
    private short certification;
    /**
     * Parcelled as a plain int, so unlike the short switches it needs no cast when read back.
     */
    private int visit;
    /**
     * The first value in the Parcel layout, written with writeLong and read back with readLong.
     */
    private long accountID;
    /**
     * 创建时间
     */
    private long createTime;
    /**
     * Carried through the Parcel like the other strings and also printed by toString.
     */
    private String accessToken;
    /**
     * 出生日期
     */
    private String birthday;
    private String address;

    private String cover;

    private String email;

    private String interest;

    private String introduction;

    /**
     * Written second in the Parcel, right after accountID.
     */
    private String mobile;

    private String nickName;
    private String profession;
    /**
     * 头像
     */
    private String profiles;
    /**
     * qrcode 二维码
     */
    private String qrcode;
    /**
     * A short that crosses the Parcel as an int placed between birthday and interest.
     */
    private short marriage;

    /**
     * 通过手机号搜索
     */
    private short searchByPhone;

    /**
     * 通过用户ID搜索
     */
    private short searchByID;

    private String signature;
    /**
     * A long in the Parcel, written between signature and paidExpireTime.
     */
    private long signinTime;

    private String surName;
    /**
     * 更新时间
     */
    private long updateTime;
    /**
     * Not in the Parcel and not in toString; its setter returns this for chaining.
     */
    private String vCover;

    private String zugaID;
    /**
     * 通过用户NicName搜索
     */
    private short searchByName;
    /**
     * 通过用户Code搜索
     */
    private short searchByCode;

    /**
     * Leaves numbers at 0 and strings null. certification is therefore 0, which matches
     * CERTIFICATION_NO, and paidExpireTime 0 makes isMember false.
     */
    public Account() {
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcelled form holds no file descriptors.
        return 0;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getAccountID() {
        return accountID;
    }

    public String getAddress() {
        return address;
    }

    public short getAlert() {
        return alert;
    }

    public short getAlertAudio() {
        return alertAudio;
    }

    public short getAlertName() {
        return alertName;
    }

    public short getAlertShake() {
        return alertShake;
    }

    public String getBirthday() {
        return birthday;
    }

    /**
     * Returns the raw code; setCertificationString maps it onto the CERTIFICATION_* constants.
     */
    public short getCertification() {
        return certification;
    }

    public int getCoin() {
        return coin;
    }

    public String getCover() {
        return cover;
    }

    public long getCreateTime() {
        return createTime;
    }

    public short getDefaultAccount() {
        return defaultAccount;
    }

    public String getEmail() {
        return email;
    }

    public int getFollowers() {
        return followers;
    }

    public short getFriendVerify() {
        return friendVerify;
    }

    public short getGender() {
        return gender;
    }

    public short getHideFollower() {
        return hideFollower;
    }

    public short getHideFollowing() {
        return hideFollowing;
    }

    public String getInterest() {
        return interest;
    }

    public String getIntroduction() {
        return introduction;
    }

    public short getMarriage() {
        return marriage;
    }

    public short getMatchContacts() {
        return matchContacts;
    }

    public int getMemberPoint() {
        return memberPoint;
    }

    public String getMobile() {
        return mobile;
    }

    public short getMomentProtect() {
        return momentProtect;
    }

    public String getNickName() {
        return nickName;
    }

    public long getPaidExpireTime() {
        return paidExpireTime;
    }

    public String getProfession() {
        return profession;
    }

    public String getProfiles() {
        return profiles;
    }

    public String getQrcode() {
        return qrcode;
    }

    public short getSearchByCode() {
        return searchByCode;
    }

    public short getSearchByID() {
        return searchByID;
    }

    public short getSearchByName() {
        return searchByName;
    }

    public short getSearchByPhone() {
        return searchByPhone;
    }

    public String getSignature() {
        return signature;
    }

    public long getSigninTime() {
        return signinTime;
    }

    public short getStealthVisit() {
        return stealthVisit;
    }

    public short getStrangeMessage() {
        return strangeMessage;
    }

    public String getSurName() {
        return surName;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getVisit() {
        return visit;
    }

    public String getZugaID() {
        return zugaID;
    }

    public String getvCover() {
        return vCover;
    }

    /**
     * Subtracts the current epoch milliseconds from paidExpireTime, so the value must be in
     * milliseconds. Example: an expiry 5,000 ms from now gives +5,000 and true. An expiry equal to
     * now, or the default 0, gives a result of 0 or less and false.
     */
    public boolean isMember() {
        return getPaidExpireTime() - System.currentTimeMillis() > 0;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAccountID(long accountID) {
        this.accountID = accountID;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAlert(short alert) {
        this.alert = alert;
    }

    public void setAlertAudio(short alertAudio) {
        this.alertAudio = alertAudio;
    }

    public void setAlertName(short alertName) {
        this.alertName = alertName;
    }

    public void setAlertShake(short alertShake) {
        this.alertShake = alertShake;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCertification(short certification) {
        this.certification = certification;
    }

    /**
     * Despite the set prefix, this changes no state; it only returns a resource string. It
     * switches on the short certification field against the int constants, which works because
     * every constant fits in a short.
     */
    public String setCertificationString(Context context) {
        switch (this.certification) {
            case CERTIFICATION_NO:
                return context.getString(R.string.jd);
            case CERTIFICATION_REVIEW:
                return context.getString(R.string.ld);
            case CERTIFICATION_REFUSE:
                return context.getString(R.string.kd);
            case CERTIFICATION_YES:
                return context.getString(R.string.rd);
            case CERTIFICATION_TIME_OUT:
                return context.getString(R.string.qd);
        }
        // Any code outside 0 to 4, such as 7 or -1, falls through to the same resource used for
        // CERTIFICATION_NO.
        return context.getString(R.string.jd);
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDefaultAccount(short defaultAccount) {
        this.defaultAccount = defaultAccount;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Returns this so calls chain, for example
     * account.setFollowers(10).setMemberPoint(5).setvCover(url).
     */
    public Account setFollowers(int followers) {
        this.followers = followers;
        return this;
    }

    public void setFriendVerify(short friendVerify) {
        this.friendVerify = friendVerify;
    }

    public void setGender(short gender) {
        this.gender = gender;
    }

    public void setHideFollower(short hideFollower) {
        this.hideFollower = hideFollower;
    }

    public void setHideFollowing(short hideFollowing) {
        this.hideFollowing = hideFollowing;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setMarriage(short marriage) {
        this.marriage = marriage;
    }

    public void setMatchContacts(short matchContacts) {
        this.matchContacts = matchContacts;
    }

    /**
     * Also returns this for chaining; memberPoint is not in the Parcel, so the value does not
     * survive CREATOR.
     */
    public Account setMemberPoint(int memberPoint) {
        this.memberPoint = memberPoint;
        return this;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMomentProtect(short momentProtect) {
        this.momentProtect = momentProtect;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPaidExpireTime(long paidExpireTime) {
        this.paidExpireTime = paidExpireTime;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setProfiles(String profiles) {
        this.profiles = profiles;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public void setSearchByCode(short searchByCode) {
        this.searchByCode = searchByCode;
    }

    public void setSearchByID(short searchByID) {
        this.searchByID = searchByID;
    }

    public void setSearchByName(short searchByName) {
        this.searchByName = searchByName;
    }

    public void setSearchByPhone(short searchByPhone) {
        this.searchByPhone = searchByPhone;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSigninTime(long signinTime) {
        this.signinTime = signinTime;
    }

    public void setStealthVisit(short stealthVisit) {
        this.stealthVisit = stealthVisit;
    }

    public void setStrangeMessage(short strangeMessage) {
        this.strangeMessage = strangeMessage;
    }

    public void setSurName(String surName) {
        this.surName = surName;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setVisit(int visit) {
        this.visit = visit;
    }

    public void setZugaID(String zugaID) {
        this.zugaID = zugaID;
    }

    public Account setvCover(String vCover) {
        this.vCover = vCover;
        return this;
    }

    @Override
    public String toString() {
        // Prints every field the Parcel carries except the last three written (searchByName,
        // searchByCode, certification), in the same order as writeToParcel.
        return "Account{" +
                "accountID=" + accountID +
                ", mobile='" + mobile + '\'' +
                ", email='" + email + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", surName='" + surName + '\'' +
                ", nickName='" + nickName + '\'' +
                ", zugaID='" + zugaID + '\'' +
                ", profiles='" + profiles + '\'' +
                ", gender=" + gender +
                ", birthday='" + birthday + '\'' +
                ", marriage=" + marriage +
                ", interest='" + interest + '\'' +
                ", address='" + address + '\'' +
                ", profession='" + profession + '\'' +
                ", introduction='" + introduction + '\'' +
                ", signature='" + signature + '\'' +
                ", signinTime=" + signinTime +
                ", paidExpireTime=" + paidExpireTime +
                ", matchContacts=" + matchContacts +
                ", friendVerify=" + friendVerify +
                ", strangeMessage=" + strangeMessage +
                ", searchByPhone=" + searchByPhone +
                ", searchByID=" + searchByID +
                ", alert=" + alert +
                ", alertAudio=" + alertAudio +
                ", alertShake=" + alertShake +
                ", alertName=" + alertName +
                ", defaultAccount=" + defaultAccount +
                ", visit=" + visit +
                ", stealthVisit=" + stealthVisit +
                ", momentProtect=" + momentProtect +
                ", hideFollowing=" + hideFollowing +
                ", hideFollower=" + hideFollower +
                ", cover='" + cover + '\'' +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", qrcode='" + qrcode + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the Parcel layout. The Parcel holds no field names, so the
        // reader relies purely on position.
        dest.writeLong(this.accountID);
        dest.writeString(this.mobile);
        dest.writeString(this.email);
        dest.writeString(this.accessToken);
        dest.writeString(this.surName);
        dest.writeString(this.nickName);
        dest.writeString(this.zugaID);
        dest.writeString(this.profiles);
        // Short fields go through writeInt because this code writes no separate short value; the
        // constructor narrows them back with a cast.
        dest.writeInt(this.gender);
        dest.writeString(this.birthday);
        dest.writeInt(this.marriage);
        dest.writeString(this.interest);
        dest.writeString(this.address);
        dest.writeString(this.profession);
        dest.writeString(this.introduction);
        dest.writeString(this.signature);
        dest.writeLong(this.signinTime);
        dest.writeLong(this.paidExpireTime);
        dest.writeInt(this.matchContacts);
        dest.writeInt(this.friendVerify);
        dest.writeInt(this.strangeMessage);
        dest.writeInt(this.searchByPhone);
        dest.writeInt(this.searchByID);
        dest.writeInt(this.alert);
        dest.writeInt(this.alertAudio);
        dest.writeInt(this.alertShake);
        dest.writeInt(this.alertName);
        dest.writeInt(this.defaultAccount);
        dest.writeInt(this.visit);
        dest.writeInt(this.stealthVisit);
        dest.writeInt(this.momentProtect);
        dest.writeInt(this.hideFollowing);
        dest.writeInt(this.hideFollower);
        dest.writeString(this.cover);
        dest.writeLong(this.createTime);
        dest.writeLong(this.updateTime);
        dest.writeString(this.qrcode);
        // These three are appended after qrcode. Their reads must stay as the last three lines of
        // the constructor.
        dest.writeInt(this.searchByName);
        dest.writeInt(this.searchByCode);
        dest.writeInt(this.certification);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. One skipped or reordered
     * read shifts every later field, for example putting email's text into mobile. Fields not in
     * the Parcel keep their defaults.
     */
    protected Account(Parcel in) {
        this.accountID = in.readLong();
        this.mobile = in.readString();
        this.email = in.readString();
        this.accessToken = in.readString();
        this.surName = in.readString();
        this.nickName = in.readString();
        this.zugaID = in.readString();
        this.profiles = in.readString();
        // Narrowing back to short is exact because writeToParcel widened a short value.
        this.gender = (short) in.readInt();
        this.birthday = in.readString();
        this.marriage = (short) in.readInt();
        this.interest = in.readString();
        this.address = in.readString();
        this.profession = in.readString();
        this.introduction = in.readString();
        this.signature = in.readString();
        this.signinTime = in.readLong();
        this.paidExpireTime = in.readLong();
        this.matchContacts = (short) in.readInt();
        this.friendVerify = (short) in.readInt();
        this.strangeMessage = (short) in.readInt();
        this.searchByPhone = (short) in.readInt();
        this.searchByID = (short) in.readInt();
        this.alert = (short) in.readInt();
        this.alertAudio = (short) in.readInt();
        this.alertShake = (short) in.readInt();
        this.alertName = (short) in.readInt();
        this.defaultAccount = (short) in.readInt();
        // visit was written as an int, so it is read without a cast.
        this.visit = in.readInt();
        this.stealthVisit = (short) in.readInt();
        this.momentProtect = (short) in.readInt();
        this.hideFollowing = (short) in.readInt();
        this.hideFollower = (short) in.readInt();
        this.cover = in.readString();
        this.createTime = in.readLong();
        this.updateTime = in.readLong();
        this.qrcode = in.readString();
        // Reads the three values appended last, matching their order in writeToParcel.
        this.searchByName=(short)in.readInt();
        this.searchByCode=(short)in.readInt();
        this.certification=(short)in.readInt();
    }
}
