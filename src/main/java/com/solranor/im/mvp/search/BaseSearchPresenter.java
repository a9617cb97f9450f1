/*
 * Runs paged search requests. search() resets the page counter and keyword, and loadPage builds a
 * request through the subclass's createRequest and registers a new callback with
 * HttpRequestManager. That callback parses a PagedResultParser and forwards accepted pages to the
 * view. page holds the last accepted page, so results are taken in order: the first page goes to
 * appendResults and later pages go to showResults.
 */
package com.solranor.im.mvp.search;

import android.text.TextUtils;

import com.solranor.im.actions.ApiRequest;
import com.solranor.im.mvp.base.BasePresenter;
import com.solranor.im.mvp.base.JsonResponseCallback;
import com.solranor.im.mvp.bean.JsonBean;
import com.solranor.im.mvp.bean.parser.PagedResultParser;
import com.solranor.im.mvp.net.HttpRequestManager;
import com.solranor.im.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSearchPresenter<Result extends JsonBean>
    extends BasePresenter<SearchContract.SearchView<Result>>
    implements SearchContract.SearchPresenter {
    private final Class<Result> resultClass;
    private final String dataKey;
    /**
     * -1 means no page has been accepted yet; only onDataReceived moves it forward.
     */
    protected int page = -1;
    protected String keyword;

    protected BaseSearchPresenter(SearchContract.SearchView<Result> view, String dataKey, Class<Result> resultClass) {
        super(view);
        this.dataKey = dataKey;
        this.resultClass = resultClass;
    }

    private void dismissLoading() {
        if (viewRef.get() == null)
            return;
        viewRef.get().hideLoading();
    }

    @Override
    protected boolean isEventBusEnabled()
    {
        return false;
    }

    protected abstract ApiRequest createRequest();

    private JsonResponseCallback<PagedResultParser<Result>> callback;

    protected void loadPage(boolean scrollTo)
    {
        // With scrollTo false, an empty or null keyword issues no request and only hides loading.
        if (!scrollTo && TextUtils.isEmpty(keyword)) {
            dismissLoading();
            return;
        }
        final ApiRequest request = createRequest();
        if (viewRef.get() == null) {
            dismissLoading();
            return;
        }
        // The previous callback is handed to removeTask before it is replaced by the new one.
        if (callback != null) {
            HttpRequestManager.getInstance()
                .removeTask(viewRef.get(), callback);
        }
        callback = new JsonResponseCallback<PagedResultParser<Result>>(
            new PagedResultParser<Result>(resultClass, dataKey)
        ) {
            @Override
            public void onFinish()
            {
                if (viewRef.get() != null)
                    viewRef.get().showEmpty();
            }

            @Override
            public void onText(String text)
            {
                dismissLoading();
            }

            @Override
            public void onFailure(Throwable error)
            {
                dismissLoading();
                Logger.getInstance().error(error.getMessage(), error);
            }

            @Override
            public void onDataReceived(PagedResultParser<Result> result)
            {
                // A response is accepted only when its page is the next expected one. With page at
                // -1, a page-0 response moves page to 0 and goes to appendResults, and a later
                // page 1 goes to showResults. Repeated or skipped pages are dropped.
                if (page + 1 == result.getPage2()) {
                    ++page;
                    final List<Result> list  = result.getList();
                    // An empty page is still counted before showEmpty runs, so showEmpty sees the
                    // new page number.
                    if (list == null || list.isEmpty()) {
                        BaseSearchPresenter.this.showEmpty();
                        return;
                    }
                    if (viewRef.get() != null) {
                        if (page == 0)
                            viewRef.get().appendResults(list,
                                result.isMore(), result.isClear());
                        else
                            viewRef.get().showResults(list, result.isMore(),
                                result.isClear());
                    }
                }
            }
        };
        HttpRequestManager.getInstance()
            .attachToView(viewRef.get(), request, callback);
    }

    /**
     * On page 0 the empty list goes to appendResults with scrollTop true, which the fragments here
     * turn into the empty state. On later pages it goes to showResults with no more pages.
     */
    protected void showEmpty()
    {
        if (viewRef.get() == null)
            return;
        if (this.page == 0)
            viewRef.get().appendResults(new ArrayList<>(), false, true);
        else
            viewRef.get().showResults(new ArrayList<>(), false, false);
    }

    @Override
    public void onCreate()
    {
        loadPage(false);
    }

    @Override
    public void search(String keyword)
    {
        page = -1;
        this.keyword = keyword;
        loadPage(false);
    }
}
