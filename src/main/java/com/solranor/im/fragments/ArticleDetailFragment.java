/*
 * Shows one article as a scrolling list of content blocks and offers sharing, reporting, liking,
 * subscribing and deleting for it. createContentView reads the article id, type and account id
 * from the arguments, then loadArticle fetches the article and populateArticle turns it into a
 * header block, one block per content entry and, for type 3, a footer. populateArticle also fills
 * the fields that the share menu, the poster dialog and the link built in onItemPicked read later.
 * So those actions only have data once the response has arrived. onSizeChanged gathers every image
 * in the article and opens a full-screen viewer at the tapped one.
 */
package com.solranor.im.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.actions.DeleteEditingArticleAction;
import com.solranor.im.actions.GetArticleRequest;
import com.solranor.im.actions.LikeArticleAction;
import com.solranor.im.actions.PublishExternal;
import com.solranor.im.actions.SubscribeMediaAccountAction;
import com.solranor.im.activities.BaseActivity;
import com.solranor.im.activities.ComposeMomentActivity;
import com.solranor.im.activities.ForwardActivity;
import com.solranor.im.adapters.ArticleAdapter;
import com.solranor.im.components.ConfirmDialogFragment;
import com.solranor.im.components.GridPickerDialog;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.helper.BaseResponseHandler;
import com.solranor.im.utils.DensityUtils;
import com.solranor.im.helper.MessageSender;
import com.solranor.im.helper.PostBlockStyle;
import com.solranor.im.helper.WeChatShare;
import com.solranor.im.holders.BaseItemHolder;
import com.solranor.im.holders.MixedMediaHolder;
import com.solranor.im.holders.RatioImageHolder;
import com.solranor.im.holders.TagChipsViewHolder;
import com.solranor.im.manager.MomentActionManager;
import com.solranor.im.model.MediaAccount;
import com.solranor.im.mvp.bean.parser.MomentDetailParser;
import com.solranor.im.mvp.meidaviewer.MediaContent;
import com.solranor.im.mvp.meidaviewer.MediaOptionsPresenter;
import com.solranor.im.mvp.meidaviewer.MediaViewer;
import com.solranor.im.mvp.net.HttpRequestManager;
import com.solranor.im.mvp.report.ReasonListFragment;
import com.solranor.im.parser.ForwardInfo;
import com.solranor.im.parser.LinkParser;
import com.solranor.im.parser.PostBlockParser;
import com.solranor.im.utils.Logger;
import com.solranor.im.utils.MediaFileUtils;
import com.solranor.im.utils.ScreenUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the grid menu's pick listener and as the adapter's click and size listener, so taps on
 * blocks arrive in onItemClick and onSizeChanged.
 */
public class ArticleDetailFragment extends BaseListFragment implements GridPickerDialog.OnItemPickedListener, BaseItemHolder.ItemSizeListener {

    /**
     * Item ids given to the grid menu in showShareMenu; onItemPicked receives them back and
     * compares them to choose the action.
     */
    private static final int ACTION_FORWARD = 1;
    private static final int ACTION_FAVOURITE = 2;
    private static final int ACTION_SHARE_MOMENT = 3;
    private static final int ACTION_COPY_LINK = 4;
    private static final int ACTION_POSTER = 5;
    private static final int ACTION_REPORT = 6;
    private static final int ACTION_DELETE = 7;
    private static final int REQUEST_CODE_MEDIA = 209;

    private ArticleAdapter adapter2;
    private GridPickerDialog moreMenu;
    private long momentId;
    private QrCodeDialog shareDialog;
    /**
     * Article type from the "type" argument. Type 0 gets an account menu in the toolbar, types 1
     * and 2 get no right button, and type 3 gets the share menu, the subscribe button, the like
     * counter and the footer block.
     */
    private int articleType = 3;

    /**
     * These share fields stay null until populateArticle runs, so sharing before the article loads
     * builds a link from nulls.
     */
    private String articleUrl = null;
    private String qrcodeUrl = null;
    private String description = null;
    private String title = null;
    private String coverUrl = null;
    private String summary = null;
    private MediaViewer mediaViewer;
    /**
     * Starts from the "platform" argument and is replaced by the id in the response's
     * "mediaAccount" when one is present; subscribing and the account menu both use it.
     */
    private long mediaAccountId;

    /**
     * Request codes for the forward and compose screens; onActivityResult matches them.
     */
    private static final int ACTION_FORWARD_RESULT = 1;
    private static final int ACTION_FAVOURITE_RESULT = 2;

    /**
     * Read only when the share menu is first built, so it must be set by the response before the
     * first menu opening.
     */
    private boolean deletable = false;

    @Override
    protected void onRightButtonClick() {

    }

    @Override
    public View createContentView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int padding = ZugaIM.getInstance().getResources().getDimensionPixelOffset(R.dimen.D);
        View contentView = super.createContentView(inflater, container, savedInstanceState);

        listView.setBackgroundColor(Color.WHITE);
        listView.setDivider(R.drawable.dj);
        listView.setPadding(0, padding, 0, padding);

        Bundle bundle = getArguments();

        // With no arguments or an id of 0, there is nothing to load, so the host activity is
        // closed and no view is returned.
        if (bundle == null || bundle.getLong("id") == 0) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return null;
        }

        momentId = bundle.getLong("id");
        articleType = bundle.getInt("type");
        mediaAccountId = bundle.getLong("platform");

        // populateArticle writes into adapter2, which is assigned below, so the response callback
        // must run after this method has returned.
        loadArticle();

        adapter2 = new ArticleAdapter(this, this);
        adapter2.setActionListener(this);
        listView.setAdapter(adapter2);
        // setupToolbar runs afterwards and replaces this icon for type 0 or hides the button for
        // types 1 and 2.
        setRightIcon(R.drawable.D);
        setupToolbar();
        return contentView;
    }

    /**
     * Logs a forward or favourite for the moment the screen was opened from. It does so only when
     * the arguments carry "fromWhere" equal to 1 and non-empty "moment" JSON and "momentScene"
     * strings; otherwise it silently returns. Bad JSON is logged and nothing is recorded.
     */
    private void forwardOrFavourite(int action) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        if (bundle.getInt("fromWhere", -1) != 1) {
            return;
        }

        String object = bundle.getString("moment");
        String scene = bundle.getString("momentScene");
        if (TextUtils.isEmpty(object) || TextUtils.isEmpty(scene)) {
            return;
        }

        MomentActionManager.Scene momentScene = MomentActionManager.Scene.fromValue(scene);
        MomentDetailParser moment = new MomentDetailParser();
        try {
            moment.decode(new JSONObject(object));
            if (action == ACTION_FORWARD) {
                MomentActionManager.INSTANCE.addLogSync(moment, MomentActionManager.ActionType.LINK_FORWARD, momentScene);
            } else if (action == ACTION_FAVOURITE) {
                MomentActionManager.INSTANCE.addLogSync(moment, MomentActionManager.ActionType.LINK_FAVOURITE, momentScene);
            }
        } catch (JSONException e) {
            Logger.getInstance().error(e.getMessage(), e);
        }
    }

    /**
     * Deletes the article on the server; on success it hands the deleted id back to the caller as
     * the "deleted" extra with RESULT_OK and closes the screen, unless the fragment is already
     * detached.
     */
    private void deleteArticle() {
        DeleteEditingArticleAction action = new DeleteEditingArticleAction();
        action.setId(momentId).prepare(new BaseResponseHandler() {
            @Override
            protected void onSuccess(JSONObject data) {
                Intent intent = new Intent();
                intent.putExtra("deleted", momentId);
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        }).send();
    }

    /**
     * Any missing required key ("article", "title", "summary", "content", or "liked" and "like"
     * for type 3) throws JSONException. loadArticle only prints it, leaving whatever blocks were
     * already added.
     */
    private void populateArticle(JSONObject response) throws JSONException {
        DensityUtils.applyHeight(getActivity(), listView.getHeight());
        JSONObject article = response.getJSONObject("article");

        PostBlockParser block = new PostBlockParser();
        // The header block's data is assembled here from article fields rather than passed
        // through, so its keys ("preview", "time", "platform") differ from the response's.
        JSONObject data = new JSONObject().put("title", article.getString("title")).put("preview", article.getString("summary"));

        if (article.has("ts")) {
            data.put("time", article.getLong("ts"));
        } else {
            // Articles without "ts" show the current time instead.
            data.put("time", System.currentTimeMillis());
        }
        if (article.has("author")) {
            data.put("author", article.getString("author"));
        } else {
            data.put("author", "");
        }

        if (article.has("mediaAccount")) {
            JSONObject mediaAccount = article.getJSONObject("mediaAccount");
            data.put("platform", mediaAccount.getString("name"));
            data.put("id", mediaAccount.getLong("id"));

            mediaAccountId = mediaAccount.getInt("id");
        } else if (mediaAccountId != -1 && mediaAccountId != 0) {
            MediaAccount mediaAccount = MediaAccount.find((int) mediaAccountId);
            if (mediaAccount != null) {
                data.put("platform", mediaAccount.getName());
                data.put("id", mediaAccountId);
            }
        }

        if (article.has("categories")) {
            JSONArray categories = article.getJSONArray("categories");
            data.put("tags", categories);
        }

        // The subscribe button only shows for type 3, matching the footer below.
        data.put("showSubscribeButton", articleType == 3);

        title = article.getString("title");
        if (article.has("cover")) {
            coverUrl = article.getString("cover");
        }

        summary = article.getString("summary");

        block.setData(data);
        // header block
        block.setType(-1);

        adapter2.addItem(block);

        if (article.has("url")) {
            articleUrl = article.getString("url");
        }

        if (article.has("qrcode")) {
            JSONObject qrcode = article.getJSONObject("qrcode");
            qrcodeUrl = qrcode.getString("url");
            description = qrcode.getString("desc");
        }

        // A top-level "desc" overrides the description taken from "qrcode".
        if (article.has("desc")) {
            description = article.getString("desc");
        }

        if (article.has("deletable")) {
            deletable = article.getBoolean("deletable");
        }

        // Each content entry keeps its own JSON as data. "t" gives the block type and the optional
        // "s" gives its style; onSizeChanged later reads images from these same objects.
        JSONArray items = article.getJSONArray("content");
        for (int i = 0; i < items.length(); i++) {
            JSONObject jsonObject = items.getJSONObject(i);
            PostBlockParser item = new PostBlockParser();
            item.setDisplayMode(PostBlockParser.DisplayMode.Normal);
            item.setType(jsonObject.getInt("t"));
            item.setSelectable(true);
            item.setData(jsonObject);

            if (jsonObject.has("s")) {
                PostBlockStyle style = new PostBlockStyle(jsonObject.getJSONObject("s"));
                item.setStyle(style);
            }

            adapter2.addItem(item);
        }

        // Like state, like count and the optional highlight index are only applied for type 3,
        // because only that type gets the footer block (type 7).
        if (articleType == 3) {
            if (article.has("pv")) {
                adapter2.setHighlightIndex(article.getInt("pv"));
            }
            adapter2.setSelected(article.getBoolean("liked"));
            adapter2.setTotalCount(article.getInt("like"));

            // footer block
            PostBlockParser footer = new PostBlockParser();
            footer.setType(7);
            adapter2.addItem(footer);
        }
        // A single full refresh after all blocks are added, rather than one per block.
        adapter2.notifyDataSetChanged();
    }

    /**
     * Shows a loading indicator until onFinish, which dismisses it whether or not the JSON was
     * usable.
     */
    private void loadArticle() {
        showLoading();
        HttpRequestManager.getInstance().attachToFragment(this, new GetArticleRequest().setId(momentId),
                new HttpRequestManager.JsonCallback() {
                    @Override
                    public void onJson(JSONObject response) {
                        try {
                            populateArticle(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Called with the send result of sharing to moments; success shows a toast and records a
     * favourite action via forwardOrFavourite.
     */
    private void onShareResult(boolean success) {
        if (success) {
            showSuccessToast();
            forwardOrFavourite(ACTION_FAVOURITE);
        } else {
            showFailureToast();
        }
    }

    /**
     * Only a result of 0 from the confirm dialog triggers deletion; any other result does nothing.
     */
    private void onDeleteConfirmed(int result) {
        if (result == 0) {
            deleteArticle();
        }
    }

    private void onUnsubscribeConfirmed(int result) {
        if (result == 0) {
            unsubscribeAccount();
        }
    }

    /**
     * With a known account id (greater than 0), the dialog's result 0 leads to unsubscribeAccount.
     * With no account id, an informational dialog with no negative button is shown instead.
     */
    private void showAccountMenu(View view) {
        if (mediaAccountId > 0) {
            new ConfirmDialogFragment().setTitle(R.string.M3).setNegativeText(R.string.n2)
                    .setPositiveText(R.string.P2).setResultListener(result -> {
                        onUnsubscribeConfirmed(result);
                    }).showOnTopActivity();
        } else {
            new ConfirmDialogFragment().setTitle(R.string.J2).setNegativeVisible(false).setPositiveText(R.string.P2).showOnTopActivity();
        }
    }

    private void onShareButtonClicked(View view) {
        showShareMenu();
    }

    /**
     * Sends the article and account ids together; on success it shows a toast and closes the
     * screen, skipping both if the fragment has already lost its activity.
     */
    private void unsubscribeAccount() {
        HttpRequestManager.getInstance().attachToFragment(this, new PublishExternal().setArticleId(momentId).setMediaId(mediaAccountId),
                new HttpRequestManager.JsonCallback() {
                    @Override
                    public void onJson(JSONObject response) {
                        if (getActivity() == null) {
                            return;
                        }
                        showSuccessToast();
                        finish();
                    }
                });
    }

    private void setupToolbar() {
        if (articleType == 0) {
            setRightIcon(R.drawable.N);
            setRightListener(view -> {
                showAccountMenu(view);
            });
        } else if (articleType == 1 || articleType == 2) {
            hideRightButton();
            setRightListener(null);
        } else if (articleType == 3) {
            setRightListener(view -> {
                onShareButtonClicked(view);
            });
        }
    }

    /**
     * The menu is built once and reused. Whether WeChat was installed and the value of deletable
     * at the first opening decide its items for the rest of the screen's life.
     */
    private void showShareMenu() {
        if (moreMenu == null) {
            moreMenu = new GridPickerDialog(getActivity());
            moreMenu.addItems(R.drawable.e3, R.string.zd, ACTION_FORWARD);
            moreMenu.addItems(R.drawable.c3, R.string.yd, ACTION_FAVOURITE);
            moreMenu.addItems(R.drawable.h3, R.string.Kb, ACTION_SHARE_MOMENT);
            if (WeChatShare.getInstance().isWeChatInstalled(getContext())) {
                moreMenu.addItems(R.drawable.l3, R.string.Ed, ACTION_COPY_LINK);
                moreMenu.addItems(R.drawable.m3, R.string.Fd, ACTION_POSTER);
            }
            moreMenu.addItems(R.drawable.yf, R.string.qb, ACTION_REPORT);
            if (deletable) {
                moreMenu.addItems(R.drawable.g3, R.string.V8, ACTION_DELETE);
            }
            moreMenu.setPickListener(this);
        }
        moreMenu.show();
    }

    /**
     * The dialog is created and bound to the article data once, so later calls only change the
     * target id (0 for the copy-link item, 1 for the poster item).
     */
    private void showPoster(int action) {
        if (shareDialog == null) {
            shareDialog = new QrCodeDialog(getActivity());
            shareDialog.bindData(coverUrl, title, summary, qrcodeUrl, description);
        }
        shareDialog.setTargetId(action);
        shareDialog.show();
    }

    @Override
    public void onItemPicked(int position) {
        // Rebuilt on every pick from the current share fields, so it reflects the loaded article.
        LinkParser parser = new LinkParser(articleUrl, coverUrl, title, summary);
        if (position == ACTION_FORWARD) {
            ForwardActivity.forward(this, parser, ACTION_FORWARD_RESULT);
        } else if (position == ACTION_FAVOURITE) {
            ComposeMomentActivity.publish(this, parser, ACTION_FAVOURITE_RESULT, false);
        } else if (position == ACTION_SHARE_MOMENT) {
            MessageSender sender = MessageSender.create();
            // The share is sent as from the signed-in account.
            ForwardInfo forward = new ForwardInfo(AccountManager.getInstance().getAccount().getAccountID(), 2, parser);
            sender.sendFromFragment(this, forward, result -> onShareResult(result));
        } else if (position == ACTION_COPY_LINK) {
            showPoster(0);
        } else if (position == ACTION_POSTER) {
            showPoster(1);
        } else if (position == ACTION_REPORT) {
            // The report screen gets the article id as a string, with type 3.
            Bundle bundle = new Bundle();
            bundle.putString("object", String.valueOf(momentId));
            bundle.putInt("type", 3);
            startFragment(ReasonListFragment.class, bundle);
        } else if (position == ACTION_DELETE) {
            new ConfirmDialogFragment().setTitle(R.string.M1).setPositiveHighlighted(true)
                    .setPositiveText(R.string.X2).setNegativeText(R.string.n2)
                    .setResultListener(result -> {
                        onDeleteConfirmed(result);
                    }).showOnTopActivity();
        }
    }

    /**
     * Both the compose and forward screens report success with RESULT_OK; only the compose path
     * also shows a toast, and both record an action through forwardOrFavourite.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ACTION_FAVOURITE_RESULT && resultCode == Activity.RESULT_OK) {
            showSuccessToast();
            forwardOrFavourite(ACTION_FORWARD);
        }
        if (requestCode == ACTION_FORWARD_RESULT && resultCode == Activity.RESULT_OK) {
            forwardOrFavourite(ACTION_FORWARD);
        }
    }

    /**
     * Position 2 toggles the like and position 3 subscribes to the article's account. For a like,
     * the adapter takes the server's returned "like" state rather than flipping locally.
     */
    @Override
    public void onItemClick(View view, int position, int index) {
        if (position == 2) {
            new LikeArticleAction().setId(momentId).prepare(new BaseResponseHandler() {
                @Override
                protected void onSuccess(JSONObject resp) {
                    try {
                        boolean state = resp.getBoolean("like");
                        adapter2.setTotalSelected(state);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).send();
        } else if (position == 3) {
            new SubscribeMediaAccountAction().setId((int) mediaAccountId).prepare(new BaseResponseHandler() {
                @Override
                protected void onSuccess(JSONObject response) {
                    // The subscribed account is saved locally from the response, then header item
                    // 0 is redrawn.
                    MediaAccount mediaAccount = new MediaAccount();
                    try {
                        mediaAccount.setMediaID(response.getInt("id"));
                        mediaAccount.setName(response.getString("name"));
                        mediaAccount.setProfile(response.getString("profile"));
                        mediaAccount.replace();
                        adapter2.notifyItemChanged(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).send();
        }
    }

    @Override
    public void onItemLongClick(View view, int position, int i1, int i2, int i3) {

    }

    /**
     * Opens the media viewer at the tapped image. It walks every block to build one flat image
     * list: one entry for type 1 (with the caption "t" as description) and type 2, and one per
     * element of the "c" array for type 3. It then maps the tap to that list and to the matching
     * on-screen view.
     */
    @Override
    public void onSizeChanged(int position, int index) {
        // Starts at -1 so that, after adding the image counts of earlier blocks, adding index + 1
        // gives a 0-based position in the image list.
        int itemPosition = -1;
        List<MediaContent> mediaContents = new ArrayList<>();
        long accountId = AccountManager.getInstance().getAccount().getAccountID();
        for (int i = 0; i < adapter2.getItemCount(); i++) {
            try {
                PostBlockParser item = adapter2.getItem(i);
                int type = item.getType();
                int temp = 0;
                if (type == 2) {
                    JSONObject content = item.toJson().getJSONObject("c");
                    String objectUrl = content.getString("u");
                    temp = 1;
                    mediaContents.add(new MediaContent(MediaFileUtils.parseUriOrFile(objectUrl), accountId).setAccountType(1));
                } else if (type == 3) {
                    JSONArray content = item.toJson().getJSONArray("c");
                    temp = content.length();
                    for (int j = 0; j < content.length(); j++) {
                        JSONObject jsonObject = content.getJSONObject(j);
                        String url = jsonObject.getString("u");
                        mediaContents.add(new MediaContent(MediaFileUtils.parseUriOrFile(url), accountId).setAccountType(1));
                    }
                } else if (type == 1) {
                    String url = item.toJson().getJSONObject("c").getJSONObject("i").getString("u");
                    temp = 1;
                    MediaContent content = new MediaContent(MediaFileUtils.parseUriOrFile(url), accountId).setAccountType(1);
                    content.setDescription(item.toJson().getJSONObject("c").getString("t"));
                    mediaContents.add(content);
                } else {
                    temp = 0;
                }
                // count media items that come before the clicked block
                if (i < position) {
                    itemPosition += temp;
                }
            } catch (JSONException e) {
                Logger.getInstance().error(e.getMessage(), e);
            }
        }
        // Example: header (0 images), a type 2 block (1 image) and a type 3 block with 3 images at
        // position 2, tapped at index 1. itemPosition becomes -1 + 0 + 1 = 0, so index2 = 0 + 1 +
        // 1 = 2, the second image of the gallery.
        int index2 = itemPosition + index + 1;
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        int targetIndex = 0;
        List<View> views = new ArrayList<>();
        // Only visible rows have view holders, so views covers just those images; targetIndex is
        // the tapped image's place among them.
        for (int i = first; i <= last; i++) {
            RecyclerView.ViewHolder holder = listView.getRecyclerView().findViewHolderForAdapterPosition(i);
            if (holder instanceof TagChipsViewHolder) {
                ViewGroup parent = ((TagChipsViewHolder) holder).getTagList();
                for (int j = 0; j < parent.getChildCount(); j++) {
                    if (position == i && index == j) {
                        targetIndex = views.size();
                    }
                    views.add(parent.getChildAt(j));
                }
            } else if (holder instanceof RatioImageHolder) {
                if (position == i) {
                    targetIndex = views.size();
                }
                views.add(((RatioImageHolder) holder).getImageView());
            } else if (holder instanceof MixedMediaHolder) {
                if (position == i) {
                    targetIndex = views.size();
                }
                views.add(((MixedMediaHolder) holder).getImageView());
            }
        }
        mediaViewer = new MediaViewer.Builder().setMediaList(mediaContents).setStartPosition(index2).build();
        mediaViewer.setLongClickListener(new MediaOptionsPresenter<>((BaseActivity) getActivity(), true, true, true));
        int finalTempIndex = targetIndex;
        // The viewer starts its opening animation from the tapped view's screen rectangle.
        mediaViewer.showFromFragment(this, ScreenUtils.getRectOnScreen(views.get(targetIndex)), pos -> {
            // Shifts the viewer's position by the same amount between list and visible views. In
            // the example, with a visible image above the gallery, targetIndex is 2, so position 3
            // maps to view 3. Positions with no visible view return null.
            int offset = pos - index2 + finalTempIndex;
            if (offset < 0 || offset + 1 > views.size()) {
                return null;
            }
            return ScreenUtils.getRectOnScreen(views.get(offset));
        });
    }

    /**
     * Back first closes an open media viewer and consumes the key; otherwise the base class
     * handles it.
     */
    @Override
    public boolean onBackKeyPressed(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mediaViewer != null && mediaViewer.isShowing()) {
            mediaViewer.dismiss();
            mediaViewer = null;
            return true;
        }
        return super.onBackKeyPressed(keyCode);
    }

    /**
     * Annotation with source retention and no members, so nothing of it is kept after compilation.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ArticleAction {

    }
}
