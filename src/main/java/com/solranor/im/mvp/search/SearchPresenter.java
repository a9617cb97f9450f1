/*
 * Runs the moment search request for one keyword and pages through its results. pageIndex starts
 * at -1, so the first request asks for page 0, and each received reply advances it. The first page
 * replaces the stored result, later pages are merged into it, and the view is told through
 * appendResults or showResults. The fragment reads the stored parser back through getResult. Only
 * one request callback is kept, so a new request hands the previous one to removeTask first.
 */
package com.solranor.im.mvp.search;

import android.text.TextUtils;

import com.solranor.im.actions.SearchMomentsAction;
import com.solranor.im.mvp.base.BasePresenter;
import com.solranor.im.mvp.base.JsonResponseCallback;
import com.solranor.im.mvp.bean.parser.TimelineItem;
import com.solranor.im.mvp.bean.parser.TimelineParser;
import com.solranor.im.mvp.net.HttpRequestManager;

import java.util.ArrayList;
import java.util.List;

public class SearchPresenter extends BasePresenter<SearchFragment> implements SearchContract.SearchPresenter {
    private String keyword;
    private JsonResponseCallback<TimelineParser> requestCallback;
    private TimelineParser currentList;
    /**
     * Index of the last page received; -1 means none yet. For example, after search the request
     * asks for page 0, and the reply sets this to 0.
     */
    private int pageIndex = -1;

    protected SearchPresenter(SearchFragment view) {
        super(view);
    }

    @Override
    protected boolean isEventBusEnabled() {
        return false;
    }

    public TimelineParser getResult() {
        return currentList;
    }

    @Override
    public void onCreate() {
        requestData();
    }

    /**
     * Handles an empty page. On the first page the view shows its no-result state with reset. On a
     * later page the rows stay and, with canLoadMore false, the footer turns to its error state.
     */
    private void renderResult() {
        if (viewRef.get() == null) {
            return;
        }
        if (pageIndex == 0) {
            viewRef.get().appendResults(new ArrayList<>(), false, true);
        } else {
            viewRef.get().showResults(new ArrayList<>(), false, false);
        }
    }

    private void notifyLoadError() {
        if (viewRef.get() == null) {
            return;
        }
        viewRef.get().hideLoading();
    }

    private void requestData() {
        if (TextUtils.isEmpty(keyword)) {
            notifyLoadError();
            return;
        }
        SearchMomentsAction action = new SearchMomentsAction();
        action.setPage(pageIndex + 1);
        action.setText(keyword);
        if (viewRef.get() == null) {
            notifyLoadError();
            return;
        }
        if (requestCallback != null) {
            HttpRequestManager.getInstance().removeTask(viewRef.get(), requestCallback);
        }
        requestCallback = new JsonResponseCallback<TimelineParser>(new TimelineParser()) {
            @Override
            public void onFinish() {
                if (viewRef.get() != null) {
                    viewRef.get().showEmpty();
                }
            }

            @Override
            public void onText(String errorMessage) {
                notifyLoadError();
            }

            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                notifyLoadError();
            }

            @Override
            public void onDataReceived(TimelineParser data) {
                // The index advances even for an empty page, so renderResult sees 0 for an empty
                // first page and a positive index otherwise.
                pageIndex++;
                List<TimelineItem> list = data.getList();
                if (list != null && !list.isEmpty()) {
                    if (viewRef.get() != null) {
                        if (pageIndex == 0) {
                            currentList = data;
                            viewRef.get().appendResults(list, data.isMore(), data.isClear());
                        } else {
                            // Later pages merge into the first page's parser, the object the
                            // fragment hands to the adapter, so its redraw shows every page
                            // received so far.
                            currentList.merge(data);
                            viewRef.get().showResults(list, data.isMore(), data.isClear());
                        }
                    }
                } else {
                    renderResult();
                }
            }
        };
        HttpRequestManager.getInstance().attachToFragment(viewRef.get(), action, requestCallback);
    }

    @Override
    public void search(String text) {
        pageIndex = -1;
        keyword = text;
        requestData();
    }
}
