/*
 * Brings the local StickerGroup table in line with a server list of group ids and checksums.
 * sync() parses the list, marks each group that is missing locally or has a different checksum,
 * and deletes local groups absent from the list. syncNextGroup() then fetches the marked groups
 * one at a time, each request started from the previous one's success callback. The list JSON is
 * saved to StickerStore only after the last fetch, so a failure leaves the old JSON in place and
 * the next comparison against the same server list starts a sync again. The chain ends, finished
 * or failed, by calling onComplete.
 */
package com.solranor.tasks;

import com.solranor.im.actions.StickerGroupAction;
import com.solranor.im.helper.BaseResponseHandler;
import com.solranor.im.helper.StickerStore;
import com.solranor.im.mvp.bean.GroupChecksum;
import com.solranor.im.mvp.bean.StickerGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.solranor.im.db.Database;

public class StickerGroupSyncer {

    private final String groupsJson;
    private final Runnable onComplete;
    /**
     * Ids still to fetch, in server order; syncNextGroup() takes them from the front.
     */
    private final List<String> pendingGroupIds = new ArrayList<>();

    StickerGroupSyncer(final String groupsJson, final Runnable onComplete) {
        this.groupsJson = groupsJson;
        this.onComplete = onComplete;
    }

    void sync() {
        try {
            final List<GroupChecksum> groups = parseGroups(groupsJson);
            final StringBuilder ids = new StringBuilder();
            // Each id joins the quoted keep-list (ids a and b give 'a','b') and is checked against
            // the checksum of its local row.
            for (GroupChecksum group : groups) {
                // quotes are doubled so the id stays a single SQL string literal
                ids.append('\'').append(String.valueOf(group.getGroupId()).replace("'", "''")).append('\'').append(',');
                StickerGroup local = Database.forClass(StickerGroup.class).findFirst(
                        "`groupID` = ?", new String[]{String.valueOf(group.getGroupId())});
                if (local == null || !local.getChecksum().equals(group.getChecksum())) {
                    pendingGroupIds.add(group.getGroupId());
                }
            }
            // Drops the trailing comma left by the loop.
            if (ids.length() > 0) {
                ids.delete(ids.length() - 1, ids.length());
            }
            // Removes every local group whose id is not in the server list. This runs before any
            // fetch, so those groups stay removed even if a later fetch fails.
            Database.forClass(StickerGroup.class).delete("`groupID` NOT IN (" + ids.toString() + ")", null);
            syncNextGroup();
        } catch (JSONException e) {
            onComplete.run();
        }
    }

    /**
     * Builds one GroupChecksum per array element. A non-array string or a non-object element
     * throws JSONException, which sync() turns into onComplete before any database change.
     */
    private List<GroupChecksum> parseGroups(final String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        final List<GroupChecksum> groups = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            groups.add(new GroupChecksum(array.getJSONObject(i)));
        }
        return groups;
    }

    private void syncNextGroup() {
        // An empty queue means every changed group was stored, so the full list JSON is saved
        // before onComplete.
        if (pendingGroupIds.isEmpty()) {
            StickerStore.saveStickerGroupsJson(groupsJson);
            onComplete.run();
            return;
        }
        final String groupId = pendingGroupIds.remove(0);
        // onError and onEmpty end the chain, and the remaining ids are not fetched.
        new StickerGroupAction().setGroupID(groupId).prepare(new BaseResponseHandler() {
            @Override
            protected void onError(String errMsg) {
                onComplete.run();
            }
            @Override
            protected void onSuccess(JSONObject data) {
                try {
                    // The next fetch starts only after replace() returns.
                    new StickerGroup(data).replace();
                    syncNextGroup();
                } catch (JSONException e) {
                    onComplete.run();
                }
            }
            @Override
            protected void onEmpty() {
                onComplete.run();
            }
        }).send();
    }

}
