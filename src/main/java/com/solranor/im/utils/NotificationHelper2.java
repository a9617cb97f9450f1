/*
 * Decides how to alert the user about new chat messages and incoming push payloads, depending on
 * whether the app is in the foreground. One instance, created lazily by a holder class, keeps the
 * bitmap decode options used for notification icons. notifyNewMessage reads the unread summary for
 * a session from NotificationCounter. In the foreground it vibrates or plays a sound; in the
 * background it posts a summary notification. handlePushMessage parses a JSON payload into
 * PushPayload, maps its type to a request code, picks a large icon and passes everything to
 * NotificationHelper.showNotification.
 */
package com.solranor.im.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;

import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.activities.ChatActivity;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.helper.NotificationCounter;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.model.Account;
import com.solranor.im.model.AccountSimple;
import com.solranor.im.parser.NotificationValue;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationHelper2 {

    /**
     * Push notification information
     */
    private static class PushPayload {

        /**
         * Both session fields stay -1 when the payload has no "st" or "sv" key, and that -1 flows
         * into the request code sum in handlePushMessage.
         */
        private long sessionValue = -1;
        private short sessionType = -1;
        /**
         * Message title
         */
        private String title = "";
        /**
         * Message content
         */
        private String content = "";
        /**
         * Whether a notification should be shown
         */
        private boolean alert = false;
        /**
         * Notification category, e.g. Moment
         */
        private String type = "";

        /**
         * title, content, alert and type are required: getString and getBoolean throw when a key
         * is missing. Fields parsed before the failing key keep their values, and the rest keep
         * their defaults. For example, with "alert" missing, title and content are set but alert
         * stays false, so no notification is shown.
         */
        PushPayload(String payload) {
            Logger.log("Notification", payload);
            try {
                JSONObject object = new JSONObject(payload);
                title = object.getString("title");
                content = object.getString("content");
                alert = object.getBoolean("alert");
                type = object.getString("type");

                if (object.has("st")) {
                    // The int is cast to short, so values outside the short range are truncated.
                    sessionType = (short) object.getInt("st");
                }
                if (object.has("sv")) {
                    sessionValue = object.getLong("sv");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * These static readers return the same fields as the instance getters below;
         * handlePushMessage uses both forms.
         */
        static boolean readAlert(PushPayload payload) {
            return payload.alert;
        }

        static String readContent(PushPayload payload) {
            return payload.content;
        }

        static String readTitle(PushPayload payload) {
            return payload.title;
        }

        static String readType(PushPayload payload) {
            return payload.type;
        }

        public String getContent() {
            return content;
        }

        public short getSessionType() {
            return sessionType;
        }

        public long getSessionValue() {
            return sessionValue;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public boolean isAlert() {
            return alert;
        }
    }

    /**
     * The holder class is only initialised on the first getInstance call, and JVM class
     * initialisation makes that creation happen once.
     */
    private static class InstanceHolder {
        private static final NotificationHelper2 INSTANCE = new NotificationHelper2();

        static NotificationHelper2 getInstance() {
            return INSTANCE;
        }
    }
    /**
     * Matched against the payload's "type" string to choose a request code and icon.
     */
    private final String typeChat = "chat";
    private final String typeNewVersion = "new_version";
    private final String typeCommentMoment = "comment_moment";
    private final String typeLikeMoment = "like_moment";
    private final String typeFriendCandidate = "friend_candidate";
    private final String typeAddToGroup = "add_to_group";
    private final String typeRemoveFromGroup = "remove_from_group";
    private final String typeQuitFromGroup = "quit_from_group";
    /**
     * Base values added to the session sum to form the notification request code.
     */
    private final int chatCode = 1;
    private final int groupCode = 2;
    private final int momentCode = 3;
    private final int versionCode = 4;
    private final int friendCode = 5;
    private final int defaultCode = 6;
    /**
     * Shared by every decodeFile call for cached profile images; set up once in the constructor.
     */
    private final BitmapFactory.Options decodeOptions;

    /**
     * Returns true only when the current activity is a ChatActivity showing exactly this session
     * type and value. A null current activity fails the instanceof check and gives false.
     */
    private boolean isChatOpen(short sessionType, long sessionValue) {
        Activity activity = ZugaIM.getInstance().getCurrent();
        if (activity instanceof ChatActivity) {
            ChatActivity chatActivity = (ChatActivity) activity;
            return chatActivity.getSessionType() == sessionType && chatActivity.getSessionValue() ==
                    sessionValue;
        }
        return false;
    }

    public static NotificationHelper2 getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Looks up the unread summary for this session first, because every branch below depends on
     * its count.
     */
    public void notifyNewMessage(short sessionType, long sessionValue) {
        NotificationValue notification = NotificationCounter.getInstance().getChatSummary
                (sessionType, sessionValue);
        if (ActivityUtils.isAppForeground()) {
            /*
             * Activity is running in the foreground
             */
            boolean shouldNotify = !isChatOpen(sessionType, sessionValue) && notification != null
                    && notification.getCount() > 0;
            // Full alerts happen only when the user isn't already viewing this chat and it has
            // unread messages. The account's shake and audio flags must equal 1 for each to fire.
            if (shouldNotify) {
                Account account = AccountManager.getInstance().getAccount();
                if (account != null) {
                    if (account.getAlertShake() == 1) {
                        try {
                            Vibrator vibrator = (Vibrator) ZugaIM.getInstance().getSystemService
                                    (Context.VIBRATOR_SERVICE);
                            // Starts at once, vibrates 300 ms, pauses 150 ms, then vibrates 300
                            // ms; repeat index -1 plays it once.
                            long[] pattern = {0, 300, 150, 300};
                            if (vibrator != null) {
                                vibrator.vibrate(pattern, -1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (account.getAlertAudio() == 1) {
                        // Declared outside the try so the catch can release a half-built player.
                        // On success, the completion listener releases it instead.
                        MediaPlayer player = null;
                        try {
                            Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager
                                    .TYPE_NOTIFICATION);
                            player = new MediaPlayer();
                            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    mp.release();
                                }
                            });
                            player.setDataSource(ZugaIM.getInstance(), notificationUri);
                            player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                            player.setLooping(false);
                            player.prepare();
                            player.start();
                        } catch (Exception e) {
                            if (player != null) {
                                player.release();
                            }
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // Reached when the chat is open or nothing is unread. Only the open-chat case
                // gives feedback, a brief tap in place of a sound.
                if (isChatOpen(sessionType, sessionValue)) {
                    Account account = AccountManager.getInstance().getAccount();
                    if (account != null && account.getAlertShake() == 1) {
                        try {
                            Vibrator vibrator = (Vibrator) ZugaIM.getInstance().getSystemService
                                    (Context.VIBRATOR_SERVICE);
                            // No delay, then a single 25 ms pulse.
                            long[] pattern = {0, 25};
                            if (vibrator != null) {
                                vibrator.vibrate(pattern, -1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else {
            // In the background, a summary is posted only when this session has unread messages
            // and the app reports no notification already shown. It uses the total unread count
            // across all sessions.
            if (notification != null && notification.getCount() > 0 &&
                    !ZugaIM.getInstance().isNotifiedNotification()) {
                ZugaIM.getInstance().setPushNotification(false);
                NotificationHelper.showPushNotification(null, null, NotificationCounter
                        .getInstance().getTotalSummary().getCount());
            }
        }
    }

    /**
     * Returns true only when the app is in the background, the payload is non-empty and its alert
     * flag is set. In every other case it returns false without showing anything.
     */
    public boolean handlePushMessage(String payload) {
        ActivityUtils.isAppForeground();
        if (!ActivityUtils.isAppForeground()) {
            if (TextUtils.isEmpty(payload)) {
                return false;
            }
            PushPayload pushPayload = new PushPayload(payload);
            // The total unread count, plus one for this message, becomes the number shown on the
            // notification.
            NotificationValue notification = NotificationCounter.getInstance().getTotalSummary();
            PushPayload.readAlert(pushPayload);
            notification.getCount();

            if (PushPayload.readAlert(pushPayload)) {
                // Unrecognised types keep defaultCode 6. Adding to, removing from or quitting a
                // group all share groupCode.
                int code = defaultCode;
                if (typeChat.equals(PushPayload.readType(pushPayload))) {
                    code = chatCode;
                } else if (typeAddToGroup.equals(PushPayload.readType(pushPayload))) {
                    code = groupCode;
                } else if (typeNewVersion.equals(PushPayload.readType(pushPayload))) {
                    code = versionCode;
                } else if (typeCommentMoment.equals(PushPayload.readType(pushPayload)) ||
                        typeLikeMoment.equals(PushPayload.readType(pushPayload))) {
                    code = momentCode;
                } else if (typeFriendCandidate.equals(
                        PushPayload.readType(pushPayload))) {
                    code = friendCode;
                } else if (typeRemoveFromGroup.equals(PushPayload.readType(pushPayload)) ||
                        typeQuitFromGroup.equals(PushPayload.readType(pushPayload))) {
                    code = groupCode;
                }

                // Adds the session type and value to the code so that different sessions get
                // distinct request codes. Example: a chat push with st 1 and sv 42 gives 1 + (1 +
                // 42) = 44. With neither key present, it gives 1 + (-1 + -1) = -1. The long sum is
                // cast to int, so very large session values are truncated.
                int requestCode = code + (int) (pushPayload.getSessionType() + pushPayload
                        .getSessionValue());

                Bitmap largeIcon = null;
                // Session type 1 uses the sender's profile image, but only if it is already in the
                // image cache; nothing is downloaded here, so an uncached or unknown sender leaves
                // the icon null.
                if (pushPayload.getSessionType() == 1) {
                    AccountSimple accountSimple = AccountSimple.find(pushPayload.getSessionValue
                            ());
                    if (accountSimple != null && ImageLoader.createBuilder().load2
                            (accountSimple.getProfile()).isCached()) {
                        largeIcon = BitmapFactory.decodeFile(ImageLoader.createBuilder().load2
                                (accountSimple.getProfile()).getCachedFile().getPath
                                        (), decodeOptions);
                    }
                } else if (pushPayload.getSessionType() == 2) {
                    // Session type 2 always uses a fixed drawable.
                    largeIcon = BitmapFactory.decodeResource(ZugaIM.getInstance().getResources(),
                            R.drawable.re);
                } else if (typeFriendCandidate.equals(PushPayload.
                        readType(pushPayload))) {
                    // The type-based icons apply only when the session type is neither 1 nor 2.
                    largeIcon = BitmapFactory.decodeResource(ZugaIM.getInstance().getResources(),
                            R.drawable.oe);
                } else if (typeCommentMoment.equals(PushPayload.readType(pushPayload)) ||
                        typeLikeMoment.equals(PushPayload.readType(pushPayload))) {
                    largeIcon = BitmapFactory.decodeResource(ZugaIM.getInstance().getResources(),
                            R.drawable.Ue);
                }
                Objects.toString(largeIcon);
                // A null large icon is passed through when no branch above chose one.
                NotificationHelper.showNotification(PushPayload.readTitle
                        (pushPayload), PushPayload.readContent(pushPayload), notification.getCount
                        () + 1, requestCode, largeIcon);
                return true;
            }
        }
        return false;
    }

    /**
     * Private, so the only instance is the one created by InstanceHolder.
     */
    private NotificationHelper2() {
        super();
        decodeOptions = new BitmapFactory.Options();
        // These sizes sit on the shared options object passed to each decodeFile call in
        // handlePushMessage.
        decodeOptions.outHeight = 100;
        decodeOptions.outWidth = 100;
    }

}
