/*
 * Plays one video full screen from a serialized video description passed as an intent extra.
 * playVideo packs a VideoParser payload plus mute, cache and menu flags into the intent. onCreate
 * parses the payload back into a VideoParser and hands it to the LargeVideoView in the layout. The
 * activity lifecycle drives the view's player: pause on pause, resume on resume, release on
 * destroy. The activity also binds the view's thumbnails with Glide and finishes when the view's
 * close control is tapped.
 */
package com.solranor.im.activities;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solranor.im.R;
import com.solranor.im.mvp.meidaviewer.LargeVideoView;
import com.solranor.im.parser.ParserFactory;
import com.solranor.im.parser.VideoParser;
import com.solranor.video.viewparents.BaseVideoView;

import org.json.JSONException;
import org.json.JSONObject;
import com.solranor.im.utils.ScreenUtils;

public class VideoPlayerActivity extends BaseActivity implements BaseVideoView.ThumbnailBinder, LargeVideoView.OnCancelDownloadListener {

    private LargeVideoView videoView;
    private VideoParser parser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // These flags let the window extend under the system bars, and the screen is kept on while
        // the activity is shown.
        params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setAttributes(params);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        ActionBar opBar = getActionBar();
        if (opBar != null) {
            opBar.hide();
        }
        Bundle bundle = getIntent().getExtras();
        // Without extras there is no video, so the activity closes before any layout is set.
        if(bundle == null){
            finish();
            return;
        }
        try {
            // The extra is parsed into a JSONObject and turned back into a string for the factory;
            // if parsing throws, the stack trace is printed and parser stays null.
            parser = ParserFactory.createParserOf(VideoParser.class, new JSONObject(bundle.getString("video_object")).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        boolean hideMenu = bundle.getBoolean("hideMenu");

        boolean mute = bundle.getBoolean("mute");
        // Caching defaults to on: a missing cache key gives true and only an explicit false turns
        // it off. hideMenu and mute default to false.
        boolean cache = !bundle.containsKey("cache") || bundle.getBoolean("cache");

        setContentView(R.layout.y5);
        videoView = findViewById(R.id.rb);
        videoView.setActivity(this);
        // Passing this activity as the binder routes the view's thumbnail loading through onBind.
        videoView.setData(parser, this, cache, mute, false);
        videoView.setHideMenu(hideMenu);
        videoView.setVideoCloseListener(this::onCloseClicked);
    }

    @Override
    public void onCancelDownload() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback follows the activity's foreground state, and the player is released in
        // onDestroy.
        videoView.getPlayerMananger().pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.getPlayerMananger().resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.getPlayerMananger().release();
    }

    public int getNavigationBarWidth(Resources rs){
        // Returns the system navigation_bar_width only when a navigation bar exists, the screen is
        // landscape and the smallest width is under 600 dp. For example, a 411 dp phone in
        // landscape gets that dimension, while a portrait phone or an 800 dp device gets 0. A
        // missing resource also yields 0.
        if (!ScreenUtils.hasNavigationBar(rs)) {
            return 0;
        }

        Configuration configuration = rs.getConfiguration(); //获取设置的配置信息
        int orientation = configuration.orientation; //获取屏幕方向
        int smallWidth = configuration.smallestScreenWidthDp;
        boolean isSmallTablet = smallWidth < 600;
        if (orientation != Configuration.ORIENTATION_LANDSCAPE || !isSmallTablet) {
            return 0;
        }

        int resourceId = rs.getIdentifier("navigation_bar_width",
                "dimen", "android");

        if (resourceId > 0) {
            return rs.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    @Override
    public void onBind(ImageView view, Uri uri) {
        // Fit-center shows the whole frame without cropping, and Glide ties the load to the view.
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(view).load(uri).into(view);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When a configuration change is delivered, controller padding is recomputed from the new
        // resources.
        videoView.setControllerPadding(getResources());
    }

    public static void playVideo(Context context, Uri cover, Uri data, boolean mute, boolean cache) {
        // Wraps the two URIs in a VideoParser with fixed numeric fields and plays from position 0.
        VideoParser videoParser = new VideoParser(data, 1L, 1L, cover, 1, 1);
        playVideo(context, videoParser, 0L, mute, cache);
    }

    public static void playVideo(Context context, VideoParser videoParser, long from, boolean mute, boolean cache) {
        Bundle data = new Bundle();
        // onCreate parses this payload string back into a parser; hideMenu is always true on this
        // path.
        data.putString("video_object",videoParser.toPayload().toString());
        data.putBoolean("mute", mute);
        data.putLong("from", from);
        data.putBoolean("hideMenu", true);
        data.putBoolean("cache", cache);

        Intent intent = new Intent();
        intent.setClass(context, VideoPlayerActivity.class);
        intent.putExtras(data);
        context.startActivity(intent);
    }

    private void onCloseClicked(View v) {
        finish();
    }
}
