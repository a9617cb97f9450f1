package com.solranor.im.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.solranor.im.R;
import com.solranor.im.activities.TabActivity;
import com.solranor.im.components.VideoThumbView;
import com.solranor.im.mvp.meidaviewer.MediaIndicator;
import com.solranor.im.mvp.meidaviewer.MediaViewerPager;
import com.solranor.im.testing.Jobs;
import com.solranor.im.testing.Screen;
import com.solranor.video.activities.FullScreenActivity;
import com.solranor.video.activities.PreviewFragment;
import com.solranor.video.activities.RecordActivity;
import com.solranor.video.activities.RecordFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.wysaid.view.CameraRecordGLSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;


/**
 * Capturing media from the screens that open it: the moment composer's album video button picks a video; the
 * recorder (RecordActivity, RecordFragment, PreviewFragment) records clips with the camera, its time limit, its
 * preview's cancel and a missing camera; the media viewer over videos the server serves: a timeline video moment's
 * and a chat video message's video played, the viewer's menu forwarding it to a friend and adding it to favourites, and
 * the forward's preview playing it in the player (VideoPlayerActivity). (Jobs that read a picked or taken file through
 * MediaFileUtils stop at its hidden file mode, see the README; so does the viewer over a picture, which it reads from
 * the image cache's file.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class CaptureJobsTest {
    private static final long ME = 101;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Rule
    public final TestRule server = Jobs.server();

    /** The screen of a test that starts the app signed in and connects. */
    private Screen connected;

    @After
    public void dropCamera() {
        CameraRecordGLSurfaceView.setCameraSource(null);
    }

    @After
    public void signOut() throws InterruptedException {
        // signs out as the app does, so the next test's start connects again
        if (connected != null) {
            com.solranor.im.fragments.MainMenuFragment.logout(connected.activity());
            Jobs.idle();
        }
    }

    /** What the camera films: an mp4 of a few (silent) AAC frames, made with mp4parser. */
    private File filmed() throws Exception {
        return filmed(20);
    }

    /** An mp4 of so many (silent) AAC frames of 1024 samples at 44.1 kHz (200 play 4.6 s). */
    private File filmed(int frames) throws Exception {
        File adts = folder.newFile("sound.aac");
        try (FileOutputStream out = new FileOutputStream(adts)) {
            for (int i = 0; i < frames; i++) {
                int length = 7 + 8;
                out.write(new byte[]{(byte) 0xFF, (byte) 0xF1, 0x50, (byte) (0x80 | (length >> 11)),
                        (byte) (length >> 3), (byte) (((length & 7) << 5) | 0x1F), (byte) 0xFC});
                out.write(new byte[8]);
            }
        }
        Movie movie = new Movie();
        movie.addTrack(new AACTrackImpl(new FileDataSourceImpl(adts)));
        Container mp4 = new DefaultMp4Builder().build(movie);
        File filmed = folder.newFile("filmed.mp4");
        try (FileOutputStream out = new FileOutputStream(filmed)) {
            mp4.writeContainer(out.getChannel());
        }
        CameraRecordGLSurfaceView.setCameraSource(filmed);
        return filmed;
    }

    private static void await(Screen screen, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            screen.follow();
            // the clock moves on, so what the app posted for later runs too
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("on screen: " + Screen.texts(), condition.getAsBoolean());
    }

    /** The video decoder: a video (the test's camera film) is 4 s of 16x9 green frames. */
    @Implements(MediaMetadataRetriever.class)
    public static class Decoder extends ShadowMediaMetadataRetriever {
        @Implementation
        @Override
        protected String extractMetadata(int keyCode) {
            return keyCode == MediaMetadataRetriever.METADATA_KEY_DURATION ? "4000"
                    : keyCode == MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH ? "16"
                    : keyCode == MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT ? "9" : null;
        }

        @Implementation
        @Override
        protected Bitmap getFrameAtTime(long timeUs, int option) {
            Bitmap frame = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.GREEN);
            return frame;
        }
    }

    /** The decoder of a video of 5 minutes and a second, more than the composer's picker takes. */
    @Implements(MediaMetadataRetriever.class)
    public static class LongDecoder extends Decoder {
        @Implementation
        @Override
        protected String extractMetadata(int keyCode) {
            return keyCode == MediaMetadataRetriever.METADATA_KEY_DURATION ? "301000" : super.extractMetadata(keyCode);
        }
    }

    /** From the start, the moment composer's album video button: the phone's picker hands back the camera's film. */
    private Screen composerPicksTheFilm() throws Exception {
        Jobs.signIn(ME, "Me");
        Screen screen = Screen.launch();
        await(screen, () -> screen.activity() instanceof TabActivity);
        screen.click(R.id.q6);
        Activity composer = screen.activity();
        // the composer's album video button opens the system picker for one video
        Jobs.view(R.id.Z2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult picker = shadowOf(composer).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_PICK_IMAGES, picker.intent.getAction());
        File video = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "v.mp4");
        java.nio.file.Files.copy(filmed().toPath(), video.toPath());
        shadowOf(composer).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(
                FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.solranor.im.fileprovider", video)));
        return screen;
    }

    /** A picked video longer than the picker's 5 minutes is turned away with its toast: nothing is attached. */
    @Test
    @Config(shadows = LongDecoder.class)
    public void composerTurnsAwayAPickedVideoLongerThanFiveMinutes() throws Exception {
        Screen screen = composerPicksTheFilm();
        await(screen, () -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        String tooLong = RuntimeEnvironment.getApplication().getString(R.string.video_too_long,
                com.solranor.im.utils.MediaFileUtils.formatDuration(300000, null));
        assertTrue(tooLong, Jobs.withText(org.robolectric.shadows.ShadowToast.getLatestToast().getView(), tooLong) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(null, find(VideoThumbView.class));
    }

    @Test
    @Config(shadows = Decoder.class)
    public void composerPicksAVideoFromThePhonesPicker() throws Exception {
        Screen screen = composerPicksTheFilm();
        await(screen, () -> find(VideoThumbView.class) != null);
        // tapped, the attached video opens alone in the viewer, without page dots
        find(VideoThumbView.class).performClick();
        await(screen, () -> find(MediaViewerPager.class) != null);
        assertEquals(null, find(MediaIndicator.class));
    }

    private RecordActivity open(int maxTime) throws Exception {
        filmed();
        return Robolectric.buildActivity(RecordActivity.class,
                new Intent().putExtra(RecordActivity.VIDEO_RECORD_MAX_TIME, maxTime)).setup().get();
    }

    private static void press(View button) {
        long now = SystemClock.uptimeMillis();
        // sent to the window at the button's place: it reaches the button only where the button shows
        int[] at = new int[2];
        button.getLocationInWindow(at);
        View window = button.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File onlyClip(PreviewFragment preview) {
        File[] clips = new File(preview.getBasePath()).listFiles((dir, name) -> name.startsWith("clip_"));
        assertEquals(1, clips.length);
        return clips[0];
    }

    @Test
    public void timeLimitEndsTheClipAndTheRecordButtonThenStops() throws Exception {
        RecordActivity activity = open(1000);
        Drawable ready = activity.findViewById(R.id.l0).getBackground().getCurrent();
        press(activity.findViewById(R.id.l0));
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.c1) instanceof RecordFragment);
        // at the limit the record button, whose next press finishes, looks marked (selected)
        assertNotSame(ready, activity.findViewById(R.id.l0).getBackground().getCurrent());

        press(activity.findViewById(R.id.l0));
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.c1);
        assertTrue(shown instanceof PreviewFragment);
        onlyClip((PreviewFragment) shown);
        // the press and the release both stop: one preview
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    /** The recorder follows the device's turns while it shows, and lets go of the orientation sensor once closed. */
    @Test
    public void closedRecorderStopsListeningToTheOrientationSensor() throws Exception {
        org.robolectric.shadows.ShadowSensorManager sensors = shadowOf((android.hardware.SensorManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.SENSOR_SERVICE));
        sensors.addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER));
        filmed();
        org.robolectric.android.controller.ActivityController<RecordActivity> recorder = Robolectric.buildActivity(
                RecordActivity.class, new Intent().putExtra(RecordActivity.VIDEO_RECORD_MAX_TIME, 1000)).setup();
        assertFalse(sensors.getListeners().isEmpty());
        recorder.close();
        assertTrue(sensors.getListeners().isEmpty());
    }

    /** The record button shows its own colours as drawn: light red ready, light green at the time limit. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void recordButtonTurnsGreenAtTheTimeLimit() throws Exception {
        RecordActivity activity = open(1000);
        View button = activity.findViewById(R.id.l0);
        assertEquals(0xFFEF9A9A, centre(button));
        press(button);
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals(0xFFA5D6A7, centre(button));
    }

    private static int centre(View view) {
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(drawn));
        return drawn.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** Recorded, paused and recorded again: both clips reach the preview, whose combine button joins them into the video handed back. */
    @Test
    @Config(shadows = Decoder.class)
    public void recordButtonPausesAndResumesIntoClipsThatAllReachThePreview() throws Exception {
        RecordActivity activity = open(15000);
        // record, pause, record again, then stop
        press(activity.findViewById(R.id.l0));
        press(activity.findViewById(R.id.l0));
        press(activity.findViewById(R.id.l0));
        activity.findViewById(R.id.u1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.c1);
        assertTrue(shown instanceof PreviewFragment);
        java.util.List<?> clips = org.robolectric.util.ReflectionHelpers.getField(shown, "segments");
        assertEquals(2, clips.size());
        // combined, the recorder closes and hands its caller the video
        shown.requireView().findViewById(R.id.z1).performClick();
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File video = new File(shadowOf(activity).getResultIntent().getStringExtra("VIDEO_LOCAL_PATH"));
        assertTrue(video + " is the video", video.length() > 0);
    }

    /** The preview's cancel drops the recorded clip. */
    @Test
    public void previewCancelDeletesTheClip() throws Exception {
        RecordActivity activity = open(15000);
        press(activity.findViewById(R.id.l0));
        activity.findViewById(R.id.u1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PreviewFragment preview = (PreviewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.c1);
        File clip = onlyClip(preview);
        preview.requireView().findViewById(R.id.t1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(clip.exists());
    }

    /** The phone's back key on the preview drops the recorded clip too. */
    @Test
    public void previewBackKeyDeletesTheClip() throws Exception {
        RecordActivity activity = open(15000);
        press(activity.findViewById(R.id.l0));
        activity.findViewById(R.id.u1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File clip = onlyClip((PreviewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.c1));
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(clip.exists());
    }

    @Test
    public void withoutACameraNothingIsRecordedAndStopCloses() throws Exception {
        RecordActivity activity = open(15000);
        CameraRecordGLSurfaceView.setCameraSource(null);
        press(activity.findViewById(R.id.l0));
        activity.findViewById(R.id.u1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.c1) instanceof RecordFragment);
    }

    /** The full-screen player, opened upright, is rebuilt on its side as it asks; only leaving it tells that full screen ended. */
    @Test
    public void fullScreenPlayerTellsOfItsExitOnlyWhenLeft() {
        org.robolectric.android.controller.ActivityController<FullScreenActivity> controller =
                Robolectric.buildActivity(FullScreenActivity.class).setup();
        android.content.res.Configuration sideways = new android.content.res.Configuration(
                controller.get().getResources().getConfiguration());
        sideways.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(sideways);
        assertEquals(0, exitsOfFullScreen());
        controller.pause().stop().destroy();
        assertEquals(1, exitsOfFullScreen());
    }

    private static long exitsOfFullScreen() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(intent -> FullScreenActivity.ACTION_EXIT_FULL_SCREEN.equals(intent.getAction())).count();
    }

    private static final long BAT = 102;

    /** Signed in; Bat my friend, stored on the device by an earlier sync. */
    private static void batMyFriend() throws Exception {
        // as a new process has it: the viewer asks before its first download (a yes holds while the process runs)
        org.robolectric.util.ReflectionHelpers.setStaticField(com.solranor.im.mvp.meidaviewer.LargeVideoView.class,
                "showConfirmDialog", true);
        Jobs.signIn(ME, "Me", "strangeMessage");
        Jobs.account(BAT, "Bat", "strangeMessage");
        stubserver.StubServer.State.of(stubserver.StubServer.state().follows, ME).add(BAT);
        stubserver.StubServer.State.of(stubserver.StubServer.state().friends, ME).add(BAT);
        stubserver.StubServer.State.of(stubserver.StubServer.state().friends, BAT).add(ME);
        Jobs.friendOnDevice(BAT, "Bat");
    }

    /**
     * A video and its cover kept in the storage the server serves, as a video's payload; named for the test (a video
     * downloaded once plays from the cache, without the viewer's question).
     */
    private static org.json.JSONObject storedVideo(String name) throws Exception {
        stubserver.MediaEndpoints.objects.put("/bucket/media/" + name + ".mp4", new byte[]{0, 0, 0, 8, 'f', 't', 'y', 'p'});
        return new org.json.JSONObject().put("u", video(name)).put("d", 4000).put("l", 8)
                .put("i", new org.json.JSONObject().put("u", Jobs.storedPicture("media/" + name + ".png", Color.GREEN)).put("w", 40).put("h", 30));
    }

    private static String video(String name) {
        return System.getProperty(stubserver.StubServer.SETTING) + "/bucket/media/" + name + ".mp4";
    }

    /**
     * Bat, my friend, published a video moment the server serves; the timeline tab shows it, and its card's video,
     * tapped, opens the viewer.
     */
    private Screen viewerOverBatsVideo(String name) throws Exception {
        batMyFriend();
        Jobs.post("/timeline/moment/publish", "AID=" + BAT + "&AT=token" + BAT + "&text=Ride&video="
                + java.net.URLEncoder.encode(storedVideo(name).toString(), "UTF-8"));
        Screen screen = connected = Screen.launch();
        Jobs.await(() -> Screen.texts().contains("Ride"));
        Jobs.view(R.id.qb).performClick();
        Jobs.await(() -> find(com.solranor.im.mvp.meidaviewer.LargeVideoView.class) != null);
        return screen;
    }

    /** The viewer's player shows the server's video once the viewer's download question is answered yes. */
    private static void viewerPlays(Screen screen, String name) throws InterruptedException {
        Jobs.await(() -> find(com.solranor.im.mvp.meidaviewer.LargeVideoView.class) != null);
        // the viewer asks before it downloads the video
        Jobs.await(() -> Jobs.shown(Jobs.text(R.string.O2)));
        screen.click(Jobs.text(R.string.X2));
        MediaViewerPager pager = find(MediaViewerPager.class);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(video(name), String.valueOf(Jobs.find(pager, com.solranor.video.viewparents.BaseVideoView.class)
                .getVideo().getSourceUri()));
    }

    /** The video address of a video message's content, or null. */
    private static String videoOf(String content) {
        try {
            return new org.json.JSONObject(content).optString("u", null);
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    /**
     * The timeline card's video, tapped, plays in the viewer; held, the viewer's menu forwards it to a friend, who
     * gets it as a video message.
     */
    @Test
    public void timelineVideoPlaysInTheViewerAndIsForwardedToAFriend() throws Exception {
        Screen screen = viewerOverBatsVideo("ride");
        viewerPlays(screen, "ride");
        forwardShownVideoToBat(screen);
        screen.click(Jobs.text(android.R.string.ok));
        Jobs.await(() -> stubserver.ChatEndpoints.inboxes.getOrDefault(BAT, java.util.Collections.emptyList()).stream()
                .anyMatch(m -> m.optLong("sv") == ME && video("ride").equals(videoOf(m.optString("mc")))));
    }

    /** Held, the viewer's video offers its menu; its forward item's picker picks Bat and shows the preview. */
    private static void forwardShownVideoToBat(Screen screen) throws InterruptedException {
        find(com.solranor.im.mvp.meidaviewer.LargeVideoView.class).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.click(Jobs.text(R.string.W8));
        Jobs.await(() -> screen.follow().activity() instanceof com.solranor.im.activities.ForwardActivity && Jobs.shown("Bat"));
        screen.click("Bat");
    }

    /** The forward's preview of a timeline video, tapped, plays it in the player, which plays on when it comes back to the front. */
    @Test
    public void forwardPreviewOfATimelineVideoPlaysIt() throws Exception {
        Screen screen = viewerOverBatsVideo("trot");
        forwardShownVideoToBat(screen);
        screen.click(R.id.p2);
        Jobs.await(() -> screen.follow().activity() instanceof com.solranor.im.activities.VideoPlayerActivity);
        Activity activity = screen.activity();
        com.solranor.video.viewparents.BaseVideoView player = Jobs.find(activity.getWindow().getDecorView(),
                com.solranor.video.viewparents.BaseVideoView.class);
        assertEquals(video("trot"), String.valueOf(player.getVideo().getSourceUri()));
        // the player fills the screen
        View content = activity.findViewById(android.R.id.content);
        com.solranor.im.mvp.meidaviewer.LargeVideoView shown = Jobs.find(content, com.solranor.im.mvp.meidaviewer.LargeVideoView.class);
        assertEquals(content.getWidth() + "x" + content.getHeight(), shown.getWidth() + "x" + shown.getHeight());
        // its play button, then the download question answered yes
        com.solranor.video.utils.VideoPlayerManager manager = shown.getPlayerMananger();
        screen.click(Jobs.find(activity.getWindow().getDecorView(), R.id.k1));
        Jobs.await(() -> Jobs.shown(Jobs.text(R.string.X2)));
        screen.click(Jobs.text(R.string.X2));
        Jobs.await(manager::isPlaying);
        // covered by another screen and back
        activity.startActivity(new Intent(activity, Activity.class));
        screen.follow();
        assertFalse(manager.isPlaying());
        screen.activity().finish();
        screen.follow();
        assertTrue(manager.isPlaying());
    }

    /** Held, the viewer's video offers its menu; its favourite item keeps the video among my favourites and logs it. */
    @Test
    public void timelineVideoIsAddedToFavouritesFromTheViewer() throws Exception {
        Screen screen = viewerOverBatsVideo("walk");
        find(com.solranor.im.mvp.meidaviewer.LargeVideoView.class).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.click(Jobs.text(R.string.Kb));
        Jobs.await(() -> stubserver.ArticlesEndpoints.favouriteContents(ME).stream()
                .anyMatch(c -> video("walk").equals(videoOf(c))));
        // the user is told it is kept
        Jobs.await(Jobs::successToastShown);
        // the app, told it is kept, logs the moment's video favourite
        Jobs.await(() -> new ArrayList<>(com.aliyun.sls.android.producer.LogProducerClient.logs).stream()
                .anyMatch(log -> "video_favourite".equals(log.getContent().get("behavior"))));
    }

    /** On Bat's profile his video moment, tapped, opens the viewer with its toolbar, whose close button closes it. */
    @Test
    public void profileVideoOpensTheViewerAndItsCloseButtonClosesIt() throws Exception {
        Screen screen = viewerOverBatsProfileVideo("gallop");
        screen.click(toolbarOf(find(MediaViewerPager.class)).findViewById(R.id.t0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(null, find(MediaViewerPager.class));
    }

    /** The viewer over Bat's profile video: a tap on the video hides its toolbar, a later one shows it again. */
    @Test
    public void profileVideoViewerTappedHidesAndShowsItsToolbar() throws Exception {
        viewerOverBatsProfileVideo("canter");
        MediaViewerPager pager = find(MediaViewerPager.class);
        View toolbar = toolbarOf(pager);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        tap(pager);
        assertEquals(View.INVISIBLE, toolbar.getVisibility());
        // a tap within half a second of the last is taken for a double tap's second
        Thread.sleep(600);
        tap(pager);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
    }

    /** A finger's tap in the middle of the view; the viewer waits half a second for a second tap. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Bat's video moment opened in the viewer from his profile (the timeline card's avatar pushes it). */
    private Screen viewerOverBatsProfileVideo(String name) throws Exception {
        batMyFriend();
        Jobs.post("/timeline/moment/publish", "AID=" + BAT + "&AT=token" + BAT + "&text=Ride&video="
                + java.net.URLEncoder.encode(storedVideo(name).toString(), "UTF-8"));
        Screen screen = connected = Screen.launch();
        Jobs.await(() -> Screen.texts().contains("Ride"));
        // the card's avatar pushes his profile
        screen.click(Jobs.view(R.id.F4));
        Jobs.await(() -> Jobs.view(R.id.I2) != null);
        View profile = Jobs.view(R.id.I2);
        ((androidx.recyclerview.widget.RecyclerView) Jobs.find(profile, R.id.recycler_view)).smoothScrollToPosition(2);
        Jobs.await(() -> Jobs.find(profile, R.id.qb) != null);
        Jobs.find(profile, R.id.qb).performClick();
        Jobs.await(() -> find(MediaViewerPager.class) != null);
        return screen;
    }

    /** The viewer's toolbar: the view added after its pager. */
    private static View toolbarOf(MediaViewerPager pager) {
        android.view.ViewGroup viewer = (android.view.ViewGroup) pager.getParent();
        return viewer.getChildAt(viewer.indexOfChild(pager) + 1);
    }

    /** A video Bat sent in our chat, tapped, plays in the viewer. */
    @Test
    public void chatVideoPlaysInTheViewer() throws Exception {
        batMyFriend();
        org.json.JSONObject race = storedVideo("race");
        // a film the player can read: 4.6 s long
        stubserver.MediaEndpoints.objects.put("/bucket/media/race.mp4", java.nio.file.Files.readAllBytes(filmed(200).toPath()));
        stubserver.ChatEndpoints.sendAs(BAT, race.toString(), 7, 1, ME);
        stubserver.ChatEndpoints.sendAs(BAT, "Sain uu", 0, 1, ME);
        Screen screen = connected = Screen.launch();
        await(screen, () -> screen.activity() instanceof TabActivity);
        screen.click(R.id.n6);
        Jobs.await(() -> Jobs.shown("Sain uu"));
        screen.click("Sain uu");
        Jobs.await(() -> Jobs.view(R.id.U5) != null);
        screen.click(R.id.U5);
        viewerPlays(screen, "race");
        // its controls show where it is at the left (Z2) and how long it is at the right (a3)
        View controls = find(MediaViewerPager.class);
        TextView at = controls.findViewById(com.solranor.video.R.id.Z2), length = controls.findViewById(com.solranor.video.R.id.a3);
        Jobs.await(() -> "00:05".equals(at.getText().toString()) || "00:05".equals(length.getText().toString()));
        assertEquals("00:05", length.getText().toString());
    }

    private static <T extends View> T find(Class<T> type) {
        for (View root : Screen.roots()) {
            T found = Jobs.find(root, type);
            if (found != null) return found;
        }
        return null;
    }
}
