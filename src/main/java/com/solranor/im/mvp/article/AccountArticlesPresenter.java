/*
 * Loads a paged article feed and a list of recent media accounts with badge flags, and pushes both
 * to the view. loadArticles asks for items after the last known article id, appends them to the
 * inherited articleGroups, and stores that id in a static field shared by every instance.
 * loadAccounts rebuilds mediaBadgeMap from the response and hands its values to the view.
 * openArticle uses that map to clear a badge on the server, then clears the flag and asks the view
 * to redraw the entry.
 */
package com.solranor.im.mvp.article;

import com.solranor.im.actions.ClearBadge;
import com.solranor.im.actions.RecentMediaAccountsAction;
import com.solranor.im.actions.SubscribesAction;
import com.solranor.im.activities.WebActivity;
import com.solranor.im.helper.NotificationCounter;
import com.solranor.im.mvp.base.JsonResponseCallback;
import com.solranor.im.mvp.bean.parser.ListPageParser;
import com.solranor.im.mvp.bean.parser.MediaParser;
import com.solranor.im.mvp.bean.parser.TypedItemsParser;
import com.solranor.im.mvp.net.HttpRequestManager;
import com.solranor.im.utils.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.solranor.im.utils.Tuples.FlaggedList;

public class AccountArticlesPresenter extends BaseArticlePresenter {

    /**
     * Keyed by media id. The LinkedHashMap keeps the server's order for showSelectableArticles; a
     * repeated id in one response replaces the value but keeps the first position.
     */
    private final Map<Long, FlaggedList<Boolean, MediaParser>> mediaBadgeMap = new LinkedHashMap<>();
    /**
     * Static, so each instance's successful load overwrites it, and getLastSeenId reads it without
     * an instance.
     */
    private static long lastSeenId;

    protected AccountArticlesPresenter(ArticleContract.View2 view) {
        super(view);
    }

    @Override
    protected boolean isEventBusEnabled() {
        return false;
    }

    /**
     * Private, so it does not override the base class method of the same name; the
     * onFeedItemAction override below routes a finished subscribe here, and the view removes the
     * media instead of updating it.
     */
    private void onArticleUpdated(TypedItemsParser entity, MediaParser media) {
        if (viewRef.get() != null) {
            viewRef.get().showFeedItem(entity, media);
        }
    }

    @Override
    public void onCreate() {
        loadArticles();
    }

    @Override
    public void onStart2() {
        // onResume2 reloads the articles and may already request accounts; loadAccounts is then
        // called again whatever the map holds.
        onResume2();
        loadAccounts();
    }

    @Override
    public void openArticle(MediaParser media) {
        // Nothing is sent for an unknown account or for one whose badge is already cleared.
        FlaggedList<Boolean, MediaParser> entry = mediaBadgeMap.get(media.getId());
        if (entry == null || !entry.flag) {
            return;
        }
        ClearBadge action = new ClearBadge().setMediaId(entry.value.getId());
        HttpRequestManager.getInstance().attachToView(viewRef.get(), action, new HttpRequestManager.JsonCallback() {
            @Override
            public void onJson(JSONObject json) {
                // The flag changes only after the server answers, and it changes the same entry
                // object that the view's list holds.
                entry.flag = false;
                if (viewRef.get() != null) {
                    viewRef.get().showSelection(entry);
                }
            }
        });
    }

    @Override
    public void onSelectionChanged(FlaggedList<Boolean, MediaParser> entry) {
        if (viewRef.get() == null) {
            return;
        }
        viewRef.get().startActivity(WebActivity.class, false, WebActivity.getBundle(entry.value.getUrl()));
    }

    @Override
    public void onResume2() {
        // An empty list makes getLastArticleId return 0, so the request below carries no min and
        // starts from the first page.
        articleGroups.clear();
        loadArticles();
        if (mediaBadgeMap.isEmpty()) {
            loadAccounts();
        }
    }

    @Override
    public void onFeedItemAction(TypedItemsParser entity, MediaParser media) {
        likeMediaThen(media, () -> onArticleUpdated(entity, media));
    }

    private void loadArticles() {
        if (viewRef.get() == null) {
            return;
        }
        SubscribesAction action = new SubscribesAction();
        long id = getLastArticleId();
        // A value of 0 means no type-1 group is loaded yet.
        if (id != 0) {
            action.setMin(id);
        }
        HttpRequestManager.getInstance().attachToView(viewRef.get(), action, new JsonResponseCallback<ListPageParser<TypedItemsParser>>(
                new ListPageParser<>(TypedItemsParser.class, "items")) {
            @Override
            public void onFinish() {
                if (viewRef.get() != null) {
                    // showEmpty ends both the refresh and the load-more indicators after each feed
                    // request.
                    viewRef.get().showEmpty();
                }
            }

            @Override
            public void onText(String json) {
                if (viewRef.get() != null) {
                    viewRef.get().showFooter();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (viewRef.get() != null) {
                    viewRef.get().showFooter();
                }
                Logger.getInstance().error(t.getMessage(), t);
            }

            @Override
            public void onDataReceived(ListPageParser<TypedItemsParser> data) {
                // An empty page still calls showItems, so the footer follows isMore.
                if (data.getList() == null || data.getList().isEmpty()) {
                    if (viewRef.get() != null) {
                        viewRef.get().showItems(articleGroups, data.isMore());
                    }
                    return;
                }
                // The named notification count is cleared only when new items arrive.
                NotificationCounter.getInstance().clearCount("bn0525827728_new_article");
                articleGroups.addAll(data.getList());
                // Records the cursor after appending. For example, if the last type-1 group ends
                // with article id 42, lastSeenId becomes 42.
                setLastSeenId(getLastArticleId());
                if (viewRef.get() != null) {
                    viewRef.get().showItems(articleGroups, data.isMore());
                }
            }
        });
    }

    private void loadAccounts() {
        if (viewRef.get() == null) {
            return;
        }
        RecentMediaAccountsAction action = new RecentMediaAccountsAction();
        HttpRequestManager.getInstance().attachToView(viewRef.get(), action, new HttpRequestManager.JsonCallback() {
            @Override
            public void onFinish() {
                if (viewRef.get() == null) {
                    return;
                }
                viewRef.get().showLoading2();
            }

            @Override
            public void onText(String json) {
                if (viewRef.get() != null) {
                    viewRef.get().hideFooter();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (viewRef.get() != null) {
                    viewRef.get().hideFooter();
                }
                Logger.getInstance().error(t.getMessage(), t);
            }

            @Override
            public void onJson(JSONObject json) {
                try {
                    // With no accounts key, both the map and the view stay unchanged.
                    if (!json.has("accounts")) {
                        return;
                    }
                    JSONArray array = json.getJSONArray("accounts");
                    // An empty array keeps the previous entries, and they are still sent to the
                    // view again.
                    if (array.length() > 0) {
                        mediaBadgeMap.clear();
                    }
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        // getBoolean throws if badge is missing. Entries added before that point
                        // stay in the map, and the view is not updated.
                        boolean hasBadge = item.getBoolean("badge");
                        MediaParser media = (MediaParser) new MediaParser().decode(item.getJSONObject("media"));
                        FlaggedList<Boolean, MediaParser> pair = new FlaggedList<>(hasBadge, media);
                        mediaBadgeMap.put(media.getId(), pair);
                    }
                    if (viewRef.get() != null) {
                        viewRef.get().showSelectableArticles(new ArrayList<>(mediaBadgeMap.values()));
                    }
                } catch (JSONException e) {
                    Logger.getInstance().error(e.getMessage(), e);
                }
            }
        });
    }

    public static long getLastSeenId() {
        return lastSeenId;
    }

    static void setLastSeenId(long id) {
        lastSeenId = id;
    }
}
