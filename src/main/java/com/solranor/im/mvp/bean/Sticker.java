/*
 * Represents a sticker identified by an MD5 key of its content. A sticker can be created from a
 * Uri (directly or through a callback), from a JSON string or from a Parcel, and written back as a
 * JSON payload or to a Parcel. Creation from a Uri needs a key, a kind accepted by resolveType and
 * a two-element size, and yields null otherwise. Equality and hashing use only the key.
 */
package com.solranor.im.mvp.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.solranor.im.helper.ImageCompressor;
import com.solranor.im.helper.Md5Helper;
import com.solranor.im.parser.IMessageParser;
import com.solranor.im.utils.MediaFileUtils;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class Sticker implements IMessageParser<JSONObject>, MediaKeyHolder {

    public static final int TYPE_STATIC = 0, TYPE_ANIMATED = 1, TYPE_VIDEO = 2;

    /**
     * 通过uri创建Sticker对象
     *
     * @param uri 来源
     * @return 创建的对象，若创建失败或者不被认可则会返回null
     */
    public static Sticker fromUri(@NonNull Uri uri) {
        // A null digest means the content could not be hashed, so no sticker is made.
        String key = Md5Helper.computeMd5(uri);
        if (key != null) {
            int type = resolveType(uri);
            if (type == -1) return null;
            int[] size = ImageCompressor.readImageSize(uri);
            // The size array is read as width then height; an array of any other length is
            // rejected.
            if (size != null && size.length == 2) return new Sticker(key, null, null, uri, type, size[0], size[1], MediaFileUtils.getUriLength(uri));
        }
        return null;
    }

    /**
     * 异步创建贴纸
     *
     * @param uri      来源文件对应的uri
     * @param callback 创建完成的回调
     */
    public static void fromUriAsync(@NonNull Uri uri, StickerCallback callback) {
        Md5Helper.computeMd5Async(uri, (success, md5) -> {
            // With a null callback the result is discarded. Otherwise every path calls onResult
            // exactly once, passing null for a failed digest, a rejected type or an unreadable
            // size.
            if (callback != null) {
                if (success) {
                    int type = resolveType(uri);
                    if (type == -1) {
                        callback.onResult(null);
                        return;
                    }
                    int[] size = ImageCompressor.readImageSize(uri);
                    if (size != null && size.length == 2) {
                        callback.onResult(
                                new Sticker(md5, null, null, uri, type, size[0], size[1], MediaFileUtils.getUriLength(uri)));
                        return;
                    }
                    callback.onResult(null);
                    return;
                }
                callback.onResult(null);
            }
        });
    }

    /**
     * 获取指定uri的类型
     *
     * @param uri 对应的uri
     * @return 指定的类型，{@link #TYPE_STATIC}、{@link #TYPE_ANIMATED}或者{@link #TYPE_VIDEO}，-1表示不被允许的格式
     */
    public static int resolveType(@NonNull Uri uri) {
        // Detector codes map as follows: 0 to static, 2 to video, 1 and 5 both to animated, and
        // any other code to -1.
        switch (MediaFileUtils.detectMediaType(uri)) {
            case 0:
                return TYPE_STATIC;
            case 2:
                return TYPE_VIDEO;
            case 1:
            case 5:
                return TYPE_ANIMATED;
        }
        return -1;
    }

    /**
     * 异步创建回调
     */
    public interface StickerCallback {

        /**
         * 异步创建回调
         *
         * @param data 创建的贴纸对象，{@code null} 代表失败
         */
        void onResult(Sticker data);
    }

    /**
     * The public constructor requires a non-null key. The no-argument and Parcel constructors and
     * setFromString can leave it null.
     */
    private String key, groupId, name;      //对应MD5、群组和名称
    private Uri uri;                        //链接
    private int type, width, height;        //类型、宽和高
    private long length;                    //长度

    public Sticker(@NonNull String key, String groupId, String name, Uri uri, int type, int width, int height, long length) {
        this.key = Objects.requireNonNull(key);
        this.groupId = groupId;
        this.name = name;
        this.uri = uri;
        this.type = type;
        this.width = width;
        this.height = height;
        this.length = length;
    }

    /**
     * Reads in exactly the order writeToParcel writes, so the two must change together.
     */
    protected Sticker(Parcel pc) {
        key = pc.readString();
        groupId = pc.readString();
        name = pc.readString();
        uri = pc.readParcelable(Uri.class.getClassLoader());
        type = pc.readInt();
        width = pc.readInt();
        height = pc.readInt();
        length = pc.readLong();
    }

    public Sticker() {}

    @Override
    public int describeContents() {return 0;}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(groupId);
        dest.writeString(this.name);
        dest.writeParcelable(this.uri, 0);
        dest.writeInt(this.type);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeLong(this.length);
    }

    @Override
    public int getType() {return getMessageType();}

    public int getMessageType() {return 9;}

    @Override
    public String getKey() {return key;}

    @Override
    public String getGroupId() {return groupId;}

    @Override
    public Uri getUri() {return uri;}

    public int getStickerType() {return type;}

    public int getWidth() {return width;}

    public int getHeight() {return height;}

    public long getLength() {return length;}

    public String getName() {return name;}

    @Override
    public void setFromString(String str) {
        try {
            JSONObject json = new JSONObject(str);
            if (json.has("key")) key = json.getString("key");
            if (json.has("groupID")) groupId = json.getString("groupID");
            if (json.has("url")) uri = Uri.parse(json.getString("url"));
            if (json.has("type")) type = json.getInt("type");
            if (json.has("width")) width = json.getInt("width");
            if (json.has("height")) height = json.getInt("height");
            if (json.has("length")) length = json.getLong("length");
            if (json.has("name")) name = json.getString("name");
        } catch (JSONException e) {}
    }

    @Override
    public void parseJson(String s) {setFromString(s);}

    @Override
    public JSONObject toJsonString() {return toPayload();}

    @Override
    public JSONObject toPayload() {
        JSONObject object = new JSONObject();
        try {
            object.put("key", key);
            object.put("groupID", groupId);
            object.put("url", uri);
            object.put("type", type);
            object.put("width", width);
            object.put("height", height);
            object.put("length", length);
            // name is omitted when null or empty. setFromString treats that like any missing key
            // and leaves name unchanged.
            if (!TextUtils.isEmpty(name)) object.put("name", name);
        } catch (JSONException ignore) {}
        return object;
    }

    @Override
    public boolean equals(Object o) {
        // Only the key is compared, so stickers with the same key but different groups, names or
        // uris are equal; this matches hashCode below.
        if (o == null || !(o instanceof Sticker)) return false;
        return Objects.equals(((Sticker) o).getKey(), getKey());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(key);
    }

    @Override
    public String toString() {
        return "Sticker{" +
                "key='" + key + '\'' +
                ", groupId='" + groupId + '\'' +
                ", name='" + name + '\'' +
                ", url='" + uri + '\'' +
                ", type=" + type +
                ", width=" + width +
                ", height=" + height +
                ", length=" + length +
                '}';
    }

    public static final Creator<Sticker> CREATOR = new Creator<Sticker>() {

        @Override
        public Sticker createFromParcel(Parcel source) {return new Sticker(source);}

        @Override
        public Sticker[] newArray(int size) {return new Sticker[size];}
    };

}
