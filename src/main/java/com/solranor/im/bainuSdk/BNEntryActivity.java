/*
 * Handles two kinds of incoming requests. The first is a system ACTION_SEND of an image, video or
 * plain text. The second is an SDK request carried in the intent extras, which asks for either
 * OAuth login or a share. For a system share, the MIME type picks a media type, a grid picker
 * picks a scene, and ShareTask builds an IMessageParser off the main thread, whose onPostExecute
 * routes it to forward, moment or favourite. SDK requests pass a version check and are dispatched
 * by BainuRequestType; a share may first download a network image into localImagePath before
 * shareFromBundle builds its parser. Outcomes go to ResultReporter with codes looked up in the
 * messages table.
 */
package com.solranor.im.bainuSdk;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Window;
import android.view.WindowManager;

import com.solranor.im.R;
import com.solranor.im.activities.BaseActivity;
import com.solranor.im.activities.ComposeMomentActivity;
import com.solranor.im.activities.ForwardActivity;
import com.solranor.im.activities.SignActivity;
import com.solranor.im.activities.TabActivity;
import com.solranor.im.activities.WebActivity;
import com.solranor.im.components.ChoiceDialog;
import com.solranor.im.components.GridPickerDialog;
import com.solranor.im.components.ToastHelper;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.helper.BundleHolder;
import com.solranor.im.helper.ImageCompressor;
import com.solranor.im.helper.ImageDownloader;
import com.solranor.im.helper.MessageSender;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.model.Account;
import com.solranor.im.parser.ForwardInfo;
import com.solranor.im.parser.IMessageParser;
import com.solranor.im.parser.ImageMessage;
import com.solranor.im.parser.LinkParser;
import com.solranor.im.parser.TextParser;
import com.solranor.im.parser.VideoParser;
import com.solranor.im.utils.DebugUtils;
import com.solranor.im.utils.LinkPreviewHelper;
import com.solranor.im.utils.Logger;
import com.solranor.im.utils.MediaFileUtils;
import com.solranor.video.handler.NoOpHandler;
import com.solranor.video.handler.VideoTaskManager;
import com.solranor.video.handler.dest.VideoAndImageDestination;
import com.solranor.video.handler.dest.VideoAndImageHandledData;

import sdkresult.ResultReporter;
import sdkversion.BainuSdkVersion;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BNEntryActivity extends BaseActivity {

	/**
	 * Media types passed as the single AsyncTask argument to ShareTask, chosen from the MIME type
	 * in handleSendMimeType.
	 */
	private final static int TYPE_IMAGE = 1;
	private final static int TYPE_VIDEO = 2;
	private final static int TYPE_TEXT = 3;

	/**
	 * favorite
	 */
	private final static int SCENE_FAVOURITE = 1;
	/**
	 * moment
	 */
	private final static int SCENE_MOMENT = 2;
	/**
	 * forward target
	 */
	private final static int SCENE_FORWARD = 3;

	/**
	 * unsupported media type
	 */
	private final static int NONE = -1;

	/**
	 * Request codes that onActivityResult uses to tell apart system share sends, SDK shares and
	 * the OAuth web login.
	 */
	private final static int REQUEST_SDK_SHARE = 22;
	private final static int REQUEST_SEND_SHARE = 23;
	private final static int REQUEST_LOGIN = 24;

	private final static Logger LOGGER = new Logger(BNEntryActivity.class);

	/**
	 * Extras of the launching intent, null when none were supplied; openOAuthLogin adds keys to
	 * this same bundle before passing it on.
	 */
	private Bundle extras;
	private ShareTask shareTask;
	private String appName;
	private boolean loggedIn = false;
	/**
	 * Set by the network image download; shareFromBundle uses it only when the bundle gives no
	 * local image path.
	 */
	private String localImagePath;

	/**
	 * Holds the activity in a plain field that detach() clears from onDestroy, so every step
	 * checks for null before touching it.
	 */
	private static class ShareTask extends AsyncTask<Integer, Integer, IMessageParser> {

		@SuppressLint("StaticFieldLeak")
		private BNEntryActivity activity;
		private int scene;

		private ShareTask(BNEntryActivity activity, int scene) {

			this.activity = activity;
			this.scene = scene;
		}

		/**
		 * Returns true for a file path inside this app's data directory, for a content authority
		 * resolved to this package, for a missing path or authority, and when canonicalising
		 * fails; callers then reject the share. Other schemes return false. Example: with dataDir
		 * /data/data/pkg, /data/data/pkg/../pkg/x canonicalises to /data/data/pkg/x and is
		 * rejected.
		 */
		private boolean isAppPrivateUri(Uri uri) {

			String scheme = uri.getScheme();

			try {

				if (ContentResolver.SCHEME_FILE.equals(scheme)) {

					String path = uri.getPath();

					if (path == null) {
						return true;
					}

					String target = new File(path).getCanonicalPath();
					String dataDir = new File(activity.getApplicationInfo().dataDir).getCanonicalPath();

					// Appending the separator keeps a sibling such as /data/data/pkg2 from
					// matching /data/data/pkg as a plain prefix.
					return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
				}

				if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {

					String authority = uri.getAuthority();

					if (authority == null) {
						return true;
					}

					ProviderInfo info = activity.getPackageManager().resolveContentProvider(authority, 0);

					return info != null && activity.getPackageName().equals(info.packageName);
				}
			} catch (IOException e) {

				return true;
			}

			return false;
		}

		/**
		 * Content and file URIs are copied into a cache file named with the current time, and its
		 * absolute path is returned; other schemes return the URI string itself. Null results from
		 * a detached activity, a stream that cannot be opened, or any exception while copying.
		 */
		private String copyUriToCache(Uri sourceUri) {

			String scheme = sourceUri.getScheme();

			if (activity == null) {

				return null;
			}

			File cacheDir = activity.getCacheDir();
			File cache = new File(cacheDir, "share_" + System.currentTimeMillis());

			if (ContentResolver.SCHEME_CONTENT.equals(scheme) || ContentResolver.SCHEME_FILE.equals(scheme)) {

				InputStream in = null;
				FileOutputStream outputStream = null;

				try {

					if (activity == null) {

						return null;
					}

					in = activity.getContentResolver().openInputStream(sourceUri);

					outputStream = new FileOutputStream(cache);

					if (in != null) {

						// Copies in 1 MiB chunks until read returns 0 or -1.
						byte[] buff = new byte[1024 * 1024];
						int len;
						while ((len = in.read(buff)) > 0) {
							outputStream.write(buff, 0, len);
						}
						outputStream.flush();
						return cache.getAbsolutePath();
					}
				} catch (Exception e) {

				} finally {

					// Each stream is closed in its own try, so a failure closing the input still
					// lets the output be closed.
					try {

						if (in != null) {
							in.close();
						}
					} catch (IOException ignored) {

					}

					try {

						if (outputStream != null) {
							outputStream.close();
						}
					} catch (IOException ignored) {

					}
				}
			} else {

				return sourceUri.toString();
			}

			return null;
		}

		/**
		 * Blocks with get() until VideoTaskManager has produced the processed video and its cover
		 * image, using the URI hash as task id. Any exception yields null.
		 */
		private VideoParser loadVideo(Uri videoPath) {

			if (videoPath == null) {

				return null;
			}

			if (activity == null) {

				return null;
			}

			try {

				VideoAndImageHandledData resultVideo = VideoTaskManager.requestBuilder(videoPath)
						.setTaskId(videoPath.hashCode())
						.toDestination(new VideoAndImageDestination())
						.execute(new NoOpHandler<>())
						.get();

				return new VideoParser(
						Uri.fromFile(resultVideo.getVideoFile()),
						resultVideo.getDuration(),
						resultVideo.getLength(),
						Uri.fromFile(resultVideo.getImageFile()),
						resultVideo.getWidth(),
						resultVideo.getHeight());
			} catch (Exception e) {

				e.printStackTrace();
			}

			return null;
		}

		/**
		 * Text without a link becomes a TextParser at once. Otherwise the preview fetch is posted
		 * to the UI thread and this pool thread polls every 300 ms until the callback adds a
		 * LinkParser. The wait ends only when the list is filled, or with null on interrupt, which
		 * cancel(true) in onDestroy causes.
		 */
		private IMessageParser parseText(String text) {

			// Synchronized because the preview callback adds to this list while the pool thread
			// polls it.
			final List<IMessageParser> parsers = Collections.synchronizedList(new ArrayList<>());
			String link = LinkPreviewHelper.findLink(text);

			if (link != null) {

				activity.runOnUiThread(() -> parseLinks(text, link,parsers));
			} else {

				parsers.add(new TextParser(text));
			}

			// wait until the link preview callback has delivered a parser
			while (parsers.isEmpty()) {

				try {

					Thread.sleep(300);
				} catch (InterruptedException e) {

					return null;
				}
			}

			return parsers.get(0);
		}

		private void parseLinks(String text, String link, final List<IMessageParser> parsers) {

			String remainder = text.replace(link, "");
			LinkPreviewHelper.fetchPreview(activity, link, (title, description, image, uri1) -> {

				String details = !TextUtils.isEmpty(description) ? description :
						remainder.equals(text) ? null : remainder;

				String target = !TextUtils.isEmpty(uri1) ? uri1 : link;

				parsers.add(new LinkParser(target, image, title, details));
			});
		}

		private void detach() {

			activity = null;
		}

		@Override
		protected IMessageParser doInBackground(Integer... integers) {

			if (activity == null) {
				return null;
			}

			Uri imageUri = activity.getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
			int type = integers[0];

			switch (type) {

				case TYPE_IMAGE: {

					if (imageUri != null) {

						if (isAppPrivateUri(imageUri)) {

							return null;
						}

						// The image is copied into the cache first, so detection and sizing work
						// on a local file.
						String share = copyUriToCache(imageUri);

						if (share == null) {

							return null;
						}

						int mediaType = MediaFileUtils.detectMediaType(MediaFileUtils.parseUriOrFile(share));

						// The copied file is rejected unless detectMediaType returns 1 or 2.
						if (mediaType != 1 && mediaType != 2) {
							return null;
						}

						// The size must be exactly width and height; anything else rejects the
						// image.
						int[] size= ImageCompressor.readImageSize(Uri.fromFile(new File(share)));

						if (size == null || size.length != 2) {

							return null;
						}

						return new ImageMessage(
								MediaFileUtils.parseUriOrFile(share),
								size[0],
								size[1]);
					}

					break;
				}
				case TYPE_VIDEO: {

					if (imageUri != null && activity != null) {

						if (isAppPrivateUri(imageUri)) {

							break;
						}

						VideoParser parser = loadVideo(imageUri);

						if (parser != null) {

							if (parser.getVideoUrl() == null) {
								break;
							}

							// The bound is inclusive: a video of exactly 300000 ms is rejected
							// too.
							if (parser.getVideoDuration() >= 300000) {

								// larger than 5 min.
								break;
							}

							return parser;
						}
					}

					break;
				}
				case TYPE_TEXT: {

					if (activity != null) {

						String text = activity.getIntent().getStringExtra(Intent.EXTRA_TEXT);

						if (!TextUtils.isEmpty(text)) {

							return parseText(text);
						}
					}

					break;
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(IMessageParser parser) {

			if (activity != null) {

				activity.hideWaitingDialog();
			}

			if (parser == null) {

				if (activity != null) {
					ToastHelper.makeIconToast(
							activity,
							R.drawable.ke,
							0)
							.show();

					activity.finish();
				}

				return;
			}

			switch (scene) {

				case SCENE_FORWARD: {

					if (activity != null) {

						ForwardActivity.forward(activity, parser, REQUEST_SEND_SHARE);
					}

					break;
				}
				case SCENE_FAVOURITE: {

					if (activity != null) {

						activity.addToFavourite(parser);
					}

					break;
				}
				case SCENE_MOMENT: {

					if (activity != null) {

						ComposeMomentActivity.publish(activity, parser, REQUEST_SEND_SHARE, true);
					}

					break;
				}
				// A scene outside the three picker values fails the same way as a null parser.
				default: {

					if (activity != null) {

						ToastHelper.makeIconToast(
								activity,
								R.drawable.ke,
								0)
								.show();

						activity.finish();
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {

			if (activity != null) {

				activity.showWaitingDialog();
			}
		}
	}

	/**
	 * Result codes mapped to the text sent with ResultReporter; they are filled in onCreate, so
	 * any earlier lookup returns null.
	 */
	private final SparseArray<String> messages = new SparseArray<>();

	/**
	 * Brings TabActivity forward with EXTRA_MOVE_TO_BACK true before closing. Paths that call
	 * super.finish() directly, such as the redirects to sign-in, skip this relaunch.
	 */
	@Override
	public void finish() {

		Intent intent = new Intent(this, TabActivity.class);
		intent.putExtra("EXTRA_MOVE_TO_BACK", true);
		startActivity(intent);
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// REQUEST_SDK_SHARE shows a ChoiceDialog naming the calling app and reports only once that
		// dialog closes.
		switch (requestCode) {
			case REQUEST_SEND_SHARE: {

				if (resultCode == RESULT_OK) {

					showSuccessToast();
				} else {

					showFailureToast();
				}

				finish();
				break;
			}

			case REQUEST_SDK_SHARE: {

				ChoiceDialog dialog = new ChoiceDialog(this);

				dialog.setContent(
						resultCode == RESULT_OK ? R.drawable.kf : R.drawable.jf,
						resultCode == RESULT_OK ? R.string.Gb : R.string.Fb,
						appName)
						.setListener(result -> onResultDialogClosed(resultCode, result))
						.show();

				break;
			}
			case REQUEST_LOGIN: {

				if (resultCode != RESULT_OK) {

					finishWithCode(401);
					return;
				}

				// Read without a null check, so a RESULT_OK from the login activity must carry an
				// intent.
				String code = data.getStringExtra("code");

				ResultReporter.report(this, 0, code, extras);

				finish();
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		Window window = getWindow();

		// The no-title feature must be requested before any content is added, hence before
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);

		getWindow().setBackgroundDrawableResource(R.drawable.Nf);

		messages.put(0, "success.");
		messages.put(1, "media type not supported.");
		messages.put(2, "need login.");
		messages.put(3, "server error");
		messages.put(4, "net error");
		messages.put(5, "scene not supported.");
		messages.put(6, "only support login and share");
		messages.put(7, "add favourite failed.");
		messages.put(8, "forward message failed.");
		messages.put(101, "shared text is empty.");
		messages.put(201, "shared image url is empty.");
		messages.put(202, "can not get the image size.");
		messages.put(203, "failed to download image");
		messages.put(301, "shared WebPage url is empty.");
		messages.put(302, "shared WebPage thumb url is empty.");
		messages.put(303, "shared WebPage title is empty.");
		messages.put(401, "user not agree to login.");

		extras = getIntent().getExtras();
		String action = getIntent().getAction();
		String type = getIntent().getType();

		// Both the system-share branch and the SDK dispatch use this one snapshot of the login
		// state.
		loggedIn = AccountManager.getInstance().getAccount() != null;

		// Only an ACTION_SEND with a MIME type counts as a system share; anything else must pass
		// checkSdkVersion before dispatch.
		if (action != null && type != null && action.equals(Intent.ACTION_SEND)) {

			if (!loggedIn) {

				Intent intent = new Intent();
				intent.setClass(this, SignActivity.class);
				startActivity(intent);
				// Unlike the SDK path, the shared content is not stored in BundleHolder here.
				super.finish();
			} else {

				handleSendMimeType(type);
			}
		} else {
			if (checkSdkVersion()) {

				dispatchBainuRequest();
			}
		}
	}

	/**
	 * BainuRequestType 2 opens login, 1 starts a share, and anything else reports 6. When logged
	 * out, the extras are parked in BundleHolder and sign-in is started; when logged in, any
	 * parked bundle is cleared first.
	 */
	private void dispatchBainuRequest() {

		if(extras != null) {

			if (loggedIn) {
				BundleHolder.getInstance().setBundle(null);
				int requestType = extras.getInt("BainuRequestType");

				if (requestType == 2) {

					openOAuthLogin();
				} else if (requestType == 1) {

					downloadNetImageAndShare();
				} else {

					finishWithCode(6);
				}

			} else {
				BundleHolder.getInstance().setBundle(extras);
				Intent intent = new Intent();
				intent.setClass(this, SignActivity.class);
				startActivity(intent);
				super.finish();
			}
		}
	}

	/**
	 * Reports 1 and finishes when extras are missing, or when BainuVersionCode is absent (default
	 * -1), zero or negative, or above this app's version. Example: a required version of 5 fails
	 * when the current version is 4.
	 */
	private boolean checkSdkVersion() {

		int sdkVersion = BainuSdkVersion.currentVersionCode();

		if (extras == null) {

			setResult(RESULT_CANCELED);
			ResultReporter.report(this, 1, "bundle data error!", extras);
			hideWaitingDialog();
			finish();
			return false;
		}

		int needVersion = extras.getInt("BainuVersionCode", -1);

		if (sdkVersion < needVersion || needVersion <= 0) {

			setResult(RESULT_CANCELED);
			ResultReporter.report(this, 1, "sdk version error!", extras);
			hideWaitingDialog();
			finish();
			return false;
		}

		return true;
	}

	/**
	 * With no BainuShareNetImageUri the share goes ahead at once; otherwise shareFromBundle runs
	 * only after the download succeeds, and a failure reports 203.
	 */
	private void downloadNetImageAndShare() {

		String imageUri = extras.getString("BainuShareNetImageUri", "");

		if (TextUtils.isEmpty(imageUri)) {
			shareFromBundle();
			return;
		}

		showWaitingDialog();
		ImageDownloader downloader = new ImageDownloader(new ImageDownloader.DownloadListener() {
			@Override
			public void onProgress(int percent) {

			}

			@Override
			public void onDownloaded(String localPath) {
				hideWaitingDialog();
				localImagePath = localPath;
				shareFromBundle();
			}

			@Override
			public void onFailure() {
				hideWaitingDialog();
				finishWithCode(203);
			}
		});

		downloader.download(imageUri);
	}

	private void startShareTask(int mediaType, int scene) {

		// Kept so onDestroy can detach and cancel the task. It runs on the thread pool executor
		// rather than AsyncTask's serial default.
		shareTask = new ShareTask(this, scene);
		shareTask.executeOnExecutor(ShareTask.THREAD_POOL_EXECUTOR, mediaType);
	}

	/**
	 * Reports 0 for an accepted SDK share and 8 otherwise, whatever the choice. Choice 1 finishes
	 * with EXTRA_MOVE_TO_BACK true; any other choice sets it false.
	 */
	private void onResultDialogClosed(int resultCode, int choice) {

		int result = resultCode == RESULT_OK ?
				0 : 8;
		ResultReporter.report(this, result, messages.get(result), extras);

		if (choice == 1) {

			finish();
		} else {

			finish(false);
		}
	}

	private void handleSendMimeType(String type) {

		int handleType = NONE;

		if (type.startsWith("image/")) {

			handleType = TYPE_IMAGE;
		} else if (type.startsWith("video/")) {

			handleType = TYPE_VIDEO;
		} else if (type.startsWith("text/plain")) {

			handleType = TYPE_TEXT;
		}

		final int mediaType = handleType;

		showScenePicker(handleType, scene -> startShareTask(mediaType, scene));
	}

	private void onSceneDialogCancelled(DialogInterface di) {

		finish();
	}

	/**
	 * Callback from MessageSender: toasts and reports 0 or 7, finishing in both cases.
	 */
	private void onFavouriteAdded(boolean success) {

		if (DebugUtils.isAppDebuggable()) {
			LOGGER.log("after add favourite: " + Thread.currentThread().getName());
		}

		hideWaitingDialog();

		ToastHelper.makeIconToast(
				this,
				success ? R.drawable.zf : R.drawable.ke,
				0)
				.show();

		int result = success ? 0 : 7;
		finishWithCode(result);
	}

	private void addToFavourite(IMessageParser parser) {

		// Returns silently on an unknown parser type, and also when there is no account. In these
		// cases no result is reported and the activity stays open.
		if (!ForwardInfo.isKnownType(parser.getType())) {

			return;
		}

		Account user = AccountManager.getInstance().getAccount();

		if (user != null) {


			showWaitingDialog();
			if (DebugUtils.isAppDebuggable()) {
				LOGGER.log("before add favourite: " + Thread.currentThread().getName());
			}
			MessageSender.create().sendFromActivity(this, new ForwardInfo(
					user.getAccountID(),
					ForwardInfo.getTypeIndex(parser.getType()),
					parser), this::onFavouriteAdded);
		}
	}

	/**
	 * Forward is always offered; moment and favourite are offered only for non-video media.
	 * Cancelling the picker finishes the activity.
	 */
	private void showScenePicker(int mediaType, GridPickerDialog.OnItemPickedListener pickListener) {

		GridPickerDialog picker = new GridPickerDialog(this);

		picker.addItems(R.drawable.e3, R.string.Cb, SCENE_FORWARD);

		if (mediaType != TYPE_VIDEO) {

			picker.addItems(R.drawable.c3, R.string.Bd, SCENE_MOMENT);
			picker.addItems(R.drawable.h3, R.string.Kb, SCENE_FAVOURITE);
		}

		picker.setPickListener(pickListener);

		picker.setOnCancelListener(this::onSceneDialogCancelled);
		picker.show();
	}
	/**
	 * Requires BainuShareAppId. The extras bundle is reused as WebActivity's arguments, with url,
	 * login and showContextMenu added, and the result returns as REQUEST_LOGIN.
	 */
	private void openOAuthLogin() {
		hideWaitingDialog();
		String appId = extras.getString("BainuShareAppId",null);
		if(appId== null){
			ResultReporter.report(this, 1, "bundle data error!", extras);
			finish();
			return;
		}
		String url = "https://oauth.example/open/oauth2/authorize?app_id="+appId;
		extras.putString("url", url);
		extras.putBoolean("login", true);
		extras.putBoolean("showContextMenu", false);
		ActivityLauncher.launchActivityForResult(this, WebActivity.class, REQUEST_LOGIN, extras);
	}

	public void finish(boolean moveToBackground) {

		Intent intent = new Intent(this, TabActivity.class);
		intent.putExtra("EXTRA_MOVE_TO_BACK", moveToBackground);
		startActivity(intent);
		super.finish();
	}
	/**
	 * BainuShareType 1 is text, 2 is image and 5 is a web page; any other type leaves the parser
	 * null and reports 1. Each type reports its own code when a required field is empty.
	 */
	private void shareFromBundle() {

		IMessageParser parser = null;
		appName = extras.getString("BainuShareAppName","");
		int shareType = extras.getInt("BainuShareType");
		switch (shareType) {

			case 1:{
				String txt = extras.getString("BainuShareText");
				if (TextUtils.isEmpty(txt)) {

					finishWithCode(101);
					return;
				}
				parser = new TextParser(txt);

				break;
			}
			case 2:{
				String imagePath = extras.getString("BainuShareLocalImageUri","");

				// The throwaway ShareTask exists only to reuse isAppPrivateUri. A path from
				// localImagePath is not checked this way.
				if(!TextUtils.isEmpty(imagePath) && new ShareTask(this, 0).isAppPrivateUri(Uri.fromFile(new File(imagePath)))){

					finishWithCode(1);
					return;
				}

				if(TextUtils.isEmpty(imagePath)){

					imagePath = localImagePath;
				}
				if(TextUtils.isEmpty(imagePath)){

					finishWithCode(201);
					return;
				}

				int[] size= ImageCompressor.readImageSize(Uri.fromFile(new File(imagePath)));

				if(size== null || size.length!=2){

					finishWithCode(202);
					return;
				}
				parser = new ImageMessage(
						MediaFileUtils.parseUriOrFile(imagePath),
						size[0], size[1]);

				break;
			}
			case 5:{

				String webPageUrl = extras.getString("BainuShareWebPageUri");
				String thumb = extras.getString("BainuShareThumbUri");
				String title = extras.getString("BainuShareTitle");
				String desc = extras.getString("BainuShareDescription");
				if(TextUtils.isEmpty(webPageUrl)){

					finishWithCode(301);
					return;
				}
				if(TextUtils.isEmpty(thumb)){

					finishWithCode(302);
					return;
				}
				if(TextUtils.isEmpty(title)){

					finishWithCode(303);
					return;
				}
				parser = new LinkParser(webPageUrl,thumb,title, desc);

				break;
			}
			default:
				break;

		}

		if (parser == null) {

			finishWithCode(1);
			return;
		}

		// scene requested by the calling app: 0 moment, 1 forward, 2 favourite
		int scene = extras.getInt("BainuScene",-1);
		// Scenes 0 and 1 start activities whose results return as REQUEST_SDK_SHARE. Any other
		// value, including a missing key (-1), reports 5.
		switch (scene){
			case 0:{
				ComposeMomentActivity.publish(this, parser, REQUEST_SDK_SHARE, true);

				break;
			}
			case 1:{
				ForwardActivity.forward(this, parser, REQUEST_SDK_SHARE);

				break;
			}
			case 2:{
				addToFavourite(parser);

				break;
			}
			default: {
				finishWithCode(5);
			}
		}
	}

	/**
	 * A code absent from messages is reported with a null message.
	 */
	private void finishWithCode(int code) {

		ResultReporter.report(this, code, messages.get(code), extras);
		finish();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		if (shareTask != null) {
			// Detaching first makes callbacks arriving after cancellation skip all activity work.
			shareTask.detach();
			shareTask.cancel(true);
		}
	}
}
