package com.solranor.im.model;

import com.solranor.im.db.ContentModel;
import com.solranor.im.db.Database;

/**
 * A media (official) account the signed-in account subscribes to, kept on the device: its id, name and profile
 * image.
 */
public class MediaAccount extends ContentModel {
    private int mediaID;
    private String name;
    private String profile;

    public static MediaAccount find(int mediaID) {
        return Database.table(MediaAccount.class).find(mediaID);
    }

    public String getName() {
        return name;
    }

    public void setMediaID(int mediaID) {
        this.mediaID = mediaID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }
}
