/*
 * Shows a paged article list whose server request depends on the "list_type" argument:
 * PublishedArticles for type 0, EditingArticlesAction for type 2. reloadList asks for the first
 * page through refreshCallback, and loadMore asks for the page after a given article id through
 * loadMoreCallback; both pass replies to parseArticles. parseArticles appends items, records the
 * last article id and the "more" flag, and empties the adapter first when the reply has "clear"
 * set. lastArticleId and pendingArticleId together keep at most one load-more request per cursor.
 * In type 2, a tap opens the editor for a result and a long press leads through a confirm dialog
 * to DeletePublishedArticleAction, which removes the row on success.
 */
package com.solranor.im.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.solranor.horizontalrefreshlayout.HorizontalRefreshLayout;
import com.solranor.horizontalrefreshlayout.OnItemClickListener;
import com.solranor.im.R;
import com.solranor.im.actions.DeletePublishedArticleAction;
import com.solranor.im.actions.EditingArticlesAction;
import com.solranor.im.actions.PublishedArticles;
import com.solranor.im.activities.ComposePostActivity;
import com.solranor.im.activities.PostTagGetterActivity;
import com.solranor.im.activities.WebActivity;
import com.solranor.im.adapters.ArticleAdapter2;
import com.solranor.im.components.BaseListView;
import com.solranor.im.components.ConfirmDialogFragment;
import com.solranor.im.components.EdgeSpacingDecoration;
import com.solranor.im.components.ListSelectDialog;
import com.solranor.im.helper.BaseResponseHandler;
import com.solranor.im.utils.DensityUtils;
import com.solranor.im.helper.NewPostHelper;
import com.solranor.im.listener.PostEventListener;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.model.Article;
import com.solranor.im.mvp.net.HttpRequestManager;
import com.solranor.im.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.solranor.im.db.ContentModel;

public class PostListFragment extends BaseToolbarFragment
        implements HorizontalRefreshLayout.RefreshListener,
        OnItemClickListener, TabHost.TabContentFactory {


    private static final int LIST_TYPE_FAVORITE = 1;
    public static final int LIST_TYPE_MY_POST = 2;

    /**
     * Values compared with the "list_type" argument; only 0 and 2 select a request in reloadList
     * and loadMore, so any other type sends nothing.
     */
    public static final int LIST_TYPE_NEWS = 0;
    public static final int LIST_TYPE_POST = 2;
    public static final int LIST_TYPE_DRAFT = 3;

    private BaseListView listView;
    private ArticleAdapter2 adapter;
    /**
     * lastArticleId is the id of the last article in the latest page and the cursor for the next
     * page. pendingArticleId is the cursor of the load-more request in flight, and 0 when none is.
     */
    private int listType, lastArticleId, pendingArticleId;
    /**
     * Copied from the reply's "more" flag; onLoadMore requests nothing while it is false.
     */
    private boolean hasMore;

    /**
     * The older topic-post list's arguments and listeners (TopicListFragment's tabs, PersonalPostActivity).
     */
    private int tabType, topicId;
    private String topicName;
    private long accountId;
    private Context context;
    private PostEventListener topicListener;
    private TopicEventListener loadCallback;

    public PostListFragment() {
        // Type 0 is the default until createContentView reads the arguments.
        listType = LIST_TYPE_NEWS;
    }

    /**
     * The fourth argument is accepted and ignored.
     */
    public void setTopicArgs(int tabType, int topicId, String topicName, int unused) {
        this.tabType = tabType;
        this.topicId = topicId;
        this.topicName = topicName;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setTopicListener(PostEventListener topicListener) {
        this.topicListener = topicListener;
    }

    public void setLoadCallback(TopicEventListener loadCallback) {
        this.loadCallback = loadCallback;
    }

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void reloadPosts() {
        reloadList();
    }

    /**
     * A TabHost tab (TopicListFragment) shows this list's layout; the fragment is not added there, so its list
     * stays empty.
     */
    @Override
    public View createTabContent(String tag) {
        // Uses the context from setContext, so that must be called first. The null root means the
        // layout's own root parameters are not applied.
        return LayoutInflater.from(context).inflate(R.layout.v4, null);
    }

    private BaseResponseHandler refreshCallback = new BaseResponseHandler() {
        @Override
        protected void onError(String msg) {
            // Stops the refresh indicator and keeps whatever the list already shows.
            listView.finishRefresh();
        }

        @Override
        protected void onSuccess(JSONObject json) {
            listView.finishRefresh();
            parseArticles(json);
        }
    };

    private BaseResponseHandler loadMoreCallback = new BaseResponseHandler() {
        @Override
        protected void onError(String msg) {
            listView.finishLoadMore();
            // Resetting to 0 makes lastArticleId and pendingArticleId differ again, so the next
            // onLoadMore retries the same page.
            pendingArticleId = 0;
        }

        @Override
        protected void onSuccess(JSONObject json) {
            listView.finishLoadMore();
            parseArticles(json);
        }
    };

    private void onDeleteConfirmed(final ArticleAdapter2.ArticleItem item, int which) {
        // Only choice 0, the positive button, deletes. The loading dialog is dismissed in
        // onFinish, and the row is removed only when JSON comes back.
        if (which == 0) {
            showLoading();
            DeletePublishedArticleAction action = new DeletePublishedArticleAction()
                    .setArticleId(item.getId());
            HttpRequestManager
                    .getInstance()
                    .attachToFragment(this, action, new HttpRequestManager.JsonCallback() {
                        @Override
                        public void onFinish() {
                            dismissLoadingDialog();
                        }

                        @Override
                        public void onJson(JSONObject json) {
                            adapter.removeById(item.getId());
                        }
                    });
        }
    }

    private void loadMore(int idx) {
        // Set before sending, so a second onLoadMore for the same cursor is refused until
        // parseArticles or the error handler clears it.
        pendingArticleId = idx;
        if (listType == LIST_TYPE_NEWS) {
            new PublishedArticles()
                    .setMin(pendingArticleId)
                    .prepare(loadMoreCallback)
                    .send();
        } else if (listType == LIST_TYPE_POST) {
            new EditingArticlesAction()
                    .setMin(pendingArticleId)
                    .prepare(loadMoreCallback)
                    .send();
        }
    }

    private void showDeleteDialog(final ArticleAdapter2.ArticleItem item) {
        new ConfirmDialogFragment()
                .setTitle(R.string.J1)
                .setPositiveText(R.string.X2)
                .setNegativeText(R.string.n2)
                .setResultListener(i -> onDeleteConfirmed(item, i))
                .showOnTopActivity();
    }

    private void onDeleteChoice(ArticleAdapter2.ArticleItem item, int which) {
        // The choice index is ignored; the long-press menu has one entry, so any pick leads to the
        // confirm dialog.
        showDeleteDialog(item);
    }

    private void reloadList() {
        // Clears the cursor so the reload starts at the top; the reply's "clear" flag decides
        // whether existing rows are dropped.
        lastArticleId = 0;
        if (listType == LIST_TYPE_NEWS) {
            new PublishedArticles()
                    .prepare(refreshCallback)
                    .send();
        } else if (listType == LIST_TYPE_POST) {
            new EditingArticlesAction()
                    .prepare(refreshCallback)
                    .send();
        }
    }

    private void loadCachedArticles() {
        List<ContentModel> articles = NewPostHelper.getArticles();
        if (articles.size() == 0) {
            return;
        }
        for (ContentModel model : articles) {
            // Each cached model is cast to Article, so a model of any other type throws
            // ClassCastException here.
            Article article = (Article)model;

            adapter.add(new ArticleAdapter2.ArticleItem(article));
        }
        adapter.notifyDataSetChanged();
    }

    private void parseArticles(JSONObject json) {
        // A missing or mistyped key stops parsing at that point and prints the stack trace. Items
        // added before it stay, and pendingArticleId keeps its value.
        try {
            hasMore = json.getBoolean("more");
            // The footer shows only while more pages exist.
            adapter.setShowFooter(hasMore);
            if (json.getBoolean("clear")) {
                adapter.clear();
            }
            List<ArticleAdapter2.ArticleItem> tmpList = new ArrayList<>();
            JSONArray array = json.getJSONArray("articles");
            JSONArray ids = new JSONArray();
            for (int i = 0; i < array.length(); ++i) {
                JSONObject item = array.getJSONObject(i);
                ArticleAdapter2.ArticleItem articleItem = new ArticleAdapter2.ArticleItem(item);
                adapter.add(articleItem);
                tmpList.add(articleItem);
                // Example: for a page with ids 31, 28, 25, lastArticleId becomes 25, and the next
                // onLoadMore calls loadMore(25).
                if (i == array.length() - 1) {
                    lastArticleId = articleItem.toArticle().getArticleID();
                }
                ids.put(articleItem.toArticle().getArticleID());
            }
            // A parsed page means no request is pending any more, so onLoadMore may start the next
            // one.
            pendingArticleId = 0;
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.v4, container, false);
        // The list is set up before the argument check; with no arguments the hosting activity
        // finishes and no view is returned.
        listView = (BaseListView) rootView.findViewById(R.id.v7);
        listView.setRefreshListener(this);
        listView.setOnItemClickListener(this);
        int edgeSpace = ResourceUtils.getDimenPixels(R.dimen.F);
        int endSpace = ResourceUtils.getDimenPixels(R.dimen.D);
        listView.getRecyclerView().addItemDecoration(new EdgeSpacingDecoration(0, edgeSpace, 0, endSpace));
        listView.setScrollLeftButtonEnabled(true);
        Bundle bundle = getArguments();
        if (bundle == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return null;
        }
        // A missing key reads as 0, which is the published-articles type.
        listType = bundle.getInt("list_type");
        if (listType == LIST_TYPE_POST) {
            setRightIcon(R.drawable.o);
        } else {
            hideRightButton();
        }
        listView.setShowHeaderDivider(true);
        listView.setShowEndDivider(true);
        adapter = new ArticleAdapter2(listType, this);
        listView.setAdapter(adapter);
        // The first page is requested as soon as the view exists; refreshCallback fills the
        // adapter created just above.
        reloadList();
        return rootView;
    }

    @Override
    protected void onRightButtonClick() {
        if (getActivity() == null) {
            return;
        }
        // Type 2 opens ComposePostActivity with request 2, whose OK result reloads the list. Type
        // 0 opens PostTagGetterActivity with "max" 100 and does not wait for a result.
        if (listType == LIST_TYPE_POST) {
            Bundle arg = new Bundle();
            ActivityLauncher.launchFragmentForResult(this,
                    ComposePostActivity.class, 2, arg);
        } else if (listType == LIST_TYPE_NEWS) {
            Bundle bundle = new Bundle();
            bundle.putInt("max", 100);
            ActivityLauncher.launchActivity(getActivity(), PostTagGetterActivity.class, false, bundle);
        }
    }


    @Override
    public boolean onLoadMore(HorizontalRefreshLayout r) {
        // Example: hasMore true, lastArticleId 25 and pending 0 start loadMore(25) and return
        // true. A repeat call before the reply sees pending 25 equal to last 25 and returns false.
        if (hasMore && lastArticleId != pendingArticleId) {
            loadMore(lastArticleId);
            return true;
        }
        return false;
    }

    @Override
    public void onPositionChanged(int position) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 comes from editing a post. No data reloads everything; a "deleted" id other
        // than -1 removes that row. Request 2 comes from composing and always reloads.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                if (data == null) {
                    reloadList();
                    return;
                }
                long id = data.getLongExtra("deleted", -1);
                if (id != -1) {
                    adapter.removeById(id);
                }
            } else if (requestCode == 2) {
                reloadList();
            }
        }
    }

    @Override
    public void onRefresh(HorizontalRefreshLayout r) {
        reloadList();
    }

    @Override
    public void onItemClick(View view, int viewType, int position) {
        if (position < 0) {
            return;
        }
        // Records the list height through DensityUtils before any screen opens.
        DensityUtils.updateHeight(getActivity(), listView.getHeight());
        long id = adapter.getItemId(position);
        ArticleAdapter2.ArticleItem item = adapter.getItem(position);
        if (item == null) {
            return;
        }
        // Type 2 rows open the editor with the item id for request 1. Every other type opens the
        // item's URL in WebActivity, and an empty URL does nothing.
        if (listType == LIST_TYPE_POST) { // edit the post
            Bundle bundle = new Bundle();
            bundle.putLong("id", id);
            ActivityLauncher.launchFragmentForResult(this,
                    ComposePostActivity.class, 1, bundle);
        } else { // open the article url
            String url = item.getUrl();
            if (!TextUtils.isEmpty(url)) {
                WebActivity.open(getContext(), url);
            }
        }
    }

    @Override
    public void onItemLongClick(View view, int viewType, int position, int x, int y) {
        if (position < 0) {
            return;
        }
        ArticleAdapter2.ArticleItem item = adapter.getItem(position);
        if (item == null) {
            return;
        }
        // A one-entry menu whose choice goes to onDeleteChoice, then to the confirm dialog.
        ListSelectDialog dialog = new ListSelectDialog(getActivity());
        dialog.addItemFromResource(1, R.string.V8);
        dialog.setListener((which -> onDeleteChoice(item, which)));
        dialog.show();
    }
}
