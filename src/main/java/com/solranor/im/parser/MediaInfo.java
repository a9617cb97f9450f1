/*
 * Carries descriptive metadata for one media item, filled in through setters and read back through
 * matching getters. Nothing is validated or derived: each getter returns exactly what the last
 * setter stored, and fields never set stay null or 0. The thumbnail is kept as a String while the
 * item location is an android.net.Uri.
 */
package com.solranor.im.parser;

import android.net.Uri;

public class MediaInfo {
    private String thumbnail;
    /**
     * Width and height are plain ints with no unit conversion and stay 0 until their setters are
     * called.
     */
    private int height;
    private int width;
    private String album;
    private String artist;
    private String description;
    private String mimeType;
    private String source;
    private String title;
    private Uri uri;

    public String getDescription() {
        return description;
    }

    public String getAlbum() {
        return album;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public Uri getUri() {
        return uri;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getSource() {
        return source;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
    public void setUri(Uri uri){
        this.uri=uri;
    }


    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
