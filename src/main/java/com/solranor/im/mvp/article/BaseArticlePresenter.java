/*
 * Shared base for the two feed presenters. It owns the articleGroups list they fill, gives the
 * paging cursor through getLastArticleId, and provides likeMediaThen, which subscribes to a media,
 * marks it subscribed and runs a follow-up. Several Presenter methods are empty defaults, and a
 * finished subscribe makes the view call updateFeedItem by default.
 */
package com.solranor.im.mvp.article;

import com.solranor.im.actions.SubscribeClient;
import com.solranor.im.mvp.base.BasePresenter;
import com.solranor.im.mvp.bean.parser.ArticleParser2;
import com.solranor.im.mvp.bean.parser.MediaParser;
import com.solranor.im.mvp.bean.parser.TypedItemsParser;
import com.solranor.im.mvp.net.HttpRequestManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.solranor.im.utils.Tuples.FlaggedList;

public abstract class BaseArticlePresenter extends BasePresenter<ArticleContract.View2> implements ArticleContract.Presenter {

    /**
     * Subclass loads append to this list and onResume2 clears it; the same list goes to the view's
     * showItems.
     */
    protected final List<TypedItemsParser> articleGroups = new ArrayList<>();

    protected BaseArticlePresenter(ArticleContract.View2 view) {
        super(view);
    }

    @Override
    public void refresh() {

    }

    @Override
    public void openUrl(String url) {

    }

    @Override
    public void onSelectionChanged(FlaggedList<Boolean, MediaParser> entry) {

    }

    /**
     * Scans backward for the last type-1 group and returns the id of its last article. For
     * example, groups [type 1 with ids 5 and 7, type 2] give 7. An empty list, or one with no
     * type-1 group, gives 0, which means no cursor.
     */
    protected long getLastArticleId() {
        if (articleGroups.isEmpty()) {
            return 0;
        }
        for (int i = articleGroups.size() - 1; i >= 0; i--) {
            TypedItemsParser entity = articleGroups.get(i);
            if (entity.getType() == 1) {
                List<ArticleParser2> articles = entity.getItems();
                return articles.get(articles.size() - 1).getId();
            }
        }
        return 0;
    }

    @Override
    public void openArticle(MediaParser media) {

    }

    @Override
    public void onFeedItemAction(TypedItemsParser entity, MediaParser media) {
        likeMediaThen(media, () -> onArticleUpdated(entity, media));
    }

    private void onArticleUpdated(TypedItemsParser entity, MediaParser media) {
        if (viewRef.get() != null) {
            viewRef.get().updateFeedItem(entity, media);
        }
    }

    /**
     * No request is made once the view is gone. run executes only from onJson.
     */
    protected void likeMediaThen(MediaParser media, Runnable run) {
        if (viewRef.get() == null) {
            return;
        }
        SubscribeClient action = new SubscribeClient().setId(media.getId());
        HttpRequestManager.getInstance().attachToView(viewRef.get(), action, new HttpRequestManager.JsonCallback() {

            @Override
            public void onFinish() {
                if (viewRef.get() != null) {
                    // The fragment uses showError as its signal to dismiss the loading dialog.
                    viewRef.get().showError();
                }
            }

            @Override
            public void onJson(JSONObject json) {
                // The media is marked subscribed before run, so the view sees the new state when
                // it redraws.
                media.setSubscribed(true);
                run.run();
            }
        });
    }

}
