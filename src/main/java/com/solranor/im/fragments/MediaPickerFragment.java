/*
 * Shows the user's stored images in a two-column staggered grid, loads them page by page from the
 * server, and lets the user pick, view, delete or add images. The mode field decides what a tap
 * does: normal mode toggles selection up to a maximum and the right button returns the picks to
 * the calling activity; multi-select mode opens a full-screen viewer; preview mode marks images
 * for deletion behind a confirm dialog. Every path edits the adapter's item list, which can hold
 * an add-image tile at index 0. New images are compressed, uploaded one by one and counted by
 * MediaUploadCallback, then sent to the server in one request whose reply is inserted after the
 * tile.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.solranor.horizontalrefreshlayout.HorizontalListAdapter;
import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.actions.AddExternalImages;
import com.solranor.im.actions.DeleteImagesAction;
import com.solranor.im.actions.SelectImagesAction;
import com.solranor.im.activities.BaseActivity;
import com.solranor.im.components.BorderImageView;
import com.solranor.im.components.ConfirmDialogFragment;
import com.solranor.im.components.GridSpacingDecoration;
import com.solranor.im.components.ToastHelper;
import com.solranor.im.helper.BaseResponseHandler;
import com.solranor.im.helper.EndlessScrollListener;
import com.solranor.im.helper.ImageCompressor;
import com.solranor.im.helper.ImageUploadTask;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.mvp.bean.MediaData;
import com.solranor.im.mvp.meidaviewer.MediaContent;
import com.solranor.im.mvp.meidaviewer.MediaOptionsPresenter;
import com.solranor.im.mvp.meidaviewer.MediaViewer;
import com.solranor.im.mvp.net.HttpRequestManager;
import com.solranor.im.utils.DensityUtils;
import com.solranor.im.utils.DeviceUtils;
import com.solranor.im.utils.MediaFileUtils;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.im.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaPickerFragment extends BaseMediaFragment implements OnClickListener {

    public static final int MODE_NORMAL = 1;
    public static final int MODE_MULTI_SELECT = 2;
    public static final int MODE_PREVIEW = 3;
    /**
     * Id that marks the add-image tile. Taps, binding and the viewer list all recognise the tile
     * by this id, not by its position.
     */
    private static final int PLACEHOLDER_ID = -1;
    private final String sessionId = DeviceUtils.code4();
    private final int itemSpacing = ResourceUtils.getDimensionPixelSize(R.dimen.F);
    /**
     * Default limit, replaced by the "max" argument whenever arguments exist. Bundle.getInt
     * returns 0 for a missing key.
     */
    private int maxCount = 9;
    private int mode = MODE_NORMAL;
    private RecyclerView recyclerView;
    private StaggeredGridLayoutManager layoutManager;
    private ImageAdapter adapter;
    /**
     * Id of the last image loaded, sent as the lower bound for the next page; 0 means no page has
     * arrived yet.
     */
    private int lastId = 0;
    private boolean hasMore;
    private View doneView;
    /**
     * Package-private so MediaUploadCallback can count finished uploads here; uploadPendingImages
     * resets it to 0.
     */
    int uploadedCount;
    /**
     * URLs of the uploads that succeeded in the current batch; deliverMediaResult replaces the
     * array for each batch.
     */
    JSONArray uploadedImages;
    /**
     * Created once and reused. ImageItem keeps Object identity for equality, so contains and
     * remove only match this same instance.
     */
    private ImageItem placeholderItem;
    private MediaViewer mediaViewer;
    /**
     * Read from the "id" argument and passed back unchanged in the result intent.
     */
    private int targetId;

    /**
     * Clears the previous batch of uploaded URLs first. Each picked media is compressed and
     * uploaded on its own, and MediaUploadCallback sends the whole batch once every upload has reported
     * back.
     */
    @Override
    protected void deliverMediaResult(int requestCode, MediaData... medias) {
        uploadedImages = new JSONArray();
        showLoading(false);
        for (final MediaData media : medias) {
            ImageCompressor.compressAsync(media.getUri(), (success, filePath) -> uploadMedia(medias, success, filePath));
        }
    }

    @Override
    public View createContentView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.i3, container, false);
        recyclerView = view.findViewById(R.id.H5);
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE stops the layout manager from moving items between spans to fill gaps
        // after scrolling.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        // itemSpacing is the same value the bind step subtracts three times when it works out each
        // column's width.
        recyclerView.addItemDecoration(new GridSpacingDecoration(0, itemSpacing, 2, true));
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                // The server's "more" flag gates paging, and the next page starts after lastId.
                if (hasMore) {
                    loadImages(lastId);
                }
            }
        });
        adapter = new ImageAdapter();
        recyclerView.setAdapter(adapter);
        Bundle args = getArguments();
        if (args != null) {
            // A missing "mode" key gives 0, which matches no constant, so setMode takes its
            // default icon branch.
            maxCount = args.getInt("max");
            mode = args.getInt("mode");
            targetId = args.getInt("id");
            // The done view is looked up only in these modes, so later code that touches doneView
            // relies on the fragment having been created in multi-select or preview mode.
            if (mode == MODE_MULTI_SELECT || mode == MODE_PREVIEW) {
                doneView = view.findViewById(R.id.f0);
                doneView.setOnClickListener(this);
            }
        }

        // Runs after the adapter exists because the multi-select branch clears selection and
        // inserts the tile into it.
        setMode(mode);

        // The first page starts from 0, so appendImages also adds the add tile.
        loadImages(0);
        return view;
    }

    private void uploadMedia(MediaData[] medias, boolean success, String filePath) {
        if (success) {
            // Every successful compression gets its own MediaUploadCallback that shares the same medias
            // array, and the array length tells the callback when the batch is complete.
            new ImageUploadTask(4, new MediaUploadCallback(this, medias), sessionId).uploadWithKey(filePath);
        } else {
            dismissLoadingDialog();
        }
    }

    @Override
    public void onSelected(int requestCode) {
    }

    @Override
    protected void onRightButtonClick() {
        // Normal mode returns the picks; the other two modes switch between each other.
        if (mode == MODE_NORMAL) {
            try {
                finishWithSelection();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (mode == MODE_MULTI_SELECT) {
            setMode(MODE_PREVIEW);
        } else if (mode == MODE_PREVIEW) {
            setMode(MODE_MULTI_SELECT);
        }
    }

    public int getMode() {
        return mode;
    }

    /**
     * The 3:2 size keeps the width/height ratio computed in binding finite. The contains check
     * stops repeated calls, one per first page and one per switch into multi-select, from adding a
     * second tile.
     */
    public void addPlaceholder() {
        if (placeholderItem == null) {
            placeholderItem = new ImageItem();
            placeholderItem.id = PLACEHOLDER_ID;
            placeholderItem.width = 3;
            placeholderItem.height = 2;
        }
        if (!adapter.items.contains(placeholderItem)) {
            adapter.items.add(0, placeholderItem);
            adapter.notifyItemInserted(0);
        }
    }

    void loadImages(int id) {
        // The result is appended on success; any other response is left to BaseResponseHandler.
        new SelectImagesAction().setMin(id).prepare(new BaseResponseHandler() {
            @Override
            protected void onSuccess(JSONObject response) {
                try {
                    appendImages(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).send();
    }

    public void removePlaceholder() {
        if (placeholderItem != null) {
            adapter.items.remove(placeholderItem);
            adapter.notifyItemRemoved(0);
        }
    }

    @Override
    public void onClick(View v) {
        // The done button only exists in multi-select and preview modes, and the dialog only opens
        // when something is selected. Its title is singular for exactly one item and plural
        // otherwise.
        if (v.getId() == R.id.f0) {
            final List<ImageItem> selectedItems = new ArrayList<>();
            for (ImageItem item : adapter.items) {
                if (item.selected) {
                    selectedItems.add(item);
                }
            }
            if (selectedItems.size() > 0) {
                ConfirmDialogFragment dialog = new ConfirmDialogFragment().setPositiveHighlighted(true)
                        .setPositiveText(R.string.X2)
                        .setNegativeText(R.string.n2)
                        .setResultListener(which -> onDeleteConfirmed(selectedItems, which));
                if (selectedItems.size() == 1) {
                    dialog.setTitle(R.string.K1).showOnTopActivity();
                } else {
                    dialog.setTitle(R.string.L1).showOnTopActivity();
                }
            }
        }
    }

    /**
     * Entering multi-select drops any picks and restores the tile. Entering preview shows the done
     * button and removes the tile, so positions cover only images.
     */
    public void setMode(int mode) {
        int icon;
        if (mode == MODE_MULTI_SELECT) {
            icon = R.drawable.L;
            clearSelection();
            addPlaceholder();
        } else if (mode == MODE_PREVIEW) {
            icon = R.drawable.v;
            doneView.setVisibility(View.VISIBLE);
            if (adapter != null) {
                removePlaceholder();
            }
        } else {
            icon = R.drawable.N;
        }
        this.mode = mode;
        // The right icon is set only while the fragment is attached to an activity.
        if (getActivity() != null) {
            setRightIcon(icon);
        }
    }

    @Override
    public boolean onBackKeyPressed(int keyCode) {
        // Back first closes an open viewer. Next it leaves preview mode for multi-select. Only
        // then does the base class handle it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mediaViewer != null && mediaViewer.isShowing()) {
                mediaViewer.dismiss();
                mediaViewer = null;
                return true;
            }
        }
        if (mode == MODE_PREVIEW) {
            setMode(MODE_MULTI_SELECT);
            return true;
        }
        return super.onBackKeyPressed(keyCode);
    }

    /**
     * Sends every collected URL in one request and inserts the server's reply into the grid.
     */
    void uploadPendingImages() {
        HttpRequestManager.getInstance().attachToFragment(this, new AddExternalImages().setImages(uploadedImages), new HttpRequestManager.JsonCallback() {
            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }

            @Override
            public void onJson(JSONObject json) {
                try {
                    prependImages(json);
                    dismissLoadingDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The count is reset as soon as the request is queued, not when it replies, so the next
        // batch counts from zero.
        uploadedCount = 0;
    }

    private void prependImages(JSONObject json) throws JSONException {
        JSONArray array = json.getJSONArray("images");
        for (int i = 0; i < array.length(); i++) {
            JSONObject node = array.getJSONObject(i);
            JSONObject image = node.getJSONObject("image");
            ImageItem item = new ImageItem();
            item.url = image.getString("u");
            item.width = image.getInt("w");
            item.height = image.getInt("h");
            item.id = node.getInt("id");
            // Index 1 keeps index 0 free for the tile. Each item goes in front of the one before
            // it, so a reply [a, b] ends up as [tile, b, a, ...].
            adapter.items.add(1, item);
            adapter.notifyItemInserted(1);
        }
    }

    private void clearSelection() {
        for (ImageItem item : adapter.items) {
            item.selected = false;
        }
        // Nothing is selected after this, so the delete button is hidden.
        doneView.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void deleteImages(final List<ImageItem> items) {
        JSONArray ids = new JSONArray();
        for (ImageItem item : items) {
            ids.put(item.id);
        }
        new DeleteImagesAction().setIds(ids).prepare(new BaseResponseHandler() {
            @Override
            protected void onSuccess(JSONObject response) {
                // Items are removed by identity, and only after the server confirms. On failure
                // the list stays unchanged.
                adapter.items.removeAll(items);
                adapter.notifyDataSetChanged();
            }
        }).send();
    }

    private int countSelected() {
        int count = 0;
        for (ImageItem item : adapter.items) {
            if (item.selected) {
                ++count;
            }
        }
        return count;
    }

    /**
     * Each selected image becomes an object with keys u, w and h, the same keys the server sends;
     * ids are left out.
     */
    private String buildSelectedJson() throws JSONException {
        JSONArray array = new JSONArray();
        for (ImageItem item : adapter.items) {
            if (item.selected) {
                JSONObject json = new JSONObject();
                json.put("u", item.url);
                json.put("w", item.width);
                json.put("h", item.height);
                array.put(json);
            }
        }
        return array.toString();
    }

    private void appendImages(JSONObject json) throws JSONException {
        // hasMore keeps its old value when the reply has no "more" key.
        if (json.has("more")) {
            hasMore = json.getBoolean("more");
        }
        // A "clear" reply empties the list before this page is appended.
        if (json.has("clear") && json.getBoolean("clear")) {
            adapter.clearItems();
        }
        // lastId is still 0 only before the first non-empty page, so the tile is added with the
        // first page.
        if (lastId == 0) {
            addPlaceholder();
        }
        JSONArray array = json.getJSONArray("images");
        for (int i = 0; i < array.length(); i++) {
            JSONObject node = array.getJSONObject(i);
            JSONObject image = node.getJSONObject("image");
            ImageItem item = new ImageItem();
            item.url = image.getString("u");
            item.width = image.getInt("w");
            item.height = image.getInt("h");
            item.id = node.getInt("id");
            adapter.items.add(item);
        }
        if (array.length() > 0) {
            // For example, ids [40, 37, 31] make lastId 31, and the next scroll requests from 31.
            lastId = array.getJSONObject(array.length() - 1).getInt("id");
        }
        adapter.notifyDataSetChanged();
    }

    private void onDeleteConfirmed(List items, int which) {
        // Only a dialog result of 0 deletes; any other result does nothing.
        if (which == 0) {
            deleteImages(items);
        }
    }

    private void finishWithSelection() throws JSONException {
        String selected = buildSelectedJson();
        // Nothing is returned and the activity stays open unless at least one image is selected.
        if (countSelected() > 0 && !TextUtils.isEmpty(selected)) {
            Intent data = new Intent();
            data.putExtra("selected", selected);
            data.putExtra("id", targetId);
            if (getActivity() != null) {
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }
        }
    }

    private void onItemClick(int position) {
        ImageItem item = adapter.getItem(position);
        // The tile opens the media picker instead of taking part in selection or viewing.
        if (item.id == PLACEHOLDER_ID) {
            openMediaPicker(6, false, true, 0, 0);
            return;
        }
        // With maxCount 9 and nine images picked, tapping an unpicked image only shows the toast,
        // while tapping a picked one still unpicks it.
        if (mode == MODE_NORMAL && !item.selected && countSelected() == maxCount) {
            String message = String.format(getString(R.string.a2), maxCount);
            ToastHelper.makeTextToast(getActivity(), message, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mode == MODE_MULTI_SELECT) {
            // The viewer list skips the tile, so viewer index = adapter position - 1.
            List<MediaContent> mediaList = new ArrayList<>();
            for (ImageItem image : adapter.items) {
                if (image.id != PLACEHOLDER_ID) {
                    mediaList.add(new MediaContent(MediaFileUtils.parseUriOrFile(image.url)));
                }
            }
            // A staggered layout reports one position per span. The smallest first and the largest
            // last give the visible range.
            int[] first = layoutManager.findFirstVisibleItemPositions(null);
            int[] last = layoutManager.findLastVisibleItemPositions(null);
            int firstVisible = first[0];
            for (int i : first) {
                if (firstVisible > i) {
                    firstVisible = i;
                }
            }
            int lastVisible = last[0];
            for (int i : last) {
                if (lastVisible < i) {
                    lastVisible = i;
                }
            }
            // Nothing valid is visible (the layout manager reports -1 in that case), so no viewer
            // opens.
            if (firstVisible < 0 || firstVisible > lastVisible) {
                return;
            }
            // Position 0 is the add-image tile, which the viewer does not show
            if (firstVisible == 0) {
                firstVisible = 1;
            }
            List<View> viewList = new ArrayList<>();
            int startPosition = 0;
            // viewList holds the on-screen views, and startPosition is where the tapped item sits
            // in it.
            for (int i = firstVisible; i <= lastVisible; i++) {
                if (i == position) {
                    startPosition = viewList.size();
                }
                viewList.add(layoutManager.findViewByPosition(i));
            }
            mediaViewer = new MediaViewer.Builder().setMediaList(mediaList).setStartPosition(position - 1).setVerticalExitLenient(true).build();
            mediaViewer.setLongClickListener(new MediaOptionsPresenter<>((BaseActivity) getActivity(), false, false, true));
            int startIndex = startPosition;
            mediaViewer.showFromFragment(this, ScreenUtils.getRectOnScreen(layoutManager.findViewByPosition(position)), pos -> {
                // Maps a viewer index back to a view for the exit animation. Tap position 5 with
                // visible range 1..8: startIndex is 4, and viewer index 6 gives 6 - 4 + 4 = 6,
                // which is adapter position 7. Indices outside the visible views return null.
                int target = pos - (position - 1) + startIndex;
                if (target >= 0 && target + 1 <= viewList.size()) {
                    return ScreenUtils.getRectOnScreen(viewList.get(target));
                }
                return null;
            });
        } else {
            // XOR with true flips the flag in any mode other than multi-select.
            item.selected ^= true;
            adapter.notifyDataSetChanged();
        }
    }

    private class ImageItem {

        String url;
        boolean selected;
        int width;
        int height;
        int id;
    }

    private class ImageViewHolder extends RecyclerView.ViewHolder {

        BorderImageView image;
        View checkMark;

        ImageViewHolder(View view) {
            super(view);
            image = (BorderImageView) view.findViewById(R.id.s3);
            checkMark = view.findViewById(R.id.O8);
        }
    }

    private class ImageAdapter extends HorizontalListAdapter {

        private ArrayList<ImageItem> items = new ArrayList<>();

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final ImageViewHolder h = (ImageViewHolder) holder;
            ImageItem item = items.get(position);
            holder.itemView.setOnClickListener(view -> {
                // The adapter position is read at click time because inserts at index 0 or 1 shift
                // positions after binding.
                onItemClick(h.getAdapterPosition());
            });
            // Width over height: a 1200x800 image gives 1.5.
            float ratio = item.width / (float) item.height;
            if (getActivity() != null) {
                if (item.id == PLACEHOLDER_ID) {
                    h.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    h.image.setCornerRadii(0, 0, 0, 0);
                    ViewGroup.LayoutParams layoutParams = h.image.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    int padding = DensityUtils.dp2px(ZugaIM.getInstance(), 25);
                    h.image.setPadding(0, padding, 0, padding);
                    ImageLoader.withFragment(MediaPickerFragment.this).placeholder(R.drawable.Yd).into(h.image);
                } else {
                    h.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    int radius = ResourceUtils.getDimensionPixelSize(R.dimen.a0);
                    h.image.setCornerRadii(radius, radius, radius, radius);
                    // Two columns share the screen minus three gaps. A 1080 px screen with 12 px
                    // spacing gives (1080 - 36) / 2 = 522 px wide, and a ratio of 1.5 then gives
                    // 348 px tall.
                    int width = (int) ((ScreenUtils.getScreenWidth(ZugaIM.getInstance()) - itemSpacing * 3) / 2f);
                    ViewGroup.LayoutParams params = h.image.getLayoutParams();
                    params.height = (int) (width / ratio);
                    params.width = width;
                    h.image.setLayoutParams(params);
                    h.image.setPadding(0, 0, 0, 0);
                    ImageLoader.withFragment(MediaPickerFragment.this).load(item.url).centerCrop().into(h.image);
                }
                if (item.selected) {
                    // Picked images get a dark cover and a circle, and the check mark follows the
                    // same flag.
                    h.image.setCoverColor(Color.parseColor("#99000000"));
                    h.image.setCircleEnabled(true);
                } else {
                    h.image.setCircleEnabled(false);
                }
                h.checkMark.setVisibility(item.selected ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.g3, parent, false);
            return new ImageViewHolder(view);
        }

        public void addItem(ImageItem item) {
            items.add(item);
        }

        public void clearItems() {
            items.clear();
        }

        public ImageItem getItem(int index) {
            return items.get(index);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
