/*
 * Holds a media kind code and a content Uri, and passes them between components as a Parcelable.
 * Both fields are final, so an instance does not change after construction.
 */
package com.solranor.im.mvp.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class Media implements Parcelable {

    public static final int TYPE_IMAGE = 1, TYPE_VIDEO = 2, TYPE_AUDIO = 3;

    final int type;
    final Uri uri;

    public Media(int type, Uri uri) {
        this.type = type;
        this.uri = uri;
    }

    public int getType() {return type;}

    public Uri getUri() {return uri;}

    @Override
    public int describeContents() {return 0;}

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // The Parcel constructor reads type and then uri, so this write order must stay the same.
        // MediaData appends its own fields after these two.
        dest.writeInt(this.type);
        dest.writeParcelable(this.uri, flags);
    }

    protected Media(Parcel in) {
        this.type = in.readInt();
        this.uri = in.readParcelable(Uri.class.getClassLoader());
    }

    public static final Parcelable.Creator<Media> CREATOR = new Parcelable.Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel parcel) {return new Media(parcel);}

        @Override
        public Media[] newArray(int size) {return new Media[size];}
    };
}
