/*
 * Shows a long-press menu for a media item and carries out the chosen forward, favourite, save or
 * QR-scan action. onMediaLongClick stores the MediaContent and builds a ListSelectDialog. Which
 * items it adds depends on the constructor flags and on whether the image is in the loader cache
 * or the recorded video file exists. For a cached image, it also decodes a QR code in the
 * background and appends a scan item if one is found. onSelected reads the stored media, so a
 * long-click must come before any selection. Forward success comes back only through
 * onActivityResult, so the host has to call it. Successful actions are logged through
 * dispatchAction, which logs only in moment mode with a matching extra.
 */
package com.solranor.im.mvp.meidaviewer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.google.zxing.Result;
import com.solranor.im.R;
import com.solranor.im.activities.BaseActivity;
import com.solranor.im.activities.ForwardActivity;
import com.solranor.im.components.ListSelectDialog;
import com.solranor.im.components.ToastHelper;
import com.solranor.im.fragments.BaseFragment;
import com.solranor.im.helper.FileHelper;
import com.solranor.im.helper.MessageSender;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.manager.MomentActionManager;
import com.solranor.im.mvp.bean.parser.MomentDetailParser;
import com.solranor.im.mvp.manager.ExecutorManager;
import com.solranor.im.parser.ForwardInfo;
import com.solranor.im.parser.IMessageParser;
import com.solranor.im.parser.ImageMessage;
import com.solranor.im.parser.VideoParser;
import com.solranor.im.utils.MediaSaveTask;
import com.solranor.im.utils.PermissionUtils;
import com.solranor.video.record.RecordConfig;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

import kotlin.Pair;

/**
 * 媒体长按操作
 */
public class MediaOptionsPresenter<UsedLaterParam> implements MediaViewer.MediaLongClickListener, ListSelectDialog.SelectListener {

    @Retention(RetentionPolicy.SOURCE)
    public @interface ActionSourceFlag {}
    /**
     * Dialog item ids; the forward item uses ACTION_FORWARD (0) as its id, so these ids have the
     * same values as the ACTION_ codes below.
     */
    private static final int MENU_FAVOURITE = 1;
    private static final int MENU_SAVE = 2;
    private static final int MENU_SCAN = 3;
    /**
     * Action codes passed to dispatchAction, which pairs each one with the media type to pick the
     * logged action type.
     */
    private static final int ACTION_FORWARD = 0;
    private static final int ACTION_FAVOURITE = 1;
    private static final int ACTION_SAVE = 2;
    private static final int ACTION_SCAN = 3;
    /**
     * The only mode value that turns on logging in dispatchAction; the default mode 0 never logs.
     */
    public static final int MODE_MOMENT = 1;
    /**
     * Passed to ForwardActivity and matched again in onActivityResult to detect a completed
     * forward.
     */
    private static final int REQUEST_CODE_FORWARD = 379;

    /**
     * Each constructor fills only one of these two references. Every host lookup tries the
     * activity first and then the fragment's activity. release clears both.
     */
    private final WeakReference<BaseActivity<?>> activityRef;
    private final WeakReference<BaseFragment<?>> fragmentRef;

    /**
     * Null before the first long-click, and onSelected and dispatchAction then do nothing; each
     * long-click replaces it.
     */
    private MediaContent media;   // 仅约定在 longClick 设置, select 使用
    /**
     * The dialog shown last. The QR task checks it so it adds the scan item only while that dialog
     * is still reachable.
     */
    private WeakReference<ListSelectDialog> dialogRef;
    /**
     * Set by the QR task when decoding finishes, null if nothing was decoded; read when the scan
     * item is picked.
     */
    private Result qrResult;

    /**
     * If all three are false, onMediaLongClick returns false and shows no dialog.
     */
    private final boolean forwardEnabled;
    private final boolean favouriteEnabled;
    private final boolean saveEnabled;

    private int mode;
    /**
     * Logged only when this is a Pair of MomentDetailParser and MomentActionManager.Scene; any
     * other value is ignored.
     */
    private UsedLaterParam extra; // 用于记录动态操作日志的场景

    /**
     * Activity-hosted presenter; the fragment reference stays empty.
     */
    public MediaOptionsPresenter(BaseActivity<?> activity, boolean forwardEnabled, boolean favouriteEnabled, boolean saveEnabled) {
        this.forwardEnabled = forwardEnabled;
        this.favouriteEnabled = favouriteEnabled;
        this.saveEnabled = saveEnabled;
        this.activityRef = new WeakReference<>(activity);
        this.fragmentRef = new WeakReference<>(null);
    }

    /**
     * Fragment-hosted presenter; toasts and QR opening need the fragment to still have an
     * activity.
     */
    public MediaOptionsPresenter(BaseFragment<?> fragment, boolean forwardEnabled, boolean favouriteEnabled, boolean saveEnabled) {
        this.forwardEnabled = forwardEnabled;
        this.favouriteEnabled = favouriteEnabled;
        this.saveEnabled = saveEnabled;
        this.activityRef = new WeakReference<>(null);
        this.fragmentRef = new WeakReference<>(fragment);
    }

    /**
     * Picks an ActionType from the action and the media type, for example ACTION_SAVE with type 1
     * gives VIDEO_SAVE. Scan maps only for images, and other media types give null and return. The
     * log is written synchronously via addLogSync.
     */
    private void dispatchAction(@ActionSourceFlag int action) {
        if (media == null) {
            return;
        }
        // 媒体类型 0: 图片, 1: 视频
        MomentActionManager.ActionType actionType = null;
        switch (action) {
            case ACTION_FORWARD:
                if (media.getType() == 0) {
                    actionType = MomentActionManager.ActionType.IMAGE_FORWARD;
                } else if (media.getType() == 1) {
                    actionType = MomentActionManager.ActionType.VIDEO_FORWARD;
                }
                break;
            case ACTION_FAVOURITE:
                if (media.getType() == 0) {
                    actionType = MomentActionManager.ActionType.IMAGE_FAVOURITE;
                } else if (media.getType() == 1) {
                    actionType = MomentActionManager.ActionType.VIDEO_FAVOURITE;
                }
                break;
            case ACTION_SAVE:
                if (media.getType() == 0) {
                    actionType = MomentActionManager.ActionType.IMAGE_SAVE;
                } else if (media.getType() == 1) {
                    actionType = MomentActionManager.ActionType.VIDEO_SAVE;
                }
                break;
            case ACTION_SCAN:
                if (media.getType() == 0) {
                    actionType = MomentActionManager.ActionType.IMAGE_SCAN;
                }
                break;
        }
        if (actionType == null) {
            return;
        }
        // Uses an exact class check, so a subclass of Pair is not logged.
        if (mode == MODE_MOMENT && extra != null && extra.getClass().equals(Pair.class)) {
            Object first = ((Pair<?, ?>)extra).getFirst();
            Object second = ((Pair<?, ?>)extra).getSecond();
            if (first instanceof MomentDetailParser && second instanceof MomentActionManager.Scene) {
                MomentDetailParser moment = (MomentDetailParser) first;
                MomentActionManager.Scene scene = (MomentActionManager.Scene) second;
                MomentActionManager.INSTANCE.addLogSync(moment, actionType, scene);
            }
        }
    }

    /**
     * Callback for sendFromActivity: it shows a success or failure icon toast, and only success is
     * logged as a favourite.
     */
    private void showFavouriteToast(boolean success) {
        if (activityRef.get() == null) {
            return;
        }
        if (success) {
            ToastHelper.makeIconToast(activityRef.get(), R.drawable.zf, Toast.LENGTH_SHORT).show();
            dispatchAction(ACTION_FAVOURITE);
        } else {
            ToastHelper.makeIconToast(activityRef.get(), R.drawable.ke, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Callback for sendFromFragment. If the fragment is gone or detached, it shows no toast and
     * logs nothing.
     */
    private void showFavouriteToastFromFragment(boolean success) {
        if (fragmentRef.get() == null || fragmentRef.get().getActivity() == null) {
            return;
        }
        if (success) {
            ToastHelper.makeIconToast(fragmentRef.get().getActivity(), R.drawable.zf, Toast.LENGTH_SHORT).show();
            dispatchAction(ACTION_FAVOURITE);
        } else {
            ToastHelper.makeIconToast(fragmentRef.get().getActivity(), R.drawable.ke, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @param type 0 图片
     *             1 视频
     */
    private void saveMedia(int type) {
        startSaveTask(type);
    }

    // 识别图片中的二维码, 识别成功后追加扫描菜单
    private static class SaveImageTask extends AsyncTask<String, Void, Result> {
        /**
         * Runs on the executor and decodes only the first path; with no path it returns null.
         */
        @Override
        protected Result doInBackground(String... paths) {
            if (paths.length <= 0) {
                return null;
            }
            Uri imageUri = Uri.fromFile(new File(paths[0]));
            return FileHelper.decodeQrFromUri(imageUri);

        }

        /**
         * Runs on the UI thread. It drops the result if the presenter or dialog has been
         * collected, and otherwise stores it even when null. The scan item is added only if text
         * was decoded.
         */
        @Override
        protected void onPostExecute(Result result) {
            MediaOptionsPresenter<?> presenter = presenterRef.get();
            if (presenter == null || presenter.dialogRef == null) {
                return;
            }
            ListSelectDialog dialog = presenter.dialogRef.get();
            if (dialog == null) {
                return;
            }
            presenter.qrResult = result;
            if (result != null && result.getText() != null) {
                dialog.addItemFromResource(MENU_SCAN, R.string.vb);
            }
        }

        /**
         * Holds the presenter weakly so a pending decode does not keep it or its host alive.
         */
        private SaveImageTask(MediaOptionsPresenter<?> presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }

        private final WeakReference<MediaOptionsPresenter<?>> presenterRef;
    }

    /**
     * Falls back to the fragment's activity when there is no activity host, and shows nothing if
     * neither exists.
     */
    private void showFailureToast() {
        Activity activity = null;
        if (activityRef.get() != null) {
            activity = activityRef.get();
        } else if (fragmentRef.get() != null) {
            activity = fragmentRef.get().getActivity();
        }
        if (activity == null) {
            return;
        }
        ToastHelper.makeIconToast(activity, R.drawable.ke, Toast.LENGTH_SHORT).show();
    }

    /**
     * Logs the save before looking up the host, so the log is written even if no toast can be
     * shown.
     */
    private void showSaveSuccess() {
        dispatchAction(ACTION_SAVE);
        Activity activity = null;
        if (activityRef.get() != null) {
            activity = activityRef.get();
        } else if (fragmentRef.get() != null) {
            activity = fragmentRef.get().getActivity();
        }
        if (activity == null) {
            return;
        }
        ToastHelper.makeIconToast(activity, R.drawable.zf, Toast.LENGTH_SHORT).show();
    }

    /**
     * 保存媒体资源的异步任务
     * @param type 0 保存图片
     *             1 保存视频
     */
    private void startSaveTask(int type) {
        // Runs MediaSaveTask on the shared executor with the current media URL. The two callbacks
        // move the toasts onto the UI thread through the host activity.
        ExecutorManager.getExecutor().execute(new MediaSaveTask(
                this::showSuccessOnUiThread,
                this::showFailureOnUiThread,
                media.getUrl(),
                type
        ));
    }

    /**
     * Posts the failure toast to the UI thread; if no host activity is left, the result is
     * dropped.
     */
    private void showFailureOnUiThread() {
        Activity activity = null;
        if (activityRef.get() != null) {
            activity = activityRef.get();
        } else if (fragmentRef.get() != null) {
            activity = fragmentRef.get().getActivity();
        }
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> showFailureToast());
    }

    /**
     * Success counterpart: the save is logged only if a host activity still exists to post to.
     */
    private void showSuccessOnUiThread() {
        Activity activity = null;
        if (activityRef.get() != null) {
            activity = activityRef.get();
        } else if (fragmentRef.get() != null) {
            activity = fragmentRef.get().getActivity();
        }
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> showSaveSuccess());
    }

    /**
     * Returns true once a dialog is shown. For video, canForward is not consulted and the forward
     * item depends only on forwardEnabled. For images, both forward and save need the image to be
     * cached.
     */
    @Override
    public boolean onMediaLongClick(Context context, MediaContent media) {
        if (!forwardEnabled && !favouriteEnabled && !saveEnabled) {
            return false;
        }
        this.media = media;
        ListSelectDialog dialog = new ListSelectDialog(context);
        this.dialogRef = new WeakReference<>(dialog);
        boolean canForward;
        boolean canSave;
        if (this.media.getType() == 1) {
            String path = RecordConfig.resolvePath(this.media.getUrl().toString());
            canForward = new File(path).exists();
            canSave = canForward;
        } else {
            canForward = ImageLoader.createBuilder().from(this.media.getUrl()).isCached();
            canSave = canForward;
        }
        // 转发
        if ((this.media.getType() == 0 && canForward) || this.media.getType() == 1) {
            if (forwardEnabled) {
                dialog.addItemFromResource(ACTION_FORWARD, R.string.W8);
            }
        }
        if (favouriteEnabled) {
            dialog.addItemFromResource(MENU_FAVOURITE, R.string.Kb);
        }
        if (saveEnabled && canSave) {
            dialog.addItemFromResource(MENU_SAVE, R.string.j);
        }
        dialog.setListener(this);
        dialog.show();
        // The QR decode starts after the dialog is shown, so the scan item may appear a moment
        // later. It runs only for images with an existing cache file.
        if (this.media.getType() == 0) {
            File file = ImageLoader.createBuilder().from(this.media.getUrl()).getCacheFile();
            if (file == null) {
                return true;
            }
            if (!file.exists()) {
                return true;
            }
            new SaveImageTask(this).executeOnExecutor(ExecutorManager.getExecutor(), file.getAbsolutePath());
        }
        return true;
    }

    /**
     * Rebuilds a message from the stored media for whichever item was picked. An unknown media
     * type leaves messageParser null.
     */
    @Override
    public void onSelected(int item) {
        if (this.media == null) {
            return;
        }
        IMessageParser messageParser = null;
        switch (media.getType()) {
            case 1:
                messageParser = new VideoParser(media.getUrl(), media.getDuration(), media.getSize(), media.getPreview(), media.getWidth(), media.getHeight());
                break;
            case 0:
                // Expected to be {width, height}; if no usable pair comes back, the image is sent
                // as 1x1.
                int[] size = ImageLoader.createBuilder().from(media.getUrl()).getImageSize();
                if (size == null || size.length != 2) {
                    messageParser = new ImageMessage(media.getUrl(), 1, 1);
                } else {
                    messageParser = new ImageMessage(media.getUrl(), size[0], size[1]);
                }
                break;
        }
        switch (item) {
            // Only starts the forward screen; the action is logged later in onActivityResult.
            case ACTION_FORWARD:
                if (activityRef.get() != null) {
                    ForwardActivity.forward(activityRef.get(), messageParser, REQUEST_CODE_FORWARD);
                } else if (fragmentRef.get() != null) {
                    ForwardActivity.forward(fragmentRef.get(), messageParser, REQUEST_CODE_FORWARD);
                }
                break;
            // ForwardInfo gets the media account and type code 3 for video or 1 otherwise. The
            // result callback shows the toast and logs.
            case MENU_FAVOURITE:
                if (activityRef.get() != null) {
                    MessageSender.create().sendFromActivity(activityRef.get(),
                            new ForwardInfo(media.getAccount(), media.getType() == 1 ?
                                    3 : 1, messageParser),
                            this::showFavouriteToast);
                } else if (fragmentRef.get() != null) {
                    MessageSender.create().sendFromFragment(fragmentRef.get(),
                            new ForwardInfo(media.getAccount(), media.getType() == 1 ?
                                            3 : 1, messageParser),
                            this::showFavouriteToastFromFragment);
                }
                break;
            case MENU_SAVE:
                // Maps image to 0 and every other type to 1, as MediaSaveTask expects.
                int type = 0 == media.getType() ? 0 : 1;
                // On newer versions the save runs directly; the denial callback is null, so a
                // refused permission does nothing.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                    // Android 10 及以下保存前需要申请存储权限
                    PermissionUtils.requestPermission(R.string.aa,
                            R.string.Z9,
                            () -> saveMedia(type),
                            null,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    saveMedia(type);
                }
                break;
            // Opens the decoded text without logging unless a QR result and a usable host both
            // exist.
            case MENU_SCAN:
                if (qrResult != null && activityRef.get() != null) {
                    FileHelper.openQrResult(activityRef.get(), qrResult.getText(), false);
                    dispatchAction(ACTION_SCAN);
                } else if (qrResult != null && fragmentRef.get() != null && fragmentRef.get().getActivity() != null) {
                    FileHelper.openQrResult(fragmentRef.get().getActivity(), qrResult.getText(), false);
                    dispatchAction(ACTION_SCAN);
                }
                break;
        }
    }

    /**
     * The host must pass its result through here; the forward is logged only on RESULT_OK with
     * this presenter's request code.
     */
    public void onActivityResult(int requestCode, int resultCode) {
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_FORWARD) {
            dispatchAction(ACTION_FORWARD);
        }
    }

    /**
     * After this, every host lookup finds nothing, so toasts, forwarding and scanning silently
     * stop.
     */
    public void release() {
        activityRef.clear();
        fragmentRef.clear();
    }

    /**
     * Set to MODE_MOMENT to allow logging in dispatchAction.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * See the extra field for the shape that gets logged.
     */
    public void setExtra(UsedLaterParam extra) {
        this.extra = extra;
    }

    @Retention(RetentionPolicy.SOURCE)
    private @interface MediaFlag {}
}
