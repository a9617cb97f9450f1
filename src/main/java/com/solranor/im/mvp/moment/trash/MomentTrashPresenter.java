/*
 * Loads trash pages and merges them into one TimelineParser, which the view shows by reference.
 * Each fetch sends the last loaded item's index, so the next page follows what is already held.
 * onResume2 clears the list first, so its fetch starts over. A received page replaces the list
 * when it is marked clear and is otherwise merged in, then shown. Failures and server messages
 * only stop loading. Delete and recover each send an action for one moment id, and on success
 * remove that row and report its position. Every callback checks viewRef first, because the view
 * may be gone.
 */
package com.solranor.im.mvp.moment.trash;

import com.solranor.im.actions.MomentRecoverAction;
import com.solranor.im.actions.MomentTrashAction;
import com.solranor.im.actions.MomentTrashDeleteAction;
import com.solranor.im.mvp.base.BasePresenter;
import com.solranor.im.mvp.base.JsonResponseCallback;
import com.solranor.im.mvp.bean.parser.MessageRef;
import com.solranor.im.mvp.bean.parser.TimelineItem;
import com.solranor.im.mvp.bean.parser.TimelineParser;
import com.solranor.im.mvp.net.HttpRequestManager;
import com.solranor.im.utils.Logger;

import java.util.List;

import org.json.JSONObject;

public class MomentTrashPresenter extends BasePresenter<MomentTrashContract.TrashView> implements MomentTrashContract.TrashPresenter {

    /**
     * Shared with the adapter through showList. Its list may be null before the first merge, and
     * the null checks below allow for that.
     */
    private final TimelineParser momentData = new TimelineParser();

    protected MomentTrashPresenter(MomentTrashContract.TrashView view) {
        super(view);
    }

    @Override
    public void onCreate() {
        fetchMoments();
    }

    @Override
    public void onResume2() {
        if (momentData.getList() != null) {
            momentData.getList().clear();
        }

        fetchMoments();
    }

    private void fetchMoments() {
        MomentTrashAction action = new MomentTrashAction();
        // For example, if the last loaded item has index 57, the request carries 57. With an empty
        // or null list, no index is set, so the server sends the first page.
        if (momentData.getList() != null && !momentData.getList().isEmpty()) {
            action.setIndex(momentData.getList().get(momentData.getList().size() - 1).getIndex());
        }

        // attachToView needs a live view, so with no view the request is never sent.
        if (viewRef.get() == null) {
            return;
        }

        HttpRequestManager.getInstance().attachToView(viewRef.get(), action, new JsonResponseCallback<TimelineParser>(new TimelineParser()) {
            @Override
            public void onDataReceived(TimelineParser page) {
                // A clear page drops the held items before merging, so the list holds only this
                // page. Otherwise merge adds to what is loaded.
                if (page.isClear()) {
                    List<TimelineItem> items = momentData.getList();
                    if (items != null) {
                        items.clear();
                    }
                }

                momentData.merge(page);

                if (viewRef.get() == null) {
                    return;
                }
                viewRef.get().showList(momentData);
            }

            @Override
            public void onFailure(Throwable t) {
                if (viewRef.get() == null) {
                    return;
                }
                viewRef.get().stopRefreshing();
                Logger.getInstance().error(t.getMessage(), t);
            }

            @Override
            protected void onMessage(String message) {
                if (viewRef.get() == null) {
                    return;
                }
                viewRef.get().stopRefreshing();
            }
        });
    }

    /**
     * Only TYPE_GENERIC items are checked, and their content is cast to MessageRef. The first
     * match wins. The index is read before removal, so the view gets the row's old position:
     * removing the third item reports 2. With no match, nothing changes and the view is not told.
     */
    private void removeItemById(long momentId) {
        List<TimelineItem> list = momentData.getList();
        TimelineItem target = null;
        for (TimelineItem item : list) {
            if (item.getType() == TimelineItem.TYPE_GENERIC) {

                if (momentId == ((MessageRef) item.getContent()).getId()) {
                    target = item;
                    break;
                }
            }
        }

        if (target != null) {
            int index = list.indexOf(target);
            TimelineItem item = list.remove(index);
            if (viewRef.get() != null) {
                viewRef.get().onItemRemoved(index, item);
            }
        }

    }

    @Override
    public void deleteMoment(long momentId) {
        if (viewRef.get() == null) {
            return;
        }

        MomentRecoverAction action = new MomentRecoverAction();
        action.setMomentId(momentId);
        HttpRequestManager.getInstance().attachToView(viewRef.get(), action, new HttpRequestManager.JsonCallback() {
            @Override
            protected void onMessage(String errCode) {
                if (viewRef.get() == null) {
                    return;
                }
                viewRef.get().showDeleteError();
            }

            // Success removes the row locally with no refetch, and the view then animates the
            // removal through onItemRemoved.
            @Override
            public void onJson(JSONObject response) {
                removeItemById(momentId);
            }
        });
    }

    @Override
    public void recoverMoment(long momentId) {
        if (viewRef.get() == null) {
            return;
        }

        MomentTrashDeleteAction action = new MomentTrashDeleteAction();
        action.setMomentId(momentId);
        HttpRequestManager.getInstance().attachToView(viewRef.get(), action, new HttpRequestManager.JsonCallback() {
            @Override
            protected void onMessage(String errCode) {
                if (viewRef.get() == null) {
                    return;
                }
                viewRef.get().showRecoverError();
            }

            @Override
            public void onJson(JSONObject response) {
                // Recovering also takes the moment out of the trash list, so the success path is
                // the same as for delete.
                removeItemById(momentId);
            }
        });
    }

    @Override
    protected boolean isEventBusEnabled() {
        return false;
    }
}
