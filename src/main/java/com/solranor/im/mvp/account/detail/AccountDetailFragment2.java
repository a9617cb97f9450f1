/*
 * Drives an account's profile page as a fragment built around a horizontally scrolling list: a
 * profile header with images, ID, distance and visit rows, followed by a paged moments timeline
 * and tab bar. The presenter loads data and reports back through the View2 callbacks, which write
 * into AccountDetailAdapter: group 0 holds the account detail and group 1 holds the moments. Taps
 * on moments open a full-screen media viewer, an options menu or the moment detail page, and these
 * actions are logged through MomentActionManager with the homepage scene. Arguments written by
 * putAccountArgs or putDetailArgs must be present when the view is created, or the fragment
 * finishes itself.
 */
package com.solranor.im.mvp.account.detail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.horizontalrefreshlayout.HorizontalListView;
import com.solranor.horizontalrefreshlayout.HorizontalRefreshLayout;
import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.activities.AccountDetailActivity;
import com.solranor.im.activities.BaseActivity;
import com.solranor.im.activities.BaseTitleBarActivity;
import com.solranor.im.activities.UserInfoEditActivity;
import com.solranor.im.activities.WebActivity;
import com.solranor.im.components.AccountProfileViewer;
import com.solranor.im.components.ListSelectDialog;
import com.solranor.im.components.ListSpacingDecoration;
import com.solranor.im.components.ConfirmDialogFragment;
import com.solranor.im.fragments.BaseFragment;
import com.solranor.im.helper.AppForeground;
import com.solranor.im.helper.LinkHandler;
import com.solranor.im.helper.MentionSpanHelper;
import com.solranor.im.holders.MomentForwardHolder;
import com.solranor.im.holders.MomentImagesHolder;
import com.solranor.im.holders.MomentVideoHolder;
import com.solranor.im.holders.MomentViewHolder;
import com.solranor.im.holders.TabBarHolder;
import com.solranor.im.manager.ExposureTracker;
import com.solranor.im.manager.MomentActionManager;
import com.solranor.im.manager.MomentActionManager.ActionType;
import com.solranor.im.manager.MomentActionManager.Scene;
import com.solranor.im.mvp.bean.parser.AccountBriefParser;
import com.solranor.im.mvp.bean.parser.MomentContentParser;
import com.solranor.im.mvp.bean.parser.MomentDetailParser;
import com.solranor.im.mvp.bean.parser.MomentForwardParser;
import com.solranor.im.mvp.bean.parser.TimelineItem;
import com.solranor.im.mvp.bean.parser.TimelineParser;
import com.solranor.im.mvp.meidaviewer.MediaContent;
import com.solranor.im.mvp.meidaviewer.MediaOptionsPresenter;
import com.solranor.im.mvp.meidaviewer.MediaViewer;
import com.solranor.im.mvp.moment.detail.MomentDetailFragment;
import com.solranor.im.parser.ImageParser;
import com.solranor.im.parser.TypeCountParser;
import com.solranor.im.parser.VideoParser;
import com.solranor.im.utils.Logger;
import com.solranor.im.utils.MediaFileUtils;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.im.utils.ScreenUtils;
import com.solranor.im.utils.ViewUtils2;
import com.solranor.text.ClipboardHelper;
import com.solranor.widgets.VerticalTextView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;

import org.json.JSONException;

/**
 * The fragment registers itself as the listener for each of these interfaces: adapter holders, the
 * refresh layout, the spacing decoration's offset filter and the RecyclerView's attach-state
 * events all call back into this one object.
 */
public class AccountDetailFragment2
        extends BaseFragment<AccountDetailContract.Presenter>
        implements AccountDetailContract.View2,
        View.OnClickListener,
        HorizontalRefreshLayout.RefreshListener,
        FollowSectionHolder.SectionClickListener,
        MomentViewHolder.MomentItemListener,
        TabBarHolder.TabSelectListener,
        ListSpacingDecoration.OffsetFilter,
        AccountDetailHolder.Listener,
        RecyclerView.OnChildAttachStateChangeListener {

    public static final int PREVIEW_COUNT = 5;
    public static final int PAGE_SIZE = 12;
    /**
     * Request code for UserInfoEditActivity; an OK result with this code makes onActivityResult
     * reload the account.
     */
    private static final int REQUEST_EDIT_PROFILE = 234;
    /**
     * An OK result with this request code makes onActivityResult refresh the moments list.
     */
    public static final int REQUEST_REFRESH = 1;

    /**
     * Read once at construction and used as the left and right inset of list position 0 in
     * onCustomOffsets.
     */
    private final int edgeSpacing = ResourceUtils.getDimen(R.dimen.D);
    /**
     * Starts with zero spacing; once onViewCreated sets the filter, the real offsets come from
     * onCustomOffsets.
     */
    private final ListSpacingDecoration spacingDecoration = new ListSpacingDecoration(0, 0);
    private final MentionSpanHelper mentionSpanHelper = new MentionSpanHelper(this);
    /**
     * Given to LinkHandler for span clicks that are not tied to a moment; moment spans go through
     * mentionSpanHelper instead.
     */
    private final AppForeground appForeground = new AppForeground(this);

    private AccountDetailAdapter adapter;
    private HorizontalListView listView;

    private AccountProfileViewer profileViewer;
    private TextView idText;
    private TextView distanceText;
    private TextView visitText;
    private View distanceRow;
    private View visitRow;

    /**
     * Holds the viewer opened most recently, so the back key can dismiss it; each open replaces
     * it.
     */
    private MediaViewer mediaViewer;
    /**
     * Recreated on every showMomentMedia call. It also receives activity results from
     * onActivityResult, so it stays referenced after the viewer closes.
     */
    private MediaOptionsPresenter<Pair<MomentDetailParser, Scene>> mediaOptions;

    /**
     * Item ids shared by showMomentMenu, which adds them to the dialog, and handleOptionAction,
     * which dispatches on them.
     */
    private final int ACTION_ONE = 1;
    private final int ACTION_TWO = 2;
    private final int ACTION_THREE = 3;
    /**
     * An OK result with this code must carry a "text" extra, which is passed on to
     * presenter.editMoment.
     */
    private final int REQUEST_EDIT_TEXT = 23;

    /**
     * Lets onLoadMore run the full reload only on its first call. Both the view setup and the
     * enter animation can trigger that first call.
     */
    private boolean firstLoad = true;

    /**
     * Taken from the "accountID" argument, or from the parcelled AccountDetail when that argument
     * is 0. It is used to build the follower and following list arguments.
     */
    private long accountId;
    /**
     * Fed by the RecyclerView attach and detach callbacks and by every scroll event, all wired up
     * in onViewCreated.
     */
    private final ExposureTracker exposureTracker = new ExposureTracker();

    /**
     * Writes the keys that onViewCreated reads back. It reuses the bundle passed in, or creates
     * one when null. A non-zero accountId selects the load-by-id path.
     */
    public static Bundle putAccountArgs(@Nullable Bundle bundle,
                                        long accountId,
                                        @AccountDetailActivity.AccountDetailSourceType int source,
                                        long fromGroup) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putLong("accountID", accountId);
        bundle.putInt("source", source);
        bundle.putLong("fromGroup", fromGroup);

        return bundle;
    }

    /**
     * Parcels a complete AccountDetail. Because no "accountID" is written, onViewCreated reads 0
     * for it and takes the detail path.
     */
    public static Bundle putDetailArgs(@Nullable Bundle bundle,
                                       @NonNull AccountDetail accountDetail,
                                       @AccountDetailActivity.AccountDetailSourceType int source,
                                       long fromGroup) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putParcelable("accountDetail", accountDetail);
        bundle.putInt("source", source);
        bundle.putLong("fromGroup", fromGroup);

        return bundle;
    }

    /**
     * Returns the image views of the holder at this flat position, in child order, so viewer index
     * i maps to views[i]. It returns null when the holder is not an image holder, which includes a
     * null holder for a position that is not laid out.
     */
    private View[] getMomentMediaViews(int position) {
        RecyclerView.ViewHolder vh = listView.getViewHolderAt(position);

        if (!(vh instanceof MomentImagesHolder)) {
            return null;
        }

        ViewGroup viewGroup = ((MomentImagesHolder) vh).getImageViewer();
        int size = viewGroup.getChildCount();
        View[] views = new View[size];
        for (int i = 0; i < size; i++) {
            views[i] = viewGroup.getChildAt(i);
        }

        return views;
    }


    /**
     * Opens the viewer at pos, with the enter animation starting from views[selectedIndex]. The
     * close callback maps the viewer's current index back to a thumbnail rect, or returns null
     * when there is no matching thumbnail.
     */
    private void showMediaViewer(List<MediaContent> media,
                                 int pos,
                                 int selectedIndex,
                                 final boolean requestFocusForFirst,
                                 final MomentDetailParser opt,
                                 final ActionType closeAction,
                                 View... views) {
        mediaViewer = new MediaViewer.Builder()
                .setMediaList(media)
                .setStartPosition(pos)
                // the toolbar's more button opens the options, as a long click does
                .setShowToolbar(true)
                // a video opened by its own tap starts playing at once
                .setAutoPlayVideo(requestFocusForFirst)
                .build();

        mediaViewer.setLongClickListener(mediaOptions);
        // The moment and scene are attached only when a moment is given, so an option chosen from
        // the viewer can act on that moment.
        if (opt != null) {
            mediaOptions.setExtra(new Pair<>(opt, Scene.HOMEPAGE.INSTANCE));
            mediaOptions.setMode(1);
        }

        // Worked example: with pos 2 and selectedIndex 2 the offset is 0; viewer index 1 maps to
        // views[1], while index 3 with three views fails 3 + 1 > 3 and returns null.
        mediaViewer.showFromFragment(AccountDetailFragment2.this,
                ScreenUtils.getRectOnScreen(views[selectedIndex]),
                vIndex -> {
                    // map the viewer index back to the thumbnail it came from
                    int offset = pos - selectedIndex;
                    vIndex -= offset;
                    if (vIndex + 1 > views.length || vIndex < 0) {
                        return null;
                    }
                    // The close action is logged only on the path that returns a rect, so an index
                    // outside the thumbnails records no close.
                    if (opt != null) {
                        MomentActionManager.INSTANCE.addLogSync(opt, closeAction, Scene.HOMEPAGE.INSTANCE);
                    }
                    return ScreenUtils.getRectOnScreen(views[vIndex]);
                });
    }

    /**
     * Builds the media list for one moment and opens the viewer. The start position and the
     * thumbnail index are the same value, so the close mapping offset is 0. It returns without
     * doing anything when views is null or too short for selectedIndex.
     */
    private void showMomentMedia(int selectedIndex,
                                 MomentDetailParser log,
                                 final boolean requestFocusForFirst,
                                 View... views) {
        if (views == null || views.length <= selectedIndex) {
            return;
        }

        List<MediaContent> media = new ArrayList<>();
        MomentContentParser content = log.getContent();

        ActionType openAction;
        ActionType closeAction;

        // A moment of type 4 is shown as a single video item and logged with the video open and
        // close actions. Every other type lists each of its images and uses the image actions.
        if (log.getType() == 4) {
            VideoParser it = content.getVideo();
            media.add(new MediaContent(MediaContent.TYPE_VIDEO,
                    it.getVideoUrl(),
                    it.getVideoSize(),
                    it.getCoverUrl(),
                    it.getVideoDuration(),
                    it.getCoverWidth(),
                    it.getCoverHeight(),
                    true,
                    log.getParentId()));
            openAction = ActionType.VIDEO_SHOW;
            closeAction = ActionType.VIDEO_CLOSE;
        } else {
            for (ImageParser it : content.getImages()) {
                // network images (MediaContent's default)
                media.add(new MediaContent(it.getUri(), log.getParentId()));
            }
            openAction = ActionType.IMAGE_SHOW;
            closeAction = ActionType.IMAGE_CLOSE;
        }

        // A fresh presenter for each viewer, so the extra and mode set in showMediaViewer belong
        // only to this moment.
        mediaOptions = new MediaOptionsPresenter<>(this, true, true, true);
        showMediaViewer(media, selectedIndex, selectedIndex, requestFocusForFirst, log, closeAction, views);
        // The open action is logged after the viewer has been asked to show.
        MomentActionManager.INSTANCE.addLogSync(log, openAction, Scene.HOMEPAGE.INSTANCE);
    }

    /**
     * Runs the menu item chosen in showMomentMenu. For ACTION_TWO, isCancel is passed straight on
     * to presenter.favouriteMoment.
     */
    private void handleOptionAction(String text, MomentDetailParser log, int logId, boolean isCancel,
                                    int itemPosition, int action) {
        switch (action) {
            case ACTION_ONE:
                // When a moment is given, its content text takes the place of the text argument.
                // If the result is null, nothing is copied and nothing is logged.
                if (log != null) {
                    text = log.getContent().getText();
                }
                if (text != null) {
                    ClipboardHelper.getInstance(ZugaIM.getInstance())
                            .copyText(text);
                    if (log != null) {
                        MomentActionManager.INSTANCE.addLogSync(log, ActionType.TEXT_COPY,
                                Scene.HOMEPAGE.INSTANCE);
                    }
                }
                break;
            case ACTION_TWO:
                presenter.favouriteMoment(log, logId, isCancel);
                break;
            case ACTION_THREE:
                // Re-opens the video of the holder at itemPosition at index 0 with autoplay.
                // Nothing happens when that holder is not a video holder.
                RecyclerView.ViewHolder vh = listView.getViewHolderAt(itemPosition);
                if (vh instanceof MomentVideoHolder) {
                    showMomentMedia(0, log, true,
                            ((MomentVideoHolder) vh).getVideoThumb());
                }

                break;
        }
    }

    private void onSettingsClick(View view) {
        presenter.openSettings();
    }

    private Unit onProfileItemClick(String bean) {
        showProfileImageViewer(bean);
        return null;
    }

    /**
     * Selects the profile at this index in profileViewer before measuring it, so the rect returned
     * is that of the header showing the matching image.
     */
    private Rect getMediaRect(List<String> list, int index) {
        profileViewer.selectProfile(list.get(index));
        return ScreenUtils.getRectOnScreen(profileViewer);
    }

    /**
     * Shows the presenter's labels as full-screen images, starting at the one that was clicked. It
     * returns early when the fragment is detached or there are no labels.
     */
    private void showProfileImageViewer(String groupProfileBean) {
        if (getActivity() == null) {
            return;
        }

        List<String> labels = presenter.getLabels();

        if (labels == null || labels.isEmpty()) {
            return;
        }

        List<MediaContent> mediaList = new ArrayList<>();
        for (int i = 0; i < labels.size(); i++) {
            MediaContent mediaContent = new MediaContent(MediaFileUtils.parseUriOrFile(labels.get(i)));
            mediaContent.setAllowForward(false);
            mediaContent.setAllowAddFavourite(false);
            mediaList.add(mediaContent);
        }

        // A clicked value missing from the labels gives -1, so the viewer opens at the first image
        // instead.
        int index = labels.indexOf(groupProfileBean);
        if (index < 0) {
            index = 0;
        }

        mediaViewer = new MediaViewer.Builder()
                .setMediaList(mediaList)
                .setStartPosition(index)
                .build();
        // Profile images get a long-click options presenter whose first two flags are false,
        // unlike the moment viewer's all-true presenter.
        mediaViewer.setLongClickListener(new MediaOptionsPresenter<>(
                (BaseActivity) getActivity(),
                false,
                false,
                true));

        mediaViewer.showFromFragment(AccountDetailFragment2.this,
                ScreenUtils.getRectOnScreen(profileViewer),
                position -> getMediaRect(labels, position));
    }

    /**
     * The presenter reports positions within the moments group, group 1; the adapter converts them
     * to list positions.
     */
    @Override
    public void onMomentInserted(int position) {
        adapter.notifyChildInserted(1, position);
    }

    @Override
    public void onMomentRefreshed(int position) {
        // Converts the moment index to a list position. A row that is not laid out gives a null
        // holder, which fails the instanceof check below.
        int adapterPosition = adapter.toFlatPosition(1, position);
        RecyclerView.ViewHolder vh = listView.getViewHolderAt(adapterPosition);

        // When no forward holder is found, the adapter is notified that this child was removed
        // instead of the holder being refreshed.
        if (!(vh instanceof MomentForwardHolder)) {
            adapter.notifyChildRemoved(1, position);
            return;
        }

        ((MomentForwardHolder) vh).refreshContent();
    }

    @Override
    public void onContentChanged(int position) {
        // Same lookup as onMomentRefreshed, but any MomentViewHolder qualifies and only its
        // content is rebound.
        int adapterPosition = adapter.toFlatPosition(1, position);
        RecyclerView.ViewHolder vh = listView.getViewHolderAt(adapterPosition);

        if (!(vh instanceof MomentViewHolder)) {
            adapter.notifyChildRemoved(1, position);
            return;
        }

        ((MomentViewHolder) vh).bindContent();
    }

    @Override
    public void onForwardCountChanged(int position, @NonNull TimelineItem item) {
        int adapterPosition = adapter.toFlatPosition(1, position);
        RecyclerView.ViewHolder vh = listView.getViewHolderAt(adapterPosition);

        if (!(vh instanceof MomentViewHolder)) {
            adapter.notifyChildRemoved(1, position);
            return;
        }

        ((MomentViewHolder) vh).bindForwardCount();
    }

    @Override
    public void onLikeCountChanged(int position, @NonNull TimelineItem item) {
        int adapterPosition = adapter.toFlatPosition(1, position);
        RecyclerView.ViewHolder vh = listView.getViewHolderAt(adapterPosition);

        if (!(vh instanceof MomentViewHolder)) {
            adapter.notifyChildRemoved(1, position);
            return;
        }

        ((MomentViewHolder) vh).bindLikeCount();
    }

    @Override
    public void onCommentCountChanged(int position, @NonNull TimelineItem item) {
        int adapterPosition = adapter.toFlatPosition(1, position);
        RecyclerView.ViewHolder vh = listView.getViewHolderAt(adapterPosition);

        if (!(vh instanceof MomentViewHolder)) {
            adapter.notifyChildRemoved(1, position);
            return;
        }

        ((MomentViewHolder) vh).bindCommentCount();
    }

    @Override
    public void removeItem(int position) {
        // Only a flat-position removal is signalled here; the presenter is expected to have
        // already changed the data behind the adapter.
        adapter.notifyItemRemoved(adapter.toFlatPosition(1, position));
    }

    @Override
    public void refreshAll() {
        presenter.refreshMoments();
    }

    @Override
    public void onDetailUpdated(@NonNull AccountDetail accountDetail) {
        // Group 0 holds the detail header, so only that group is redrawn.
        adapter.notifyGroupChanged(0);
    }

    @Override
    protected void applyStatusBarStyle() {
        if (getActivity() instanceof BaseTitleBarActivity) {
            ((BaseTitleBarActivity) getActivity()).setStatusBarNight(true);
        }
    }

    private void openMomentDetail(Long itemId, long momentId) {
        Bundle args = MomentDetailFragment.putMomentArgs(null, momentId, itemId);
        openFragmentImpl(MomentDetailFragment.class, MomentDetailFragment.class.getName() + momentId,
                true, false, true, args);
    }

    /**
     * While a viewer is open, the first back press only dismisses it. Clearing the field lets the
     * next press reach the fragment's default handling.
     */
    @Override
    public boolean onBackKeyPressed(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mediaViewer != null && mediaViewer.isShowing()) {
                mediaViewer.dismiss();
                mediaViewer = null;
                return true;
            }
        }
        return super.onBackKeyPressed(keyCode);
    }

    @Override
    protected AccountDetailContract.Presenter createPresenter() {
        return new AccountDetailPresenter(this);
    }

    /**
     * Fills the header views from the detail, then stores the detail in the adapter and redraws
     * every group.
     */
    @Override
    public void showAccountDetail(@NonNull AccountDetail detail, boolean init) {
        List<String> profiles = detail.profiles;
        // An empty or null profile list leaves the images already shown in place.
        if (profiles != null && !profiles.isEmpty()) {
            profileViewer.setProfiles(this, profiles);
        }
        String zugaId = detail.zugaId;
        // Each optional row is hidden when its value is missing: an empty ID, an empty distance,
        // or a visit count of 0 or below.
        if (TextUtils.isEmpty(zugaId)) {
            ViewUtils2.setVisibility(idText, View.GONE);
        } else {
            ViewUtils2.setVisibility(idText, View.VISIBLE);
            idText.setText("ID: " + zugaId);
        }
        String distance = detail.distance;
        if (TextUtils.isEmpty(distance)) {
            ViewUtils2.setVisibilityAll(View.GONE, distanceText, distanceRow);
        } else {
            ViewUtils2.setVisibilityAll(View.VISIBLE, distanceText, distanceRow);
            distanceText.setText(distance);
        }

        int visit = detail.visit;
        if (visit <= 0) {
            ViewUtils2.setVisibilityAll(View.GONE, visitText, visitRow);
        } else {
            ViewUtils2.setVisibilityAll(View.VISIBLE, visitText, visitRow);
            visitText.setText(String.valueOf(visit));
        }

        // On the initial load the detail group is also notified on its own before the full redraw
        // below.
        if (init) {
            onDetailUpdated(detail);
        }

        adapter.setDetail(detail);
        adapter.notifyAllChanged();
    }

    /**
     * Stops both the load-more and the refresh indicators and the loading dialog, whichever of
     * them started the reload.
     */
    @Override
    public void onMomentsReloaded() {
        adapter.setMomentsLoading(false);
        listView.finishLoadMore();
        listView.finishRefresh();
        dismissLoadingDialog();
    }

    // No listener interface of the list declares this (HorizontalListView handles its own
    // scroll-left-from-far); kept as written.
    public void onScrollLeftFromFar() {
        // Only when the list is back at its first two positions does this show loading and refresh
        // the moments; from further along it does nothing.
        if (listView != null) {
            int pos = listView.getFirstVisiblePosition();
            if (pos == 0 || pos == 1) {
                showLoading(true);
                presenter.refreshMoments();
            }
        }
    }

    @Override
    public void onRefresh(HorizontalRefreshLayout layout) {
    }

    /**
     * Starts the first load once the enter animation has finished, through the same load-more path
     * as the list.
     */
    @Override
    protected void onEnterAnimationEnd() {
        listView.loadMore();
    }

    /**
     * The first call loads the account and its moments through reloadAll, and later calls reload
     * only the moments. It always returns true.
     */
    @Override
    public boolean onLoadMore(HorizontalRefreshLayout layout) {
        if (firstLoad) {
            firstLoad = false;
            presenter.reloadAll();
        } else {
            presenter.reloadMoments();
        }
        return true;
    }

    /**
     * contentPos is a list position. The click is ignored when that row is not an image holder.
     */
    @Override
    public void onImageClick(int contentPos, int pos, MomentDetailParser log) {
        View[] views = getMomentMediaViews(contentPos);
        if (views == null) {
            return;
        }
        showMomentMedia(pos, log, false, views);
    }

    @Override
    public void onChildViewAttachedToWindow(@NonNull View view) {
        // Holders that support exposure are tracked while attached, and the scroll listener set in
        // onViewCreated exposes the pending ones.
        RecyclerView.ViewHolder vh = listView.getRecyclerView().findContainingViewHolder(view);

        if (vh instanceof ExposureTracker.ExposureHolder) {
            exposureTracker.trackHolder((ExposureTracker.ExposureHolder) vh);
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(@NonNull View view) {
        RecyclerView.ViewHolder vh = listView.getRecyclerView().findContainingViewHolder(view);

        if (vh instanceof ExposureTracker.ExposureHolder) {
            exposureTracker.untrackHolder((ExposureTracker.ExposureHolder) vh);
        }
    }

    @Override
    public void onPositionChanged(int newPosition) {

    }

    /**
     * Stores the per-type counts, then notifies removal of child 1 in group 0.
     */
    @Override
    public void onTypeCountsLoaded(List<TypeCountParser> result) {
        adapter.setStatistics(result);
        adapter.notifyChildRemoved(0, 1);
    }

    /**
     * Sets the paging state from isMore before the full redraw. A null or empty moment list also
     * switches the adapter to its empty state.
     */
    @Override
    public void onTimelineLoaded(TimelineParser timeline) {
        adapter.setMomentData(timeline);
        if (!timeline.isMore()) {
            adapter.setLoadMoreEnd();
        } else {
            adapter.setLoadMoreActive();
        }

        if (timeline.getMomentDetails() == null ||
                timeline.getMomentDetails().size() == 0) {
            adapter.setEmptyState();
        }
        adapter.notifyAllChanged();
        listView.finishLoadMore();
        listView.finishRefresh();

        dismissLoadingDialog();
    }

    /**
     * Worked example: position 0 gets edgeSpacing on both its left and right; position 1 and every
     * later one get only the c0 dimension on the right. Negative positions fall through to false.
     */
    @Override
    public boolean onCustomOffsets(@NonNull Rect rect, int itemCount, int position) {
        if (position == 0) {
            rect.set(edgeSpacing, 0, edgeSpacing, 0);
            return true;
        } else if (position >= 1) {
            rect.set(0, 0, ResourceUtils.getDimen(R.dimen.c0), 0);
            return true;
        }
        return false;
    }

    /**
     * Order matters: the loading indicator shows first, then the adapter highlights the tab and
     * the presenter switches page, before the moments are refreshed for that page.
     */
    @Override
    public void onTabSelected(int id) {
        showLoading();
        adapter.setSelectedIndex(id);
        presenter.setPage(id);
        presenter.refreshMoments();
    }

    /**
     * Only OK results are handled. Every handled code, and any code not listed, is then also
     * passed to mediaOptions.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_REFRESH:
                presenter.refreshMoments();
                break;
            case REQUEST_EDIT_TEXT:
                // A result without the text extra returns here, so mediaOptions does not see it.
                if (data == null || !data.hasExtra("text")) {
                    return;
                }

                String text = data.getStringExtra("text");
                presenter.editMoment(text);
                break;
            case REQUEST_EDIT_PROFILE:
                presenter.reloadAccount();
        }

        if (mediaOptions != null) {
            mediaOptions.onActivityResult(requestCode, resultCode);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the view stored as backView in onViewCreated is registered with this listener; it
        // closes the page.
        if (view.getId() == R.id.Q2) {
            finish();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.x1, container, false);
    }

    /**
     * Binds the views and sets up the list, reads the arguments into the presenter, then creates
     * the adapter and starts loading. The fragment finishes early if the arguments are unusable.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final View backView = view.findViewById(R.id.Q2);
        View actionView = view.findViewById(R.id.a3);

        actionView.setOnClickListener(this::onSettingsClick);

        listView = view.findViewById(R.id.I2);
        profileViewer = view.findViewById(R.id.b);
        idText = view.findViewById(R.id.ia);
        distanceText = view.findViewById(R.id.wa);
        visitText = view.findViewById(R.id.Ha);
        distanceRow = view.findViewById(R.id.C5);
        visitRow = view.findViewById(R.id.tb);

        // The header takes 60% of the screen height; for example, a 2000 px screen gives a 1200 px
        // header.
        profileViewer.getLayoutParams().height = (int) (ScreenUtils.getScreenHeight(requireContext()) * 0.6);
        profileViewer.setOnProfileClick(this::onProfileItemClick);

        backView.setOnClickListener(this);

        // The back and action views are pushed down by the status bar height, so they sit below
        // it.
        int statusBarHeight = getStatusBarHeight();

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) backView
                .getLayoutParams();
        layoutParams.setMargins(0, statusBarHeight, 0, 0);
        backView.requestLayout();

        layoutParams = (ViewGroup.MarginLayoutParams) actionView.getLayoutParams();
        layoutParams.setMargins(0, statusBarHeight, 0, 0);
        actionView.requestLayout();

        spacingDecoration.setFilter(this);

        listView.setDivider(0);
        listView.getRecyclerView().addItemDecoration(spacingDecoration);
        listView.setRefreshListener(this);
        // Pull-to-refresh is off; loading goes through onLoadMore and the scroll-left path
        // instead.
        listView.setEnableRefresh(false);
        listView.setScrollLeftButtonEnabled(true);

        if (getArguments() == null) {
            finish();
            return;
        }

        accountId = getArguments().getLong("accountID", 0L);
        int source = getArguments().getInt("source", 0);
        long fromGroup = getArguments().getLong("fromGroup", 0L);

        // An accountID of 0, the default when the key is absent, means a parcelled AccountDetail
        // must be present; without one the fragment finishes.
        if (accountId == 0L) {
            if (!getArguments().containsKey("accountDetail")) {
                finish();
                return;
            }
            AccountDetail detail = getArguments().getParcelable("accountDetail");
            if (detail == null) {
                finish();
                return;
            }
            accountId = detail.accountId;
            presenter.initArgs(detail, source, fromGroup);
        } else {
            presenter.initArgsById(accountId, source, fromGroup);
        }

        // The presenter must be given its arguments before isSelf is asked, because the adapter is
        // built differently for the user's own page.
        boolean isSelf = presenter.isSelf();
        adapter = new AccountDetailAdapter(this, isSelf, this);
        listView.setAdapter(adapter);
        adapter.setFollowCallback(this);
        adapter.setMomentCallback(this);
        adapter.setPhotoCallback(this);

        presenter.onStart2();

        actionView.setVisibility(presenter.isSelf() ? View.GONE : View.VISIBLE);

        // With no back stack entries the first load starts right away here; otherwise it waits for
        // onEnterAnimationEnd.
        FragmentManager fm = getFragmentManager();
        if (fm != null && fm.getBackStackEntryCount() <= 0) {
            listView.loadMore();
        }

        listView.getRecyclerView().addOnChildAttachStateChangeListener(this);
        listView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView,
                                   int dx,
                                   int dy) {
                super.onScrolled(recyclerView, dx, dy);
                exposureTracker.exposePendingHolders(recyclerView);
            }
        });
    }

    /**
     * Builds the options dialog from flags: isLink adds the copy item, isForwardForbidden adds
     * ACTION_THREE and isCancel adds ACTION_TWO. With all three false the dialog has no items.
     */
    protected void showMomentMenu(final boolean isLink,
                                  final boolean isForwardForbidden,
                                  boolean isCancel,
                                  final MomentDetailParser log,
                                  int itemPosition,
                                  int logId,
                                  String text,
                                  boolean isFavourite) {
        ListSelectDialog dialog = new ListSelectDialog(getActivity());
        if (isLink) {
            dialog.addItemFromResource(ACTION_ONE, R.string.U8);
        }
        if (isForwardForbidden) {
            dialog.addItemFromResource(ACTION_THREE, R.string.Md);
        }
        if (isCancel) {
            dialog.addItemFromResource(ACTION_TWO, R.string.Kb);
        }
        // The isFavourite argument reaches handleOptionAction as its isCancel parameter.
        dialog.setListener(action -> handleOptionAction(text, log, logId, isFavourite, itemPosition, action));

        dialog.show();
    }

    /**
     * The header's group buttons map straight onto presenter actions: follow, follow menu and
     * friend button.
     */
    @Override
    public void onFirstGroupSelected() {
        presenter.followAccount();
    }

    @Override
    public void onSecondGroupSelected() {
        presenter.showFollowMenu();
    }

    @Override
    public void onThirdGroupSelected() {
        presenter.onFriendButtonClick();
    }

    @Override
    public void onFollowingSectionClick() {
        // The following list of another account that hides it (hideFollowing) is replaced by a
        // dialog.
        if (!presenter.isSelf() && presenter.isPrivate()) {
            ConfirmDialogFragment dialog = newDialog();
            dialog.setTitle(R.string.a);
            dialog.setPositiveText(R.string.T2);
            dialog.showOnTopActivity();
            return;
        }

        // Mode 1 with a "following" suffix on the fragment tag keeps this list apart from the
        // follower list of the same account, which uses mode 0 and no suffix.
        Bundle args = AccountDetailFragment.newArguments(null, accountId, 1);
        openFragmentImpl(AccountDetailFragment.class, AccountDetailFragment.class.getName() + accountId + "following",
                true, false, true, args);
    }

    @Override
    public void onFollowerSectionClick() {
        // The follower list of another account that hides it (hideFollower) is replaced by a
        // dialog.
        if (!presenter.isSelf() && presenter.isFollowedByMe()) {
            ConfirmDialogFragment dialog = newDialog();
            dialog.setTitle(R.string.b);
            dialog.setPositiveText(R.string.T2);
            dialog.showOnTopActivity();
            return;
        }

        // Mode 0 opens the follower list; the tag includes accountId, so each account gets its own
        // fragment instance.
        Bundle args = AccountDetailFragment.newArguments(null, accountId, 0);
        openFragmentImpl(AccountDetailFragment.class, AccountDetailFragment.class.getName() + accountId,
                true, false, true, args);
    }

    @Override
    public void onFourthGroupSelected() {
        presenter.showMomentMenu();
    }

    @Override
    public void onUncheckedOptionSelected() {
        presenter.showFollowMenu();
    }

    /**
     * Opens the profile editor for a result; an OK result reloads the account through
     * REQUEST_EDIT_PROFILE.
     */
    @Override
    public void onCheckedOptionSelected() {
        if (getActivity() == null) return;
        Intent intent = new Intent();
        intent.setClass(getActivity(), UserInfoEditActivity.class);
        startActivityForResult(intent, REQUEST_EDIT_PROFILE);
    }

    @Override
    public void onAvatarClick(Long accountId, AccountBriefParser mention, MomentDetailParser log) {
        // The avatar click is dropped when either the mention or the moment is missing.
        if (mention == null || log == null) return;
        presenter.bindMomentView(accountId, mention, log);
    }

    /**
     * Opens the detail page using a tag that includes the moment id, then logs a click for this
     * moment.
     */
    @Override
    public void onMomentClick(Long itemId, MomentDetailParser log) {
        openMomentDetail(itemId, log.getId());
        MomentActionManager.INSTANCE.addLogSync(log, ActionType.CLICK,
                Scene.HOMEPAGE.INSTANCE);
    }

    @Override
    public void onSpanClick(VerticalTextView target, ClickableSpan span, boolean longClick) {
        LinkHandler.handleSpan(getContext(), span, longClick, appForeground);
    }

    @Override
    public void onForwardClick(int position, MomentDetailParser log) {
        showMomentMenu(false, true, true, log, position, 0,
                null, false);
    }

    @Override
    public void onForwardDetailClick(MomentDetailParser log, Long itemId, MomentForwardParser mention) {
        // The page opened is the forwarded moment, but the log entry is recorded against the
        // moment that forwarded it.
        openMomentDetail(itemId, mention.getId());
        MomentActionManager.INSTANCE.addLogSync(log, ActionType.FORWARDED_MOMENT_OPEN, Scene.HOMEPAGE.INSTANCE);
    }

    @Override
    public void onMomentSpanClick(MomentDetailParser log, ClickableSpan span, boolean longClick) {
        // The helper is given the moment first, so the span handler can attribute the click to it.
        mentionSpanHelper.setMoment(log, Scene.HOMEPAGE.INSTANCE);
        LinkHandler.handleSpan(getContext(), span, longClick, mentionSpanHelper);
    }

    /**
     * pos is used directly as a list position. Only a video holder opens the viewer, at index 0
     * without autoplay.
     */
    @Override
    public void onCommentClick(int pos, MomentDetailParser log) {
        RecyclerView.ViewHolder vh = listView.getViewHolderAt(pos);

        if (!(vh instanceof MomentVideoHolder)) {
            return;
        }

        showMomentMedia(0, log, false, ((MomentVideoHolder) vh).getVideoThumb());
    }

    /**
     * Opens the moment's link in WebActivity together with the JSON-encoded moment and the scene
     * value. If encoding throws, the error is logged and no page is opened or action logged.
     */
    @Override
    public void onMomentEdit(MomentDetailParser log) {
        String openUrl = log.getContent().getLink().getUrl();
        Bundle bundle = new Bundle();
        bundle.putInt("fromWhere", 1);

        try {
            bundle.putString("moment", log.encode().toString());
            bundle.putString("momentScene", Scene.HOMEPAGE.INSTANCE.getValue());

            WebActivity.open(ZugaIM.getInstance().getCurrent(),
                    openUrl,
                    bundle);
            MomentActionManager.INSTANCE.addLogSync(log,
                    ActionType.LINK_OPEN,
                    Scene.HOMEPAGE.INSTANCE);
        } catch (JSONException e) {
            Logger.getInstance().error(e.getMessage(), e);
        }
    }

    /**
     * Shows the menu with only the ACTION_TWO item, using position 0 and id 0.
     */
    @Override
    public void onMomentDelete(MomentDetailParser log) {
        showMomentMenu(false, false, true, log,
                0, 0, null, false);
    }

    /**
     * Shows the copy and ACTION_TWO items; isFavourite is true here, so ACTION_TWO passes true on
     * to favouriteMoment.
     */
    @Override
    public void onLikeClick(MomentDetailParser log) {
        showMomentMenu(true, false, true, log,
                0, 0, null, true);
    }

    /**
     * Same menu as onMomentDelete, but it carries the real item position and log id through to
     * handleOptionAction.
     */
    @Override
    public void onMoreClick(int itemPosition, int logId, MomentDetailParser log) {
        showMomentMenu(false, false, true, log, itemPosition, logId,
                null, false);
    }
}
