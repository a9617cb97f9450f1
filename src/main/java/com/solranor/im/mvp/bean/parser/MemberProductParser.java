/*
 * Decodes one membership product offer from JSON and carries it between components as a Parcel.
 * The offer holds a product ID, an optional tag, a price, a cost, duration text and an optional
 * description. The class has no encode, so its JSON comes only from outside.
 */
package com.solranor.im.mvp.bean.parser;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.solranor.im.mvp.bean.JsonDecodable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Member product
 */

public class MemberProductParser implements JsonDecodable, Parcelable {
    /**
     * Keys read by decode: "id", "price", "cost" and "duration" are required, and the other two
     * are optional.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_TAG = "tag";
    private static final String KEY_PRICE = "price";
    private static final String KEY_COST = "cost";
    private static final String KEY_DURATION = "duration";
    private static final String KEY_DESCRIPTION = "description";

    public static final int PRODUCT_TYPE_0 = 0x0;
    public static final int PRODUCT_TYPE_1 = 0x1;
    public static final int PRODUCT_TYPE_2 = 0x2;
    public static final int PRODUCT_TYPE_3 = 0x3;

    private String productId;
    private String tag;
    private int price;
    private int cost;
    private String duration;
    private String description;

    @Override
    public JsonDecodable decode(JSONObject jsonObject) throws JSONException {
        // A missing required key throws JSONException midway, leaving the fields read before it
        // set. An absent "tag" or "description" keeps the previous value, which is null on a fresh
        // instance. price and cost are read with getInt, which truncates a fractional JSON number.
        productId = jsonObject.getString(KEY_ID);
        if (jsonObject.has(KEY_TAG)) {
            tag = jsonObject.getString(KEY_TAG);
        }
        price = jsonObject.getInt(KEY_PRICE);
        cost = jsonObject.getInt(KEY_COST);
        duration = jsonObject.getString(KEY_DURATION);
        if (jsonObject.has(KEY_DESCRIPTION)) {
            description = jsonObject.getString(KEY_DESCRIPTION);
        }
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // The write order must match the Parcel constructor below. tag and description may be
        // null, and writeString and readString carry null through.
        dest.writeString(productId);
        dest.writeString(tag);
        dest.writeInt(price);
        dest.writeInt(cost);
        dest.writeString(duration);
        dest.writeString(description);
    }

    protected MemberProductParser(Parcel in) {
        productId = in.readString();
        tag = in.readString();
        price = in.readInt();
        cost = in.readInt();
        duration = in.readString();
        description = in.readString();
    }

    /**
     * Creates an empty product for decode to fill.
     */
    public MemberProductParser() {
    }

    public int getCost() {
        return cost;
    }

    public String getDescription() {
        return description;
    }

    public String getDuration() {
        return duration;
    }

    public String getProductId() {
        return productId;
    }

    public int getPrice() {
        return price;
    }

    public String getTag() {
        return tag;
    }

    public static final Creator<MemberProductParser> CREATOR = new Creator<MemberProductParser>() {
        @Override
        public MemberProductParser createFromParcel(Parcel source) {
            return new MemberProductParser(source);
        }

        @Override
        public MemberProductParser[] newArray(int size) {
            return new MemberProductParser[size];
        }
    };
}
