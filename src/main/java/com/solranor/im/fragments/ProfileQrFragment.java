/*
 * Shows a QR code for the current user, a group or a media account, chosen from the "id" and
 * "type" arguments, along with a name, profile images and a description. From this screen the code
 * can be saved, recolored, shared or forwarded. createContentView binds the views, and
 * onActivityCreated then calls loadInitialContent, which routes to one of three loaders. Each
 * loader fetches or reads QR data and hands it to displayQrCode, which stores qrUrl and draws the
 * code into both the front QR view and the flipped bitmap view. qrFlipped is toggled by the
 * toolbar's right button and decides which face captureQrBitmap snapshots for saving and sharing.
 */
package com.solranor.im.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.google.zxing.WriterException;
import com.solranor.im.R;
import com.solranor.im.actions.CreateQrCodeAction;
import com.solranor.im.actions.MediaConfigDetail;
import com.solranor.im.activities.ActivityLauncherTarget;
import com.solranor.im.activities.ComposeMomentActivity;
import com.solranor.im.activities.ForwardActivity;
import com.solranor.im.components.GridPickerDialog;
import com.solranor.im.components.GroupProfileView;
import com.solranor.im.components.QRView;
import com.solranor.im.components.ToastHelper;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.helper.BaseResponseHandler;
import com.solranor.im.helper.FileHelper;
import com.solranor.im.helper.ImageCompressor;
import com.solranor.im.helper.WeChatShare;
import com.solranor.im.helper.image.FileTarget;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.model.Account;
import com.solranor.im.model.AccountSimple;
import com.solranor.im.model.Group;
import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.manager.ExecutorManager;
import com.solranor.im.parser.ImageMessage;
import com.solranor.im.parser.MediaDetailParser;
import com.solranor.im.utils.MediaFileUtils;
import com.solranor.im.utils.MediaSaveTask;
import com.solranor.widgets.VerticalTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileQrFragment extends BaseToolbarFragment<Lifecycle> implements View.OnClickListener, GridPickerDialog.OnItemPickedListener {

    private View qrContainer;
    private QRView qrView;
    private ImageView qrBitmapView;
    private ImageView avatarView;
    private VerticalTextView nameView;
    private GroupProfileView profileView;
    private VerticalTextView descView;
    private View progressContainer;

    /**
     * The renew button picks one of these at random to redraw both QR faces.
     */
    private final String[] qrColors = {
            "#000000", "#2c2e43", "#ff2e12", "#ff7608", "#9bd50e", "#0ed559", "#ff1b6b"
    };

    /**
     * Stays empty until displayQrCode reads a "url"; save, recolor, share and picked menu items
     * all return early while it is empty.
     */
    private String qrUrl = "";
    private boolean qrFlipped = false;
    private GridPickerDialog shareMenu;
    /**
     * publishAction and copyAction are the codes given to the share menu, and onItemPicked maps 3
     * to forwarding and 4 to ComposeMomentActivity. The WeChat items use the literals 1 and 2.
     */
    private final int saveAction = 1;
    private final int forwardAction = 2;
    private final int publishAction = 3;
    private final int copyAction = 4;

    public ProfileQrFragment() {

    }

    /**
     * Reuses the caller's bundle when one is given, so its other extras survive alongside "id" and
     * "type".
     */
    public static Bundle createArguments(@Nullable Bundle bundle, long id, int type) {

        Bundle theBundle = bundle == null ? new Bundle() : bundle;

        theBundle.putLong("id", id);
        theBundle.putInt("type", type);

        return theBundle;
    }

    /**
     * Snapshots the bitmap view when flipped, otherwise the QR container, and returns null if no
     * drawing cache could be built.
     */
    private Bitmap captureQrBitmap() {

        View targetView = qrFlipped ? qrBitmapView : qrContainer;

        targetView.buildDrawingCache();

        Bitmap cache = targetView.getDrawingCache();

        if (cache == null) return null;

        return Bitmap.createBitmap(targetView.getDrawingCache());
    }

    /**
     * With no arguments the user QR is shown. A bundle without "type" reads as 0 and also loads
     * the user, while a type other than 0, 1 or 2 loads nothing.
     */
    private void loadInitialContent() {

        Bundle bundle = getArguments();

        if (bundle == null) {
            loadUserProfile();
        } else {
            long id = bundle.getLong("id");
            int type = bundle.getInt("type");

            // 0: user, 1: group, 2: media
            if (type == 0) {
                loadUserProfile();
            } else if (type == 1) {
                loadGroupProfile(id);
            } else if (type == 2) {
                loadMediaProfile(id);
            }
        }
    }

    private String saveBitmap(Bitmap bitmap, String filePath, Boolean saveToAlbum) {
        try {
            FileOutputStream os = new FileOutputStream(filePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            os.close();

            // Checked after the write, so a detached fragment leaves the file on disk but gets
            // null back.
            if (getActivity() == null) return null;

            String result = filePath.startsWith("file://") ? filePath : "file://" + filePath;

            if (saveToAlbum) {
                Uri fileUri = Uri.parse(result);
                ExecutorManager.getExecutor().execute(new MediaSaveTask(this::notifySaveFailure, this::notifySaveSuccess, fileUri, 0));
            }

            return result;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Toasts only while the activity is alive; this runs on the UI thread after notifySaveSuccess,
     * when the activity may have started closing.
     */
    private void showSaveSuccessToast() {
        Activity activity = getActivity();
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            ToastHelper.makeIconToast(activity, R.drawable.ke, 0).show();
        }
    }

    private void showSaveFailureToast() {
        Activity activity = getActivity();
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            ToastHelper.makeIconToast(activity, R.drawable.zf, 0).show();
        }
    }

    /**
     * A name that is null or the literal string "null" shows a fallback string. The QR request
     * uses type 1 with the group id.
     */
    private void loadGroupProfile(final long groupId) {

        // 显示群组基本信息
        final Group group = Group.find(groupId);
        profileView.setImages(group.getProfilesString(), true, ImageLoader.withFragment(this));

        if (group.getName() == null || group.getName().equals("null") ) {
            nameView.setText(getString(R.string.Q7));
        } else {
            nameView.setText(group.getName());
        }

        avatarView.setImageResource(R.drawable.kh);

        /* 显示群组二维码
         */

        progressContainer.setVisibility(View.VISIBLE);

        CreateQrCodeAction action = new CreateQrCodeAction().setType(1).setId(groupId);
        BaseResponseHandler handler = new BaseResponseHandler() {
            @Override
            protected void onSuccess(JSONObject data) {
                displayQrCode(data);
                // Must come after displayQrCode, which turns the icon on, so a group QR ends up
                // with no centre icon.
                qrView.setShowIcon(false);
                progressContainer.setVisibility(View.GONE);
            }
        };
        action.prepare(handler).send();
    }

    /**
     * The user's QR data is cached on the account as a JSON string. Without it, a type 0 request
     * is sent and its result is saved with account.update, so later visits skip the network.
     */
    private void loadUserProfile() {

        // 获取当前帐户信息
        final Account account = AccountManager.getInstance().getAccount();
        final AccountSimple accountSimple = AccountSimple.find(account.getAccountID());

        // 显示用户名字和头像
        profileView.setImages(accountSimple.getProfile(), false, ImageLoader.withFragment(this));
        nameView.setText(account.getNickName());

        // Gender 0 selects one drawable; every other value selects the other.
        avatarView.setImageResource(account.getGender() == 0 ?
                R.drawable.jh : R.drawable.lh);

        // 显示二维码图片
        final String qrcode = account.getQrcode();

        // 显示等待的状态
        progressContainer.setVisibility(View.VISIBLE);

        // 如果当前没有二维码，那么马上生成
        if (qrcode == null) {

            CreateQrCodeAction action = new CreateQrCodeAction().setType(0);
            BaseResponseHandler handler = new BaseResponseHandler() {
                @Override
                protected void onSuccess(JSONObject data) {
                    displayQrCode(data);
                    loadAvatarOfType(0, accountSimple.getProfile());
                    progressContainer.setVisibility(View.GONE);

                    account.setQrcode(data.toString());
                    account.update();
                }
            };

            action.prepare(handler).send();

        } else {

            // 如果已经有二维码了，那么进行加载
            qrView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        progressContainer.setVisibility(View.GONE);
                        displayQrCode(new JSONObject(qrcode));
                        loadAvatarOfType(0, accountSimple.getProfile());
                        qrView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Sends two independent requests that can finish in either order: the detail request fills the
     * name, profile images and QR icon, while the QR request draws the code and hides the spinner.
     */
    private void loadMediaProfile(long mediaId) {

        progressContainer.setVisibility(View.VISIBLE);

        BaseResponseHandler detailHandler = new BaseResponseHandler() {
            @Override
            protected void onSuccess(JSONObject profile) {

                MediaDetailParser parser = new MediaDetailParser(profile);

                nameView.setText(parser.getName());

                profileView.setImages(parser.getProfile(), false, ImageLoader.withFragment(ProfileQrFragment.this));

                loadAvatarOfType(2, parser.getProfile());
            }
        };

        new MediaConfigDetail().setId(mediaId).prepare(detailHandler).send();

        // 隐藏头像
        avatarView.setVisibility(View.GONE);

        // 显示二维码
        BaseResponseHandler qrHandler = new BaseResponseHandler() {
            @Override
            protected void onSuccess(JSONObject qrResult) {
                displayQrCode(qrResult);
                progressContainer.setVisibility(View.GONE);
            }
        };

        CreateQrCodeAction action = new CreateQrCodeAction()
                .setType(2)
                .setId(mediaId);

        action.prepare(qrHandler).send();
    }

    /**
     * "url" and "desc" are both required. Because qrUrl is assigned first, a response with "url"
     * but no "desc" still updates qrUrl before the exception is caught.
     */
    private void displayQrCode(JSONObject qrInfo) {

        try {

            qrUrl = qrInfo.getString("url");
            String qrDesc = qrInfo.getString("desc");

            descView.setText(qrDesc);

            qrView.setShowIcon(true);
            // Each face is rendered at its own current width and turns the centre icon on.
            qrView.setImageBitmap(FileHelper.createQrBitmap(qrUrl, qrView.getWidth()));

            qrBitmapView.setImageBitmap(FileHelper.createQrBitmap(qrUrl, qrBitmapView.getWidth()));

        } catch (JSONException | WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 1 skips a null or "null" profile, types 0 and 2 load any profile as given, and other
     * types load nothing.
     */
    private void loadAvatarOfType(final int type, final String profile) {

        if (type == 1) {

            if (profile != null && !profile.equals("null")) {
                loadAvatar(profile);
            }

        } else if ((type == 0) || (type == 2)) {

            loadAvatar(profile);
        }
    }

    /**
     * Places the downloaded avatar file as the QR view's centre icon, and ignores it if qrView has
     * not been bound.
     */
    private FileTarget avatarCallback = new FileTarget() {
        @Override
        public void onFileReady(File file) {
            if (qrView != null) qrView.setIcon(file);
        }
    };

    private void loadAvatar(String path) {

        ImageLoader.withFragment(this).load(path).asFile().into(avatarCallback);
    }

    /**
     * Called from MediaSaveTask, so it hops to the UI thread before showing a toast.
     */
    private void notifySaveSuccess() {
        Activity activity = getActivity();
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            activity.runOnUiThread(this::showSaveSuccessToast);
        }
    }

    private void notifySaveFailure() {
        Activity activity = getActivity();
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            activity.runOnUiThread(this::showSaveFailureToast);
        }
    }

    /**
     * Swaps which face is visible and switches the right icon between two drawables; the visible
     * face is what captureQrBitmap captures.
     */
    public void toggleQrSide() {

        if (qrFlipped == false) {

            // 旋转前
            qrBitmapView.setVisibility(View.VISIBLE);
            qrContainer.setVisibility(View.GONE);

            qrFlipped = true;

            setRightIcon(R.drawable.J);

        } else {

            // 旋转后
            qrBitmapView.setVisibility(View.GONE);
            qrContainer.setVisibility(View.VISIBLE);

            qrFlipped = false;

            setRightIcon(R.drawable.I);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching; the base class adds the returned view to its body container.
        View contentView = inflater.inflate(R.layout.C4, container, false);

        profileView = contentView.findViewById(R.id.f8);
        nameView = contentView.findViewById(R.id.e8);

        qrView = contentView.findViewById(R.id.X7);
        descView = contentView.findViewById(R.id.b8);

        avatarView = contentView.findViewById(R.id.d8);

        qrBitmapView = contentView.findViewById(R.id.a8);

        View saveQr = contentView.findViewById(R.id.B0);
        View renewQr = contentView.findViewById(R.id.y0);
        View shareQr = contentView.findViewById(R.id.H0);
        View viewCards = contentView.findViewById(R.id.C0);

        qrContainer = contentView.findViewById(R.id.Z7);
        progressContainer = contentView.findViewById(R.id.k9);

        saveQr.setOnClickListener(this);
        renewQr.setOnClickListener(this);
        shareQr.setOnClickListener(this);
        viewCards.setOnClickListener(this);

        // Runs before the toolbar exists, so this only stores the icon and the shown flag, and
        // buildToolbar applies them.
        setRightIcon(R.drawable.I);

        return contentView;
    }

    @Override
    protected void onRightButtonClick() {
        toggleQrSide();
    }

    @Override
    public void onItemPicked(int action) {

        if (TextUtils.isEmpty(qrUrl)) return;

        Bitmap qrBitmap = captureQrBitmap();
        if (qrBitmap == null) {
            // A missing snapshot shows a failure toast instead of sharing.
            showFailureToast();
            return;
        }

        // Codes 1 and 2 send the snapshot through WeChatShare, with 0 or 1 as the second argument.
        if (action == 1) {

            WeChatShare.getInstance().sendImage(getActivity(), 0, qrBitmap);

        } else if (action == 2) {

            WeChatShare.getInstance().sendImage(getActivity(), 1, qrBitmap);

        } else if (action == 3) {

            if (getActivity() == null) return;

            File cacheDir = getActivity().getCacheDir();

            if (cacheDir == null) return;

            // The snapshot is written to the cache directory under the current millisecond time,
            // with no extension. saveToAlbum is false, so nothing is copied to the album.
            String imageFile = saveBitmap(qrBitmap, cacheDir.getAbsolutePath() +  "/" + System.currentTimeMillis(), false);

            if (imageFile != null) {

                int[] imageSize = ImageCompressor.readImageSize(MediaFileUtils.parseUriOrFile(imageFile));

                // Aborts unless the size read back has exactly two entries, used as width and
                // height.
                if (imageSize == null || imageSize.length != 2) return;

                ForwardActivity.forward(this,
                        new ImageMessage(MediaFileUtils.parseUriOrFile(imageFile), imageSize[0], imageSize[1]),
                        0);
            }

        } else if (action == 4) {

            if (getActivity() == null) return;

            File cacheDir = getActivity().getCacheDir();
            if (cacheDir == null) return;

            String imageFile = saveBitmap(qrBitmap, cacheDir.getAbsolutePath() +  "/" + System.currentTimeMillis(), false);

            if (imageFile != null) {

                int[] imageSize = ImageCompressor.readImageSize(MediaFileUtils.parseUriOrFile(imageFile));

                if (imageSize == null || imageSize.length != 2) return;

                ComposeMomentActivity.publish(
                        this, new ImageMessage(
                                MediaFileUtils.parseUriOrFile(imageFile), imageSize[0], imageSize[1]), 0, false);
            }
        }
    }

    /**
     * Loading waits until here so that the views are bound and getActivity is available to the
     * loaders.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        loadInitialContent();
    }

    @Override
    public void onClick(View v) {

        // Saving writes the snapshot to the cache with saveToAlbum true. The queued MediaSaveTask
        // then reports the outcome through the success and failure toasts, not through this
        // method.
        if ((v.getId() == R.id.B0)) {

            if (TextUtils.isEmpty(qrUrl)) return;

            Bitmap qrShot = captureQrBitmap();
            if (qrShot == null) return;
            if (getActivity() == null) return;
            if (qrShot.isRecycled()) return;

            String targetPath = requireActivity().getCacheDir().getAbsolutePath() +  "/" + System.currentTimeMillis();
            String savedFile = saveBitmap(qrShot, targetPath, true);

            if (savedFile == null) return;

            qrBitmapView.setDrawingCacheEnabled(false);
            qrContainer.setDrawingCacheEnabled(false);

        } else if ((v.getId() == R.id.y0)) {

            if (TextUtils.isEmpty(qrUrl)) return;

            // Any of the seven colors can come up again, for example index 2 gives "#ff2e12".
            // qrUrl is unchanged, so only the color of both faces changes.
            int index = new Random().nextInt(qrColors.length);
            String color = qrColors[index];

            try {

                qrView.setImageBitmap(FileHelper.createColoredQrBitmap(qrUrl, qrView.getWidth(), Color.parseColor(color)));
                qrBitmapView.setImageBitmap(FileHelper.createColoredQrBitmap(qrUrl, qrBitmapView.getWidth(), Color.parseColor(color)));

            } catch (WriterException e) {
                e.printStackTrace();
            }

        } else if ((v.getId() == R.id.H0)) {

            if (TextUtils.isEmpty(qrUrl)) return;

            // The menu is built once and reused, so the WeChat entries depend on whether WeChat
            // was installed when the menu was first opened.
            if (shareMenu == null) {
                shareMenu = new GridPickerDialog(getActivity());

                shareMenu.addItems(R.drawable.e3, R.string.zd, publishAction);
                shareMenu.addItems(R.drawable.c3, R.string.yd, copyAction);

                if (WeChatShare.getInstance().isWeChatInstalled(getContext())) {
                    shareMenu.addItems(R.drawable.l3, R.string.Ed, 1);
                    shareMenu.addItems(R.drawable.m3, R.string.Fd, 2);
                }
                shareMenu.setPickListener(this);
            }

            shareMenu.show();

        } else if ((v.getId() == R.id.C0)) {

            // Opens ActivityLauncherTarget with no arguments.
            startFragment(ActivityLauncherTarget.class, null);
        }
    }
}
