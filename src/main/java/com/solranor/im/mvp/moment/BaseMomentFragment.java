/*
 * Base fragment for moment lists that reacts to taps on moment items. It passes most taps to its
 * presenter field, opens screens, and logs handled actions through MomentActionManager with the
 * scene from getMomentScene. Media taps look up the item's view holder in the list from
 * getListView and open a MediaViewer over its views; the viewer is kept in a field so the back key
 * can close it. A ListSelectDialog offers entries keyed by ACTION_COPY, ACTION_REPLY and
 * ACTION_DELETE, and the chosen entry runs through handleMenuAction. Results for text editing,
 * forwarding and the media options presenter come back through onActivityResult.
 */
package com.solranor.im.mvp.moment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.horizontalrefreshlayout.HorizontalListView;
import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.activities.ForwardActivity;
import com.solranor.im.activities.WebActivity;
import com.solranor.im.components.ListSelectDialog;
import com.solranor.im.fragments.BaseMediaFragment;
import com.solranor.im.helper.AppForeground;
import com.solranor.im.helper.LinkHandler;
import com.solranor.im.helper.MentionSpanHelper;
import com.solranor.im.helper.MessageSender;
import com.solranor.im.helper.WeChatShare;
import com.solranor.im.holders.MomentDetailListener;
import com.solranor.im.holders.MomentImagesHolder2;
import com.solranor.im.holders.VideoMomentHolder;
import com.solranor.im.manager.MomentActionManager;
import com.solranor.im.mvp.account.detail.AccountDetailFragment2;
import com.solranor.im.mvp.bean.parser.AccountBriefParser;
import com.solranor.im.mvp.bean.parser.CustomLocationParser;
import com.solranor.im.mvp.bean.parser.MomentDetailParser;
import com.solranor.im.mvp.location.custom.CustomLocationDetailFragment;
import com.solranor.im.mvp.meidaviewer.MediaContent;
import com.solranor.im.mvp.meidaviewer.MediaOptionsPresenter;
import com.solranor.im.mvp.meidaviewer.MediaViewer;
import com.solranor.im.mvp.moment.scope.MomentScopeFragment;
import com.solranor.im.parser.ForwardInfo;
import com.solranor.im.parser.ImageParser;
import com.solranor.im.parser.LinkParser;
import com.solranor.im.parser.VideoParser;
import com.solranor.im.utils.Logger;
import com.solranor.im.utils.ScreenUtils;
import com.solranor.text.ClipboardHelper;
import com.solranor.widgets.VerticalTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

import org.json.JSONException;

public abstract class BaseMomentFragment<Base extends MomentContract.MomentView> extends BaseMediaFragment<Base>
        implements MomentDetailListener.MomentActionListener, MomentContract.MomentPresenter {

    /**
     * Codes for the menu entries that ListSelectDialog passes back, and request codes matched in
     * onActivityResult.
     */
    private final int ACTION_COPY = 1;
    private final int ACTION_REPLY = 2;
    private final int ACTION_DELETE = 3;
    private final int REQUEST_EDIT_TEXT = 21;
    private final int REQUEST_FORWARD = 22;

    private final Map<Long, String> accountNames = new HashMap<>();
    /**
     * Handles long presses in the media viewer; it gets the shown moment and scene before each
     * viewer opens, and it also sees successful activity results.
     */
    private MediaOptionsPresenter<Pair<MomentDetailParser, MomentActionManager.Scene>> mediaViewerState = new MediaOptionsPresenter<>(this, true, true, true);
    /**
     * The viewer currently shown, kept so onBackKeyPressed can dismiss it; it is cleared only
     * there.
     */
    private MediaViewer mediaViewer;
    /**
     * Span handler for links inside a moment; it is given the moment and scene before each span is
     * handled.
     */
    private final MentionSpanHelper mentionSpanHelper = new MentionSpanHelper(this);
    private final AppForeground spanClickHandler = new AppForeground(this);

    /**
     * Opens the viewer at the tapped view; index must be below views.length, or the method returns
     * without showing. Moments of type 4 yield one video entry and any other type yields one entry
     * per image, and the show action is logged as soon as the viewer opens.
     */
    private void showMediaViewer(int index, MomentDetailParser parser, boolean enableZoom, View... views) {
        if (views == null || views.length <= index) {
            return;
        }

        List<MediaContent> mediaContentList = new ArrayList<>();
        MomentActionManager.ActionType showAction;
        MomentActionManager.ActionType closeAction;
        // type 4 is a video moment
        if (parser.getType() != 4) {
            for (ImageParser imageParser : parser.getContent().getImages()) {
                mediaContentList.add(new MediaContent(imageParser.getUri(), parser.getParentId()).setAccountType(0));
            }
            showAction = MomentActionManager.ActionType.IMAGE_SHOW;
            closeAction = MomentActionManager.ActionType.IMAGE_CLOSE;
        } else {
            VideoParser videoParser = parser.getContent().getVideo();
            mediaContentList.add(new MediaContent(1, videoParser.getVideoUrl(), videoParser.getVideoSize(), videoParser.getCoverUrl(), videoParser.getVideoDuration(), videoParser.getCoverWidth(), videoParser.getCoverHeight(), true, parser.getParentId()));
            showAction = MomentActionManager.ActionType.VIDEO_SHOW;
            closeAction = MomentActionManager.ActionType.VIDEO_CLOSE;
        }
        mediaViewer = new MediaViewer.Builder()
                .setMediaList(mediaContentList)
                .setStartPosition(index)
                .setEnableZoom(false)
                .setAutoPlayVideo(true)
                .setEnableZoom(enableZoom)
                .build();
        mediaViewer.setLongClickListener(mediaViewerState);
        mediaViewerState.setExtra(new Pair<>(parser, getMomentScene()));
        mediaViewerState.setMode(1);

        final MomentActionManager.ActionType finalCloseAction = closeAction;
        // The viewer opens from the tapped view's screen rect and gets a callback it can call with
        // an index to ask for a view's rect; each such call logs the close action.
        mediaViewer.showFromFragment(this, ScreenUtils.getRectOnScreen(views[index]),
                viewIndex -> getViewBounds(views, parser, finalCloseAction, viewIndex));
        MomentActionManager.INSTANCE.addLogSync(parser, showAction, getMomentScene());
    }

    /**
     * Returns null for an index outside the array, otherwise logs the action and returns the
     * view's screen rect: with three views, index 3 fails 3 + 1 > 3 and returns null, while index
     * 2 returns the third view's rect.
     */
    private Rect getViewBounds(View[] views, MomentDetailParser parser, MomentActionManager.ActionType action, int index) {
        if (index + 1 > views.length || index < 0) {
            return null;
        } else {
            MomentActionManager.INSTANCE.addLogSync(parser, action, getMomentScene());
            return ScreenUtils.getRectOnScreen(views[index]);
        }
    }

    /**
     * Consumes the back key only while a viewer is showing; otherwise it returns false without
     * calling the superclass, whose handling stays reachable through onBackKeyBase.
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

    /**
     * Opens the moment's link in WebActivity, passing the moment encoded as JSON and the scene
     * value; if encoding throws, the error is logged and neither the page nor the log entry
     * happens.
     */
    @Override
    public void onMomentClick(MomentDetailParser parser) {
        parser.getId();
        String linkPath = parser.getContent().getLink().getUrl();
        Bundle arguments = new Bundle();
        arguments.putInt("fromWhere", 1);
        try {
            arguments.putString("moment", parser.encode().toString());
            arguments.putString("momentScene", getMomentScene().getValue());
            WebActivity.open(ZugaIM.getInstance().getCurrent(), linkPath, arguments);
            MomentActionManager.INSTANCE.addLogSync(parser, MomentActionManager.ActionType.LINK_OPEN, getMomentScene());
        } catch (JSONException exception) {
            Logger.getInstance().error(exception.getMessage(), exception);
        }
    }

    /**
     * Only the ACTION_REPLY entry is shown, so a choice calls presenter.onOptionSelected with
     * index 0 and forward false.
     */
    @Override
    public void onMomentDelete(MomentDetailParser parser) {
        showActionMenu(false, false, true, parser, 0, 0, null, false);
    }

    @Override
    public void onMomentLinkClick(ClickableSpan span, MomentDetailParser parser, boolean longClick) {
        // Setting the moment and scene first means the helper holds the current moment when
        // LinkHandler handles the span.
        mentionSpanHelper.setMoment(parser, getMomentScene());
        LinkHandler.handleSpan(getContext(), span, longClick, mentionSpanHelper);
    }

    @Override
    public void onMomentDetail(@NonNull MomentDetailParser parser) {
        startFragment(MomentScopeFragment.class, MomentScopeFragment.putMomentId(null, parser.getId()));
    }

    @Override
    public void onMenuClick(View v, int position, MomentDetailParser parser) {
        presenter.onCommentClicked(parser);
    }

    @Override
    public void onImageClick(View v, int position, MomentDetailParser parser) {
        presenter.onMoreClicked(parser);
    }

    @Override
    public void onReactionClick(int position, MomentDetailParser parser) {
        // A null list means no view holder can be found, so the tap is ignored; only a video
        // holder opens the viewer, starting at its thumbnail.
        HorizontalListView listView = getListView();
        if (listView == null) {
            return;
        }

        RecyclerView.ViewHolder holder = listView.getViewHolderAt(position);
        if (holder instanceof VideoMomentHolder) {
            showMediaViewer(0, parser, false, ((VideoMomentHolder) holder).getVideoThumb());
        }
    }

    /**
     * Shows the copy and reply entries with forward true, so a reply choice passes true to
     * onOptionSelected and a copy choice copies the moment text.
     */
    @Override
    public void onMomentShare(MomentDetailParser parser) {
        showActionMenu(true, false, true, parser, 0, 0, null, true);
    }

    @Override
    public void onAccountClick(AccountBriefParser account, MomentDetailParser parser) {
        presenter.onFollowPublisher(account);
        MomentActionManager.INSTANCE.addLogSync(parser, MomentActionManager.ActionType.FOLLOW_PUBLISHER, getMomentScene());
    }

    @Override
    public void onAccountLongClick(AccountBriefParser account, MomentDetailParser parser) {
        // The fragment tag includes the account id, so opening different accounts uses different
        // tags; the open-publisher action is logged after the fragment is opened.
        Bundle args = AccountDetailFragment2.putAccountArgs(null, account.getAccountId(), 9, 0L);
        openFragmentImpl(
                AccountDetailFragment2.class,
                AccountDetailFragment2.class.getName() + account.getAccountId(),
                true,
                false,
                true,
                args);
        MomentActionManager.INSTANCE.addLogSync(parser, MomentActionManager.ActionType.OPEN_PUBLISHER, getMomentScene());
    }

    @Override
    public void onAvatarClick(AccountBriefParser account, MomentDetailParser parser) {
        presenter.onPublisherFollowed(account, parser);
    }

    @Override
    public void onCommentClick(View v, int position, MomentDetailParser parser) {
        presenter.onItemAction(parser);
    }

    /**
     * Shows the ACTION_DELETE and ACTION_REPLY entries with the item position, which the
     * ACTION_DELETE branch needs to find the view holder.
     */
    @Override
    public void onReplyClick(int position, MomentDetailParser parser) {
        showActionMenu(false, true, true, parser, position, 0, null, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled; an edit result without a "text" extra returns early and also
        // skips the media options presenter, while any other OK result, including a forward,
        // reaches it.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_EDIT_TEXT) {
                if (data == null || !data.hasExtra("text")) {
                    return;
                }
                presenter.onTextResult(data.getStringExtra("text"));
            } else if (requestCode == REQUEST_FORWARD) {
                showSuccessToast();
            }
            mediaViewerState.onActivityResult(requestCode, resultCode);
        }
    }

    /**
     * Callers treat null as nothing to act on and return.
     */
    protected @Nullable
    abstract HorizontalListView getListView();

    /**
     * Runs the dialog choice, and other codes do nothing. Copy prefers the moment's own text over
     * the given text and logs only when a moment is present. Reply hands the parser, index and
     * forward flag to the presenter. ACTION_DELETE opens a video moment at the holder's thumbnail
     * with zoom enabled.
     */
    private void handleMenuAction(String text, MomentDetailParser parser, int index, boolean forward, int position, int action) {
        if (action == ACTION_COPY) {// Copy
            if (parser != null) {
                text = parser.getContent().getText();
            }

            if (text != null) {
                ClipboardHelper.getInstance(ZugaIM.getInstance()).copyText(text);
                if (parser != null) {
                    MomentActionManager.INSTANCE.addLogSync(parser, MomentActionManager.ActionType.TEXT_COPY, getMomentScene());
                }
            }
        } else if (action == ACTION_REPLY) {
            presenter.onOptionSelected(parser, index, forward);
        } else if (action == ACTION_DELETE) {
            HorizontalListView listView = getListView();
            if (listView == null) {
                return;
            }

            RecyclerView.ViewHolder holder = listView.getViewHolderAt(position);
            if (holder instanceof VideoMomentHolder) {
                showMediaViewer(0, parser, true, ((VideoMomentHolder) holder).getVideoThumb());
            }
        }
    }

    /**
     * Adds entries in a fixed order: copyable adds ACTION_COPY, detailable adds ACTION_DELETE and
     * deleteable adds ACTION_REPLY. The listener captures every argument, so the later choice acts
     * on the moment, position and index given here.
     */
    protected void showActionMenu(boolean copyable, boolean detailable, boolean deleteable,
                                  MomentDetailParser parser, int position, int index, String text, boolean forward) {
        ListSelectDialog dialog = new ListSelectDialog(getActivity());

        if (copyable) {
            dialog.addItemFromResource(ACTION_COPY, R.string.U8);
        }
        if (detailable) {
            dialog.addItemFromResource(ACTION_DELETE, R.string.Md);
        }
        if (deleteable) {
            dialog.addItemFromResource(ACTION_REPLY, R.string.Kb);
        }

        dialog.setListener(
                r -> handleMenuAction(text, parser, index, forward, position, r));
        dialog.show();
    }

    @Override
    public void onVoteSelected(int position, int option, MomentDetailParser parser) {
        HorizontalListView listView = getListView();
        if (listView == null) {
            return;
        }

        RecyclerView.ViewHolder holder = listView.getViewHolderAt(position);

        // Collects the image layout's children in order so that option indexes them; an option at
        // or above the child count makes showMediaViewer return without showing.
        if (holder instanceof MomentImagesHolder2) {
            ViewGroup imageLayout = ((MomentImagesHolder2) holder).getImageLayout();
            int childCount = imageLayout.getChildCount();
            View[] views = new View[childCount];
            for (int i = 0; i < childCount; i++) {
                views[i] = imageLayout.getChildAt(i);
            }
            showMediaViewer(option, parser, false, views);
        }
    }

    /**
     * Works like onMomentDelete but passes position and index, so a reply choice sends the grid
     * index to onOptionSelected.
     */
    @Override
    public void onGridClick(int position, int index, MomentDetailParser parser) {
        showActionMenu(false, false, true, parser, position, index, null, false);
    }

    /**
     * Callback for the message send in onLinkAction; the loading dialog is always dismissed, and
     * the toast needs success and a fragment that is still added and alive.
     */
    private void onActionDone(boolean success) {
        dismissLoadingDialog();
        if (isAdded() && isAlive() && success) {
            showSuccessToast();
        }
    }

    @Override
    public void onLinkAction(LinkParser linkParser, int clickAction, MomentDetailParser detailParser) {
        // Action 0 forwards with REQUEST_FORWARD, whose OK result shows a toast; 99 shares "title
        // url" as plain text through a chooser; 10 and 11 differ only in the first shareWebpage
        // argument. Every case except 2, unknown actions included, ends by dismissing the loading
        // dialog.
        switch (clickAction) {
            case 0:
                // forward to a chat
                ForwardActivity.forward(this, linkParser, REQUEST_FORWARD);
                break;
            case 2:
                // the loading dialog is dismissed once sending is done
                ForwardInfo forwardInfo = new ForwardInfo(detailParser.getParentId(), 2, linkParser);
                MessageSender.create().sendFromFragment(this, forwardInfo, this::onActionDone);
                return;
            case 99:
                // share to other apps
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, linkParser.getTitle() + " " + linkParser.getUrl());
                startActivity(Intent.createChooser(intent, linkParser.getTitle()));
                break;
            case 10:
                WeChatShare.getInstance().shareWebpage(getContext(), 0, linkParser.getUrl(), linkParser.getImage(), linkParser.getTitle(), linkParser.getDescription());
                break;
            case 11:
                WeChatShare.getInstance().shareWebpage(getContext(), 1, linkParser.getUrl(), linkParser.getImage(), linkParser.getTitle(), linkParser.getDescription());
                break;
        }
        dismissLoadingDialog();
    }

    /**
     * Gives access to the superclass back-key handling, which this class's onBackKeyPressed
     * override does not call.
     */
    public boolean onBackKeyBase(int keyCode) {
        return super.onBackKeyPressed(keyCode);
    }

    @Override
    public void onSpanClick(VerticalTextView v, ClickableSpan span, boolean longClick) {
        LinkHandler.handleSpan(getContext(), span, longClick, spanClickHandler);
    }

    @Override
    public void onRightButtonClick() {

    }

    /**
     * The location detail is opened from the location parser alone; the moment is used only for
     * the log entry.
     */
    @Override
    public void onLocationClick(@NonNull MomentDetailParser parser, @NonNull CustomLocationParser locationParser) {
        startFragment(CustomLocationDetailFragment.class, CustomLocationDetailFragment.buildArguments(null, locationParser));
        MomentActionManager.INSTANCE.addLogSync(parser, MomentActionManager.ActionType.LOCATION_OPEN, getMomentScene());
    }
}
