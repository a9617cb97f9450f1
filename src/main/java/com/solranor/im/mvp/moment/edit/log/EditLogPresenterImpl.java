/*
 * Fetches a moment's edit history over HTTP and turns the response's edits array into text and
 * timestamp entries for the view. loadEditLogs shows a wait indicator tagged loadEditLogs, and the
 * callback's onFinish hides it under the same tag. The parsed list reaches the view only after the
 * whole array has been read.
 */
package com.solranor.im.mvp.moment.edit.log;

import androidx.annotation.NonNull;

import com.solranor.im.actions.MomentEdits;
import com.solranor.im.mvp.base.ListPresenter;
import com.solranor.im.mvp.base.MvpView;
import com.solranor.im.mvp.net.HttpRequestManager;
import com.solranor.im.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.solranor.im.utils.Tuples;

public class EditLogPresenterImpl extends ListPresenter<EditLogContract.EditLogView, Void> implements EditLogContract.EditLogPresenter {
    private final EditLogContract.EditLogView view;

    EditLogPresenterImpl(@NonNull EditLogContract.EditLogView view) {
        super(view);
        this.view = view;
    }

    @Override
    public void loadEditLogs(long momentId) {
        // The tag must match the one passed to hideWait in onFinish, or the indicator would not be
        // cleared.
        view.showWait(true, "loadEditLogs");
        MomentEdits event = new MomentEdits()
                .setMomentId(momentId);

        HttpRequestManager.getInstance().attachToView(view, event, new HttpRequestManager.JsonCallback() {
            @Override
            public void onFinish() {
                viewOf(EditLogPresenterImpl.this).hideWait("loadEditLogs");
            }

            @Override
            public void onJson(JSONObject json) {
                // A response without edits shows nothing and leaves the view's earlier list in
                // place.
                if (!json.has("edits")) return;

                try {
                    JSONArray editsArray = json.getJSONArray("edits");
                    if (editsArray == null) return;

                    List<Tuples.FlaggedList<String, Long>> taskList = new ArrayList<>();
                    for (int index = 0; index < editsArray.length(); index++) {
                        JSONObject item = editsArray.getJSONObject(index);
                        // Missing fields fall back to an empty text and a 0 timestamp. The
                        // fragment shows empty text as a placeholder string rather than skipping
                        // the entry.
                        String text = "";
                        if (item.has("t")) {
                            text = item.getString("t");
                        }
                        long timestamp = 0L;
                        if (item.has("ts")) {
                            timestamp = item.getLong("ts");
                        }

                        taskList.add(new Tuples.FlaggedList<>(text, timestamp));
                    }

                    viewOf(EditLogPresenterImpl.this).showEditLogs(taskList);
                } catch (JSONException e) {
                    Logger.getInstance().error(e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Static accessor that lets the anonymous callback reach the view field.
     */
    static EditLogContract.EditLogView viewOf(EditLogPresenterImpl presenter) {
        return presenter.view;
    }

    @Override
    public MvpView getView() {
        return view;
    }
}
