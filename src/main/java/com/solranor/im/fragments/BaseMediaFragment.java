/*
 * Base fragment that lets a screen take a photo, record a video or pick media from the gallery,
 * then hands the results to the subclass through deliverMediaResult. Camera and recorder results
 * arrive in onActivityResult; there they are renamed, compressed if they are photos, and turned
 * into MediaData by the background MediaLoadTask. Gallery picks come back from PhotoPickerHandler
 * through onMediaListSelected and skip that task. The photo path, crop settings and request code
 * are saved in onSaveInstanceState and read back in onCreate, so a result still matches its
 * request after the activity is recreated.
 */
package com.solranor.im.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.components.ListSelectDialog;
import com.solranor.im.helper.CameraIntentHelper;
import com.solranor.im.helper.ImageCompressor;
import com.solranor.im.helper.PhotoPickerHandler;
import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.bean.MediaData;
import com.solranor.im.mvp.manager.ExecutorManager;
import com.solranor.im.parser.ResultMediaBean;
import com.solranor.im.utils.ArrayUtils;
import com.solranor.im.utils.Logger;
import com.solranor.im.utils.MediaFileUtils;
import com.solranor.im.utils.PermissionUtils;
import com.solranor.video.activities.RecordActivity;
import com.solranor.video.handler.NoOpHandler;
import com.solranor.video.handler.TaskRequest;
import com.solranor.video.handler.VideoTaskManager;
import com.solranor.video.handler.dest.ImageDestination;
import com.solranor.video.handler.dest.VideoHandledData;
import com.solranor.video.record.RecordConfig;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import kotlin.Unit;

/**
 * 处理媒体文件的处理
 *
 * @param <P>  P
 */
public abstract class BaseMediaFragment<P extends Lifecycle> extends BaseToolbarFragment<P>
        implements ListSelectDialog.SelectListener {

    /**
     * Request codes that onActivityResult switches on; REQUEST_PICK_MEDIA is also the code that
     * gallery selections are delivered with.
     */
    public static final int REQUEST_PICK_PHOTO = 100;

    public static final int REQUEST_PICK_MEDIA = 200;

    public static final int REQUEST_RECORD_VIDEO = 300;

    /**
     * Negative item ids for the two built-in dialog entries; onSelected tells them apart only by
     * these values, so ids that callers pass to showOptionsDialog should differ from them.
     */
    protected static final int DIALOG_OPTION_ONE = -101;
    protected static final int DIALOG_OPTION_TWO = -102;
    protected static final int DIALOG_OPTION_THREE = -103;

    /***
     * 最大录制时间
     */
    public static final int MAX_RECORD_DURATION_MS = 5 * 60 * 1000; //5分钟默认限制视频长度

    /**
     * All durations are in milliseconds, for example 5 * 60 * 1000 = 300000 for five minutes.
     */
    public static final int ONE_MINUTE_MS = 60 * 1000;

    public static final int FIVE_SECONDS_MS = 5 * 1000;

    public static final int DEFAULT_VIDEO_LENGTH_MS = 5 * ONE_MINUTE_MS; //5分钟默认限制视频长度

    /**
     * Built in onCreate, so any picker or crop call made before onCreate finds it null.
     */
    private PhotoPickerHandler mediaPicker;

    private static final String STATE_PHOTO_PATH = "SAVE_STATE_PATH_OF_PHOTO_TAKEN";
    private static final String STATE_SHOULD_CROP = "SAVE_STATE_SHOULD_CROP";
    private static final String STATE_CROP_RATE = "SAVE_STATE_CROP_RATE";
    private static final String STATE_REQUEST_CODE = "SAVE_STATE_REQUEST_CODE";

    // 选择Media之后的返回码, 需要进行持久化, activity进行重启动之后还需要有值
    private int requestCode;

    protected ListSelectDialog pickerDialog;

    // 这个需要进行持久化
    private String photoPath;

    /**
     * Set by openCameraWithCrop; onActivityResult reads it to choose between cropping the photo
     * and compressing it directly.
     */
    private boolean shouldCrop;

    /**
     * Crop aspect ratio; -1 means not set, and it is saved as the string "X_Y" (for example
     * "1_1").
     */
    private int cropRateX = -1;
    private int cropRateY = -1;

    /**
     * Receives the finished media; a video may be missing from the array if reading its details
     * failed in MediaLoadTask.
     */
    protected abstract void deliverMediaResult(int requestCode, MediaData... mediaData);

    /**
     * Subclasses that override this must call super, or camera and recorder results will never
     * reach deliverMediaResult.
     */
    @Override
    @CallSuper
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled capture or recording ends here, and the saved photoPath is left as it was.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Takes the file path from photoPath (set in startCameraCapture or restored in onCreate),
        // not from the returned intent.
        switch (requestCode) {
            case REQUEST_PICK_PHOTO:
                // from taking photo
                if (!TextUtils.isEmpty(photoPath)) {
                    // With cropping on, the photo goes to the picker's crop flow; otherwise it is
                    // renamed, compressed and wrapped as type 1 (image).
                    final Uri photoPathUri = MediaFileUtils.parseUriOrFile(photoPath);
                    if (shouldCrop) {
                        mediaPicker.setCropSize(cropRateX, cropRateY);
                        mediaPicker.launchCrop(photoPathUri);
                    } else {
                        //重命名,然后压缩图片
                        String realPath = renameWithTimestamp(photoPathUri.getPath());
                        // The file that is delivered is the compressed copy, not the renamed
                        // original.
                        String photoCompressPath =
                                ImageCompressor.compressWithDefaults(Uri.fromFile(new File(realPath)));
                        // 1: 图片
                        ResultMediaBean resultMediaBean = new ResultMediaBean(1,
                                Uri.fromFile(new File(photoCompressPath)));
                        processMedia(requestCode, resultMediaBean);
                    }
                }
                break;
            case REQUEST_RECORD_VIDEO:
                // RecordActivity returns the recorded file path in the "VIDEO_LOCAL_PATH" extra;
                // the video is renamed and wrapped as type 2 so MediaLoadTask reads its details.
                String videoPath = data.getStringExtra("VIDEO_LOCAL_PATH");
                videoPath = renameWithTimestamp(videoPath);
                // 2: 视频
                final ResultMediaBean resultMediaBean = new ResultMediaBean(2,
                        MediaFileUtils.parseUriOrFile(videoPath));
                processMedia(requestCode, resultMediaBean);
                break;
            default:
                break;
        }

    }

    /**
     * Returns quietly when the fragment is detached, because the intent needs an activity context.
     */
    private void startVideoRecord(long maxVideoLength) {
        if (getActivity() == null) {
            return;
        }
        final Intent startIntent = new Intent(getActivity(), RecordActivity.class);
        // The limit is cast to int milliseconds, so MAX_RECORD_DURATION_MS (300000) fits without
        // loss.
        startIntent.putExtra("VIDEO_RECORD_MAX_TIME", (int) maxVideoLength);
        startActivityForResult(startIntent, REQUEST_RECORD_VIDEO);
    }

    /**
     * 处理生产的媒体文件
     *
     * @param mediaItems mediaItems
     */
    private void processMedia(int requestCode, ResultMediaBean... mediaItems) {
        // A null array is dropped; an empty array still starts the task and delivers an empty
        // result.
        if (mediaItems == null) {
            return;
        }
        // The task keeps only a weak reference to the fragment, so it does not hold a fragment
        // that has been destroyed.
        new MediaLoadTask(this, requestCode).executeOnExecutor(ExecutorManager.getExecutor(), mediaItems);
    }

    /**
     * 修改得到图片名称
     *
     * @param videoPath path
     * @return 修改之后的名称
     */
    private String renameWithTimestamp(String videoPath) {
        // Moves the file into the public storage folder under a name made of the current time,
        // keeping the original extension; for example "clip.mp4" becomes "<publicDir>/" plus
        // fourteen time digits plus ".mp4".
        File videoFile = new File(videoPath);
        // The suffix includes the dot, taken from the last dot in the whole path.
        String nameSuffix = videoPath.substring(videoPath.lastIndexOf("."));
        if (TextUtils.isEmpty(nameSuffix)) {
            nameSuffix = "";
        }
        // Two files renamed within the same second get the same name.
        String dataStringFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());

        String newPath = RecordConfig.getPublicStorageDir() +
                "/"
                + dataStringFormat + nameSuffix;

        // If the rename fails, the caller keeps working with the old path.
        return videoFile.renameTo(new File(newPath)) ? newPath : videoPath;
    }

    /**
     * Callback from PhotoPickerHandler for gallery picks: copies the list into an array and
     * delivers it at once under REQUEST_PICK_MEDIA, without going through MediaLoadTask.
     */
    private Unit onMediaListSelected(List<? extends MediaData> list) {
        MediaData[] mediaItemArray = new MediaData[list.size()];
        // Each item's slot is found with indexOf, so equal items map to the first matching index.
        for (MediaData item : list) {
            mediaItemArray[list.indexOf(item)] = item;
        }
        // Returns Unit because the handler takes Kotlin function types.
        deliverMediaResult(REQUEST_PICK_MEDIA, mediaItemArray);
        return Unit.INSTANCE;
    }

    /**
     * 以当前的请求码分发媒体数据
     *
     * @param mediaData 媒体数据
     */
    public void dispatchMedia(List<MediaData> mediaData) {
        // Uses the stored requestCode field, whose value survives recreation through the saved
        // state.
        deliverMediaResult(requestCode, mediaData.toArray(new MediaData[0]));
    }

    /**
     * 打开照片选择<em>选择器</em>
     *
     * @param request_code 请求码
     * @param singleItem   单次选择
     * @param needCrop     是否需要裁剪
     * @param rateX        X轴横轴的
     * @param rateY        Y轴纵轴比例
     */
    public void openMediaPicker(int request_code,
                                boolean singleItem,
                                boolean needCrop,
                                int rateX,
                                int rateY) {
        // Passes no size limits (both null).
        openMediaPickerWithLimits(request_code, singleItem, needCrop, rateX, rateY, null, null);
    }

    /**
     * The picker's result is not returned here; it arrives later through onMediaListSelected.
     */
    public void openMediaPickerWithLimits(int request_code,
                                          boolean singleItem,
                                          boolean needCrop,
                                          int rateX,
                                          int rateY,
                                          Long maxSize,
                                          Long minSize) {
        // The callers pass (count, videos, images, ...): (1, true, false) picks a video,
        // (n, false, true) images.
        mediaPicker.launchPicker(request_code, needCrop, singleItem, rateX, rateY, maxSize,
                minSize);
    }

    /**
     * The option picked in showOptionsDialog: DIALOG_OPTION_TWO picks one image from the gallery,
     * DIALOG_OPTION_ONE takes a photo. Screens with options of their own override this.
     */
    @Override
    public void onSelected(int itemId) {
        // Handles only the two built-in ids; any other id from showOptionsDialog does nothing here
        // unless a subclass overrides this.
        if (itemId == DIALOG_OPTION_TWO) {
            openMediaPicker(1, false, true, 0, 0);
        } else if (itemId == DIALOG_OPTION_ONE) {
            openCamera(false);
        }
    }

    /**
     * 显示选项对话框
     *
     * @param options array array元素为大小为2的数组, 其中[0]为对话框的item id
     *                [1]为对话框的item在String资源的resId
     */
    public void showOptionsDialog(int[]... options) {
        // A new dialog is built on each call and replaces the one kept in pickerDialog.
        pickerDialog = new ListSelectDialog(getActivity());
        pickerDialog.setListener(this);
        // The gallery and camera entries always come first, and caller entries follow in the order
        // given.
        pickerDialog.addItemFromResource(DIALOG_OPTION_TWO, R.string.v8);
        pickerDialog.addItemFromResource(DIALOG_OPTION_ONE, R.string.w8);
        // Pairs with fewer than two elements are skipped; extra elements after the second are
        // ignored.
        if (!ArrayUtils.isEmpty(options)) {
            for (int[] pairs : options) {
                if (pairs.length >= 2) {
                    pickerDialog.addItemFromResource(pairs[0], pairs[1]);
                }
            }
        }
        pickerDialog.show();
    }

    /**
     * 打开相机
     *
     * @param shouldCrop shouldCrop
     */
    protected void openCamera(boolean shouldCrop) {
        // Uses a 1:1 crop ratio, which only matters when shouldCrop is true.
        openCameraWithCrop(shouldCrop, 1, 1);
    }

    /**
     * 打开相机
     *
     * @param shouldCrop whether crop
     * @param cropRateX  crop x rate
     * @param cropRateY  crop y rate
     */
    protected void openCameraWithCrop(boolean shouldCrop, int cropRateX, int cropRateY) {
        // The flags are stored before the permission request so that onActivityResult and
        // onSaveInstanceState see them even if the capture starts later.
        this.shouldCrop = shouldCrop;
        this.cropRateX = cropRateX;
        this.cropRateY = cropRateY;

        // Starts the capture only when CAMERA is granted; the null argument means a refusal
        // triggers no callback from here.
        PermissionUtils.requestPermission(R.string.Q9,
                R.string.P9,
                () -> startCameraCapture(),
                null,
                Manifest.permission.CAMERA);
    }

    /**
     * 发起请求打开摄像头
     *
     * @param maxVideoLength maxVideoLength
     */
    protected void requestVideoRecording(final long maxVideoLength) {
        // Both permissions are requested one after the other: RECORD_AUDIO first, then CAMERA
        // inside its granted callback, and recording starts only when both are granted.
        if (getActivity() == null) {
            return;
        }
        PermissionUtils.requestPermission(R.string.Q9,
                R.string.P9,
                () -> requestCameraForVideo(maxVideoLength),
                null,
                Manifest.permission.RECORD_AUDIO);
    }

    private void requestCameraForVideo(final long maxVideoLength) {
        PermissionUtils.requestPermission(R.string.Q9,
                R.string.P9,
                () -> startVideoRecord(maxVideoLength),
                null,
                Manifest.permission.CAMERA);
    }

    /**
     * Any failure while building or launching the capture intent is only printed, so nothing
     * reaches the subclass.
     */
    private void startCameraCapture() {
        try {
            CameraIntentHelper cameraIntentHelper = new CameraIntentHelper(getActivity());
            Intent intent = cameraIntentHelper.buildCaptureIntent();
            // photoPath must be set before the camera opens, because the returned intent is not
            // used to find the photo.
            photoPath = cameraIntentHelper.getPhotoPath();
            startActivityForResult(intent, REQUEST_PICK_PHOTO);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化PhotoHelper
        mediaPicker = new PhotoPickerHandler(this,
                this::onMediaListSelected,
                this::showErrorToast,
                this::onPermissionToggled);
        // Reads back the fields saved in onSaveInstanceState; each key is read only if it is
        // present.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(STATE_PHOTO_PATH)) {
                photoPath = savedInstanceState.getString(STATE_PHOTO_PATH);
            }
            // The rate string is split on "_", for example "4_3" gives cropRateX 4 and cropRateY
            // 3; the default "-1_-1" gives -1 and -1.
            if (savedInstanceState.containsKey(STATE_SHOULD_CROP) && savedInstanceState.containsKey(STATE_CROP_RATE)) {
                boolean crop = savedInstanceState.getBoolean(STATE_SHOULD_CROP);
                shouldCrop = crop;
                String rate = savedInstanceState.getString(STATE_CROP_RATE);
                if (!TextUtils.isEmpty(rate)) {
                    String[] rateSnaps = rate.split("_");
                    cropRateX = Integer.valueOf(rateSnaps[0]);
                    cropRateY = Integer.valueOf(rateSnaps[1]);
                }
            }
            if (savedInstanceState.containsKey(STATE_REQUEST_CODE)) {
                requestCode = savedInstanceState.getInt(STATE_REQUEST_CODE);
            }
        }
    }

    /**
     * Error callback from PhotoPickerHandler, shown as a toast.
     */
    private Unit showErrorToast(final String message) {
        showToast(message);
        return Unit.INSTANCE;
    }

    /**
     * PhotoPickerHandler's busy signal: true shows the loading view through showLoading(false),
     * false dismisses it.
     */
    private Unit onPermissionToggled(Boolean opened) {
        if (opened) {
            showLoading(false);
        } else {
            dismissLoadingDialog();
        }
        return Unit.INSTANCE;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @CallSuper
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Writes the fields even when they are at their defaults, and photoPath may be null.
        super.onSaveInstanceState(outState);
        // save photoPath
        outState.putString(STATE_PHOTO_PATH, photoPath);
        outState.putBoolean(STATE_SHOULD_CROP, shouldCrop);
        // Saved as a single "X_Y" string, which onCreate splits back into the two ints.
        outState.putString(STATE_CROP_RATE, cropRateX + "_" + cropRateY);
        outState.putInt(STATE_REQUEST_CODE, requestCode);
    }

    /**
     * 处理MediaLoadTask的异步需要
     */
    private static class MediaLoadTask extends AsyncTask<ResultMediaBean, Void, MediaData[]> {

        /**
         * Weak reference, so an unfinished task does not keep a closed fragment in memory; the
         * result is dropped if the fragment has been collected.
         */
        private final WeakReference<BaseMediaFragment> fragmentRef;
        private final int requestCode;

        private MediaLoadTask(BaseMediaFragment baseMediaFragment, int reqCode) {
            fragmentRef = new WeakReference<>(baseMediaFragment);
            requestCode = reqCode;
        }

        /**
         * Runs on the executor from ExecutorManager; for each video it waits on the
         * frame-extraction future, so items are handled one after another.
         */
        @Override
        protected MediaData[] doInBackground(ResultMediaBean... resultMediaBeans) {
            if (resultMediaBeans == null) return null;
            List<MediaData> mediaDataList = new ArrayList<>();
            // Each video gets its own task id, counting up from 200: the first video uses 200, the
            // second 201.
            int fetchId = 200;
            for (ResultMediaBean mediaBean : resultMediaBeans) {
                // 2: 视频
                if (mediaBean.getType() == 2) {
                    // Videos go through VideoTaskManager to an ImageDestination to get a frame
                    // image file plus duration, size and dimensions; images only carry their type
                    // and URI.
                    TaskRequest.Builder taskBuilder =
                            VideoTaskManager.requestBuilder(mediaBean.getUri());
                    Future<VideoHandledData<Object>> imageDataFuture =
                            taskBuilder.setTaskId(fetchId++)
                                    .toDestination(new ImageDestination())
                                    .execute(new NoOpHandler<>());
                    try {
                        // Blocks this background thread until the video task finishes.
                        VideoHandledData<Object> handledData = imageDataFuture.get();
                        MediaData mediaData =
                                new MediaData.MediaDataBuilder().setDuration(handledData.getDuration())
                                        .setHeight(handledData.getHeight())
                                        .setWidth(handledData.getWidth())
                                        .setFile(handledData.getImageFile())
                                        .setSize(handledData.getLength())
                                        .setType(mediaBean.getType())
                                        .setUri(mediaBean.getUri())
                                        .build();
                        mediaDataList.add(mediaData);
                    } catch (ExecutionException | InterruptedException e) {
                        // A video that fails is logged and left out, so the result can be shorter
                        // than the input.
                        Logger.getInstance().error(e.getMessage(), e);
                    }
                } else {
                    MediaData mediaData =
                            new MediaData.MediaDataBuilder().setType(mediaBean.getType()).setUri(mediaBean.getUri()).build();
                    mediaDataList.add(mediaData);
                }
            }
            // Keeps the input order of the items that succeeded.
            return mediaDataList.toArray(new MediaData[mediaDataList.size()]);
        }

        @Override
        protected void onPostExecute(MediaData[] mediaData) {
            // Only a null input to doInBackground gives null here, and then the loading view shown
            // in onPreExecute stays up.
            if (mediaData == null) {
                return;
            }
            BaseMediaFragment baseFragment = fragmentRef.get();
            if (baseFragment == null) {//判空
                return;
            }
            // The loading view is dismissed just before delivery, and only while the fragment can
            // still be reached.
            baseFragment.dismissLoadingDialog();
            baseFragment.deliverMediaResult(requestCode, mediaData);
        }

        @Override
        protected void onPreExecute() {
            // Shows the loading view on the main thread before the background work starts.
            BaseMediaFragment baseFragment = fragmentRef.get();
            if (baseFragment == null) {//判空
                return;
            }
            baseFragment.showLoading();
        }
    }

}
