/*
 * Shows a tab screen built from info-block rows with fixed numeric ids, and sends taps on those
 * rows to activities or fragments. Two rows carry live data. The row with id 7 gets a tag list of
 * profiles from recommended accounts, fed first from PropertyStore when the view is built and
 * later by AccountListEvent posts. The row with id 8 gets an unread summary from
 * NotificationCounter, refreshed on resume and on a matching TextEvent. Tapping row 7 moves the
 * unshown recommendations to the shown store and posts an AccountListEvent, which comes back
 * through onEvent to rebuild that row.
 */
package com.solranor.im.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.solranor.horizontalrefreshlayout.OnItemClickListener;
import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.activities.ActivityLauncherTarget;
import com.solranor.im.activities.NavigatorActivity;
import com.solranor.im.adapters.InfoBlockAdapter;
import com.solranor.im.components.AspectRatioFrameLayout;
import com.solranor.im.components.BaseListView;
import com.solranor.im.events.TextEvent;
import com.solranor.im.events.AccountListEvent;
import com.solranor.im.helper.PropertyStore;
import com.solranor.im.helper.NotificationCounter;
import com.solranor.im.map.TMapRoamingActivity;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.mvp.article.ArticleFragment;
import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.bean.parser.AccountBriefParser;
import com.solranor.im.parser.ListItem;
import com.solranor.im.parser.NotificationValue;
import com.solranor.im.utils.CharUtils;
import com.solranor.im.utils.AdUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeListFragment extends BaseToolbarFragment<Lifecycle> implements OnItemClickListener {
    /**
     * Null until createContentView builds it; refreshArticleItem returns early in that case.
     */
    private InfoBlockAdapter adapter;

    private void loadImage(ImageView view, String path) {
        // Loads nothing once detached or while the activity finishes. The request uses the
        // application context, so it is not tied to this fragment's lifecycle.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Glide.with(getActivity().getApplicationContext())
                .load(path)
                .into(view);
    }

    private void updateAccountItem(List<AccountBriefParser> data) {
        // Finds the adapter position of the row with id 7; a null item there ends the update
        // without touching the adapter.
        int index = adapter.indexOfId(7);
        ListItem item = adapter.getItem(index);
        if (item == null) {
            return;
        }
        // Null or empty input still produces an empty list, so the row's tag is replaced rather
        // than left holding old profiles.
        List list = new ArrayList<>();
        if (!CharUtils.isEmpty(data)) {
            for (AccountBriefParser parser : data) {
                list.add(parser.getProfile());
            }
        }
        item.setTag(list);
        // Redraws only that row instead of the whole list.
        adapter.notifyItemChanged(index);
    }

    private void refreshArticleItem() {
        if (adapter == null) {
            return;
        }
        // Uses the same tag string that onEvent(TextEvent) matches, so an event for that tag and a
        // resume both show the current count.
        NotificationValue value = NotificationCounter.getInstance().getTagSummary("bn0525827728_new_article");
        // The row with id 8 must be present, since the lookup result is used directly.
        adapter.findItemById(8).setUnreadInfo(value);
        adapter.notifyDataSetChanged();
    }

    @Override
    public View createContentView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() == null) {
            return null;
        }
        // Returns null with no activity; otherwise the adapter is created before updateAccountItem
        // runs, because that method reads it.
        View view = inflater.inflate(R.layout.Z1, container, false);
        BaseListView listView = view.findViewById(R.id.M2);
        adapter = new InfoBlockAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        initToolbar();
        updateAccountItem(PropertyStore.getUnShownRecommendNearbyPeople());
        return view;
    }

    /**
     * The square is a tab: its tool bar has no back button.
     */
    private void initToolbar() {
        hideLeftButton();
    }

    @Override
    protected void closeScreen() {
    }

    @Override
    protected void onRightButtonClick() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Routes every (view, path) load from that image loader through loadImage, so it gets the
        // same finishing-activity check.
        com.solranor.autochangepager.view.ImageLoader.setLoader((view, path) -> loadImage(view, path));
        // Registered in onCreate and unregistered in onDestroy, so a view rebuilt while the
        // fragment lives still gets the events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN mode keeps adapter changes on the UI thread even when the event is posted from
     * elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TextEvent event) {
        if ("bn0525827728_new_article".equals(event.getText())) {
            refreshArticleItem();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccountListEvent event) {
        updateAccountItem(event.getAccounts());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing or hiding this tab re-evaluates the progress state, as onResume and
        // onViewCreated also do.
        refreshProgressState();
    }

    @Override
    public void onItemClick(View view, int viewType, int position) {
        if (getActivity() == null) {
            return;
        }
        // The adapter item id picks the destination; ids with no branch do nothing. Ids 6, 7 and 8
        // first go through gotoTeenagerIfNeeded, and a true result means that call handled the
        // tap, so nothing else opens.
        long id = adapter.getItemId(position);
        if (id == 5) {
            ActivityLauncher.launchActivity(getActivity(), NavigatorActivity.class, false);
        } else if (id == 6) {
            if (!ZugaIM.getInstance().gotoTeenagerIfNeeded(this)) {
                ActivityLauncher.launchActivity(getActivity(), TMapRoamingActivity.class, false);
            }
            return;
        } else if (id == 4) {
            startFragment(ActivityLauncherTarget.class, null);
            return;
        } else if (id == 3) {
            startFragment(MusicListFragment.class, null);
            return;
        } else if (id == 8) {
            if (!ZugaIM.getInstance().gotoTeenagerIfNeeded(this)) {
                startFragment(ArticleFragment.class, null);
            }
            return;
        } else if (id == 7) {
            if (!ZugaIM.getInstance().gotoTeenagerIfNeeded(this)) {
                startFragment(NearbyPeopleFragment2.class, null);
                // Runs only after the fragment was started: saved recommendations move to the
                // shown store, the unshown store is emptied, and a null-list event tells every
                // subscriber, including this one, to refresh.
                List<AccountBriefParser> data = PropertyStore.getUnShownRecommendNearbyPeople();
                if (!CharUtils.isEmpty(data)) {
                    PropertyStore.setShownRecommendNearbyPeople(data);
                    PropertyStore.setUnShownRecommendNearbyPeople(null);
                    EventBus.getDefault().post(new AccountListEvent(null));
                }
            }
            return;
        }
    }

    @Override
    public void onItemLongClick(View view, int viewType, int position, int x, int y) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up unread counts that changed while the screen was in the background.
        refreshArticleItem();
        refreshProgressState();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshProgressState();
        AspectRatioFrameLayout adContainer = view.findViewById(R.id.i);
        // The ad goes into the container found in the already inflated view, so it runs after
        // createContentView.
        AdUtil.INSTANCE.showSquareAdIfNeededJava(adContainer);
    }
}
