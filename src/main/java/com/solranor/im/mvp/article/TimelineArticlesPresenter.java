/*
 * Loads pages of the client timeline and wraps each article in its own type-1 TypedItemsParser, so
 * the shared feed adapter and the getLastArticleId cursor work as they do in accounts mode.
 * onCreate loads the next page after the last article id, and onResume2 clears the list and starts
 * again from the first page.
 */
package com.solranor.im.mvp.article;

import com.solranor.im.actions.ClientTimelineAction;
import com.solranor.im.mvp.base.JsonResponseCallback;
import com.solranor.im.mvp.bean.parser.ArticleParser2;
import com.solranor.im.mvp.bean.parser.ListPageParser;
import com.solranor.im.mvp.bean.parser.TypedItemsParser;
import com.solranor.im.mvp.net.HttpRequestManager;

public class TimelineArticlesPresenter extends BaseArticlePresenter {
    protected TimelineArticlesPresenter(ArticleContract.View2 view) {
        super(view);
    }

    @Override
    protected boolean isEventBusEnabled() {
        return false;
    }

    @Override
    public void onCreate() {
        loadTimeline();
    }

    @Override
    public void onResume2() {
        articleGroups.clear();
        loadTimeline();
    }

    private void loadTimeline() {
        if (viewRef.get() == null) {
            return;
        }
        ClientTimelineAction action = new ClientTimelineAction();
        long id = getLastArticleId();
        if (id != 0) {
            // The cursor is the id of the last wrapped article, or no min at all when the list is
            // empty.
            action.setMin(id);
        }
        HttpRequestManager.getInstance().attachToView(viewRef.get(), action, new JsonResponseCallback<ListPageParser<ArticleParser2>>(
                new ListPageParser<>(ArticleParser2.class, "data")) {
            @Override
            public void onFinish() {
                if (viewRef.get() != null) {
                    viewRef.get().showEmpty();
                }
            }

            @Override
            public void onDataReceived(ListPageParser<ArticleParser2> data) {
                // An empty page still calls showItems, so the footer reflects isMore.
                if (data.getList() == null || data.getList().isEmpty()) {
                    if (viewRef.get() != null) {
                        viewRef.get().showItems(articleGroups, data.isMore());
                    }
                    return;
                }
                for (ArticleParser2 article: data.getList()) {
                    TypedItemsParser entity = new TypedItemsParser();
                    // Type 1 lets getLastArticleId find these groups for the next page's min.
                    entity.setType(1);
                    entity.getItems().add(article);
                    articleGroups.add(entity);
                }
                if (viewRef.get() != null) {
                    viewRef.get().showItems(articleGroups, data.isMore());
                }
            }
        });
    }
}
