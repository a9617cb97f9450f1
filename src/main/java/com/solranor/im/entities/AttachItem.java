package com.solranor.im.entities;

/**
 * One tile of the older composer's image grid: an attached image's file, or (no path) the tile
 * that adds one.
 */
public class AttachItem {
    private final String path;

    public AttachItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
