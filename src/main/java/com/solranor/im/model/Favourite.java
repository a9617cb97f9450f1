package com.solranor.im.model;

import com.solranor.im.parser.FavouriteParser;

import java.util.List;

import com.solranor.im.db.ContentModel;
import com.solranor.im.db.Database;

/**
 * A favourite kept on the device, so the favourites screen shows them before the server replies: who it came
 * from, its kind (FavouriteParser.TYPE_*), its content (text, or the JSON of a link, image or video) and when.
 */
public class Favourite extends ContentModel {
    private int favouriteID;
    private String fromName;
    private String fromProfile;
    private int type;
    private String content;
    private long timestamp;

    /**
     * @return every stored favourite, newest first
     */
    public static List<Favourite> getLocal() {
        return Database.table(Favourite.class).query(null, null, null, "timestamp DESC");
    }

    public static void delete(int favouriteID) {
        Database.table(Favourite.class).delete("favouriteID = ?", new String[]{String.valueOf(favouriteID)});
    }

    /**
     * Stores the favourites, replacing those already kept under the same ids.
     */
    public static void insertList(FavouriteParser... parsers) {
        for (FavouriteParser parser : parsers) {
            Favourite favourite = new Favourite();
            favourite.favouriteID = parser.getFavouriteId();
            favourite.fromName = parser.getFromName();
            favourite.fromProfile = parser.getFromProfile();
            favourite.type = parser.getType();
            favourite.content = parser.getDisplayContent();
            favourite.timestamp = parser.getTimestamp();
            favourite.replace();
        }
    }

    public int getId() {
        return favouriteID;
    }

    public String getFromName() {
        return fromName;
    }

    public String getFromProfile() {
        return fromProfile;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
