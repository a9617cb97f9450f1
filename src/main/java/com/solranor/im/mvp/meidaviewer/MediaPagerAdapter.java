/*
 * Turns a list of MediaContent into ViewPager pages, building a full-size FrameLayout per position
 * that wraps either a LargeImageView (type 0) or a LargeVideoView (type 1). Each of the two
 * package constructors stores a weak reference to the hosting Activity or Fragment, and each image
 * or video page build reads it, throwing if the host is gone. The fluent setters and the listeners
 * are read when a page is built, so they must be set before the pager instantiates pages to affect
 * them. All video pages share one VideoPlayerManager, which getPlayerManager exposes, and
 * setPrimaryItem tracks the page currently shown.
 */
package com.solranor.im.mvp.meidaviewer;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.solranor.video.utils.VideoPlayerManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * media viewer with activity or fragment.
 */
public class MediaPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
    /**
     * Filled by copying the constructor's list, so later changes to the caller's list don't change
     * the page count.
     */
    private final List<MediaContent> items = new ArrayList<>();
    private final int displayMode;
    /**
     * The same manager instance is handed to every LargeVideoView this adapter builds.
     */
    private final VideoPlayerManager playerManager = new VideoPlayerManager();
    /**
     * Held weakly so the adapter doesn't keep a destroyed host alive; only one of activityRef and
     * fragmentRef is set, depending on the constructor used.
     */
    private WeakReference<Activity> activityRef;
    private WeakReference<Fragment> fragmentRef;
    private View.OnClickListener itemClickListener;
    private View.OnLongClickListener itemLongClickListener;
    private VideoCloseListener videoCloseListener;
    private boolean autoPlay;
    private boolean loop;
    private boolean showControls;
    /**
     * The page object last passed to setPrimaryItem, or null when that object isn't a View.
     */
    private View currentView;
    private boolean playOnShow;

    MediaPagerAdapter(Activity activity, List<MediaContent> fileList, int displayMode) {
        this(fileList, displayMode);
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Called only from the close listener set up in instantiateItem, which is installed only when
     * videoCloseListener was non-null when that page was built.
     */
    private void dispatchVideoClose(LargeVideoView videoView, int position, View closeBtn) {
        videoCloseListener.onVideoClose(videoView, position);
    }

    public MediaPagerAdapter setAutoPlay(boolean isAutoPlay) {
        this.autoPlay = isAutoPlay;
        return this;
    }

    public MediaPagerAdapter setLoop(boolean loop) {
        this.loop = loop;
        return this;
    }

    public MediaPagerAdapter setShowControls(boolean showControls) {
        this.showControls = showControls;
        return this;
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(View.OnLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public void setVideoCloseListener(VideoCloseListener videoCloseListener) {
        this.videoCloseListener = videoCloseListener;
    }

    /**
     * Every object instantiateItem returns is a View, so this removes the page from the container.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Builds one page per call: the frame is tagged with its position and filled by the media
     * view, then added to the container and returned as the page key.
     */
    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // Past the end of items, a bare View is returned that is never added to the container, so
        // the page shows nothing.
        if (items.size() <= position) {
            return new View(container.getContext());
        }

        MediaContent file = items.get(position);

        FrameLayout layout = new FrameLayout(container.getContext());
        layout.setTag(position);
        layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 0 is an image, 1 is a video
        int type = file.getType();
        if (type == 0) {
            LargeImageView imageView = new LargeImageView(container.getContext());
            imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The activity is checked first; if the held host has been collected, neither branch
            // matches and the build fails with NullPointerException.
            if (activityRef != null && activityRef.get() != null) {
                imageView.show(activityRef.get(), file, displayMode);
            } else if (fragmentRef != null && fragmentRef.get() != null) {
                imageView.show(fragmentRef.get(), file, displayMode);
            } else {
                throw new NullPointerException("activity of fragment null");
            }
            imageView.setOnLongClickListener(itemLongClickListener);
            imageView.setOnClickListener(itemClickListener);
            layout.addView(imageView);
        } else if (type == 1) {
            // Captured, together with position, by the close lambda below.
            final LargeVideoView videoView = new LargeVideoView(container.getContext());
            videoView.setPlayerManager(playerManager);
            videoView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (activityRef != null && activityRef.get() != null) {
                videoView.setActivity(activityRef.get());
            } else if (fragmentRef != null && fragmentRef.get() != null) {
                videoView.setFragment(fragmentRef.get());
            } else {
                throw new NullPointerException("activity of fragment null");
            }
            if (videoCloseListener != null) {
                // The lambda keeps this page's position, so the listener learns which page closed
                // even after other pages are built.
                videoView.setVideoCloseListener((v) -> {
                    this.dispatchVideoClose(videoView, position, v);
                });
            }
            // autoPlay, showControls and loop are read now, so changing them later affects only
            // pages built afterwards.
            videoView.play(file, null, autoPlay, showControls, loop);
            if (playOnShow) {
                // playOnShow carries the viewer's hidden video controls: destroy() only hides the
                // controls overlay, and the player is kept.
                videoView.destroy();
            }
            // Video pages get only the long-click listener; itemClickListener is attached to image
            // pages alone.
            videoView.setOnLongClickListener(itemLongClickListener);
            layout.addView(videoView);
        } else {
            // Unknown types get the same bare, unattached View as out-of-range positions.
            return new View(container.getContext());
        }
        container.addView(layout);
        return layout;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key object.
        return view == object;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Every key from instantiateItem is a View, so currentView ends up as the displayed page's
        // FrameLayout or bare View.
        if (object instanceof View) {
            currentView = (View) object;
        } else {
            currentView = null;
        }
    }

    public View getCurrentView() {
        return currentView;
    }

    VideoPlayerManager getPlayerManager() {
        return playerManager;
    }

    /**
     * Read when a video page is built; true makes that page call destroy() right after play().
     */
    public MediaPagerAdapter setPlayOnShow(boolean playOnShow) {
        this.playOnShow = playOnShow;
        return this;
    }

    /**
     * Receives the video view and the adapter position captured when that page was built.
     */
    interface VideoCloseListener {
        void onVideoClose(LargeVideoView largeVideoView, int position);
    }

    MediaPagerAdapter(Fragment fragment, List<MediaContent> fileList, int displayMode) {
        this(fileList, displayMode);
        this.fragmentRef = new WeakReference<>(fragment);
    }

    /**
     * Shared by both constructors; it copies the items and fixes displayMode, which every image
     * page passes to show().
     */
    private MediaPagerAdapter(List<MediaContent> fileList, int displayMode) {
        items.addAll(fileList);
        this.displayMode = displayMode;
    }
}
