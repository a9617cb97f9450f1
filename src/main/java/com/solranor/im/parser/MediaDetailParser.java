/*
 * Holds the details of one media account, filled from a server JSON object, through setters, or
 * from a Parcel so it can be passed between Android components. The JSON constructor copies each
 * key only if present, so absent keys leave the defaults from the field initialisers.
 * writeToParcel and the Parcel constructor must list the fields in the same order and with the
 * same types. clone returns a field-by-field copy.
 */
package com.solranor.im.parser;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaDetailParser implements Cloneable, Parcelable {

    /**
     * Status codes. The JSON constructor copies "status" as given and does not check it against
     * these values.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_APPROVED = 2;
    public static final int STATUS_REJECTED = 3;
    public static final int STATUS_CLOSED = 4;

    /**
     * Account type codes. TYPE_PERSONAL is the default when "type" is absent or when the
     * no-argument constructor is used.
     */
    public static final int TYPE_PERSONAL = 0;
    public static final int TYPE_ENTERPRISE = 1;
    public static final int TYPE_GROUP = 2;
    public static final int TYPE_OFFICIAL = 3;
    /**
     * In this class UNSET is used only as the initial status, so a status of -1 means no "status"
     * key was read and setStatus was not called.
     */
    public static final int UNSET = -1;


    /**
     * Field initialisers give id 0, type TYPE_PERSONAL and status UNSET. Every String starts null,
     * and subscribes and writers start 0.
     */
    private int id = 0;
    private int type = TYPE_PERSONAL;
    private String name;
    private String profile;
    private String bainuId;
    private String introduction;
    private String idCardNumber;
    /**
     * idCardCover, idCardBack and certificate hold only the "u" string of the nested JSON object
     * stored under the same key.
     */
    private String idCardCover;
    private String idCardBack;
    private String legalCode;
    private String certificate;

    /**
     * status starts at UNSET rather than STATUS_NONE, so "never read" and "none" stay distinct
     * values.
     */
    private int status = UNSET;

    private String email;
    private String phone;
    private String website;
    private String address;
    private String reason;

    private int subscribes;
    private int writers;

    public String getWebsite() {
        return website;
    }

    public int getWriters() {
        return writers;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBainuId(String bainuId) {
        this.bainuId = bainuId;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setSubscribes(int subscribes) {
        this.subscribes = subscribes;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdCardBack(String idCardBack) {
        this.idCardBack = idCardBack;
    }

    public void setIdCardCover(String idCardCover) {
        this.idCardCover = idCardCover;
    }

    public void setIdCardNumber(String idCardNumber) {
        this.idCardNumber = idCardNumber;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setLegalCode(String legalCode) {
        this.legalCode = legalCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setWriters(int writers) {
        this.writers = writers;
    }

    /**
     * Because the class implements Cloneable, super.clone returns a copy of every field, and the
     * String references are shared between original and copy. If CloneNotSupportedException were
     * thrown, the trace is printed and null is returned. Callers must cast the Object result.
     */
    @Override
    public Object clone() {
        Object mediaDetailParser = null;
        try {
            mediaDetailParser = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return mediaDetailParser;
    }

    public String getBainuId() {
        return bainuId;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getCertificate() {
        return certificate;
    }

    public String getEmail() {
        return email;
    }

    public int getSubscribes() {
        return subscribes;
    }

    public int getId() {
        return id;
    }

    public String getIdCardBack() {
        return idCardBack;
    }

    public String getIdCardCover() {
        return idCardCover;
    }

    public String getIdCardNumber() {
        return idCardNumber;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getLegalCode() {
        return legalCode;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Every field is listed. The label for bainuId follows the JSON key spelling "bainuID" rather
     * than the field name.
     */
    @Override
    public String toString() {
        return "MediaDetailParser{" +
                "id=" + id +
                ", type=" + type +
                ", name='" + name + '\'' +
                ", profile='" + profile + '\'' +
                ", bainuID='" + bainuId + '\'' +
                ", introduction='" + introduction + '\'' +
                ", idCardNumber='" + idCardNumber + '\'' +
                ", idCardCover='" + idCardCover + '\'' +
                ", idCardBack='" + idCardBack + '\'' +
                ", legalCode='" + legalCode + '\'' +
                ", certificate='" + certificate + '\'' +
                ", status=" + status +
                ", email='" + email + '\'' +
                ", phone='" + phone + '\'' +
                ", website='" + website + '\'' +
                ", address='" + address + '\'' +
                ", reason='" + reason + '\'' +
                ", subscribes=" + subscribes +
                ", writers=" + writers +
                '}';
    }

    public String getProfile() {
        return profile;
    }

    /**
     * Writes in a fixed order: id and type, nine strings, status, five strings, then subscribes
     * and writers. The Parcel constructor reads in exactly this order, so adding or moving a field
     * in one place without the other shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.name);
        dest.writeString(this.profile);
        dest.writeString(this.bainuId);
        dest.writeString(this.introduction);
        dest.writeString(this.idCardNumber);
        dest.writeString(this.idCardCover);
        dest.writeString(this.idCardBack);
        dest.writeString(this.legalCode);
        dest.writeString(this.certificate);
        dest.writeInt(this.status);
        dest.writeString(this.email);
        dest.writeString(this.phone);
        dest.writeString(this.website);
        dest.writeString(this.address);
        dest.writeString(this.reason);
        dest.writeInt(this.subscribes);
        dest.writeInt(this.writers);
    }

    public String getReason() {
        return reason;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    /**
     * Each key is copied only when root.has finds it, so a partial object works. For example,
     * {"id":5,"certificate":{"u":"x"}} gives id 5, certificate "x", type TYPE_PERSONAL, status
     * UNSET and null for the other strings.
     */
    public MediaDetailParser(JSONObject root) {
        try {
            if (root.has("id")) {
                this.id = root.getInt("id");
            }
            if (root.has("type")) {
                this.type = root.getInt("type");
            }
            if (root.has("name")) {
                this.name = root.getString("name");
            }
            if (root.has("profile")) {
                this.profile = root.getString("profile");
            }
            if (root.has("bainuID")) {
                this.bainuId = root.getString("bainuID");
            }
            if (root.has("introduction")) {
                this.introduction = root.getString("introduction");
            }
            if (root.has("idCardNumber")) {
                this.idCardNumber = root.getString("idCardNumber");
            }
            if (root.has("idCardCover")) {
                // The three image keys hold objects, not strings. Only their "u" member is kept,
                // and an object lacking "u" throws.
                this.idCardCover = root.getJSONObject("idCardCover").getString("u");
            }
            if (root.has("idCardBack")) {
                this.idCardBack = root.getJSONObject("idCardBack").getString("u");
            }
            if (root.has("legalCode")) {
                this.legalCode = root.getString("legalCode");
            }
            if (root.has("certificate")) {
                this.certificate = root.getJSONObject("certificate").getString("u");
            }
            if (root.has("status")) {
                this.status = root.getInt("status");
            }
            if (root.has("email")) {
                this.email = root.getString("email");
            }
            if (root.has("phone")) {
                this.phone = root.getString("phone");
            }
            if (root.has("website")) {
                this.website = root.getString("website");
            }
            if (root.has("address")) {
                this.address = root.getString("address");
            }
            if (root.has("reason")) {
                this.reason = root.getString("reason");
            }
            if (root.has("subscribes")) {
                this.subscribes = root.getInt("subscribes");
            }
            if (root.has("writers")) {
                this.writers = root.getInt("writers");
            }
        } catch (JSONException e) {
            // A JSONException, such as a key present with the wrong type, ends the parse here.
            // Fields before it keep their values, later ones keep their defaults, and the caller
            // is not told.
            e.printStackTrace();
        }
    }

    /**
     * Sets the same defaults as the field initialisers, for an object that is then filled through
     * setters.
     */
    public MediaDetailParser() {
        id = 0;
        type = TYPE_PERSONAL;
        status = UNSET;
    }

    /**
     * Reads back in writeToParcel's order, so a Parcel written in any other order would give
     * shifted values.
     */
    protected MediaDetailParser(Parcel in) {
        this.id = in.readInt();
        this.type = in.readInt();
        this.name = in.readString();
        this.profile = in.readString();
        this.bainuId = in.readString();
        this.introduction = in.readString();
        this.idCardNumber = in.readString();
        this.idCardCover = in.readString();
        this.idCardBack = in.readString();
        this.legalCode = in.readString();
        this.certificate = in.readString();
        this.status = in.readInt();
        this.email = in.readString();
        this.phone = in.readString();
        this.website = in.readString();
        this.address = in.readString();
        this.reason = in.readString();
        this.subscribes = in.readInt();
        this.writers = in.readInt();
    }

    /**
     * CREATOR is the static field the Android framework looks up to rebuild instances from a
     * Parcel. It delegates to the Parcel constructor.
     */
    public static final Creator<MediaDetailParser> CREATOR = new Creator<MediaDetailParser>() {
        @Override
        public MediaDetailParser createFromParcel(Parcel source) {
            return new MediaDetailParser(source);
        }

        @Override
        public MediaDetailParser[] newArray(int size) {
            return new MediaDetailParser[size];
        }
    };
}
