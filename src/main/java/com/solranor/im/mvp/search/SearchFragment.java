/*
 * Hosts the moment search screen. A query typed here goes to SearchPresenter, whose replies come
 * back through showResults and appendResults; they reach SearchAdapter by handing it the
 * presenter's accumulated TimelineParser. The adapter passes this fragment to each moment holder
 * as its action listener, so clicks on links, locations, accounts, forwards, media and menus come
 * back here. Most of these open another screen, a web page, a dialog or the media viewer, and log
 * the action with the search scene. Attach, detach and scroll events of the result list feed an
 * ExposureTracker, and the last opened media viewer is kept so the back key can close it.
 */
package com.solranor.im.mvp.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.activities.WebActivity;
import com.solranor.im.helper.AppForeground;
import com.solranor.im.helper.LinkHandler;
import com.solranor.im.helper.MentionSpanHelper;
import com.solranor.im.holders.MomentDetailListener;
import com.solranor.im.holders.MomentImagesHolder2;
import com.solranor.im.holders.VideoMomentHolder;
import com.solranor.im.manager.ExposureTracker;
import com.solranor.im.manager.MomentActionManager;
import com.solranor.im.mvp.account.detail.AccountDetailFragment2;
import com.solranor.im.mvp.bean.parser.AccountBriefParser;
import com.solranor.im.mvp.bean.parser.CustomLocationParser;
import com.solranor.im.mvp.bean.parser.MomentDetailParser;
import com.solranor.im.mvp.bean.parser.MomentForwardParser;
import com.solranor.im.mvp.bean.parser.TimelineItem;
import com.solranor.im.mvp.location.custom.CustomLocationDetailFragment;
import com.solranor.im.mvp.meidaviewer.MediaContent;
import com.solranor.im.mvp.meidaviewer.MediaOptionsPresenter;
import com.solranor.im.mvp.meidaviewer.MediaViewer;
import com.solranor.im.mvp.moment.detail.MomentDetailFragment;
import com.solranor.im.mvp.moment.scope.MomentScopeFragment;
import com.solranor.im.parser.ImageParser;
import com.solranor.im.parser.VideoParser;
import com.solranor.im.components.ListSelectDialog;
import com.solranor.im.utils.Logger;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.im.utils.ScreenUtils;
import com.solranor.im.utils.ViewUtils2;
import com.solranor.text.ClipboardHelper;
import com.solranor.widgets.VerticalTextView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import org.json.JSONException;

public class SearchFragment extends BaseSearchFragment<SearchPresenter, RecyclerView.ViewHolder, SearchAdapter, TimelineItem> implements SearchContract.SearchView<TimelineItem>,
        MomentDetailListener.MomentActionListener, RecyclerView.OnChildAttachStateChangeListener {
    private final int SEARCH_TYPE_ALL = 1;
    private final int SEARCH_TYPE_ACCOUNT = 2;
    private final int SEARCH_TYPE_MOMENT = 3;
    /**
     * Tracks exposure of holders that implement its holder interface: added on attach, removed on
     * detach, and asked to expose pending holders on every scroll.
     */
    private final ExposureTracker cardClickHelper = new ExposureTracker();
    /**
     * Serves long clicks inside the media viewer. Before each viewer opens, it gets the moment and
     * scene as its extra, and it also receives this fragment's activity results.
     */
    private final MediaOptionsPresenter<Pair<MomentDetailParser, MomentActionManager.Scene>> mediaPreviewer = new MediaOptionsPresenter<>(this, true, true, true);
    /**
     * spanHelper serves plain span clicks, while linkHelper is first given the moment and scene so
     * moment links are handled with that context.
     */
    private final AppForeground spanHelper = new AppForeground(this);
    private final MentionSpanHelper linkHelper = new MentionSpanHelper(this);
    /**
     * The viewer last opened, kept so the back key can dismiss it.
     */
    private MediaViewer mediaViewer;

    /**
     * Opens the media viewer on one moment's views. Position is both the start item and the index
     * of the view whose screen rectangle the viewer opens from. So a position not below the number
     * of views, such as 3 with three views, opens nothing.
     */
    private void showMediaViewer(int position, MomentDetailParser momentDetail, boolean enabledLongClick, View... imageViews) {
        if (imageViews == null || imageViews.length <= position) {
            return;
        }

        List<MediaContent> images = new ArrayList<>();
        MomentActionManager.ActionType startAction;
        MomentActionManager.ActionType endAction;
        // A moment of type 4 is shown as a single video item built from its video data, and every
        // other type lists each of its images. The start and close actions logged later follow the
        // same choice.
        if (momentDetail.getType() == 4) {
            VideoParser videoParser = momentDetail.getContent().getVideo();
            images.add(new MediaContent(1, videoParser.getVideoUrl(), videoParser.getVideoSize(), videoParser.getCoverUrl(), videoParser.getVideoDuration(), videoParser.getCoverWidth(), videoParser.getCoverHeight(), true, momentDetail.getParentId()));
            startAction = MomentActionManager.ActionType.VIDEO_SHOW;
            endAction = MomentActionManager.ActionType.VIDEO_CLOSE;
        } else {
            for (ImageParser imageParser : momentDetail.getContent().getImages()) {
                images.add(new MediaContent(imageParser.getUri(), momentDetail.getParentId()).setAccountType(0));
            }
            startAction = MomentActionManager.ActionType.IMAGE_SHOW;
            endAction = MomentActionManager.ActionType.IMAGE_CLOSE;
        }
        mediaViewer = new MediaViewer.Builder().setMediaList(images)
                .setStartPosition(position)
                .setEnableZoom(false)
                .setAutoPlayVideo(true)
                .setEnableZoom(enabledLongClick)
                .build();
        mediaViewer.setLongClickListener(mediaPreviewer);
        MomentActionManager.Scene scene = MomentActionManager.Scene.SEARCH.INSTANCE;
        mediaPreviewer.setExtra(new Pair<>(momentDetail, scene));
        mediaPreviewer.setMode(1);
        // The callback maps a viewer index back to the matching view's screen rectangle and logs
        // the close action each time it supplies one; an index outside the views yields null.
        mediaViewer.showFromFragment(this, ScreenUtils.getRectOnScreen(imageViews[position]), index -> {
            if (index + 1 <= imageViews.length && index >= 0) {
                MomentActionManager.INSTANCE.addLogSync(momentDetail, endAction, MomentActionManager.Scene.SEARCH.INSTANCE);
                return ScreenUtils.getRectOnScreen(imageViews[index]);
            }
            return null;
        });
        // The start action is logged only after the viewer has been shown.
        MomentActionManager.INSTANCE.addLogSync(momentDetail, startAction, scene);
    }

    /**
     * Option 1 copies text: a moment's own text replaces the passed content, nothing is copied
     * when the result is null, and the copy is logged only when there is a moment. Option 3 treats
     * offset as a list position and opens the viewer, with long-click zoom on, only when the
     * holder there is a video holder. Other option ids do nothing.
     */
    private void onMenuItemSelected(String content, MomentDetailParser moment, int offset, int optionType) {
        switch (optionType) {
            case 1:
                if (moment != null) {
                    content = moment.getContent().getText();
                }
                if (content != null) {
                    ClipboardHelper clipboardHelper = ClipboardHelper.getInstance(ZugaIM.getInstance());
                    clipboardHelper.copyText(content);
                    if (moment != null) {
                        MomentActionManager.INSTANCE.addLogSync(moment, MomentActionManager.ActionType.TEXT_COPY, MomentActionManager.Scene.SEARCH.INSTANCE);
                    }
                }
                break;
            case 3:
                if (resultList != null) {
                    RecyclerView.ViewHolder holder = resultList.getViewHolderAt(offset);
                    if (holder instanceof VideoMomentHolder) {
                        showMediaViewer(0, moment, true, ((VideoMomentHolder) holder).getVideoThumb());
                    }
                }
                break;
        }
    }

    /**
     * The adapter is handed the presenter's whole accumulated parser, so rows of every merged page
     * show together. Reset first empties the parser the adapter held before. The footer is reset
     * while more pages remain and otherwise switched to its error state, and the whole list is
     * then redrawn.
     */
    private void showSearchResult(List<TimelineItem> items, boolean canLoadMore, boolean reset) {
        if (reset) {
            adapter.clearData();
        }
        adapter.setData(presenter.getResult());
        if (canLoadMore) {
            adapter.resetFooter();
        } else {
            adapter.showError();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens the moment detail screen under a tag that ends with the second argument, giving each
     * id its own tag.
     */
    private void openMomentDetail(Long moment, long accountId) {
        Bundle bundle = MomentDetailFragment.putMomentArgs(null, accountId, moment);
        String tag = MomentDetailFragment.class.getName() + accountId;
        openFragmentImpl(MomentDetailFragment.class, tag, true, false, true, bundle);
    }

    @Override
    public void onMomentClick(MomentDetailParser data) {
        String url = data.getContent().getLink().getUrl();
        Bundle bundle = new Bundle();
        bundle.putInt("fromWhere", 1);
        try {
            bundle.putString("moment", data.encode().toString());
            MomentActionManager.Scene scene = MomentActionManager.Scene.SEARCH.INSTANCE;
            bundle.putString("momentScene", scene.getValue());
            WebActivity.open(ZugaIM.getInstance().getCurrent(), url, bundle);
            MomentActionManager.INSTANCE.addLogSync(data, MomentActionManager.ActionType.LINK_OPEN, scene);
        } catch (final JSONException e) {
            Logger.getInstance().error(e.getMessage(), e);
        }
    }

    @Override
    public void showResults(List<TimelineItem> items, boolean canLoadMore, boolean reset) {
        showSearchResult(items, canLoadMore, reset);
    }

    @Override
    public void onMomentDelete(MomentDetailParser moment) {
        showMomentMenu(false, false, moment, 0, 0, null, false);
    }

    @Override
    public void appendResults(List<TimelineItem> items, boolean canLoadMore, boolean reset) {
        if (items.isEmpty()) {
            ViewUtils2.setVisibility(iconView, View.VISIBLE);
            adapter.setHint(ResourceUtils.getString(R.string.O4));
            adapter.setFooterEnabled(false);
            if (reset) {
                adapter.clearData();
            }
            adapter.notifyDataSetChanged();
        } else {
            showSearchResult(items, canLoadMore, reset);
        }
    }

    @Override
    public void onMomentLinkClick(ClickableSpan span, MomentDetailParser parser, boolean forLongClick) {
        // The moment is stored on linkHelper before the span is handled, so link actions are tied
        // to the moment that was clicked.
        linkHelper.setMoment(parser, MomentActionManager.Scene.SEARCH.INSTANCE);
        LinkHandler.handleSpan(getContext(), span, forLongClick, linkHelper);
    }

    @Override
    public void onPageChanged(int page) {

    }

    @Override
    public void onAccountClick(AccountBriefParser dynamicHeadParser, MomentDetailParser moment) {

    }

    @Override
    public void onSpanClick(VerticalTextView view, ClickableSpan span, boolean forLongClick) {
        LinkHandler.handleSpan(getContext(), span, forLongClick, spanHelper);
    }

    @Override
    public void onMomentDetail(@NonNull MomentDetailParser detailParser2) {
        startFragment(MomentScopeFragment.class, MomentScopeFragment.putMomentId(null, detailParser2.getId()));
    }

    @Override
    public void onMenuClick(View v, int position, MomentDetailParser momentDetailParser) {

    }

    @Override
    public void onChildViewAttachedToWindow(@NonNull View view) {
        RecyclerView.ViewHolder holder = resultList.getRecyclerView().getChildViewHolder(view);
        if (holder instanceof ExposureTracker.ExposureHolder) {
            cardClickHelper.trackHolder((ExposureTracker.ExposureHolder) holder);
        }
    }

    @Override
    protected int getMaxLength() {
        return 100;
    }

    @Override
    public void onImageClick(View v, int position, MomentDetailParser momentDetailParser) {

    }

    @Override
    protected void onSearch(String text) {
        ViewUtils2.setVisibility(iconView, View.GONE);
        adapter.setHint(null);
        adapter.clearData();
        adapter.resetFooter();
        adapter.setFooterEnabled(true);
        adapter.notifyDataSetChanged();
        presenter.search(text);
    }

    @Override
    public void onMomentShare(MomentDetailParser moment) {
        // Offers only item 1, which copies the moment's text through onMenuItemSelected.
        showMomentMenu(true, false, moment, 0, 0, null, true);
    }

    @Override
    public void onAccountLongClick(AccountBriefParser accountBriefParser, MomentDetailParser moment) {
        // Opens the account detail screen under a tag ending with the account id, then logs an
        // open-publisher action against the moment.
        Bundle bundle = AccountDetailFragment2.putAccountArgs(null, accountBriefParser.getAccountId(), 9, 0L);
        String tag = AccountDetailFragment2.class.getName() + accountBriefParser.getAccountId();
        openFragmentImpl(AccountDetailFragment2.class, tag, true, false, true, bundle);
        MomentActionManager.INSTANCE.addLogSync(moment, MomentActionManager.ActionType.OPEN_PUBLISHER, MomentActionManager.Scene.SEARCH.INSTANCE);
    }

    @Override
    public void onVoteSelected(int offset, int position, MomentDetailParser moment) {
        if (resultList != null) {
            RecyclerView.ViewHolder holder = resultList.getViewHolderAt(offset);
            if (holder instanceof MomentImagesHolder2) {
                MomentImagesHolder2 imagesHolder = (MomentImagesHolder2) holder;
                ViewGroup imageList = imagesHolder.getImageLayout();
                int childCount = imageList.getChildCount();
                View[] children = new View[childCount];
                for (int i = 0; i < childCount; i++) {
                    children[i] = imageList.getChildAt(i);
                }
                showMediaViewer(position, moment, false, children);
            }
        }
    }

    @Override
    protected SearchAdapter createAdapter() {
        return new SearchAdapter(RecyclerView.ViewHolder.class, ResourceUtils.getString(R.string.Qa), this);
    }

    @Override
    public void onAvatarClick(AccountBriefParser accountBriefParser, MomentDetailParser moment) {

    }

    @Override
    public void onCommentClick(View v, int position, MomentDetailParser moment) {

    }

    @Override
    protected SearchPresenter createPresenter() {
        return new SearchPresenter(this);
    }

    @Override
    public void onLikeClick(Long moment, MomentDetailParser detailParser) {
        openMomentDetail(moment, detailParser.getId());
        MomentActionManager.INSTANCE.addLogSync(detailParser, MomentActionManager.ActionType.CLICK, MomentActionManager.Scene.SEARCH.INSTANCE);
    }

    protected void showMomentMenu(boolean showShare, boolean showComment, MomentDetailParser moment, int itemPosition, int position, String content, boolean isShareAllowedFriendApprove) {
        // Item 1 is added when showShare is set and item 3 when showComment is set. The chosen id
        // goes to onMenuItemSelected with itemPosition as the list offset, so only these two ids
        // lead to an action.
        ListSelectDialog dialog = new ListSelectDialog(getActivity());
        if (showShare) {
            dialog.addItemFromResource(1, R.string.U8);
        }
        if (showComment) {
            dialog.addItemFromResource(3, R.string.Md);
        }
        dialog.setListener(type -> onMenuItemSelected(content, moment, itemPosition, type));
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results reach the media long-click handler after the base class has seen them.
        mediaPreviewer.onActivityResult(requestCode, resultCode);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter.setListener((MomentDetailListener.MomentActionListener) this);
        resultList.getRecyclerView().addOnChildAttachStateChangeListener(this);
        resultList.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                cardClickHelper.exposePendingHolders(recyclerView);
            }
        });
    }

    @Override
    public void onChildViewDetachedFromWindow(@NonNull View view) {
        RecyclerView.ViewHolder holder = resultList.getRecyclerView().getChildViewHolder(view);
        if (holder instanceof ExposureTracker.ExposureHolder) {
            cardClickHelper.untrackHolder((ExposureTracker.ExposureHolder) holder);
        }
    }

    @Override
    public void onReactionClick(int offset, MomentDetailParser moment) {
        if (resultList != null) {
            RecyclerView.ViewHolder holder = resultList.getViewHolderAt(offset);
            if (holder instanceof VideoMomentHolder) {
                showMediaViewer(0, moment, false, ((VideoMomentHolder) holder).getVideoThumb());
            }
        }
    }

    @Override
    public void onReplyClick(int offset, MomentDetailParser moment) {
        // Offers only item 3, which opens the video viewer when the holder at offset is a video
        // holder.
        showMomentMenu(false, true, moment, offset, 0, null, false);
    }

    @Override
    public void onForwardClick(MomentDetailParser moment, Long likeTime, MomentForwardParser forwardMoment) {
        // The detail screen opens for the forwarded moment's id with the like time, while the log
        // entry is recorded against the outer moment.
        openMomentDetail(likeTime, forwardMoment.getId());
        MomentActionManager.INSTANCE.addLogSync(moment, MomentActionManager.ActionType.FORWARDED_MOMENT_OPEN, MomentActionManager.Scene.SEARCH.INSTANCE);
    }

    /**
     * Only an open viewer consumes the back key, and the viewer is dropped afterwards.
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
        return false;
    }

    @Override
    public void onLocationClick(@NonNull MomentDetailParser forwardMoment, @NonNull CustomLocationParser location) {
        // Builds the detail arguments from the clicked location, then logs a location-open action
        // against the moment.
        Bundle args = CustomLocationDetailFragment.buildArguments(null, location);
        startFragment(CustomLocationDetailFragment.class, args);
        MomentActionManager.INSTANCE.addLogSync(forwardMoment, MomentActionManager.ActionType.LOCATION_OPEN, MomentActionManager.Scene.SEARCH.INSTANCE);
    }

    @Override
    public void onGridClick(int offset, int position, MomentDetailParser moment) {
        showMomentMenu(false, false, moment, offset, position, null, false);
    }
}
