/*
 * Shows a paged list that starts with the hot list and can switch to a name search or to one
 * singer's list, all through a single ApiRequest field. loadPage sets the page on that request and
 * sends it. parseMusics appends the parsed items and advances page, and the loading flag drops
 * overlapping requests. page is the next page to ask for and lastRequestedPage the last one asked,
 * so load-more fires only when they differ, and every new listing resets both to 0.
 */
package com.solranor.im.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.horizontalrefreshlayout.HorizontalRefreshLayout;
import com.solranor.horizontalrefreshlayout.OnItemClickListener;
import com.solranor.im.R;
import com.solranor.im.actions.ApiRequest;
import com.solranor.im.actions.GetSingerAction;
import com.solranor.im.actions.MusicHotsAction;
import com.solranor.im.actions.MusicSearchAction;
import com.solranor.im.activities.WebActivity;
import com.solranor.im.adapters.MixedItemAdapter;
import com.solranor.im.components.BaseListView;
import com.solranor.im.components.EdgeSpacingDecoration;
import com.solranor.im.components.InputView;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.mvp.net.HttpRequestManager;
import com.solranor.im.parser.BriefAccountParser;
import com.solranor.im.utils.ResourceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicListFragment extends BaseToolbarFragment implements OnItemClickListener, HorizontalRefreshLayout.RefreshListener, View.OnClickListener {

    private MixedItemAdapter adapter;
    private BaseListView listView;
    private ImageView searchButton;
    // 是否正在加载数据
    private boolean loading = false;
    private BriefAccountParser selectedItem;
    /**
     * The current listing request. Its class decides which setPage is called, and it is replaced
     * when the listing changes.
     */
    private ApiRequest action;
    // 后台是否可以提供多余的页
    private boolean hasMore;

    /**
     * The page most recently asked for. It is set to -1 after a parse error so that onLoadMore can
     * ask for the same page again.
     */
    private int lastRequestedPage;
    // 下次提供给后台的要求页数
    private int page;

    /**
     * Page 0 without the refresh animation is a new listing, so the list is cleared except its
     * header. With the animation, onRefresh has already cleared it. The footer is shown only for
     * loads that are not pull-to-refresh.
     */
    private void loadPage(int pageId, boolean showRefreshAnimation) {
        if (loading) {
            return;
        }

        if (action == null) {
            // 提供缺省的动作
            action = new MusicHotsAction();
        }

        if (action instanceof MusicHotsAction) {
            ((MusicHotsAction) action).setPage(pageId);
        } else if (action instanceof MusicSearchAction) {
            ((MusicSearchAction) action).setPage(pageId);
        } else if (action instanceof GetSingerAction) {
            ((GetSingerAction) action).setPage(pageId);
        }

        if (pageId == 0 && !showRefreshAnimation) {
            // 清除数据
            adapter.clearKeepingHeader();
        }

        adapter.setShowFooter(!showRefreshAnimation);
        loading = true;

        // 请求数据并且解析，转成内部模型
        HttpRequestManager.getInstance().attachToFragment(this, action, new HttpRequestManager.JsonCallback() {
            @Override
            public void onFinish() {
                listView.finishRefresh();
                listView.finishLoadMore();
                loading = false;
            }

            @Override
            public void onJson(JSONObject response) {
                parseMusics(response);
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupTouch() {
    }

    /**
     * page is read before it is incremented, so only a reply to the first page scrolls the list
     * back to the top.
     */
    private void parseMusics(JSONObject response) {
        if (page == 0) {
            // 回到顶部
            listView.setSelection(0);
        }

        // 完成刷新或者加载更多
        listView.finishRefresh();
        listView.finishLoadMore();

        try {
            // A true "clear" flag empties the list before adding. If "more" is absent, hasMore
            // keeps its previous value.
            if (response.has("clear") && response.getBoolean("clear")) {
                // 清空数据再插入
                adapter.clearKeepingHeader();
            }

            // 继续刷新
            if (response.has("more")) {
                hasMore = response.getBoolean("more");
            }

            JSONArray jsonArray = response.getJSONArray("musics");
            BriefAccountParser[] items = new BriefAccountParser[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); ++i) {
                items[i] = new BriefAccountParser(jsonArray.getJSONObject(i));
            }

            // page advances only after every item has parsed. For example, if page 3 is asked and
            // the parse fails, page stays 3 and lastRequestedPage becomes -1, so the next
            // load-more asks for page 3 again.
            ++page;
            adapter.addAll(items);
            adapter.setShowFooter(hasMore);
        } catch (JSONException e) {
            e.printStackTrace();
            // Let load-more ask for the same page again.
            lastRequestedPage = -1;
            adapter.setShowFooter(hasMore);
        }
    }

    /**
     * Empty input does nothing. Any other text starts a fresh search at page 0. The method returns
     * TRUE in both cases.
     */
    private Boolean search(String content) {
        if (!TextUtils.isEmpty(content)) {
            page = 0;
            lastRequestedPage = 0;
            action = new MusicSearchAction().setName(content).setPage(0);
            loadPage(0, false);
        }
        return Boolean.TRUE;
    }


    private void loadPageAt(int pageId) {
        lastRequestedPage = pageId;
        loadPage(lastRequestedPage, false);
    }

    /**
     * Type 0 opens the item's text as a URL in WebActivity with a context menu. Type 1 loads that
     * singer's list from page 0. Type -1 opens the URL through WebActivity.open. Any other type
     * does nothing.
     */
    private void onItemClicked(int index) {
        BriefAccountParser value = adapter.getItem(index);
        if (value.getType() == 0) {

            String url = adapter.getItemText(index);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putBoolean("showContextMenu", true);
            ActivityLauncher.launchActivity(getActivity(), WebActivity.class, false, bundle);

        } else if (value.getType() == 1) {

            action = new GetSingerAction().setId(value.getId());
            // The singer's list starts over, as search() and onRefresh() do.
            page = 0;
            lastRequestedPage = 0;
            loadPage(0, false);

        } else if (value.getType() == -1) {

            String url = adapter.getItemText(index);
            WebActivity.open(getContext(), url);

        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.M4, container, false);

        listView = (BaseListView) contentView.findViewById(R.id.f9);
        listView.setOnItemClickListener(this);

        // These hold pixel sizes from getDimensionPx, used as start and bottom padding of the
        // list.
        int startSpacingId = ResourceUtils.getDimensionPx(R.dimen.F);
        int bottomSpacingId = ResourceUtils.getDimensionPx(R.dimen.D);
        listView.getRecyclerView().addItemDecoration(new EdgeSpacingDecoration(0, startSpacingId, 0, bottomSpacingId));
        listView.setRefreshListener(this);
        searchButton = contentView.findViewById(R.id.D0);

        adapter = new MixedItemAdapter(this);
        listView.setAdapter(adapter);
        searchButton.setOnClickListener(this);

        // The first load uses the default hot-list request, because action is still null.
        loadPage(0, false);
        return contentView;
    }

    @Override
    protected void onRightButtonClick() {

    }

    @Override
    public boolean onLoadMore(HorizontalRefreshLayout horizontalRefreshLayout) {
        // Asks for page only when more pages exist and that page has not already been asked. It
        // returns true only when it called loadPageAt.
        if (hasMore && page != lastRequestedPage) {
            // 请求还未生效
            loadPageAt(page);
            return true;
        }

        return false;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.D0) {
            // 搜索
            InputView inputView = new InputView(requireActivity().getWindow())
                    .setHint(getString(R.string.u9))
                    .setMaxChar(100)
                    .setMode(2)
                    .setOnSubmit(s -> search(s));
            // The submitted text goes to search, which ignores empty input.
            inputView.attach(InputView.InputMode.Secret.INSTANCE);
        }
    }

    @Override
    public void onItemClick(View view, int group, int index) {
        onItemClicked(index);
    }

    @Override
    public void onItemLongClick(View view, int group, final int index, int x, int y) {
        // 直接当作单次点击来处理
        onItemClicked(index);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTouch();
    }

    @Override
    public void onPositionChanged(int position) {

    }

    @Override
    public void onRefresh(HorizontalRefreshLayout horizontalRefreshLayout) {
        // The refresh clears the list itself and passes true, so loadPage neither clears again nor
        // shows the footer.
        adapter.clearKeepingHeader();
        page = 0;
        lastRequestedPage = 0;
        loadPage(0, true);
    }
}
