/*
 * Handles the sticker group list response for FetchGroupsTask. Error responses, empty responses,
 * unparsable responses and a groups string equal to the one in StickerStore all call
 * task.enqueue() at once. Any other string goes to StickerGroupSyncer, which calls enqueue()
 * through finishTask when its sync ends.
 */
package com.solranor.tasks;

import com.solranor.im.helper.BaseResponseHandler;
import com.solranor.im.helper.StickerStore;

import org.json.JSONException;
import org.json.JSONObject;

class FetchGroupsCallback extends BaseResponseHandler {

    final FetchGroupsTask task;

    FetchGroupsCallback(final FetchGroupsTask task) {
        this.task = task;
    }

    @Override
    protected void onError(String errMsg) {
        finishTask();
    }

    @Override
    protected void onSuccess(JSONObject data) {
        try {
            final String groupsJson = data.getString("groups");
            final String stored = StickerStore.loadStickerGroupsJson();
            // Exact string comparison, so an equivalent list with different ordering or spacing
            // still starts a sync.
            if (groupsJson.equals(stored)) {
                finishTask();
                return;
            }
            new StickerGroupSyncer(groupsJson, this::finishTask).sync();
        } catch (JSONException e) {
            finishTask();
        }
    }

    @Override
    protected void onEmpty() {
        finishTask();
    }

    private void finishTask() {
        task.enqueue();
    }

}
