/*
 * Pages through the accounts that forwarded a moment, using the id of the last forward received as
 * a cursor. setMomentId must come first, since loads are skipped while the id is 0. After that,
 * onCreate fetches the page after the current cursor, and onResume2 resets the cursor to 0 and
 * fetches the first page again. Each response becomes account id, time and comment triples plus
 * account briefs keyed by id. The result goes to the view either as a replacing first page or as
 * an appended one.
 */
package com.solranor.im.mvp.moment.forward;

import android.util.LongSparseArray;

import com.solranor.im.actions.MomentForwards;
import com.solranor.im.mvp.base.BasePresenter;
import com.solranor.im.mvp.bean.parser.AccountBriefParser;
import com.solranor.im.mvp.net.HttpRequestManager;
import com.solranor.im.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.solranor.im.utils.Tuples;

public class ForwardPresenterImpl extends BasePresenter<MomentForwardContract.ForwardView> implements MomentForwardContract.ForwardPresenter {
    private long momentId;
    /**
     * 0 means no page has been read yet, and in that case the cursor is left out of the request.
     */
    private long cursor;

    ForwardPresenterImpl(MomentForwardContract.ForwardView view) {
        super(view);
    }

    @Override
    protected boolean isEventBusEnabled() {
        return false;
    }

    @Override
    public void setMomentId(long momentId) {
        this.momentId = momentId;
    }

    @Override
    public void onCreate() {
        loadForwards();
    }

    @Override
    public void onResume2() {
        cursor = 0;
        loadForwards();
    }

    private void loadForwards() {
        if (momentId == 0 || viewRef.get() == null) return;
        MomentForwards event = new MomentForwards();
        event.setMomentId(momentId);
        if (cursor != 0L) event.setIndex(cursor);

        HttpRequestManager.getInstance().attachToView(viewRef.get(), event, new HttpRequestManager.JsonCallback() {
            @Override
            public void onJson(JSONObject json) {
                try {
                    boolean more = json.getBoolean("more");
                    JSONArray forwardsArray = json.getJSONArray("forwards");

                    List<Tuples.Triple<Long, Long, String>> taskList = new ArrayList<>();
                    // Read when the response arrives, before the loop moves the cursor. A response
                    // that lands while the cursor is 0 therefore replaces the list instead of
                    // extending it.
                    boolean firstPage = getCursor(ForwardPresenterImpl.this) == 0;
                    for (int index = 0; index < forwardsArray.length(); index++) {
                        JSONObject item = forwardsArray.getJSONObject(index);
                        long uid = item.getLong("a");
                        long timestamp = item.getLong("t");
                        String comment = item.getString("c");

                        taskList.add(new Tuples.Triple<>(uid, timestamp, comment));

                        if (index == forwardsArray.length() - 1) {
                            // remember the last forward id, acting as a cursor
                            long lastForwardCursor = item.getLong("i");
                            // If the last id equals the cursor already held, the response repeats
                            // the previous page and the whole callback returns without calling the
                            // view. For example, with cursor 57 and a last forward whose i is 57,
                            // nothing is shown or appended. An empty forwards array leaves the
                            // cursor unchanged but still reaches the view with an empty list.
                            if (getCursor(ForwardPresenterImpl.this) == lastForwardCursor) return;

                            setCursor(ForwardPresenterImpl.this, lastForwardCursor);
                        }
                    }

                    JSONArray accountsArray = json.getJSONArray("accounts");
                    LongSparseArray<AccountBriefParser> accounts = new LongSparseArray<>();
                    for (int index = 0; index < accountsArray.length(); index++) {
                        JSONObject item = accountsArray.getJSONObject(index);
                        AccountBriefParser accountBriefParser = (AccountBriefParser) new AccountBriefParser().decode(item);

                        // Keyed by account id so the view can resolve each triple's first value,
                        // which is the forwarder's id.
                        accounts.put(accountBriefParser.getAccountId(), accountBriefParser);
                    }

                    // The view is checked again because it may have gone while the request was
                    // running.
                    if (viewRef.get() != null) {
                        if (firstPage) viewRef.get().showFirstPage(taskList, accounts, more);
                        else viewRef.get().appendPage(taskList, accounts, more);
                    }
                } catch (JSONException e) {
                    Logger.getInstance().error(e.getMessage(), e);
                }
            }
        });
    }

    // -----------------------------
    // getters and setters
    // -----------------------------
    static long getCursor(ForwardPresenterImpl presenter) {
        return presenter.cursor;
    }

    /**
     * Static accessors that give the anonymous callback access to the cursor field.
     */
    static void setCursor(ForwardPresenterImpl presenter, long cursor) {
        presenter.cursor = cursor;
    }
}
