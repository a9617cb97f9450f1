package com.solranor.im.model;

import com.solranor.im.db.ContentModel;

/**
 * A stored start-up advertisement: its image, the link it opens and how many seconds it shows.
 */
public class Advertisement extends ContentModel {
    private long advertisementID;
    private int position;
    private String image;
    private String url;
    private int duration;

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public int getDuration() {
        return duration;
    }
}
