/*
 * Shows media items in a three-column grid for the user to pick from, with an album popup, an
 * original-size toggle, a preview strip and a send button. onCreate starts the shared TaskRunner
 * and asks for storage permissions. Only when they are granted does setupFullScreenWindow read the
 * GalleryConfig and connect the views to ContentPresenter and AlbumLoader. A pick ends in
 * setResultAndFinish, which checks video durations and builds missing thumbnails on the runner,
 * then returns the selection in an Intent. The static lists are shared with the preview screens
 * and cleared in onActivityResult; every finish() also queues copies of edited items to public
 * storage.
 */
package com.solranor.imagepicker.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.solranor.imageedit.EditorDefaults;
import com.solranor.imagepicker.GalleryConfig;
import com.solranor.imagepicker.GalleryContext;
import com.solranor.imagepicker.R;
import com.solranor.imagepicker.ResultListener;
import com.solranor.imagepicker.presenter.AlbumLoader;
import com.solranor.imagepicker.presenter.ContentPresenter;
import com.solranor.imagepicker.model.Album;
import com.solranor.imagepicker.model.Content;
import com.solranor.imagepicker.model.TaskRunner;
import com.solranor.im.utils.DensityUtils;
import com.solranor.imagepicker.util.FileUtils;
import com.solranor.imagepicker.util.ImageFileUtils;
import com.solranor.imagepicker.widget.CheckBox;
import com.solranor.imagepicker.widget.CheckView;
import com.solranor.imagepicker.widget.EnableView;
import com.solranor.imagepicker.widget.FolderPopup;
import com.solranor.imagepicker.widget.CustomToast;
import com.solranor.imagepicker.widget.PreviewView;
import com.solranor.im.components.SpacingItemDecoration;
import com.solranor.video.utils.MediaFileUtils;
import com.solranor.video.utils.MediaMetadataUtils;
import com.solranor.video.record.RecordConfig;
import com.solranor.video.views.LoadingDialog;
import com.solranor.im.components.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

public class ImagePickerActivity extends BasePickerActivity implements View.OnClickListener, PermissionActivity.PermissionCallback, ResultListener {

    /**
     * Both preview request codes are handled the same way in onActivityResult.
     */
    public static final int REQUEST_CODE_PICKER_PREVIEW = 100;
    public static final int REQUEST_CODE_SELECT_PREVIEW = 102;

    /**
     * Result extra keys: the selected Content list and whether original size was chosen.
     */
    public static final String EXTRA_RESULT_SELECTION = "EXTRA_RESULT_SELECTION";
    public static final String EXTRA_RESULT_ORIGINAL = "EXTRA_RESULT_ORIGINAL";
    /**
     * 当前选中的列表
     */
    public static List<Content> SelectedContents;
    //预览当前列表
    public static List<Content> CurrentContents;
    /**
     * One runner carries presenter loading, result processing and the edited-file copies. It is
     * started in onCreate and stopped in onDestroy. Work run on it posts UI changes back through
     * DensityUtils.runOnUiThread.
     */
    private TaskRunner taskRunner = new TaskRunner();
    //缓存本次有裁剪的数据
    private Set<Content> pendingContents = new HashSet<>();
    private GalleryConfig galleryConfig;
    private ViewGroup bottomBar;
    private CheckView originalCheck;
    private TextView originalSizeText;
    private FolderPopup folderPopup;
    /**
     * Field initializers run in textual order, so taskRunner is already assigned when it is passed
     * here; declaring this field above it would hand the presenter a null runner.
     */
    private final ContentPresenter contentPresenter = new ContentPresenter(taskRunner);
    private final AlbumLoader albumLoader = new AlbumLoader();
    private EnableView sendButton;
    /**
     * Choosing an album in the popup reloads the grid from that album; update events are ignored.
     */
    private final AlbumLoader.AlbumListener albumListener = new AlbumLoader.AlbumListener() {
        @Override
        public void onAlbumSelected(Album album) {
            contentPresenter.loadAlbum(album);
        }

        @Override
        public void onAlbumUpdated(Album album) {
            //do nothing
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_picker;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The runner is started before permissions are settled, so setResultAndFinish and
        // saveEditedContents always have a running executor to post to.
        taskRunner.start();
        String[] requestPermission = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        // The outcome comes back through isAllAccess, the PermissionCallback method below.
        requestAllPermissions(this, requestPermission);
    }

    @Override
    public void isAllAccess(boolean hasPermission) {
        // If permission is refused, no views are wired and galleryConfig stays null, which is why
        // later code checks it for null.
        if (hasPermission) {
            setupFullScreenWindow();
        }
    }

    private void setupFullScreenWindow() {
        galleryConfig = GalleryConfig.fromIntent(getIntent());
        Toolbar toolbar = findViewById(R.id.toolbar);
        int statusHeight = DensityUtils.getStatusBarHeight();
        // On KitKat and later the toolbar is padded by the status bar height so its content sits
        // below the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            toolbar.setPadding(0, statusHeight, 0, 0);
        }
        // A toolbar color of 0 means none was configured, and the layout's own background is kept.
        if (GalleryContext.getInstance().getToolbarColor() != 0) {
            toolbar.setBackgroundColor(GalleryContext.getInstance().getToolbarColor());
        }
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePickerActivity.this.finish();
            }
        });
        sendButton = findViewById(R.id.btn_send);
        // The send button exists only for multi-select (max count above 1). Action type 1 or 2
        // picks the enabled icon; any other value leaves the widget's default enabled image.
        if (galleryConfig.getMaxCount() > 1) {
            sendButton.setVisibility(View.VISIBLE);
            if (galleryConfig.getActionType() == 1) {
                sendButton.setEnable(R.drawable.gallery_action_send_enable);
            } else if (galleryConfig.getActionType() == 2) {
                sendButton.setEnable(R.drawable.gallery_action_submit);
            }
            sendButton.setDisable(R.drawable.gallery_action_send_disable);
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Content> contents = contentPresenter.getSelectedContents();
                    // Tapping send with nothing selected does nothing.
                    if (contents.isEmpty()) {
                        return;
                    }
                    setResultAndFinish(contents, originalCheck.isChecked(), RESULT_OK);
                }
            });
        } else {
            sendButton.setVisibility(View.GONE);
        }

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new SpacingItemDecoration(DensityUtils.dp2px(2f)));
        folderPopup = new FolderPopup(this);
        // The album loader is initialised before contentPresenter.init, which receives it.
        albumLoader.init(this, folderPopup, albumListener);

        contentPresenter.init(this, recyclerView, albumLoader, galleryConfig);
        bottomBar = findViewById(R.id.bottom_bar);
        originalSizeText = findViewById(R.id.tv_original_size);
        contentPresenter.setOriginalSizeView(originalSizeText);
        findViewById(R.id.folder).setOnClickListener(this);
        originalCheck = findViewById(R.id.original_checkbox);
        originalCheck.setCheckedImage(R.drawable.gallery_icon_original_selected);
        originalCheck.setUncheckedImage(R.drawable.gallery_icon_original);
        originalCheck.setOnClickListener(this);
        // The size text turns the selected color while original size is checked and back to the
        // normal color when it is not.
        originalCheck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View view, boolean isChecked) {
                originalSizeText.setTextColor(isChecked ? ContextCompat.getColor(ImagePickerActivity.this, R.color.gallery_check_box_background_selected) : ContextCompat.getColor(ImagePickerActivity.this, R.color.gallery_check_box_background));
            }
        });
        PreviewView previewView = findViewById(R.id.pv_preview);
        previewView.setBackgroundColor(getResources().getColor(R.color.gallery_background_item));
        previewView.setCountColor(getResources().getColor(R.color.gallery_foreground_item));
        previewView.setCountSize(DensityUtils.dp2px(16.0F));
        previewView.setOnClickListener(this);
        // The preview strip starts invisible; once it is handed to the presenter, the presenter
        // controls it.
        previewView.setVisibility(View.INVISIBLE);
        contentPresenter.setPreviewView(previewView);
        contentPresenter.setSendButton(sendButton);
        // The original-size toggle and its size text are shown only when the config allows
        // originals, and they share one visibility.
        originalCheck.setVisibility(galleryConfig.getAllowOriginal() ? View.VISIBLE : View.GONE);
        originalSizeText.setVisibility(originalCheck.getVisibility());
    }

    @Override
    protected void onDestroy() {
        // The presenter is torn down before the runner it submits work to is stopped.
        contentPresenter.destroy();
        taskRunner.stop();
        super.onDestroy();
    }

    //为缺少缩略图的视频生成缩略图，然后返回选择结果
    public void setResultAndFinish(final List<Content> contents, final boolean originalSelected, final int resultCode) {
        // The loading dialog is created up front but shown only when a video thumbnail has to be
        // generated.
        final LoadingDialog loadingDialog = new LoadingDialog();
        taskRunner.execute(new Runnable() {
            @Override
            public void run() {
                // Items are changed in place (thumbnail path, width, height). Any rejected or
                // failed video ends the whole run without a result, and the activity stays open.
                for (Content content : contents) {
                    // Only video items are processed here. All other items pass through
                    // unchanged.
                    if (content.getType() != Content.TYPE_VIDEO) {
                        continue;
                    }
                    // Example: with a configured maximum of 10000 ms the limit is 10500 ms, so a
                    // 10400 ms file passes and a 10600 ms file is rejected. Without a config the
                    // limit is the item's recorded duration, checked against the duration read
                    // from the file itself.
                    long maxDuration = content.getDuration();
                    if (galleryConfig != null) {
                        maxDuration = galleryConfig.getVideoMaxDuration() + 500L;
                    }
                    if (MediaMetadataUtils.getDurationFromUri(Uri.fromFile(new File(content.getPath()))) > maxDuration) {
                        DensityUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastHelper.makeToastFromResource(ImagePickerActivity.this, R.string.selected_video_to_long, Toast.LENGTH_SHORT).show();
                            }
                        });
                        hideLoadingOnUiThread(loadingDialog);
                        return;
                    }
                    String thumbNailPath = content.getThumbnailPath();
                    // When a thumbnail file already exists, only the item's size is refreshed from
                    // it.
                    if (!TextUtils.isEmpty(thumbNailPath) && new File(thumbNailPath).exists()) {
                        updateContentSize(content);
                        continue;
                    }
                    //生成缩略图
                    final FutureTarget<Drawable> futureTarget = Glide.with(ImagePickerActivity.this)
                            .load(content.getPath()).submit();
                    // The dialog is shown on the UI thread just before the blocking decode, and
                    // only if it is not already showing, since several videos may need thumbnails
                    // in one run.
                    try {
                        DensityUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!loadingDialog.isAdded()) {
                                    loadingDialog.showLoading(ImagePickerActivity.this);
                                }
                            }
                        });
                        // get() blocks this worker thread until Glide has decoded a frame from the
                        // video path.
                        final BitmapDrawable drawable = (BitmapDrawable) futureTarget.get();
                        // With no recorded path, a new file is made and written as JPEG at quality
                        // 80, registered under the item's id, and its path stored on the item.
                        // With a recorded path whose file is missing, the image is written back to
                        // that same path.
                        if (TextUtils.isEmpty(thumbNailPath)) {
                            String newThumbNailPath = FileUtils.createThumbnailPath();
                            // If no thumbnail path can be created, the run is abandoned and the
                            // dialog hidden.
                            if (newThumbNailPath == null) {
                                Log.e(ImagePickerActivity.class.getSimpleName(), "thumbNailPath is null: " + thumbNailPath);
                                hideLoadingOnUiThread(loadingDialog);
                                return;
                            }
                            ImageFileUtils.saveDrawable(drawable, newThumbNailPath, Bitmap.CompressFormat.JPEG, 80);
                            FileUtils.insertThumbnail(ImagePickerActivity.this, newThumbNailPath, content.getId());
                            content.setThumbnailPath(newThumbNailPath);
                        } else {
                            if (!new File(thumbNailPath).exists()) {
                                ImageFileUtils.saveDrawable(drawable, thumbNailPath, Bitmap.CompressFormat.JPEG, 80);
                            }
                        }
                        // Width and height come from the thumbnail image, not from the video.
                        updateContentSize(content);
                    } catch (InterruptedException | ExecutionException e) {
                        Log.e(ImagePickerActivity.class.getSimpleName(), "run: " + e.getMessage(), e);
                        hideLoadingOnUiThread(loadingDialog);
                        return;
                    } finally {
                        // Runs on every path, including the early returns above, so the Glide
                        // request is always released.
                        Glide.with(ImagePickerActivity.this).clear(futureTarget);
                    }
                }
                // Reached only when every video passed. It hides the dialog, packs the now-updated
                // list and finishes. The list must be an ArrayList, because it is cast for the
                // parcelable extra.
                DensityUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog.isAdded()) {
                            loadingDialog.hideLoading();
                        }
                        Intent result = new Intent();
                        result.putExtra(EXTRA_RESULT_ORIGINAL, originalSelected);
                        result.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, (ArrayList<Content>) contents);
                        setResult(resultCode, result);
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Hides the dialog from a worker thread; the isAdded check makes it harmless when the dialog
     * was never shown.
     */
    private void hideLoadingOnUiThread(final LoadingDialog loadingDialog) {
        DensityUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog.isAdded()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    /**
     * Copies the thumbnail's pixel dimensions onto the item, truncating the float sizes to int.
     */
    private void updateContentSize(Content content) {
        PointF sizePair = ImageFileUtils.getImageSize(content.getThumbnailPath());
        content.setWidth((int) sizePair.x);
        content.setHeight((int) sizePair.y);
    }

    /**
     * Every way out of this screen, including close, send and crop results, also queues the copy
     * of edited items.
     */
    @Override
    public void finish() {
        super.finish();
        saveEditedContents();
    }

    /**
     * 保存编辑后的数据到本地，并通知本地媒体库改变
     */
    private void saveEditedContents() {
        // pendingContents may hold items moved out of the preview screens' edit set in
        // onActivityResult.
        if (pendingContents == null) {
            return;
        }
        Runnable saveTask = new Runnable() {
            @Override
            public void run() {
                // A per-run counter, so files copied in the same millisecond still get distinct
                // names.
                int index = 0;
                for (final Content editedContent : pendingContents) {
                    // The public storage directory is created on demand for each item if it does
                    // not exist yet.
                    File dir = new File(RecordConfig.getPublicStorageDir());
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // The name is the current time in milliseconds, a per-run index and the source
                    // extension, so copies made in the same millisecond get distinct names.
                    final File destFile = new File(dir + "/" + System.currentTimeMillis() + "_" + (index++) + MediaFileUtils.getFileExtension(editedContent.getPath()));
                    // Each edited file is copied as-is; its original is left in place.
                    MediaFileUtils.copyFile(new File(editedContent.getPath()), destFile);
                    //notify
                    DensityUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A media-scanner broadcast per copied file lets the device's media
                            // library pick it up.
                            GalleryContext.getInstance().getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + destFile.getPath())));
                        }
                    });
                }
            }
        };
        // Runs on the shared runner after finish(), so the copies happen off the UI thread.
        taskRunner.execute(saveTask);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from either preview screen first moves the edits made there into
        // pendingContents. The preview's static set is then cleared and set to null, so the
        // preview must provide a fresh set before each return here.
        if (requestCode == REQUEST_CODE_PICKER_PREVIEW || requestCode == REQUEST_CODE_SELECT_PREVIEW) {
            pendingContents.addAll(ImagePreviewActivity.EDIT_CONTENT_SET);
            ImagePreviewActivity.EDIT_CONTENT_SET.clear();
            ImagePreviewActivity.EDIT_CONTENT_SET = null;
            boolean isOriginalCheck = false;
            if (data != null) {
                // A missing result Intent counts as original size not selected.
                isOriginalCheck = data.getBooleanExtra("KEY_ORIGINAL_SELECTED", false);
            }
            // Cancel means the user came back to the grid. The selection made in preview is
            // restored from the static list, and the toggle and the bracketed total size are
            // brought in line with it.
            if (resultCode == RESULT_CANCELED) {
                contentPresenter.setSelectedContents(SelectedContents);
                originalCheck.setChecked(isOriginalCheck, false);
                contentPresenter.setOriginalSelected(originalCheck.isChecked());
                if (contentPresenter.getSelectedContents().isEmpty()) {
                    originalSizeText.setText("");
                } else {
                    String fileSize = FileUtils.getTotalSize(this, contentPresenter.getSelectedContents());
                    originalSizeText.setText(getResources().getString(R.string.bracket_str, fileSize == null ? "" : fileSize));
                }
            } else if (resultCode == RESULT_OK) {
                setResultAndFinish(SelectedContents, isOriginalCheck, RESULT_OK);
            }

            // The grid is refreshed in both cases. Only afterwards are the shared lists dropped,
            // since the code above still reads SelectedContents.
            contentPresenter.notifyContentsChanged();

            contentPresenter.updateSelectionState();
            SelectedContents = null;
            CurrentContents = null;
        } else if (requestCode == EditorDefaults.REQUEST_CROP && resultCode == RESULT_OK) {
            final String newFilePath = EditorDefaults.getOutputPath(data, requestCode);
            if (newFilePath == null) {
                return;
            }
            Content editedContent = new Content(0L, "", newFilePath, 0, 0, "", "");
            Intent result = new Intent();
            ArrayList<Content> contents = new ArrayList<>();
            contents.add(editedContent);
            result.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, contents);
            setResult(RESULT_OK, result);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // The album popup opens from the bottom bar and closes again on a second tap.
        if (id == R.id.folder) {
            if (!folderPopup.isShowing()) {
                folderPopup.showAtLocation(bottomBar, Gravity.BOTTOM, 0, 0);
            } else {
                folderPopup.dismiss();
            }
        } else if (id == R.id.original_checkbox) {
            // The toast confirming original size appears only when the option is switched on. It
            // is offset by the bottom bar height so it sits clear of the bar.
            originalCheck.setChecked(!originalCheck.isChecked(), false);
            contentPresenter.setOriginalSelected(originalCheck.isChecked());
            if (originalCheck.isChecked()) {
                CustomToast.makeText(
                        this,
                        "  " + getString(R.string.ie_original_image) + "  ",
                        Toast.LENGTH_SHORT,
                        (int) getResources().getDimension(R.dimen.bottom_bar_height)).show();
            }
        } else if (id == R.id.pv_preview) {
            // Opens preview of the current selection through the presenter.
            contentPresenter.startPreview();
        }
    }

    @Override
    public void proceedResultAndFinish(List<Content> contents, boolean originalSelected, int resultCode) {
    }

}
