/*
 * Lets the user pick a time window of a video from a horizontally scrolling strip of thumbnails
 * under a two-handle RankSeekBar, then loops playback over that window. The constructor sizes the
 * thumbnails from the screen width and RecordConfig.getBitRate() and stacks the strip, a moving
 * indicator line, the seek bar and a duration label inside this layout. generateThumbnails fills
 * the adapter with placeholder paths and runs a ThumbnailTask whose progress swaps in real frame
 * paths. A single TimelineScrollListener takes both strip scrolls and handle moves; when either
 * settles it seeks the player to the window start and starts a repeating indicator animation.
 */
package com.solranor.video.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.solranor.video.codec.ThumbnailTask;
import com.solranor.video.record.RecordConfig;
import com.solranor.im.utils.DensityUtils;
import com.solranor.im.utils.ScreenUtils;
import com.solranor.video.utils.MediaMetadataUtils;
import com.solranor.video.utils.VideoUri;
import com.solranor.video.viewparents.BaseVideoView;
import com.solranor.video.viewparents.VideoControllerView;
import com.solranor.im.utils.Logger;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * a controller holds a scrollable long thumbnail.
 */
@SuppressLint("ViewConstructor")
public class ThumbnailSeekView extends VideoControllerView {
    private RecyclerView recyclerView;
    private View indicatorView;
    private ThumbnailAdapter adapter;
    private List<String> thumbPaths;
    private TimelineScrollListener scrollListener;
    private ThumbnailTask thumbnailTask;
    private TranslateAnimation seekAnimation;
    private SeekAnimationListener animationListener;
    private String cacheDir;
    private BaseVideoView.ThumbnailBinder thumbnailBinder;
    /**
     * Pixel width of the selected window: the whole frame strip at first, then whatever width
     * RankSeekBar reports on each handle move.
     */
    private int totalWidth;
    private int itemWidth;
    /**
     * Left handle offset in pixels as reported by RankSeekBar; getSeekBarCurrentTime turns it into
     * time.
     */
    private int scrollOffset = 0;
    /**
     * Width of the blank edge items at both ends of the strip, so the first frame starts at this x
     * position when unscrolled.
     */
    private int sidePadding;
    /**
     * Milliseconds of video one thumbnail stands for.
     */
    private int timePerThumb;
    private int thumbHeight = 50;
    /**
     * Highest list index already holding its real frame path; -1 means none, and it is reset for
     * every new video.
     */
    private int lastExtractedIndex = -1;
    private final TextView timeText;

    public ThumbnailSeekView(Context context, int maxDurationSecond) {
        super(context, null, 0);
        // Clamping keeps the duration at least three seconds before timePerThumb is derived from
        // it.
        if (maxDurationSecond < 3) {
            maxDurationSecond = 3;
        }
        thumbPaths = new ArrayList<>();
        int bitRate = RecordConfig.getBitRate();
        adapter = new ThumbnailAdapter(bitRate);
        adapter.setItems(thumbPaths);
        // The adapter must exist first because it derives the item and padding widths from the
        // screen width.
        itemWidth = adapter.getItemWidth();
        sidePadding = adapter.getSidePadding();
        totalWidth = itemWidth * bitRate;
        // Integer division in milliseconds, e.g. 30 s over a count of 10 gives 3000 ms per
        // thumbnail, and 10 s over 3 gives 3333.
        timePerThumb = maxDurationSecond * 1000 / bitRate;
        scrollListener = new TimelineScrollListener();
        indicatorView = new View(getContext());
        animationListener = new SeekAnimationListener();
        int defaultThumbHeight = DensityUtils.dpToPx(getContext(), thumbHeight);
        int defaultMargin = DensityUtils.dpToPx(getContext(), 5);

        FrameLayout.LayoutParams thumbnailParam = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, defaultThumbHeight);
        thumbnailParam.setMargins(0, 0, 0, defaultMargin);
        thumbnailParam.gravity = Gravity.BOTTOM;

        recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutParams(thumbnailParam);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new ChildBorderDecoration());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
        // Children added later draw on top, so this order puts the indicator over the strip and
        // the seek bar over both.
        addView(recyclerView);

        FrameLayout.LayoutParams indicatorParam = new FrameLayout.LayoutParams(5, defaultThumbHeight);
        indicatorParam.gravity = Gravity.BOTTOM;
        indicatorParam.setMargins(0, 0, 0, defaultMargin);
        indicatorView.setLayoutParams(indicatorParam);
        indicatorView.setBackgroundColor(Color.BLUE);
        indicatorView.setVisibility(GONE);
        addView(indicatorView);

        FrameLayout.LayoutParams seekBarParam = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, defaultThumbHeight);
        seekBarParam.gravity = Gravity.BOTTOM;
        seekBarParam.setMargins(0, 0, 0, defaultMargin);
        RankSeekBar seekBar = new RankSeekBar(getContext());
        seekBar.setLayoutParams(seekBarParam);
        seekBar.setMinDistanceOutsideHandlers(sidePadding);
        // Keeps the handles at least three seconds of video apart, e.g. 90 px items at 3000 ms
        // each give 90 px, but never closer than 25dp.
        int distance = (int) Math.max(3000.0f * itemWidth / timePerThumb, DensityUtils.dpToPx(getContext(), 25));
        seekBar.setMinDistanceInsideHandlers(distance);
        seekBar.setOnScrollListener(scrollListener);
        addView(seekBar);

        FrameLayout.LayoutParams timeTextParam = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The bottom margin equals the strip height plus its margin, so the label sits just above
        // the strip.
        timeTextParam.setMargins(0, 0, 0, defaultMargin + defaultThumbHeight);
        timeTextParam.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        timeText = new TextView(getContext());
        timeText.setTextSize(18);
        timeText.setTextColor(Color.WHITE);
        timeText.setVisibility(GONE);
        timeText.setLayoutParams(timeTextParam);
        addView(timeText);
    }

    @Override
    protected boolean isShowing() {
        return false;
    }

    @Override
    protected void cancelHide() {

    }

    @Override
    protected int getPauseButtonResource() {
        return 0;
    }

    @Override
    protected int getPlayButtonResource() {
        return 0;
    }

    @Override
    protected void prepareHide() {

    }

    /**
     * Lets subclasses start the looping indicator for the current window without waiting for a
     * scroll event.
     */
    protected final void startIndicator() {
        startIndicatorAnimation();
    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    /**
     * Stops frame extraction when the controller hides; clearing the reference means the next
     * generateThumbnails has no task to cancel.
     */
    @Override
    public void onHidden() {
        if (thumbnailTask != null) {
            thumbnailTask.cancel(false);
            thumbnailTask = null;
        }
    }

    protected final void generateThumbnails(VideoUri model, BaseVideoView.ThumbnailBinder thumbnailBinder) {
        // The list is cleared, any running task cancelled and the index reset before the early
        // returns, so a null model or missing source still drops the previous video's paths.
        thumbPaths.clear();
        if (thumbnailTask != null) {
            thumbnailTask.cancel(false);
            thumbnailTask = null;
        }
        lastExtractedIndex = -1;
        this.thumbnailBinder = thumbnailBinder;
        if (model == null) return;
        Uri uri = model.getSourceUri();
        if (uri == null) return;
        cacheDir = RecordConfig.getCoverDir();
        if (TextUtils.isEmpty(cacheDir)) return;

        // Removes every file left in the cover directory before new frames are written there.
        deleteCachedFrames();

        long duration = MediaMetadataUtils.getDurationFromUri(uri);
        // Any remainder is dropped, e.g. 10000 ms at 3000 ms per thumbnail gives 3 thumbnails.
        int thumbCount = (int) (duration / timePerThumb);
        // The timestamp keeps each run's file names distinct, and the %s slot takes the frame
        // index.
        String fmtPath = cacheDir + "/" + System.currentTimeMillis() + "%s.jpg";

        // Every slot starts with the index-0 path so the strip has its full length before the
        // frames exist.
        for (int i = 0; i < thumbCount; i++) {
            String path = String.format(fmtPath, 0);
            thumbPaths.add(path);
        }

        thumbnailTask = new ThumbnailTask(DensityUtils.dpToPx(getContext(), thumbHeight), uri,
                ThumbnailTask.TimeMode.PER_TIME, timePerThumb, fmtPath, new ThumbnailTask.ThumbnailCallback() {
            @Override
            public void onProgress(int extractedIndex) {
                // Negative progress values carry no frame and are skipped.
                if (extractedIndex < 0) return;

                // Replaces every slot between the last reported index and this one, e.g. last 2
                // and now 5 replaces slots 3, 4 and 5, so skipped progress reports lose nothing.
                for (int i = lastExtractedIndex + 1; i <= extractedIndex; i++) {
                    thumbPaths.remove(i);
                    String path = String.format(fmtPath, i);
                    thumbPaths.add(i, path);
                }
                // The first frame triggers a full refresh. Otherwise adapter positions are list
                // index plus one for the leading edge item, so with last 2 and now 5 this
                // refreshes 3 items from position 4, which are slots 3 to 5.
                if (extractedIndex == 0) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.notifyItemRangeChanged(lastExtractedIndex + 2, extractedIndex - lastExtractedIndex);
                }
                lastExtractedIndex = extractedIndex;
            }

            @Override
            public void onComplete(int completedCount) {
                // A final full refresh once the task reports completion.
                adapter.notifyDataSetChanged();
            }
        });
        // Runs on the shared AsyncTask pool so it does not wait behind other tasks on the default
        // serial executor.
        thumbnailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0L);
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        super.onPlayerStateChanged(playWhenReady, playbackState);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    /**
     * Hides the line and cancels its animation, which also stops the repeat callbacks that seek
     * the player.
     */
    private void hideIndicator() {
        if (indicatorView.getVisibility() != GONE) {
            indicatorView.setVisibility(GONE);
        }
        if (seekAnimation != null) {
            seekAnimation.cancel();
            seekAnimation = null;
        }
    }

    /**
     * Seeks to the start of the selected window and resumes playback; does nothing without a
     * player.
     */
    private void seekToStart() {
        long timeFromStart = getStartTime();
        ExoPlayer player = getPlayerManager().getPlayer();
        if (player != null) {
            player.seekTo(timeFromStart);
            player.setPlayWhenReady(true);
        }
    }

    private void startIndicatorAnimation() {
        if (indicatorView.getVisibility() != VISIBLE) {
            indicatorView.setVisibility(VISIBLE);
        }
        // The indicator starts at the left handle, sidePadding plus the handle offset from the
        // left, and travels the window width.
        float startX = sidePadding + scrollOffset;
        float endX = startX + totalWidth;
        seekAnimation = new TranslateAnimation(startX, endX, 0, 0);
        // The duration equals the window length in time, e.g. a 270 px window with 90 px items at
        // 3000 ms each lasts 9000 ms; linear interpolation keeps the line in step with playback.
        seekAnimation.setDuration(getEndTime() - getStartTime());
        seekAnimation.setAnimationListener(animationListener);
        // The repeat count makes it loop until hideIndicator cancels it.
        seekAnimation.setRepeatCount(Integer.MAX_VALUE);
        seekAnimation.setInterpolator(new LinearInterpolator());
        indicatorView.startAnimation(seekAnimation);
    }

    protected final long getStartTime() {
        // The time under the strip's unscrolled first-frame position plus the time the left handle
        // has moved past it.
        return getRecyclerCurrentTime() + getSeekBarCurrentTime();
    }

    protected final long getEndTime() {
        // Adds the window width converted to time, e.g. 270 px over 90 px items at 3000 ms each
        // adds 9000 ms.
        return getStartTime() + timePerThumb * totalWidth / itemWidth;
    }

    private long getRecyclerCurrentTime() {
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (lm == null) return 0;
        // Converts how far the strip has scrolled into time, using the on-screen right edge of the
        // first visible item. With index 0 the blank edge item is first; if its right edge is at
        // sidePadding - 45 and items are 90 px at 3000 ms, the offset of 45 gives 1500 ms.
        int index = lm.findFirstVisibleItemPosition();
        View view = lm.findViewByPosition(index);
        if (view == null) return 0;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int right = view.getWidth() + location[0];
        int offset = sidePadding - right;
        return index * timePerThumb + timePerThumb * offset / itemWidth;
    }

    private long getSeekBarCurrentTime() {
        // Guards the division when the screen leaves items no width; e.g. an offset of 180 px with
        // 90 px items at 3000 ms is 6000 ms.
        if (itemWidth == 0) return 0;
        return timePerThumb * scrollOffset / itemWidth;
    }

    /**
     * Deletes regular files directly inside the cover directory, leaving subdirectories, and logs
     * each result; does nothing until generateThumbnails has set cacheDir.
     */
    public final void deleteCachedFrames() {
        if (!TextUtils.isEmpty(cacheDir)) {
            File dir = new File(cacheDir);
            if (dir.exists() && dir.isDirectory()) {
                File[] files = dir.listFiles();
                for (File file : files) {
                    if (file.isFile()) {
                        boolean deleted = file.delete();
                        Logger.log("delete: %s", deleted);
                    }
                }
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (scrollListener != null && recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            scrollListener = null;
            recyclerView = null;
        }
    }

    /**
     * Ties each loop of the indicator to playback: every repeat seeks the player back to the
     * window start.
     */
    private class SeekAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            seekToStart();
        }
    }

    private class TimelineScrollListener extends RecyclerView.OnScrollListener implements RankSeekBar.OnScrollListener {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            // Idle after a strip fling or drag restarts playback and the indicator at the new
            // window; any other state hides the indicator while scrolling.
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    seekToStart();
                    startIndicatorAnimation();
                    break;
                default:
                    hideIndicator();
                    break;
            }
        }

        @Override
        public void onScroll(int event, int offset, int totalWidth) {
            // Both fields are stored first because getStartTime and getEndTime below read them.
            ThumbnailSeekView.this.scrollOffset = offset;
            ThumbnailSeekView.this.totalWidth = totalWidth;
            // -1 means the handlers were released: replay the selected range
            if (event == -1) {
                seekToStart();
                startIndicatorAnimation();
                if (timeText.getVisibility() != INVISIBLE) {
                    timeText.setVisibility(INVISIBLE);
                }
            } else {
                hideIndicator();
                if (timeText.getVisibility() != VISIBLE) {
                    timeText.setVisibility(VISIBLE);
                }
                // While a handle moves, the label shows the window length in seconds, e.g. 4500 ms
                // becomes "4.5s".
                NumberFormat numberFormat = new DecimalFormat(".0");
                String timeTextStr = numberFormat.format((getEndTime() - getStartTime()) / 1000f);
                timeText.setText(String.format("%ss", timeTextStr));
            }
        }
    }

    private class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        ThumbnailViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Lays out the strip as a blank edge item, one item per list entry, then another blank edge
     * item, so list index i sits at adapter position i + 1.
     */
    private class ThumbnailAdapter extends RecyclerView.Adapter {
        private int itemWidth;
        private int frameCount;
        private int sidePadding;
        private int rotationDegree;
        private final int edgeViewType = -1;
        private final int frameViewType = -2;
        private List<String> items;

        ThumbnailAdapter(int bitRate) {
            rotationDegree = 0;
            frameCount = bitRate;
            int screenWidth = ScreenUtils.getScreenWidth(getContext());
            // Splits the screen into count + 2 slots, e.g. 1080 px and 10 frames give 90 px items
            // and side padding of (1080 - 900) / 2 = 90 px.
            itemWidth = screenWidth / (frameCount + 2);
            sidePadding = (screenWidth - itemWidth * frameCount) / 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return edgeViewType;

            }
            // With no list the count is 2, so position 1 is the trailing edge item.
            if (items == null || position == items.size() + 1) {
                return edgeViewType;
            }
            return frameViewType;
        }

        int getItemWidth() {
            return itemWidth;
        }

        int getSidePadding() {
            return sidePadding;
        }

        void setItems(List<String> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            if (items == null) {
                return 2;
            }
            return items.size() + 2;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Edge items get a transparent drawable; frames are bound through thumbnailBinder with
            // their list index, and only when a binder is set.
            if (items == null) return;
            if (holder instanceof ThumbnailViewHolder) {
                RotateImageView iconView = (RotateImageView) ((ThumbnailViewHolder) holder).itemView;
                iconView.setDegree(rotationDegree);
                if (position == 0 || position == items.size() + 1) {
                    iconView.setImageDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
                    return;
                }
                if (thumbnailBinder != null)
                    thumbnailBinder.onBind(iconView, VideoUri.parse(items.get(position - 1)));
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RotateImageView imageView = new RotateImageView(parent.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The view type picks the width: a frame item is itemWidth wide, an edge item
            // sidePadding wide.
            if (viewType == frameViewType) {
                imageView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                imageView.setLayoutParams(new ViewGroup.LayoutParams(sidePadding, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            return new ThumbnailViewHolder(imageView);
        }
    }
}
