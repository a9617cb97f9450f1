/*
 * Each onResume2 sends a hot-articles request and passes the titles, in response order, to the
 * view. Nothing is requested once the view is gone. A missing articles key or a parse error leaves
 * the view without titles.
 */
package com.solranor.im.mvp.article;

import com.solranor.im.actions.HotArticles;
import com.solranor.im.mvp.base.BasePresenter;
import com.solranor.im.mvp.net.HttpRequestManager;
import com.solranor.im.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TitlesPresenterImpl extends BasePresenter<TitlesContract.TitlesView> implements TitlesContract.TitlesPresenter {

    protected TitlesPresenterImpl(TitlesContract.TitlesView view) {
        super(view);
    }

    @Override
    protected boolean isEventBusEnabled() {
        return false;
    }

    @Override
    public void onResume2() {
        if (viewRef.get() == null) {
            return;
        }
        HotArticles action = new HotArticles();
        HttpRequestManager.getInstance().attachToView(viewRef.get(), action, new HttpRequestManager.JsonCallback() {
            @Override
            public void onFinish() {
                if (viewRef.get() != null) {
                    // onTitlesError is called from onFinish, not from a failure callback, so any
                    // call to onFinish triggers it.
                    viewRef.get().onTitlesError();
                }
            }

            @Override
            public void onJson(JSONObject json) {
                // With no articles key, the view gets neither titles nor an error from this
                // method.
                if (!json.has("articles")) {
                    return;
                }
                List<String> list = new ArrayList<>();
                try {
                    JSONArray array = json.getJSONArray("articles");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        // getString throws if an item has no title; the partial list is then
                        // dropped and only logged.
                        String title = item.getString("title");
                        list.add(title);
                    }
                    if (viewRef.get() != null) {
                        viewRef.get().showTitles(list);
                    }
                } catch (JSONException e) {
                    Logger.getInstance().error(e.getMessage(), e);
                }
            }
        });
    }

}
