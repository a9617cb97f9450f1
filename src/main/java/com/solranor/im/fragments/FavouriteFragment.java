/*
 * Shows the user's saved favourites in a refreshable, paginated list, first from the local cache
 * and then from the server. Replies to the shared responseHandler either replace or extend the
 * adapter and store the items locally. The fields currentPage, requestedPage and hasMore form a
 * cursor on the last favourite id, and that cursor gates load-more. Taps open text, links, images
 * or videos depending on the favourite type, and long presses offer forwarding or deletion.
 * Deletion changes the local cache and the list only after the server confirms it, and a media
 * viewer opened by a tap is kept so the back key can close it.
 */
package com.solranor.im.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solranor.horizontalrefreshlayout.HorizontalRefreshLayout;
import com.solranor.horizontalrefreshlayout.OnItemClickListener;
import com.solranor.im.R;
import com.solranor.im.actions.DeleteFavouriteAction;
import com.solranor.im.actions.SelectFavourite;
import com.solranor.im.activities.BaseActivity;
import com.solranor.im.activities.ForwardActivity;
import com.solranor.im.adapters.FavouriteAdapter;
import com.solranor.im.components.BaseListView;
import com.solranor.im.components.ConfirmDialogFragment;
import com.solranor.im.components.ListSelectDialog;
import com.solranor.im.components.ListSpacingDecoration;
import com.solranor.im.components.MessageViewHolder;
import com.solranor.im.helper.AppForeground;
import com.solranor.im.helper.BaseResponseHandler;
import com.solranor.im.helper.LinkHandler;
import com.solranor.im.model.Favourite;
import com.solranor.im.mvp.meidaviewer.MediaContent;
import com.solranor.im.mvp.meidaviewer.MediaOptionsPresenter;
import com.solranor.im.mvp.meidaviewer.MediaViewer;
import com.solranor.im.parser.FavouriteParser;
import com.solranor.im.parser.ImageMessage;
import com.solranor.im.parser.ImageParser;
import com.solranor.im.parser.ParserFactory;
import com.solranor.im.parser.TextParser;
import com.solranor.im.parser.VideoParser;
import com.solranor.im.utils.Logger;
import com.solranor.im.utils.MediaFileUtils;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.im.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteFragment extends BaseToolbarFragment implements HorizontalRefreshLayout.RefreshListener, OnItemClickListener {
    /**
     * Request code checked in onActivityResult; a result with type -1 and an id removes that
     * favourite from the list.
     */
    private static final int REQUEST_SHARE = 345;
    private static final int FLAG_ONE = 1;
    private static final int FLAG_TWO = 1 << 1;

    private FavouriteAdapter favouriteAdapter;
    private BaseListView listView;

    private ListSelectDialog longPressMenu;

    private MediaViewer mediaViewer;

    /**
     * Paging cursor: the favourite id of the last item in the latest non-empty reply, sent as the
     * minimum of the next request; 0 means the next reply replaces the whole list.
     */
    private int currentPage = 0;
    /**
     * Cursor value of the last load-more sent, so a second load-more at the same cursor is refused
     * until a reply moves currentPage.
     */
    private int requestedPage;
    /**
     * Taken from the reply's more flag; a reply without that key keeps the previous value.
     */
    private boolean hasMore;

    /**
     * Only result 0 of this dialog reaches deleteFavourite, through onDeleteChoice.
     */
    private void showDeleteConfirm(final FavouriteParser item) {
        if (item == null) {
            return;
        }
        new ConfirmDialogFragment().setTitle(R.string.J1).setPositiveText(R.string.X2)
                .setNegativeText(R.string.n2).setResultListener(result -> onDeleteChoice(item, result)).showOnTopActivity();
    }

    /**
     * Favourite types 0 text, 1 image and 2 link keep their number as the forward code, while type
     * 3 video is sent with 4; any other type does nothing.
     */
    private void forwardFavourite(FavouriteParser item) {
        if (item == null) {
            return;
        }
        int type = item.getType();
        if (type == 0) {
            TextParser parser = ParserFactory.createParserOf(TextParser.class, item.getDisplayContent());
            ForwardActivity.forward(this, parser, 0);
        } else if (type == 1) {
            ImageParser oldImage = item.getImageParser();
            // A new ImageMessage is built from the stored image's uri, width and height instead of
            // forwarding the stored parser.
            ForwardActivity.forward(this, new ImageMessage(oldImage.getUri(), oldImage.getWidth(), oldImage.getHeight()), 1);
        } else if (type == 2) {
            ForwardActivity.forward(this, item.getLinkParser(), 2);
        } else if (type == 3) {
            VideoParser video = item.getVideoParser();
            ForwardActivity.forward(this, video, 4);
        }
    }

    private void onDeleteChoice(FavouriteParser item, int choice) {
        if (choice == 0) {
            deleteFavourite(item);
        }
    }

    /**
     * Ids match the entries added in onItemLongClick: 1 opens the delete confirmation, 2 forwards,
     * and other ids are ignored.
     */
    private void onLongPressChoice(FavouriteParser item, int choice) {
        switch (choice) {
            case 1:
                showDeleteConfirm(item);
                break;

            case 2:
                forwardFavourite(item);
                break;
        }
    }

    /**
     * Fills the list from the local cache so items show before the server replies; the first
     * reply, with currentPage still 0, clears these and adds fresh ones.
     */
    private void loadLocalFavourites() {
        List<Favourite> favourites = Favourite.getLocal();
        FavouriteParser[] parsers = new FavouriteParser[favourites.size()];
        for (int i = 0; i < parsers.length; i++) {
            Favourite favourite = favourites.get(i);
            parsers[i] = new FavouriteParser(favourite);
        }
        favouriteAdapter.addItems(parsers);
    }

    /**
     * Should be called to request next page data.
     */
    private void loadFavourites(int from) {
        // Recorded before sending so onLoadMore refuses repeats; the request uses currentPage as
        // its minimum, which equals from at the only call site.
        requestedPage = from;
        new SelectFavourite().setMin(currentPage).prepare(responseHandler).send();
    }

    private void requestFavourites() {
        // No minimum is set, so this asks for the first page; used at startup and on refresh.
        new SelectFavourite().prepare(responseHandler).send();
    }

    private void deleteFavourite(final FavouriteParser item) {
        new DeleteFavouriteAction().setId(item.getFavouriteId()).prepare(new BaseResponseHandler() {
            @Override
            protected void onSuccess(JSONObject response) {
                // Cache and adapter change only in onSuccess, so a failed request leaves the
                // favourite shown.
                Favourite.delete(item.getFavouriteId());
                favouriteAdapter.removeItemById(item.getFavouriteId());
            }
        }).send();
    }

    /**
     * Shared by first-page and load-more requests; on success or error both spinners are stopped.
     */
    private BaseResponseHandler responseHandler = new BaseResponseHandler() {
        @Override
        protected void onError(String error) {
            listView.finishLoadMore();
            listView.finishRefresh();
        }

        @Override
        protected void onSuccess(JSONObject json) {
            try {
                if (json.has("clear") && json.getBoolean("clear")) {
                    favouriteAdapter.clearItems();
                }
                // A first-page reply replaces the list, including items loaded from the local
                // cache.
                if (currentPage == 0) {
                    favouriteAdapter.clearItems();
                }
                if (json.has("more")) {
                    hasMore = json.getBoolean("more");
                }
                JSONArray array = json.getJSONArray("favourites");
                FavouriteParser[] parsers = new FavouriteParser[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    FavouriteParser parser = new FavouriteParser(array.getJSONObject(i));
                    parsers[i] = parser;
                }
                // Stored locally so loadLocalFavourites can show them next time.
                Favourite.insertList(parsers);
                favouriteAdapter.addItems(parsers);
                // While more pages exist the footer is reset; otherwise it is switched to its
                // error state.
                if (hasMore) {
                    favouriteAdapter.resetFooter();
                } else {
                    favouriteAdapter.showError();
                }
                favouriteAdapter.notifyDataSetChanged();
                // Example: a reply whose last item has id 57 sets currentPage to 57, and the next
                // load-more sends min 57. An empty reply leaves currentPage equal to
                // requestedPage, so onLoadMore refuses until a refresh resets both.
                if (parsers.length > 0) {
                    currentPage = parsers[parsers.length - 1].getFavouriteId();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached after a JSONException too, so the spinners always stop.
            listView.finishLoadMore();
            listView.finishRefresh();
        }
    };

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.r2, container, false);

        listView = view.findViewById(R.id.M2);
        listView.setRefreshListener(this);
        listView.setOnItemClickListener(this);
        listView.getRecyclerView().addItemDecoration(new ListSpacingDecoration(0, ResourceUtils.getDimension(R.dimen.F)));
        favouriteAdapter = new FavouriteAdapter();
        listView.setAdapter(favouriteAdapter);
        // Cache first, then network, so the list has content while waiting.
        loadLocalFavourites();
        requestFavourites();
        hideRightButton();

        return view;
    }

    @Override
    protected void onRightButtonClick() {
        /* no op here */
    }

    @Override
    public boolean onLoadMore(HorizontalRefreshLayout horizontalRefreshLayout) {
        // Example: currentPage 57 and requestedPage 0 sends a request and returns true; a second
        // call before the reply sees 57 == 57 and returns false, as does any call once hasMore is
        // false.
        if (hasMore && currentPage != requestedPage) {
            loadFavourites(currentPage);
            return true;
        }
        return false;
    }

    @Override
    public void onRefresh(HorizontalRefreshLayout horizontalRefreshLayout) {
        requestFavourites();
        // Both cursors go to 0, so the reply replaces the list and load-more is allowed again.
        currentPage = 0;
        requestedPage = 0;
    }

    @Override
    public void onPositionChanged(int i) {
        /* empty */
    }

    @Override
    public boolean onBackKeyPressed(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // An open media viewer takes the back key first; dropping the reference lets the next
            // back press reach the superclass.
            if (mediaViewer != null && mediaViewer.isShowing()) {
                mediaViewer.dismiss();
                mediaViewer = null;
                return true;
            }
        }
        return super.onBackKeyPressed(keyCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_SHARE) {
            int type = data.getIntExtra("type", 0);
            int id = data.getIntExtra("id", -1);
            // Only type -1 together with an id other than the -1 default removes an item.
            if (type == -1 && id != -1) {
                favouriteAdapter.removeItemById(id);
            }
        }
    }

    @Override
    public void onItemClick(View view, int viewType, int item) {
        if (getActivity() == null) {
            return;
        }
        FavouriteParser parser = favouriteAdapter.getItem(item);
        if (parser == null) {
            return;
        }
        int type = parser.getType();
        switch (type) {
            case 0: {
                String savedText = parser.getDisplayContent();
                Bundle bundle = new Bundle();
                bundle.putString("text", savedText);

                startFragment(TextCopyFragment.class, bundle);
                break;
            }

            case 2: {
                String link = parser.getLinkParser().getUrl();
                if (TextUtils.isEmpty(link)) {
                    break;
                }
                LinkHandler.openUrl(getActivity(), link, new AppForeground(this));
                break;
            }

            // No break: image favourites fall through to the shared media block, where the type
            // decides how MediaContent is built.
            case 1: {
                /* fall to show image */
            }

            case 3: {
                MediaContent mediaContent;
                if (type == 3) {
                    VideoParser parser1 = parser.getVideoParser();
                    mediaContent = new MediaContent(parser1.getVideoUrl(), parser1.getCoverUrl(), parser1.getVideoSize(),
                            parser1.getVideoDuration(), parser1.getCoverWidth(), parser1.getCoverHeight(), false, 0L);
                } else {
                    try {
                        // Image content is stored as JSON with the address under key u; a parse
                        // error is logged and nothing opens.
                        JSONObject json = new JSONObject(parser.getDisplayContent());
                        String url = json.getString("u");
                        mediaContent = new MediaContent(MediaFileUtils.parseUriOrFile(url));
                    } catch (JSONException e) {
                        Logger.getInstance().error(e.getMessage(), e);
                        break;
                    }
                }

                // The viewer animates from the clicked row's visible media view; rows that are not
                // a MessageViewHolder, or that have no visible media view, open nothing.
                RecyclerView.ViewHolder holder = listView.getRecyclerView().findContainingViewHolder(view);
                if (holder instanceof MessageViewHolder) {
                    final MessageViewHolder viewHolder = (MessageViewHolder) holder;
                    final View animatingView = viewHolder.getVisibleMediaView();
                    if (animatingView == null) {
                        break;
                    }
                    List<MediaContent> mediaContents = new ArrayList<>();
                    mediaContents.add(mediaContent);
                    // Kept in the field so onBackKeyPressed can dismiss it.
                    mediaViewer = new MediaViewer.Builder().setMediaList(mediaContents).setStartPosition(0).build();
                    mediaViewer.setLongClickListener(new MediaOptionsPresenter<>((BaseActivity) getActivity(), true, false,
                            true));
                    // The viewer holds one item, so the animation uses the same on-screen rect
                    // whatever position is asked.
                    mediaViewer.showFromFragment(this, ScreenUtils.getRectOnScreen(animatingView), position -> {
                        return ScreenUtils.getRectOnScreen(animatingView);
                    });
                }
                break;
            }
        }
    }

    @Override
    public void onItemLongClick(View view, int viewType, int item, int touchX, int touchY) {
        if (longPressMenu == null) {
            longPressMenu = new ListSelectDialog(getActivity());
        }
        final FavouriteParser parser = favouriteAdapter.getItem(item);
        if (parser == null) {
            return;
        }
        // The reused menu is rebuilt on each press, and the listener captures this press's
        // favourite so the choice acts on it.
        longPressMenu.clearItems();
        longPressMenu.addItemFromResource(2, R.string.Db);
        longPressMenu.addItemFromResource(1, R.string.V8);

        longPressMenu.setListener(selectedItem -> onLongPressChoice(parser, selectedItem));

        longPressMenu.show();
    }
}
