/*
 * Stores stickers in the database in two places: the group list with each group's checksum is a
 * JSON array in the Property row named "sticker_groups", and each group's stickers are a JSON
 * array in its StickerGroup row. addCustomSticker appends to the "custom" group, saves it under
 * the new checksum, writes that checksum into the group list and posts a SyncEvent. The readers
 * return null when a row is missing or its JSON fails to parse.
 */
package com.solranor.im.helper;

import com.solranor.im.events.SyncEvent;
import com.solranor.im.model.Property;
import com.solranor.im.mvp.bean.GroupChecksum;
import com.solranor.im.mvp.bean.Sticker;
import com.solranor.im.mvp.bean.StickerGroup;
import com.solranor.im.parser.ParserFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

import com.solranor.im.db.Database;

public class StickerStore {
    public static boolean addCustomSticker(Sticker sticker, String checksum) {
        // When the "custom" group is missing or unreadable this returns false and nothing is saved
        // or posted.
        List<Sticker> stickers = getStickers("custom");
        if (stickers == null)
            return false;

        stickers.add(sticker);
        saveStickers(stickers, "custom", checksum);

        // update checksum.
        updateGroupChecksum("custom", checksum);

        // sync.
        EventBus.getDefault().post(new SyncEvent());

        return true;
    }

    public static List<GroupChecksum> getStickerGroups() {
        String jsonString = loadStickerGroupsJson();
        // saveStickerGroups stores "" for an empty list, and new JSONArray("") throws, so an empty
        // group list reads back as null rather than as an empty list.
        if (jsonString == null)
            return null;

        List<GroupChecksum> groups = new ArrayList<>();
        try {
            JSONArray stickerGroups = new JSONArray(jsonString);
            for (int i = 0; i < stickerGroups.length(); ++i)
                groups.add(new GroupChecksum(stickerGroups.getJSONObject(i)));
        } catch (JSONException ex) { return null; }

        return groups;
    }

    public static String loadStickerGroupsJson() {
        Property property = Database.table(Property.class).findFirst("name=?", new String[] {"sticker_groups"});
        if (property == null)
            return null;

        return property.getContent();
    }

    public static List<Sticker> getStickers(String groupID) {
        // Looks up the group's row by its groupID column; no row gives null.
        StickerGroup localStickers = Database.table(StickerGroup.class).findFirst("`groupID` == ?", new String[] {groupID});
        if (localStickers == null)
            return null;

        String stickers = localStickers.getStickers();
        if (stickers == null)
            return null;

        List<Sticker> ret = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(stickers);
            for (int i = 0; i < jsonArray.length(); ++i)
                ret.add(ParserFactory.createParserOf(Sticker.class, jsonArray.getString(i)));
        } catch (JSONException ex) { return null; }

        return ret;
    }

    public static void updateGroupChecksum(String groupID, String newChecksum) {
        List<GroupChecksum> groups = getStickerGroups();
        // With no readable group list, the checksum is not recorded anywhere.
        if (groups == null)
            return;

        // Only the first group with this ID is changed; when none matches, the list is saved back
        // unchanged.
        for (GroupChecksum group : groups) {
            if (group.getGroupId().equals(groupID)) {
                group.setChecksum(newChecksum);
                break;
            }
        }
        // The whole group list is rewritten into the "sticker_groups" row.
        saveStickerGroups(groups.toArray(new GroupChecksum[groups.size()]));
    }

    public static void saveStickerGroupsJson(String jsonString) {
        Property value = new Property();
        value.setName("sticker_groups");
        // The string is stored as given.
        value.setContent(jsonString);
        value.replace(); // Create if not exist. update if does.
    }

    public static void saveStickerGroups(GroupChecksum... groupChecksums) {
        Property property = new Property();
        property.setName("sticker_groups");

        // Null or no groups store an empty string, not "[]".
        if (groupChecksums == null || groupChecksums.length == 0)
            property.setContent("");
        else {
            JSONArray content = new JSONArray();
            try {
                for (GroupChecksum groupChecksum : groupChecksums)
                    content.put(groupChecksum.toJson());
            } catch (JSONException ex) { }

            if (content.length() == 0)
                property.setContent("");
            else
                property.setContent(content.toString());
        }

        property.replace();
    }

    public static void saveStickers(List<Sticker> stickers, String groupID, String checksum) {
        JSONArray jsonArray = new JSONArray();

        // A null list stores "[]".
        if (stickers != null)
            for (Sticker sticker : stickers) {
                jsonArray.put(sticker.toPayload());
            }

        // Only the checksum and stickers columns are written, so the null fields passed to the
        // constructor do not overwrite the row's other columns.
        Database.table(StickerGroup.class).saveColumns(
                new StickerGroup(groupID, null, null, null, null, checksum, jsonArray.toString()),
                new String[] {"checksum", "stickers"}
        );
    }
}
