/*
 * Keeps the grid's item list and the selection, and routes taps on cells to picking, previewing or
 * returning. loadAlbum queries the media store off the main thread and posts the rows back to the
 * main thread, where contents is replaced and the adapter redrawn; destroy makes later posts be
 * dropped. Each selection change goes through toggle, which checks duration, size, kind and count
 * limits before adding, then refreshes the cell and updateSelectionState. Previews hand their
 * lists to the preview activity through static fields of ImagePickerActivity. init must run before
 * any tap or refresh, since activity and config are read there without null checks.
 */
package com.solranor.imagepicker.presenter;

import android.app.Activity;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solranor.im.components.ToastHelper;
import com.solranor.imagepicker.GalleryConfig;
import com.solranor.imagepicker.R;
import com.solranor.imagepicker.activity.ImagePickerActivity;
import com.solranor.imagepicker.activity.ImagePreviewActivity;
import com.solranor.imagepicker.model.Album;
import com.solranor.imagepicker.model.Content;
import com.solranor.imagepicker.model.TaskRunner;
import com.solranor.imagepicker.util.FileUtils;
import com.solranor.imagepicker.widget.EnableView;
import com.solranor.imagepicker.widget.PreviewView;
import com.solranor.imagepicker.widget.SquareRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's grid: the chosen album's photos, gifs and mp4 videos from the media store (read on
 * the picker's task runner), and the selection with its limits. With one to pick, a tap returns
 * that item; otherwise a cell's check box selects it, a tap on the cell previews the album from
 * there and the preview button previews the selection. The preview count, send button and
 * original size follow the selection.
 */
public class ContentPresenter {

    /**
     * Runs the media query for loadAlbum; the presenter only hands it work.
     */
    private final TaskRunner taskRunner;
    /**
     * Carries query results back to the main thread, the only thread that touches contents and the
     * adapter.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Rows of the shown album in query order, newest modified first; replaced whole on each load
     * and read by index in the adapter.
     */
    private final List<Content> contents = new ArrayList<>();
    /**
     * Selection in pick order; under the one-kind rule its first item sets the kind.
     * getSelectedContents returns this list itself, so callers share it.
     */
    private final ArrayList<Content> selectedContents = new ArrayList<>();
    private ImagePickerActivity activity;
    private GalleryConfig config;
    private final ContentAdapter adapter = new ContentAdapter();
    private TextView originalSizeView;
    private PreviewView previewView;
    private EnableView sendButton;
    /**
     * Whether the user asked to send originals; passed on to previews and the result, and turns on
     * the total size text.
     */
    private boolean originalSelected;
    /**
     * Set by destroy so that pending load results are dropped.
     */
    private boolean destroyed;

    public ContentPresenter(TaskRunner taskRunner) {
        this.taskRunner = taskRunner;
    }

    /**
     * Binds the grid to this presenter's single adapter.
     */
    public void init(ImagePickerActivity activity, RecyclerView recyclerView, AlbumLoader albumLoader, GalleryConfig config) {
        this.activity = activity;
        this.config = config;
        recyclerView.setAdapter(adapter);
    }

    /**
     * Shows the album's contents, newest first.
     */
    public void loadAlbum(final Album album) {
        // Captured now so the background query keeps a context even if destroy clears activity
        // meanwhile; after destroy no new load starts.
        final Activity host = activity;
        if (host == null) {
            return;
        }
        taskRunner.execute(new Runnable() {
            @Override
            public void run() {
                final List<Content> loaded = query(host, album);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A load that finishes after destroy must not touch the closed screen's
                        // list or adapter.
                        if (destroyed) {
                            return;
                        }
                        contents.clear();
                        contents.addAll(loaded);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    private static List<Content> query(Activity activity, Album album) {
        String selection = AlbumLoader.MEDIA_SELECTION;
        String[] args = AlbumLoader.MEDIA_TYPES;
        // Three cases: the all-videos album filters on the video media type alone; a real bucket
        // narrows the shared selection by bucket id; the all album uses the shared selection
        // unchanged.
        if (Album.ALL_VIDEOS_ID.equals(album.getBucketId())) {
            selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?";
            args = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
        } else if (!album.isAllAlbum()) {
            selection += " AND bucket_id=?";
            // Keeps the first two media-type arguments and adds the bucket id as the third,
            // matching the added placeholder; MEDIA_TYPES is read as having at least two entries.
            args = new String[]{args[0], args[1], album.getBucketId()};
        }
        List<Content> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Sorted by modification time, descending, which gives the grid its newest-first
            // order.
            cursor = activity.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                    new String[]{"_id", "title", "_data", "mime_type", "width", "height", "resolution", "_size",
                            "duration", "bucket_id", "bucket_display_name"},
                    selection, args, MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                Content content = Content.fromCursor(cursor);
                // Rows that fromCursor can't turn into an item are left out.
                if (content != null) {
                    result.add(content);
                }
            }
        } catch (RuntimeException e) {
            // no media store to read: an empty grid
        } finally {
            // Closed on every path, including after a failed query.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public List<Content> getSelectedContents() {
        return selectedContents;
    }

    public void setSelectedContents(List<Content> selection) {
        // Passing the selection list itself is ignored: clearing it and then copying it into
        // itself would leave it empty.
        if (selection == null || selection == selectedContents) {
            return;
        }
        selectedContents.clear();
        selectedContents.addAll(selection);
    }

    public void setOriginalSelected(boolean originalSelected) {
        // Refreshes the size text at once, since it shows only while originals are on.
        this.originalSelected = originalSelected;
        updateSelectionState();
    }

    public void setOriginalSizeView(TextView originalSizeView) {
        this.originalSizeView = originalSizeView;
    }

    public void setPreviewView(PreviewView previewView) {
        // No refresh here; the count shows after the next updateSelectionState, such as the one
        // setSendButton runs.
        this.previewView = previewView;
    }

    public void setSendButton(EnableView sendButton) {
        this.sendButton = sendButton;
        // Brings the button in line with a selection set before it.
        updateSelectionState();
    }

    /**
     * Previews the selection (nothing when nothing is selected).
     */
    public void startPreview() {
        if (selectedContents.isEmpty()) {
            return;
        }
        // A copy of the selection is the list to page through, starting at its first item.
        startPreview(new ArrayList<>(selectedContents), 0, ImagePickerActivity.REQUEST_CODE_PICKER_PREVIEW);
    }

    private void startPreview(List<Content> current, int position, int requestCode) {
        // Both lists go over through static fields set just before the preview starts; the
        // selection is a snapshot, so later changes here don't reach it.
        ImagePickerActivity.CurrentContents = current;
        ImagePickerActivity.SelectedContents = new ArrayList<>(selectedContents);
        ImagePreviewActivity.startPicturePreviewFromPicker(activity, config, originalSelected, position, requestCode);
    }

    public void notifyContentsChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * The preview button's count, the send button and the original size as the selection stands.
     */
    public void updateSelectionState() {
        // With count 0 the preview button hides, the send button disables and the size text
        // empties; with count 3 and originals on, the three items' total size shows in brackets.
        int count = selectedContents.size();
        if (previewView != null) {
            previewView.setCount(count);
            previewView.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
        }
        if (sendButton != null) {
            sendButton.setEnabled(count > 0);
            sendButton.invalidate();
        }
        if (originalSizeView != null) {
            originalSizeView.setText(count > 0 && originalSelected
                    ? activity.getString(R.string.bracket_str, FileUtils.getTotalSize(activity, selectedContents)) : "");
        }
    }

    public void destroy() {
        destroyed = true;
        // Clearing the activity makes loadAlbum return early from now on.
        activity = null;
    }

    /**
     * The most of the item's kind that may be selected: with one kind at a time, the kind of the
     * first selected item decides.
     */
    private int maxCountFor(Content content) {
        // Without the one-kind rule every item shares the overall max count.
        if (!config.getOnlySelectSingleType()) {
            return config.getMaxCount();
        }
        // The first selected item's kind wins over the tapped one; toggle refuses a mixed kind
        // before this limit is used.
        int type = selectedContents.isEmpty() ? content.getType() : selectedContents.get(0).getType();
        if (type == Content.TYPE_VIDEO) {
            return config.getVideoMaxCount();
        }
        if (type == Content.TYPE_GIF) {
            return config.getGifMaxCount();
        }
        return config.getImageMaxCount();
    }

    /**
     * Why the item can't be picked (a toast's text), or null.
     */
    private String refusal(Content content) {
        // Videos may run 500 ms over the limit: with a 15000 ms max, 15400 ms passes and 15600 ms
        // is refused.
        if (content.getType() == Content.TYPE_VIDEO && content.getDuration() > config.getVideoMaxDuration() + 500) {
            return activity.getString(R.string.alert_video_max_length, FileUtils.formatDuration(config.getVideoMaxDuration(), null));
        }
        if (content.getType() == Content.TYPE_VIDEO && content.getDuration() < config.getVideoMinDuration()) {
            return activity.getString(R.string.alert_video_min_length, FileUtils.formatDuration(config.getVideoMinDuration(), null));
        }
        if (content.getType() == Content.TYPE_GIF && content.getSize() > config.getMaxFileSize()) {
            return activity.getString(R.string.alert_gif_max_length, FileUtils.formatSize(config.getMaxFileSize()));
        }
        return null;
    }

    private void toggle(Content content, int position) {
        // A tap on a selected item unselects it with no limit check; remove matches by Content's
        // equals.
        if (selectedContents.remove(content)) {
            adapter.notifyItemChanged(position);
            updateSelectionState();
            return;
        }
        String refusal = refusal(content);
        // A different kind under the one-kind rule is refused with an empty text, which means no
        // toast.
        if (refusal == null && config.getOnlySelectSingleType() && !selectedContents.isEmpty()
                && selectedContents.get(0).getType() != content.getType()) {
            refusal = "";
        }
        // The limit is the smaller of the overall and the per-kind max: with max 9 and image max
        // 6, a seventh image is refused and the toast shows 6.
        if (refusal == null && selectedContents.size() >= Math.min(config.getMaxCount(), maxCountFor(content))) {
            refusal = String.format(activity.getString(R.string.alert_image_selection_exceed), Math.min(config.getMaxCount(), maxCountFor(content)));
        }
        if (refusal != null) {
            if (!refusal.isEmpty()) {
                ToastHelper.makeTextToast(activity, refusal, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        selectedContents.add(content);
        adapter.notifyItemChanged(position);
        updateSelectionState();
    }

    private void onCellClicked(Content content, int position) {
        // With max 1 there is no check box: a tap that passes refusal ends the picker with this
        // one item and the original flag.
        if (config.getMaxCount() == 1) {
            String refusal = refusal(content);
            if (refusal != null) {
                ToastHelper.makeTextToast(activity, refusal, Toast.LENGTH_SHORT).show();
                return;
            }
            ArrayList<Content> single = new ArrayList<>();
            single.add(content);
            activity.setResultAndFinish(single, originalSelected, Activity.RESULT_OK);
        } else {
            // Otherwise the preview pages through the whole album from the tapped item; the
            // contents list itself is passed, not a copy.
            startPreview(contents, position, ImagePickerActivity.REQUEST_CODE_SELECT_PREVIEW);
        }
    }

    private class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.gallery_item_content, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            final Content content = contents.get(position);
            // The layout's root is a SquareRelativeLayout, whose child views are read as fields.
            SquareRelativeLayout cell = (SquareRelativeLayout) holder.itemView;
            // Videos show their thumbnail file when one is known, otherwise the file itself.
            Glide.with(cell).load(content.getType() == Content.TYPE_VIDEO && content.getThumbnailPath() != null
                    ? content.getThumbnailPath() : content.getPath()).centerCrop().into(cell.photoView);
            cell.videoSignView.setVisibility(content.getType() == Content.TYPE_VIDEO ? View.VISIBLE : View.GONE);
            if (content.getType() == Content.TYPE_VIDEO) {
                // The label is the duration for videos, GIF for gifs and empty for photos, so a
                // recycled cell never keeps an old label.
                cell.mimeTypeView.setText(FileUtils.formatDuration(content.getDuration(), null));
            } else {
                cell.mimeTypeView.setText(content.getType() == Content.TYPE_GIF ? "GIF" : "");
            }
            // Hidden at max 1, where a tap on the cell returns the item instead.
            cell.checkBox.setVisibility(config.getMaxCount() == 1 ? View.GONE : View.VISIBLE);
            cell.checkBox.setChecked(selectedContents.contains(content), false);
            cell.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, since the bound position goes stale when
                    // rows move.
                    toggle(content, holder.getAdapterPosition());
                }
            });
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCellClicked(content, holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return contents.size();
        }
    }
}
