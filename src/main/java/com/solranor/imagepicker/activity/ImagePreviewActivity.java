/*
 * Shows a full-screen, swipeable preview of the picker's images, videos and gifs, where the user
 * can select items, crop or edit images and clip videos before going back to the picker. It reads
 * two lists from ImagePickerActivity: contents holds every paged item, and selectedContents is the
 * shared selection, which this screen changes in place; activeContents is whichever of the two the
 * bottom strip shows. Views, config and listeners are set up only in setupFullScreenWindow, which
 * runs only when the permission callback reports full access. Each page change runs
 * pageChangeListener.onPageSelected, which recomputes the warning, checkbox, edit, send and crop
 * controls for the current item. Results from the crop, edit and clip screens rewrite the current
 * Content and record it in editedContents, which is published through EDIT_CONTENT_SET when the
 * screen finishes.
 */
package com.solranor.imagepicker.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.solranor.imageedit.EditorDefaults;
import com.solranor.imagepicker.GalleryConfig;
import com.solranor.imagepicker.GalleryContext;
import com.solranor.imagepicker.R;
import com.solranor.imagepicker.ResultListener;
import com.solranor.imagepicker.adapter.SelectedPreviewAdapter;
import com.solranor.imagepicker.holder.PageHolder;
import com.solranor.imagepicker.model.Content;
import com.solranor.im.utils.DensityUtils;
import com.solranor.imagepicker.util.FileUtils;
import com.solranor.imagepicker.widget.CheckBox;
import com.solranor.imagepicker.widget.PreviewBottomLayout;
import com.solranor.imagepicker.widget.PreviewViewPager;
import com.solranor.video.utils.VideoPlayerManager;
import com.solranor.video.utils.VideoUri;
import com.solranor.video.viewparents.BaseVideoView;
import com.solranor.video.views.SmallVideoView;
import com.solranor.widgets.VerticalTextView;
import com.solranor.im.components.ToastHelper;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Listens for clicks on the bottom strip's items, receives the permission result and implements
 * the result hand-off through proceedResultAndFinish.
 */
public class ImagePreviewActivity extends BasePickerActivity implements
        SelectedPreviewAdapter.OnItemClickListener,
        PermissionActivity.PermissionCallback, ResultListener {

    /**
     * Intent extra holding the page to open on; initViewPager falls back to 0 when it is absent.
     */
    private static final String KEY_CURRENT_POSITION = "KEY_CURRENT_POSITION";
    /**
     * Extra holding the "original" checkbox state; it is read on entry and written into every
     * result intent, so the caller gets the flag back.
     */
    public static final String KEY_ORIGINAL_SELECTED = "KEY_ORIGINAL_SELECTED";


    /**
     * Used both as the default page index and as the "bars hidden" value of uiVisible.
     */
    private static final int DEFAULT_INT_VALUE = 0;
    private static final int ONE_INT_VALUE = 1;
    /**
     * Extra carrying the caller's request code, so initBottomLayout can tell a preview of the
     * selection apart from a preview of all items.
     */
    private static final String KEY_REQUEST_CODE = "KEY_REQUEST_CODE";

    /**
     * Static hand-off of the items edited on this screen; both exit paths assign it just before
     * finish(), so it holds the edit set of the screen that finished last.
     */
    public static Set<Content> EDIT_CONTENT_SET;

    /**
     * Request code for ClipVideoActivity, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_CLIP_VIDEO = 345;

    /**
     * Parsed from the launching intent in setupFullScreenWindow; it stays null until the
     * permissions are granted.
     */
    private GalleryConfig config;
    PreviewViewPager pager;
    private PreviewPagerAdapter adapter;
    PreviewBottomLayout bottomLayout;
    CheckBox checkBox;
    View navIcon;
    RelativeLayout toolbar;
    TextView titleView;
    private VerticalTextView warningView;

    private List<Content> contents;
    private List<Content> selectedContents;
    /**
     * The same list object as selectedContents when previewing the selection, otherwise contents;
     * toggleContent uses it to find strip indexes.
     */
    private List<Content> activeContents;
    FrameLayout container;
    private Content currentContent;
    private ImageView cutButton;
    private ImageView sendButton;
    /**
     * Items whose files were replaced by a crop, edit or clip; because it is a set, editing one
     * item twice leaves one entry.
     */
    private Set<Content> editedContents;

    public ImagePreviewActivity() {
        // The field is final, so it must be assigned in the constructor; 23 is API level M, the
        // same level the transition overrides test against.
        minSdkForPermissions = 23;
        editedContents = new HashSet<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing else is built here; the views are wired only after isAllAccess reports that both
        // storage permissions are granted.
        requestAllPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void isAllAccess(boolean accessAll) {
        // On a refusal no views are wired, and onBackPressed handles the resulting null
        // bottomLayout.
        if (accessAll) setupFullScreenWindow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The video player is a shared singleton, so this screen pauses and resumes it with its
        // own lifecycle.
        VideoPlayerManager.getInstance().resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        VideoPlayerManager.getInstance().pause();
    }

    @Override
    protected void applyEnterTransition() {
        // The base enter animation runs only below API M; on newer devices no custom transition is
        // applied.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            super.applyEnterTransition();
        }
    }

    @Override
    protected void applyExitTransition() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            super.applyExitTransition();
        }
    }

    /**
     * Start preview activity.
     *
     * @param activity    the activity
     * @param config      the gallery config
     * @param selected    whether the original option is selected
     * @param position    the position to show first
     * @param requestCode the request code
     */
    public static void startPicturePreviewFromPicker(Activity activity, GalleryConfig config,
                                                     boolean selected,
                                                     int position,
                                                     int requestCode) {

        // The request code goes out both as the result code and as an extra, because the launched
        // screen reads the extra in initBottomLayout to choose which list the strip shows.
        activity.startActivityForResult(config.writeToIntent(null).setClass(activity, ImagePreviewActivity.class)
                .putExtra(KEY_CURRENT_POSITION, position)
                .putExtra(KEY_ORIGINAL_SELECTED, selected)
                .putExtra(KEY_REQUEST_CODE, requestCode), requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            // A cancelled crop sends nothing, now or after a later crop.
            mCutImageAndSend = false;
            // A plain cancel stays silent; any other non-OK code shows the generic error toast.
            if (resultCode != RESULT_CANCELED) {
                ToastHelper.makeToastFromResource(this, R.string.went_wrong, Toast.LENGTH_SHORT).show();
            }
        } else {
            // The result is applied to the page on screen now, which is the page the crop, edit or
            // clip screen was started from.
            Content content = contents.get(pager.getCurrentItem());
            // results of the image crop and image edit screens
            if (requestCode == EditorDefaults.REQUEST_CROP || requestCode == EditorDefaults.REQUEST_EDIT) {
                // Crop and edit both return one file path, used as both the full and the thumbnail
                // path; the size is read again from the file because a crop changes it.
                final String image = EditorDefaults.getResultPath(data, requestCode);
                content.setPath(image);
                content.setThumbnailPath(image);
                final int[] pair = getImageWidthHeight(image);
                content.setWidth(pair[0]);
                content.setHeight(pair[1]);
                editedContents.add(content);
                // Set by onSendClicked when sending needs a crop first; it is cleared before
                // finishing so a later crop on a new visit does not send by itself.
                if (mCutImageAndSend) {
                    mCutImageAndSend = false;
                    finishWithResult(Activity.RESULT_OK);
                }
            } else if (requestCode == REQUEST_CODE_CLIP_VIDEO) {
                final String newVideoSource = data.getStringExtra("EXTRA_VIDEO_SOURCE");
                String newThumbnailPath = data.getStringExtra("EXTRA_VIDEO_THUMBNAIL");
                // A missing duration extra reads as 0.
                long duration = data.getLongExtra("EXTRA_VIDEO_DURATION", 0);
                content.setThumbnailPath(newThumbnailPath);
                content.setPath(newVideoSource);
                content.setDuration(duration);
                editedContents.add(content);
                // Running the page-selection logic again makes the warning and send button follow
                // the new duration, e.g. a 40 s video trimmed to 15 s under a 15 s limit loses its
                // warning; refreshPagesAt then rebuilds that page so it plays the new file.
                pageChangeListener.onPageSelected(pager.getCurrentItem());
                adapter.refreshPagesAt(pager.getCurrentItem());
                // Returning here keeps the shared refresh below from running a second time.
                return;
            }
            // Crop or edit results without a pending send refresh the same way as the clip branch.
            pageChangeListener.onPageSelected(pager.getCurrentItem());
            adapter.refreshPagesAt(pager.getCurrentItem());
        }
    }

    private void setupFullScreenWindow() {
        config = GalleryConfig.fromIntent(getIntent());
        container = findViewById(R.id.container);
        // Both lists are shared by reference with the picker, so every selection change made here
        // is already visible there.
        contents = ImagePickerActivity.CurrentContents;
        selectedContents = ImagePickerActivity.SelectedContents;
        // Order matters: initViews reads bottomLayout.selectCheckBox, and initViewPager's first
        // onPageSelected call needs the checkbox, warning, send and crop views already found.
        initBottomLayout();
        initViews();
        initViewPager();
    }

    private void initViewPager() {
        final int position = getIntent().getIntExtra(KEY_CURRENT_POSITION, DEFAULT_INT_VALUE);
        adapter = new PreviewPagerAdapter();
        pager = findViewById(R.id.viewpager);
        pager.setAdapter(adapter);
        // The listener is added after setCurrentItem, so the jump sends it no event; the direct
        // onPageSelected call sets up the controls for the first page, including page 0, where no
        // page change happens at all.
        pager.setCurrentItem(position);
        pager.addOnPageChangeListener(pageChangeListener);
        pageChangeListener.onPageSelected(position);
    }

    private void initViews() {
        navIcon = findViewById(R.id.nav_icon);
        checkBox = bottomLayout.selectCheckBox;
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.title);
        warningView = findViewById(R.id.vt_warning);
        // A theme colour of 0 means none was set, and the layout's own colours stay.
        if (GalleryContext.getInstance().getThemeColor() != 0) {
            toolbar.setBackgroundColor(GalleryContext.getInstance().getThemeColor());
            warningView.setBackgroundColor(GalleryContext.getInstance().getThemeColor());
        }
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
        // Grows the toolbar by the status bar height so its content sits below the status bar
        // area.
        params.height += DensityUtils.statusBarHeight;
        toolbar.setLayoutParams(params);
        navIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCheckBoxClicked();
            }
        });
        updateTitle();
        sendButton = findViewById(R.id.iv_send);
        // Action types other than 1 and 2 keep the layout's default icon.
        if (config.getActionType() == 2) {
            sendButton.setImageResource(R.drawable.gallery_action_submit);
        } else if (config.getActionType() == 1) {
            sendButton.setImageResource(R.drawable.gallery_action_send_enable);
        }
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendClicked();
            }
        });
        cutButton = findViewById(R.id.iv_cut);
        cutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCutClicked();
            }
        });
    }

    /**
     * In single-type mode the limit follows the first selected item's type, e.g. a video selected
     * first gives getVideoMaxCount(); with no selection, without single-type mode, or for any
     * other type value, getMaxCount() applies.
     */
    private int getMaxSelectCount() {
        if (!selectedContents.isEmpty() && config.getOnlySelectSingleType()) {
            // content types: 1 image, 2 video, 3 gif
            final int type = selectedContents.get(0).getType();
            if (type == 1) {
                return config.getImageMaxCount();
            }
            if (type == 2) {
                return config.getVideoMaxCount();
            }
            if (type == 3) {
                return config.getGifMaxCount();
            }
        }
        return config.getMaxCount();
    }

    private void initBottomLayout() {
        final boolean selected = getIntent().getBooleanExtra(KEY_ORIGINAL_SELECTED, false);
        com.solranor.imagepicker.adapter.PreviewPagerAdapter.OnPageSelectedListener listener = null;
        final int requestCode = getIntent().getIntExtra(KEY_REQUEST_CODE, 0);
        // Opened as a preview of the selection, the strip shows only selected items; otherwise it
        // shows every item, and a strip change refreshes the whole pager.
        if (requestCode == ImagePickerActivity.REQUEST_CODE_PICKER_PREVIEW) {
            activeContents = selectedContents;
        } else {
            activeContents = contents;
            listener = new com.solranor.imagepicker.adapter.PreviewPagerAdapter.OnPageSelectedListener() {
                @Override
                public void onItemChanged(int position, int actionFlag) {
                    adapter.notifyDataSetChanged();
                }
            };
        }
        bottomLayout = findViewById(R.id.picker_bottom);
        bottomLayout.setContents(selectedContents, activeContents, listener);
        // Restores the "original" checkbox to the state the picker passed in.
        bottomLayout.originalCheckView.setChecked(selected, true);
        bottomLayout.setItemClickListener(this);
        bottomLayout.setOriginalClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Content content = contents.get(pager.getCurrentItem());
                // Ticking "original" on an unselected item also selects it; onCheckBoxClicked
                // still applies the checkbox visibility and max-count rules.
                if (selectedContents != null) {
                    if (!selectedContents.contains(content)) {
                        onCheckBoxClicked();
                    }
                }
            }
        });
        updateBottomSelection();
        bottomLayout.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pager is null until permissions were granted and the views were wired.
                if (pager == null) return;
                final Content content = contents.get(pager.getCurrentItem());
                if (content == null) {
                    return;
                }
                // Type 1 opens the image editor and type 2 the clip screen; other types do
                // nothing.
                switch (content.getType()) {
                    case 1:
                        EditorDefaults.configure(null, new int[]{});
                        EditorDefaults.startEdit(ImagePreviewActivity.this, content.getPath(), R.drawable.gallery_action_back_special, R.drawable.gallery_action_submit_special);
                        break;
                    case 2:
                        Intent intent = new Intent(ImagePreviewActivity.this, ClipVideoActivity.class);
                        intent.putExtra("EXTRA_VIDEO_SOURCE", content.getPath());
                        // With no thumbnail, the video path itself is sent as the thumbnail
                        // source.
                        intent.putExtra("EXTRA_VIDEO_THUMBNAIL", content.getThumbnailPath() == null ? content.getPath() : content.getThumbnailPath());
                        // The clip length is capped at the configured maximum, e.g. a 40000 ms
                        // video under a 15000 ms limit sends 15000, and an 8000 ms video sends
                        // 8000.
                        intent.putExtra("EXTRA_VIDEO_CLIP_DURATION", content.getDuration() >= config.getVideoMaxDuration() ? config.getVideoMaxDuration() : content.getDuration());
                        startActivityForResult(intent, REQUEST_CODE_CLIP_VIDEO);
                        break;
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_picker_preview;
    }

    @Override
    public void onClick(Content content) {
        if (pager == null || content == null) return;
        // Strip items that are not in contents are ignored, so the pager only moves to indexes
        // that exist.
        if (!contents.contains(content)) return;
        pager.setCurrentItem(contents.indexOf(content));
    }

    private final int minSdkForPermissions;

    /**
     * 1 means the toolbar and bottom layout are shown, 0 means they are hidden; each tap on a page
     * flips it.
     */
    private int uiVisible = 1;
    private void toggleFullScreen() {
        if (uiVisible == ONE_INT_VALUE) {
            hideBars();
            bottomLayout.hide();
            rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            uiVisible = DEFAULT_INT_VALUE;
        } else {
            showBars();
            bottomLayout.show();
            rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            uiVisible = ONE_INT_VALUE;
        }
    }

    private void hideBars() {
        // The toolbar moves up by its own height plus the warning's, e.g. 200 px and 60 px give
        // -260 px, so both leave the screen together over 200 ms.
        toolbar.animate().translationY(-warningView.getHeight() - toolbar.getHeight()).setDuration(200).setInterpolator(new LinearInterpolator());
        if (warningView.getVisibility() == View.VISIBLE) {
            warningView.animate().translationY(-warningView.getHeight() - toolbar.getHeight()).setDuration(200).setInterpolator(new LinearInterpolator());
        }
    }

    private void showBars() {
        // Only a visible warning is animated back; a hidden one keeps its offset until the next
        // show.
        if (warningView.getVisibility() == View.VISIBLE) {
            warningView.animate().translationY(0).setDuration(200).setInterpolator(new LinearInterpolator());
        }
        toolbar.animate().translationY(0).setDuration(200).setInterpolator(new LinearInterpolator());
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // Remembers the selected page so onPageScrollStateChanged can find the page being dragged
        // away.
        private int currentPosition;
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageSelected(final int position) {
            currentPosition = position;
            final Content content = contents.get(position);
            // With a 15000 ms limit a video of up to 15500 ms passes, and one of 15600 ms is
            // flagged.
            final boolean hasVideoOutOfSize = content.getType() == Content.TYPE_VIDEO && content.getDuration() > config.getVideoMaxDuration() + 500; //增加500ms的误差
            final boolean hasVideoOutOfMinSize = content.getType() == Content.TYPE_VIDEO && content.getDuration() < config.getVideoMinDuration();
            final boolean hasGifOutOfSize = content.getType() == Content.TYPE_GIF && content.getSize() > config.getMaxFileSize();
            // True when only one item may be picked, or when single-type mode is on and this
            // item's type differs from the first selected item's type.
            final boolean isSingleOrMixed = config.getMaxCount() == 1 || (selectedContents != null && !selectedContents.isEmpty() && config.getOnlySelectSingleType() && selectedContents.get(0).getType() != content.getType());
            String alert = null;
            // Only one alert is shown: too long first, then too short, then gif size.
            if (hasVideoOutOfSize) {
                alert = getString(R.string.alert_video_max_length, FileUtils.formatDuration(config.getVideoMaxDuration(), null));
            } else if (hasVideoOutOfMinSize) {
                alert = getString(R.string.alert_video_min_length, FileUtils.formatDuration(config.getVideoMinDuration(), null));
            } else if (hasGifOutOfSize) {
                alert = getString(R.string.alert_gif_max_length, FileUtils.formatSize(config.getMaxFileSize()));
            }
            if (TextUtils.isEmpty(alert)) {
                if (warningView.getVisibility() != View.GONE) {
                    warningView.setVisibility(View.GONE);
                }
            } else {
                warningView.setText(alert);
                if (warningView.getVisibility() != View.VISIBLE) {
                    warningView.setVisibility(View.VISIBLE);
                }
            }
            // The checkbox is hidden for items that cannot be picked, and onCheckBoxClicked
            // ignores clicks while it is hidden.
            if (isSingleOrMixed || hasVideoOutOfSize || hasVideoOutOfMinSize || hasGifOutOfSize) {
                checkBox.setVisibility(View.GONE);
            } else {
                checkBox.setVisibility(View.VISIBLE);
            }
            // The tick always mirrors whether the current item is in the shared selection, which
            // the strip or a previous visit may have changed.
            checkBox.setChecked(selectedContents.contains(contents.get(position)), false);
            if (bottomLayout != null) {
                currentContent = contents.get(position);
                bottomLayout.setCurrent(currentContent);
            }
            bottomLayout.setOriginalBoxVisibility(content.getType() == Content.TYPE_IMAGE && config.getAllowOriginal() ? View.VISIBLE : View.GONE);
            if (content.getType() == Content.TYPE_VIDEO) {
                // Video editing needs both the config flag and a duration over 3000 ms.
                bottomLayout.editView.setVisibility(content.getDuration() > 3000 && config.getAllowEditVideo() ? View.VISIBLE : View.GONE);
            } else if (content.getType() == Content.TYPE_GIF) {
                bottomLayout.editView.setVisibility(View.GONE);
            } else {
                bottomLayout.editView.setVisibility(config.getAllowEditImage() ? View.VISIBLE : View.GONE);
            }
            // For a video, send shows when its duration is within [min, max + 500 ms] or something
            // is already selected, e.g. a 2000 ms video with a 3000 ms minimum hides send on an
            // empty selection and shows it with one item selected; an oversized gif always hides
            // it.
            final boolean showSendButton = (content.getDuration() <= config.getVideoMaxDuration() + 500 && content.getDuration() >= config.getVideoMinDuration() || !selectedContents.isEmpty() || content.getType() != Content.TYPE_VIDEO)
                    && (content.getType() != Content.TYPE_GIF || content.getSize() <= config.getMaxFileSize());
            sendButton.setVisibility(showSendButton ? View.VISIBLE : View.GONE);
            cutButton.setVisibility(config.getCropImage() && content.getType() == Content.TYPE_IMAGE ? View.VISIBLE : View.GONE);

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                // On drag start the video of the page being left is found by the Content tag set
                // in instantiateItem and released.
                final Content content = contents.get(currentPosition);
                if (content.getType() == Content.TYPE_VIDEO) {
                    final View view = pager.findViewWithTag(content);
                    if (view != null && view instanceof SmallVideoView) {
                        ((SmallVideoView) view).release();
                    }
                }
            }
        }
    };

    /**
     * Shared by every page view, so a tap anywhere on the media toggles full-screen mode.
     */
    private View.OnClickListener toggleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleFullScreen();
        }
    };

    private void onCheckBoxClicked() {
        if (checkBox.getVisibility() != View.VISIBLE) return;
        final Content content = contents.get(pager.getCurrentItem());
        final int maxCount = getMaxSelectCount();
        // The alert only stops additions past the limit; removing is always allowed, e.g. with 9
        // of 9 selected a tap on a selected item deselects it.
        final boolean alert = hasEnoughSelected(maxCount) && content != null && !selectedContents.contains(content);
        if (alert) {
            showExceedAlert(this, maxCount);
        } else {
            checkBox.setChecked(!checkBox.isChecked(), true);
            toggleContent(content);
        }

    }

    private void toggleContent(Content content) {
        if (selectedContents.contains(content)) {
            // The index is taken before removal, because when the strip shows the selection itself
            // the item is gone from activeContents afterwards.
            final int index = activeContents.indexOf(content);
            selectedContents.remove(content);
            // When the strip shows the selection list itself, the two lists are equal and the
            // strip changes that item in place instead of refreshing its row.
            if (!activeContents.equals(selectedContents)) {
                bottomLayout.refreshItem(index);
            } else {
                bottomLayout.updateItem(index);
            }
        } else {
            selectedContents.add(content);
            final int index = activeContents.indexOf(content);
            if (!activeContents.equals(selectedContents)) {
                bottomLayout.refreshItem(index);
            } else {
                bottomLayout.removeItem(index);
                currentContent = content;
                bottomLayout.setCurrent(currentContent);
            }
        }
        // The count in the title and the total size change with every toggle.
        updateTitle();
        updateBottomSelection();

    }

    @Override
    public void onBackPressed() {
        // Without the storage permissions nothing was set up: nothing was edited, and the original
        // flag goes back as it came.
        if (bottomLayout == null) {
            EDIT_CONTENT_SET = editedContents;
            setResult(Activity.RESULT_CANCELED, new Intent().putExtra(KEY_ORIGINAL_SELECTED,
                    getIntent().getBooleanExtra(KEY_ORIGINAL_SELECTED, false)));
            finish();
            return;
        }
        finishWithResult(Activity.RESULT_CANCELED);
    }

    private void updateTitle() {
        // Single-pick mode shows no counter; otherwise the title reads like "2/9" with the limit
        // from getMaxSelectCount.
        if (config.getMaxCount() == ONE_INT_VALUE) {
            titleView.setText("");
        } else {
            titleView.setText(selectedContents.size() + "/" + getMaxSelectCount());
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is removed and the shared player released before the base teardown.
        if (pageChangeListener != null && pager != null) {
            pager.removeOnPageChangeListener(pageChangeListener);
        }
        VideoPlayerManager.getInstance().release();
        super.onDestroy();
    }

    private void finishWithResult(final int resultCode) {
        // The "original" flag sent back is the checkbox state at the moment of finishing.
        final boolean isOriginal = bottomLayout.originalCheckView.isChecked();
        proceedResultAndFinish(selectedContents, isOriginal, resultCode);
    }

    @Override
    public void proceedResultAndFinish(List<Content> selection, boolean isOriginal, int resultCode) {
        // In single-pick mode an OK result replaces the selection with the current page, e.g. A
        // selected while viewing B sends [B]; with an empty selection OK sends the current page; a
        // cancel leaves the selection as it is.
        if (config.getMaxCount() == ONE_INT_VALUE && resultCode == Activity.RESULT_OK) {
            selection.clear();
            final int index = pager.getCurrentItem();
            selection.add(contents.get(index));
        } else if (selection.isEmpty() && resultCode == Activity.RESULT_OK) {
            final int index = pager.getCurrentItem();
            selection.add(contents.get(index));
        }
        final Intent intent = new Intent();
        intent.putExtra(KEY_ORIGINAL_SELECTED, isOriginal);
        setResult(resultCode, intent);
        // Assigned before finish() so the caller can read the edit set once this screen's result
        // arrives.
        EDIT_CONTENT_SET = editedContents;
        finish();
    }

    private void updateBottomSelection() {
        // No total size is computed for an empty selection.
        if (selectedContents.isEmpty()) {
            bottomLayout.setOriginalSize(null);
        } else {
            bottomLayout.setOriginalSize(FileUtils.formatTotalSize(this, selectedContents));

        }
    }

    /**
     * Static, so it survives the trip to the crop screen; onActivityResult clears it on every
     * non-OK result and before sending.
     */
    public static boolean mCutImageAndSend = false;

    private void onSendClicked() {
        // Send first opens the crop screen only for a single pick of an image with cropping on and
        // a non-zero aspect Y; the crop result then finishes the screen.
        if (config.getCropImage() && config.getCropAspectY() != 0 && config.getMaxCount() == 1) {
            final int position = pager.getCurrentItem();
            if (contents.get(position).getType() == Content.TYPE_IMAGE) {
                mCutImageAndSend = true;
                onCutClicked();
                return;
            }
        }
        finishWithResult(Activity.RESULT_OK);
    }

    private void onCutClicked() {
        final int position = pager.getCurrentItem();
        final Content content = contents.get(position);
        int x = 0;
        int y = 0;
        // A fixed aspect ratio is passed only in single-pick mode; multi-pick passes 0 for both.
        if (config.getMaxCount() == 1) {
            x = config.getCropAspectX();
            y = config.getCropAspectY();
        }
        EditorDefaults.startCrop(this, content.getPath(), x, y, GalleryContext.getInstance().getAccentColor(), GalleryContext.getInstance().getThemeColor());
    }

    private boolean hasEnoughSelected(int maxCount) {
        // Uses >= so reaching the limit already blocks further additions, e.g. 9 selected of 9.
        return selectedContents.size() >= maxCount;
    }

    private void showExceedAlert(Context context, int maxCount) {
        ToastHelper.makeTextToast(ImagePreviewActivity.this, (String.format(context.getString(R.string.alert_image_selection_exceed), maxCount)), Toast.LENGTH_SHORT).show();
    }

    /**
     * Decodes only the image bounds without loading pixels; a file BitmapFactory cannot read gives
     * -1 for both values.
     */
    public static int[] getImageWidthHeight(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * Builds one view per item in contents, tagged with its Content so pages can be found again by
     * item.
     */
    private class PreviewPagerAdapter extends PagerAdapter {

        /**
         * Index of the one page to rebuild on the next refresh, or -1 when none is pending.
         */
        private int pendingRemovePosition = -1;

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final Content content = contents.get(position);
            if (content.getType() == Content.TYPE_IMAGE) {
                final SubsamplingScaleImageView imageView = new SubsamplingScaleImageView(container.getContext());
                // Lets images zoom up to 15 times.
                imageView.setMaxScale(15);
                imageView.setOnClickListener(toggleClickListener);
                imageView.setImage(ImageSource.uri(content.getPath()));
                imageView.setBackgroundColor(Color.TRANSPARENT);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                imageView.setTag(content);
                return imageView;
            } else if (content.getType() == Content.TYPE_VIDEO) {
                final SmallVideoView videoView = new SmallVideoView(container.getContext());
                videoView.setPlayerManager(VideoPlayerManager.getInstance());
                videoView.setVideo(new VideoUri(VideoUri.parse(content.getPath()), VideoUri.parse(content.getPath())), new BaseVideoView.ThumbnailBinder() {

                    // An anonymous class has no constructor, so bind() stores the item and returns
                    // the binder itself for setVideo.
                    private Content boundContent;

                    BaseVideoView.ThumbnailBinder bind(Content boundContent) {
                        this.boundContent = boundContent;
                        return this;
                    }

                    @Override
                    public void onBind(ImageView thumbnail, Uri url) {
                        // A thumbnail path that is empty or whose file no longer exists falls back
                        // to loading a frame from the video path.
                        if (!TextUtils.isEmpty(boundContent.getThumbnailPath()) && new File(boundContent.getThumbnailPath()).exists()) {
                            Glide.with(getApplicationContext()).load(boundContent.getThumbnailPath()).into(thumbnail);
                        } else {
                            Glide.with(getApplicationContext()).load(boundContent.getPath()).into(thumbnail);
                        }
                    }

                }.bind(content));
                videoView.setOnClickListener(toggleClickListener);
                container.addView(videoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                videoView.setTag(content);
                return videoView;

            } else if (content.getType() == Content.TYPE_GIF) {
                final LinearLayout gifContainer = new LinearLayout(container.getContext());
                final ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setBackgroundColor(Color.TRANSPARENT);
                Glide.with(imageView).load(content.getPath()).into(imageView);
                gifContainer.addView(imageView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                gifContainer.setBackgroundColor(Color.parseColor(""));
                container.addView(gifContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                gifContainer.setTag(content);
                return gifContainer;
            }
            // Unknown types get a blank untagged view, which getItemPosition passes to the default
            // handling.
            return new View(container.getContext());
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * Marks one position for rebuild and asks the pager to re-query item positions.
         */
        private void refreshPagesAt(int removePosition) {
            pendingRemovePosition = removePosition;
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Tagged pages report their item's current index, so pages follow their items if the
            // list changes.
            if (object instanceof View && contents != null && contents.contains((Content) ((View) object).getTag())) {
                final Content content = (Content) ((View) object).getTag();
                final int indexOf = contents.indexOf(content);
                // Only the marked page returns POSITION_NONE, making ViewPager destroy and
                // re-create it; the mark is cleared so the rebuild happens once, e.g. after
                // clipping page 2, pages 1 and 3 report 1 and 3 and only page 2 is rebuilt.
                final boolean toRemove = indexOf == pendingRemovePosition;
                if (toRemove) {
                    pendingRemovePosition = -1;
                }
                return toRemove ? POSITION_NONE : indexOf;
            }
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Every page is a View added to the container, so the page object itself is removed.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return contents.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Pages built here are the views themselves; the PageHolder branch matches holder
            // objects by their view.
            if (object instanceof PageHolder) {
                return ((PageHolder) object).getView() == view;
            }
            return view == object;
        }

    }

}
