/*
 * Shows the user's videos as a vertical list loaded page by page from the server, with one header
 * cell at the top. The "mode" argument selects browsing (value 1, shared by MODE_ADD and
 * MODE_BASIC), multi-select deletion (MODE_EDIT) or picking one video to hand back to the calling
 * activity (MODE_PICK). createContentView builds the adapter, applies the mode and requests the
 * first page. The scroll listener then asks for further pages while the server reports more, each
 * request using the id of the last item as its cursor. The adapter's item list is the shared
 * state: the header, page results, uploads and deletions all edit it directly, and the click
 * handlers read selections from it.
 */
package com.solranor.im.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.horizontalrefreshlayout.HorizontalListAdapter;
import com.solranor.horizontalrefreshlayout.OnItemClickListener;
import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.actions.AddVideoMaterial;
import com.solranor.im.actions.DeleteVideosAction;
import com.solranor.im.actions.SelectVideosAction;
import com.solranor.im.activities.WebActivity;
import com.solranor.im.components.BorderImageView;
import com.solranor.im.components.ConfirmDialogFragment;
import com.solranor.im.helper.EndlessScrollListener;
import com.solranor.im.helper.TimeFormatter;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.mvp.net.HttpRequestManager;
import com.solranor.im.mvp.net.HttpRequestManager.JsonCallback;
import com.solranor.im.utils.DensityUtils;
import com.solranor.im.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListFragment extends BaseToolbarFragment implements OnItemClickListener, View.OnClickListener {
    /**
     * MODE_ADD has the same value as MODE_BASIC, so a caller passing MODE_ADD gets the browse
     * behaviour that every check against MODE_BASIC selects.
     */
    public static final int MODE_ADD = 1;
    public static final int MODE_EDIT = 2;
    public static final int MODE_PICK = 3;
    private static final int RESULT_OK = Activity.RESULT_OK;
    private static final int MODE_BASIC = 1;
    private final int LAYOUT_MODE_LIST = 1;
    private final int LAYOUT_MODE_GRID = 2;
    /**
     * Horizontal padding of one cell in pixels, 10dp (30px at density 3), used with screenWidth to
     * size thumbnails in onBindViewHolder.
     */
    private final int itemPadding = DensityUtils.dp2px(ZugaIM.getInstance(), 10.0F);
    private final int screenWidth = ScreenUtils.getScreenWidth(ZugaIM.getInstance());
    private VideoAdapter adapter;
    /**
     * The single header cell, marked by id -1 and created lazily by addHeaderItem; contains and
     * remove find it by identity, so it is never recreated once made.
     */
    private VideoItem headerItem;
    /**
     * Delete button for edit mode; createContentView looks it up and wires it only when the
     * starting mode is MODE_BASIC.
     */
    private View confirmButton;
    private int mode;
    /**
     * Id taken from the arguments and returned unchanged as the "id" extra when a video is picked;
     * it is not the video's own id.
     */
    private int targetId;
    /**
     * The "more" flag from the latest page; onLoadMore requests nothing while it is false.
     */
    private boolean hasMore;
    /**
     * Id of the last item after each page, sent as the minimum of the next SelectVideosAction; it
     * is 0 until the first page arrives.
     */
    private int lastId;

    /**
     * Inserts the server's answer at index 1, just below the header at index 0, so a new upload is
     * the first video shown.
     */
    private void insertUploadedVideo(JSONObject jsonObject) {
        VideoItem videoItem = new VideoItem(jsonObject);
        adapter.items.add(1, videoItem);
        adapter.notifyItemInserted(1);
    }

    /**
     * 退出编辑模式，清除上次的选择
     */
    private void clearSelection() {
        for (VideoItem videoItem : adapter.items) {
            videoItem.selected = false;
        }
        // Hiding the button and rebinding every row drops the selection marks and shows the play
        // buttons again.
        confirmButton.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends the ids of all given items in one request; the list changes only in onJson, so it is
     * left alone unless the server answers with JSON.
     */
    private void deleteVideos(final List<VideoItem> videos) {
        JSONArray videoIds = new JSONArray();
        for (VideoItem videoItem : videos) {
            videoIds.put(videoItem.id);
        }
        showLoading();
        HttpRequestManager.getInstance()
                .attachToFragment(this, new DeleteVideosAction().setIds(videoIds), new JsonCallback() {

                    @Override
                    public void onFinish() {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onJson(final JSONObject json) {
                        // VideoItem does not override equals, so removeAll drops exactly the
                        // instances collected in onClick, never other items with the same id.
                        adapter.items.removeAll(videos);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Shows the loading dialog until onFinish; a JSON error while parsing is only printed, so the
     * list may be unchanged or partly filled.
     */
    void requestVideos(int lastId) {
        showLoading();

        HttpRequestManager.getInstance()
                .attachToFragment(this, new SelectVideosAction().setMin(lastId), new JsonCallback() {

                    @Override
                    public void onFinish() {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onJson(final JSONObject json) {
                        try {
                            parseVideoPage(json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void parseVideoPage(final JSONObject json) throws JSONException {
        hasMore = json.getBoolean("more");
        // The server can ask for a reset; the header is then gone too, and is put back below
        // when lastId is still 0 or the list is in browse mode.
        if (json.getBoolean("clear")) adapter.clearItems();
        if (lastId == 0 || mode == MODE_BASIC) {
            addHeaderItem();
        }
        JSONArray videosJson = json.getJSONArray("videos");
        for (int i = 0; i < videosJson.length(); i++) {
            JSONObject videoJson = videosJson.getJSONObject(i);
            VideoItem videoItem = new VideoItem(videoJson);
            adapter.items.add(videoItem);
        }
        adapter.notifyDataSetChanged();
        // The cursor is whatever item ends the list: if it ends with id 57, the next onLoadMore
        // sends 57; if only the header is left, lastId becomes -1.
        if (adapter.items.size() > 0)
            lastId = adapter.items.get(adapter.items.size() - 1).id;
    }

    /**
     * Only dialog result 0 deletes; any other value leaves the selection as it is.
     */
    private void onDeleteConfirmed(List<VideoItem> selectedVideos, int action) {
        if (action == 0) {
            deleteVideos(selectedVideos);
        }
    }

    public int getMode() {
        return mode;
    }

    /**
     * position is an adapter index of a video; the header never gets here because its clicks
     * arrive as kind -1 and return early in onItemClick.
     */
    private void returnSelectedVideo(int position) {
        VideoItem videoItem = adapter.items.get(position);
        Intent intent = new Intent();
        intent.putExtra("url", videoItem.videoUrl);
        intent.putExtra("image", videoItem.imageUrl);
        intent.putExtra("duration", videoItem.duration);
        intent.putExtra("id", targetId);
        intent.putExtra("width", videoItem.width);
        intent.putExtra("height", videoItem.height);
        getActivity().setResult(RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * Inserting only when absent means the repeated calls from setMode and parseVideoPage never
     * add a second header.
     */
    public void addHeaderItem() {
        if (headerItem == null) {
            headerItem = new VideoItem();
            headerItem.id = -1;
        }
        if (!adapter.items.contains(headerItem)) {
            adapter.items.add(0, headerItem);
            adapter.notifyItemInserted(0);
        }
    }

    public void removeHeaderItem() {
        if (headerItem != null && adapter.items.contains(headerItem)) {
            adapter.items.remove(headerItem);
            // The header always sits at index 0, because addHeaderItem is the only code that puts
            // it in the list.
            adapter.notifyItemRemoved(0);
        }
    }

    /**
     * Basic mode clears selections, restores the header and sets its icon; edit mode shows the
     * delete button, rebinds so play buttons hide and removes the header so it cannot be selected;
     * any other mode, such as MODE_PICK, only hides the right button. The field is assigned after
     * these steps.
     */
    public void setMode(int mode) {
        if (mode == MODE_BASIC) {
            clearSelection();
            addHeaderItem();
            setRightIcon(R.drawable.L);
        } else if (mode == MODE_EDIT) {
            confirmButton.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            removeHeaderItem();
            setRightIcon(R.drawable.v);
        } else hideRightButton();
        this.mode = mode;
    }

    @Override
    public View createContentView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.i3, container, false);
        RecyclerView recyclerView = contentView.findViewById(R.id.H5);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                if (hasMore) {
                    requestVideos(lastId);
                }
            }
        });
        // The adapter must exist before setMode and requestVideos below, since both use
        // adapter.items.
        recyclerView.setAdapter(adapter = new VideoAdapter());
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.dj));
        recyclerView.addItemDecoration(divider);
        adapter.setOnItemClickListener(this);

        // Without arguments mode stays 0, which matches neither branch in setMode, so the right
        // button is just hidden.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mode = bundle.getInt("mode");
            targetId = bundle.getInt("id");
            if (mode == MODE_BASIC) {
                confirmButton = contentView.findViewById(R.id.f0);
                confirmButton.setOnClickListener(this);
            }
        }
        setMode(mode);
        // The first page uses 0 as cursor; with lastId still 0, parseVideoPage adds the header.
        requestVideos(0);
        return contentView;
    }

    @Override
    protected void onRightButtonClick() {
        // Toggles between browse and edit; in pick mode the button is hidden and a click changes
        // nothing.
        if (mode == MODE_BASIC) setMode(MODE_EDIT);
        else if (mode == MODE_EDIT) setMode(MODE_BASIC);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) return;
        // Request code 1 returns an uploaded video url in "result"; it is registered with the
        // server and the returned item is inserted below the header.
        if (requestCode == 1) {
            String url = data.getStringExtra("result");
            showLoading();
            HttpRequestManager.getInstance().attachToFragment(this, new AddVideoMaterial().setUrl(url), new JsonCallback() {
                @Override
                public void onFinish() {
                    dismissLoadingDialog();
                }

                @Override
                public void onJson(JSONObject json) {
                    insertUploadedVideo(json);
                }
            });
        }
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.f0) {
            // Gathers selected items in list order for the confirm dialog, whose title depends on
            // whether one or several are chosen; with none selected no dialog appears.
            final List<VideoItem> selected = new ArrayList<>();
            for (VideoItem videoItem : adapter.items) {
                if (videoItem.selected) selected.add(videoItem);
            }
            if (selected.size() > 0) {
                ConfirmDialogFragment dialogFragment = new ConfirmDialogFragment()
                        .setPositiveHighlighted(true)
                        .setPositiveText(R.string.X2)
                        .setNegativeText(R.string.n2)
                        .setResultListener(action -> VideoListFragment.this.onDeleteConfirmed(selected, action));
                if (selected.size() == 1) dialogFragment.setTitle(R.string.K1).showOnTopActivity();
                else dialogFragment.setTitle(R.string.L1).showOnTopActivity();
            }
        }
    }

    @Override
    public void onItemClick(final View v, final int position, final int tag) {
        // Here position is a click kind, not a row: -1 for the header cell, 1 for a video cell, 2
        // for the play button, while tag carries the adapter position. A header click only shows a
        // dialog with a single button.
        if (position == -1) {
            new ConfirmDialogFragment()
                    .setTitle(R.string.L3)
                    .setPositiveText(R.string.T2)
                    .setNegativeVisible(false)
                    .showOnTopActivity();
            return;
        }
        // In edit mode a cell tap flips its flag; in pick mode it returns the video; a play-button
        // tap opens the video url in WebActivity, and that button is shown only outside edit mode.
        if (position == 1 && mode == MODE_EDIT) {
            boolean selected = adapter.items.get(tag).selected;
            adapter.items.get(tag).selected = !selected;
            adapter.notifyDataSetChanged();
        } else if (position == 1 && mode == MODE_PICK) returnSelectedVideo(tag);
        else if (position == 2) WebActivity.open(getActivity(), adapter.items.get(tag).videoUrl);
    }

    /**
     * Long presses are ignored.
     */
    @Override
    public void onItemLongClick(final View v, final int position, final int tag, final int x, final int y) {

    }

    private class VideoViewHolder extends RecyclerView.ViewHolder {
        private BorderImageView thumbnail;
        private View playButton;
        private TextView durationText;
        private View selectedMark;

        VideoViewHolder(final View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.nb);
            playButton = itemView.findViewById(R.id.mb);
            durationText = itemView.findViewById(R.id.lb);
            selectedMark = itemView.findViewById(R.id.O8);
        }

    }

    /**
     * One list entry: id from the top level, the rest from the nested "video" object, plus the
     * edit-mode selection flag. The no-argument constructor serves the header.
     */
    private class VideoItem {
        int id;
        String imageUrl;
        String videoUrl;
        int duration;
        int width;
        int height;
        boolean selected;

        VideoItem(final JSONObject json) {
            try {
                id = json.getInt("id");
                JSONObject videoJson = json.getJSONObject("video");
                duration = videoJson.getInt("duration");
                imageUrl = videoJson.getString("image");
                videoUrl = videoJson.getString("url");
                width = videoJson.getInt("width");
                height = videoJson.getInt("height");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        VideoItem() {
        }
    }

    private class VideoAdapter extends HorizontalListAdapter {
        List<VideoItem> items = new ArrayList<>();

        private void onPlayClick(final RecyclerView.ViewHolder viewHolder, final View v) {
            // Reports kind 2 with the holder's current adapter position, which stays right after
            // items are inserted above it.
            if (itemClickListener != null) itemClickListener.onItemClick(v, 2, viewHolder.getAdapterPosition());
        }

        private void onCellClick(final VideoItem item, final RecyclerView.ViewHolder viewHolder, final View v) {
            // The header cell reports kind -1 and every video cell kind 1, matching the cases
            // onItemClick handles.
            VideoListFragment.this.onItemClick(v, item.id != -1 ? 1 : -1, viewHolder.getAdapterPosition());
        }

        @Override
        public int getItemViewType(int position) {
            // Both view types inflate the same layout; onBindViewHolder tells the header apart by
            // id.
            if (items.get(position).id == -1) return -1;
            else return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.x5, parent, false);
            return new VideoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            final VideoViewHolder holder = (VideoViewHolder) viewHolder;
            final VideoItem item = items.get(position);
            // Height, scale type and visibilities are set in both branches because recycled
            // holders keep the state of the row they showed before.
            if (item.id == -1) {
                holder.thumbnail.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageLoader.newBuilder().loadResource(R.drawable.Yd).loadIntoViewScaled(holder.thumbnail, holder.thumbnail);
                holder.playButton.setVisibility(View.GONE);
                holder.durationText.setVisibility(View.GONE);
            } else {
                // Prevents a division by zero below; the item keeps the value 100 afterwards.
                if (item.width == 0) item.width = 100;
                // Keeps the video's aspect ratio across the padded width: with a 1080px screen,
                // 30px padding and a 1920x1080 video, 1020 * 1080 / 1920 gives 573 in integer
                // division.
                int thumbnailHeight = (screenWidth - itemPadding * 2) * item.height / item.width;
                holder.thumbnail.getLayoutParams().height = thumbnailHeight;
                holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.newBuilder().loadUrl(item.imageUrl).withDefaults().loadIntoViewScaled(holder.thumbnail, holder.thumbnail);
                holder.durationText.setText(TimeFormatter.formatDuration(item.duration * 1000));
                if (mode != MODE_EDIT) {
                    holder.playButton.setVisibility(View.VISIBLE);
                    holder.playButton.setOnClickListener(v -> onPlayClick(holder, v));
                } else holder.playButton.setVisibility(View.GONE);
                holder.durationText.setVisibility(View.VISIBLE);
            }
            holder.thumbnail.setCoverColor(Color.parseColor("#99000000"));
            // Selection is shown twice, by the circle on the thumbnail and by the mark view.
            holder.thumbnail.setCircleEnabled(item.selected);
            holder.selectedMark.setVisibility(item.selected ? View.VISIBLE : View.GONE);
            // Bound again on every bind so the lambda captures the item now at this holder.
            holder.itemView.setOnClickListener(v -> onCellClick(item, holder, v));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Does not notify; parseVideoPage refills the list and calls notifyDataSetChanged itself.
         */
        public void clearItems() {
            items.clear();
        }

    }
}
