/*
 * Android service that drains the TempMessage table one row at a time and resolves what each row
 * needs before it becomes a stored Message. onStartCommand schedules MessageQueueTask on a Timer
 * every 100 ms, and each tick picks the oldest row, preferring the session handled last, and hands
 * it to a fresh MessageProcessor. The processor starts lookups for the session (official account,
 * sender, group) and handles the content by message type; every lookup and content step reports
 * through a setter that calls resolveStatus, which finishes the row once both sides are decided.
 * finish stores the message on success, deletes the row and calls back into the task, which counts
 * successes that a second 2-second timer turns into notification counts and alerts. When no rows
 * remain, the loop timer is cancelled and the service stops itself.
 */
package com.solranor.im.services;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.actions.AccountFindAction;
import com.solranor.im.actions.FindGroupAction;
import com.solranor.im.actions.OfficialFindAction;
import com.solranor.im.adapters.ChatListAdapter;
import com.solranor.im.helper.BaseResponseHandler;
import com.solranor.im.helper.ImageCompressor;
import com.solranor.im.helper.MediaInfoHelper;
import com.solranor.im.helper.NotificationCounter;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.helper.net.UrlSigner;
import com.solranor.im.model.AccountSimple;
import com.solranor.im.model.Group;
import com.solranor.im.model.Message;
import com.solranor.im.model.Official;
import com.solranor.im.model.TempMessage;
import com.solranor.im.mvp.base.BaseService;
import com.solranor.im.mvp.bean.Sticker;
import com.solranor.im.parser.ParserFactory;
import com.solranor.im.utils.NotificationHelper2;
import com.solranor.im.db.Database;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 이 Service 는 DB 에서 TempMessage 테블에 있는 새 bindingAccounts , 그룹 , 추가 내용을 가져오고
 * 추가 내용이 파일과 관련된 경우 이 파일을 성공적으로 다운로드한 후 통계 정보를 저장하고 업데이트합니다
 */

public class MessageLoader extends BaseService {
    private static final int LOOP_PERIOD_MS = 100;     //TempMessage 조회 주기
    private static final int REFRESH_PERIOD_MS = 2000;//새 메시지 알림 주기

    /**
     * loopTimer drives the queue task and is null whenever no loop is running; refreshTimer exists
     * only while processed messages may still need a notification flush.
     */
    private Timer loopTimer;
    private Timer refreshTimer;
    /**
     * Latest startId from onStartCommand, read on the timer thread to decide whether the service
     * may stop.
     */
    private volatile int lastStartId;

    /**
     * Replaced with a new task each time a new loopTimer is created.
     */
    private MessageQueueTask queueTask;

    /**
     * Synchronized on the service because both the loop timer thread and the refresh timer thread
     * call it, and it shares successCount with onResult. It credits the current session with the
     * count since the last flush and raises a notification; when nothing is pending it cancels the
     * refresh timer, which the next processed row recreates.
     */
    private synchronized void flushPendingMessages() {
        if (queueTask.successCount > 0) {
            NotificationCounter.getInstance().addChatCount(queueTask.sessionType, queueTask.sessionValue, queueTask.successCount);
            queueTask.successCount = 0;
            //새 메시지 알림
            NotificationHelper2.getInstance().notifyNewMessage(queueTask.sessionType, queueTask.sessionValue);
        } else {
            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer = null;
            }
        }
    }

    /**
     * TempMessage 를 하나씩 처리하는 작업
     * REFRESH_PERIOD_MS 마다 새 메시지가 있으면 알림
     */
    private class MessageQueueTask extends TimerTask implements ResultCallback {
        /**
         * busy is true from the moment a row is handed to a processor until onResult, so ticks
         * that fire while a lookup or download is still running return early; this keeps
         * processing to one row at a time.
         */
        private volatile boolean busy = false;
        /**
         * Session of the last processed row and its unreported successes; -1 means no session yet,
         * so the first tick goes straight to the globally oldest row.
         */
        short sessionType = -1;
        long sessionValue = -1;
        int successCount = 0; //마지막 알림 이후 새 메시지 수

        public void run() {
            if (busy == true) return;
            // Captured before the table is read, so that a start command arriving during this tick
            // can be detected below.
            int startIdAtTick = lastStartId;

            TempMessage message = null;
            // Staying on one session keeps successCount tied to a single session until it is
            // flushed.
            if (sessionValue > 0 && sessionType >= 0) {  //마지막으로 처리한 세션의 메시지부터
                message = TempMessage.getOldest(sessionType, sessionValue);
            }

            if (message == null) { //같은 세션에 메시지가 없으면 알림 후 처음부터
                // Flushing before switching sessions reports the finished session's count under
                // its own type and value.
                flushPendingMessages();
                message = TempMessage.getOldest();
            }

            //DB의 TempMessage 테이블에 새 메시지가 더 이상 없으면 종료합니다
            if (message == null) {
                // The queue is empty, so the loop stops and the service ends unless a start
                // command arrived during this tick. A later start command schedules a new Timer
                // in onStartCommand.
                synchronized (MessageLoader.this) {
                    // onStartCommand is synchronized on the same object, so this check and the
                    // shutdown cannot overlap with it; if a newer start command came in, the timer
                    // keeps running and the next tick looks at the table again.
                    if (startIdAtTick != lastStartId) return;
                    loopTimer.cancel();
                    loopTimer = null;
                    busy = false;
                    // stopSelfResult with this tick's start id stops the service only if that id
                    // is still the newest one.
                    MessageLoader.this.stopSelfResult(startIdAtTick);
                }
                return;
            }

            //현재 메시지 처리 시작
            busy = true;
            // Recorded before processing so that the next tick prefers this row's session.
            sessionValue = message.getSessionValue();
            sessionType = message.getSessionType();
            // Created with the first row after the refresh timer was cancelled; it fires every 2 s
            // after an initial 2 s delay.
            if (refreshTimer == null) {
                refreshTimer = new Timer();
                refreshTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        flushPendingMessages();
                    }
                }, REFRESH_PERIOD_MS, REFRESH_PERIOD_MS);
            }
            // A new processor per row, because its result fields start pending and its finish runs
            // once per instance.
            MessageProcessor processor = new MessageProcessor();
            processor.process(message, this);
        }

        @Override
        public void onResult(ProcessResult result, boolean recordSuccessMessage) {
            // Placeholders and rows with sender -1 arrive with recordSuccessMessage false and are
            // not counted; the increment takes the same lock as flushPendingMessages.
            if (result == ProcessResult.success && recordSuccessMessage == true) {
                synchronized (MessageLoader.this) {
                    successCount++;
                }
            }

            // Clearing busy lets the next tick pick another row; this runs on whichever thread
            // delivered the result.
            busy = false;
        }
    }

    /**
     * status处理 Callback
     */
    private interface ResultCallback {
        /**
         * @param result               处理 result
         * @param needRecordonsuccess 메시지를 표시해야 하는지 여부
         */
        void onResult(ProcessResult result, boolean needRecordonsuccess);
    }

    /**
     * pending means a lookup or content step has not reported yet; resolveStatus does nothing
     * while the results it needs are pending.
     */
    private enum ProcessResult {
        success, fail, pending
    }

    /*处理 Message 메시지의 bindingAccounts 과 메시지의 추가 내용이며,한 번에 하나의 메시지를 처리합니다

    실패한 메시지 도 처리되고 처리 후 삭제됩니다 .
    */
    private class MessageProcessor {

        //获取该『会话 bindingAccounts 』和群组bindingAccounts
        private void fetchSenderAccount(long senderID) {
            // A cached account answers at once; otherwise the account is fetched and inserted, and
            // both a parse error and a request error fail the sender side.
            AccountSimple simpleAccount = AccountSimple.find(senderID);
            if (simpleAccount != null) setUserResult(ProcessResult.success);
            else new AccountFindAction()
                    .setMode(0)
                    .setAccountId(senderID)
                    .prepare(new BaseResponseHandler() {
                        @Override
                        protected void onSuccess(JSONObject response) {
                            try {
                                AccountSimple.insert(response);
                                setUserResult(ProcessResult.success);
                            } catch (JSONException e) {
                                setUserResult(ProcessResult.fail);
                            }
                        }

                        @Override
                        protected void onError(String errorMessage) {
                            setUserResult(ProcessResult.fail);
                        }
                    }).send();
        }

        /**
         * The response carries the group under the key "group", which is stored with its accounts;
         * the request is sent with signing turned off.
         */
        private void fetchGroup(long groupID) {
            Group group = Group.find(groupID);
            if (group != null) {
                setGroupResult(ProcessResult.success);
                return;
            }

            new FindGroupAction()
                    .setGroupID(groupID)
                    .prepare(new BaseResponseHandler() {
                        @Override
                        protected void onSuccess(JSONObject response) {
                            try {
                                JSONObject group = response.getJSONObject("group");
                                Group.insertWithAccounts(group);
                                setGroupResult(ProcessResult.success);
                            } catch (JSONException e) {
                                setGroupResult(ProcessResult.fail);
                                e.printStackTrace();
                            }
                        }

                        @Override
                        protected void onError(String errorMessage) {
                            setGroupResult(ProcessResult.fail);
                        }
                    })
                    .setSignRequired(false).send();
        }

        //이미지를 다운로드
        private void downloadImage(TempMessage message) {
            // The message content is the image URL; downloadFile returns the local file, so its
            // size can be read right after.
            String url = message.getMessageContent();
            File image = ImageLoader.newBuilder()
                    .load2(url)
                    .downloadFile(null, ZugaIM.getInstance());
            if (image != null) {
                try {
                    int[] size = ImageCompressor.readImageSize(Uri.fromFile(image));
                    float width = (float) size[0];
                    float height = (float) size[1];
                    // With a zero dimension no ratio is computed and args stay unchanged; the
                    // content side still succeeds.
                    if (width == 0 || height == 0) {
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        // Example: a 1920 by 1080 image stores r as about 1.78 in args.
                        float ratio = width * 1.0f / height;
                        jsonObject.put("r", ratio); //이미지 비율 저장 이미지 비율
                        message.setArgs(jsonObject.toString());
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                    setContentResult(ProcessResult.fail);
                } finally {
                    // This finally block reports content success on every path once the file
                    // exists.
                    setContentResult(ProcessResult.success);
                }
                return;
            }
            /*파일을 다운로드하지 못했을 때 오류를 보고하지만 TempMessage의 작업은 삭제됩니다 */
            message.setMessageType((short) -1);
            message.setMessageContent(getString(R.string.c9));
            message.setSenderID(-1);
            setContentResult(ProcessResult.success);
        }

        /**
         * Works like fetchSenderAccount but reports on the content side, because the card's
         * account comes from the message content rather than its session.
         */
        private void fetchContactCard(long contactId) {
            AccountSimple simpleAccount = AccountSimple.find(contactId);
            if (simpleAccount != null) {
                setContentResult(ProcessResult.success);
                return;
            }

            new AccountFindAction()
                    .setAccountId(contactId)
                    .prepare(new BaseResponseHandler() {
                        @Override
                        protected void onSuccess(JSONObject response) {
                            try {
                                AccountSimple.insert(response);
                                setContentResult(ProcessResult.success);
                            } catch (JSONException e) {
                                setContentResult(ProcessResult.fail);
                                return;
                            }
                        }

                        @Override
                        protected void onError(String errorMessage) {
                            setContentResult(ProcessResult.fail);
                        }
                    }).send();
        }

        /**
         * For session type 0 the session value is the official account id; a cached entry succeeds
         * at once, otherwise it is fetched and stored.
         */
        private void fetchOfficial(long official) {
            Official officialAccount = Official.find(official);
            if (officialAccount != null) {
                setOfficialResult(ProcessResult.success);
            } else {
                new OfficialFindAction()
                        .setOfficialId(official)
                        .prepare(new BaseResponseHandler() {
                            @Override
                            protected void onSuccess(JSONObject response) {
                                try {
                                    Official.insertWithJson(response);
                                    setOfficialResult(ProcessResult.success);
                                } catch (JSONException e) {
                                    setOfficialResult(ProcessResult.fail);
                                    e.printStackTrace();
                                    return;
                                }
                            }

                            @Override
                            protected void onError(String errorMessage) {
                                setOfficialResult(ProcessResult.fail);
                            }
                        }).send();
            }
        }

        //데이터가 모두 로드되었는지 알 수 있습니다 TempMessage의 모든 필요한 데이터를 알 수 있습니다 result,allData 만 설정이 성공했는지 아니면 실패했는지 알 수 있습니다
        private void resolveStatus() {
            // Each session type waits on different lookups: 1 uses the sender only, 2 uses group
            // plus sender, and 0 uses the official account. Any other session type fails.
            ProcessResult result = ProcessResult.pending;
            /*bindingAccounts 과 그룹이 설정된 후 처리 result 설정 */
            if (this.message.getSessionType() == 1) {
                result = userResult;
            } else if (this.message.getSessionType() == 2) {
                // Example: group success and sender pending give pending, so nothing happens even
                // if content already succeeded; when the sender lookup later succeeds, the row
                // finishes. A fail on either side decides fail at once.
                if (groupResult == ProcessResult.success
                        && userResult == ProcessResult.success) {
                    result = ProcessResult.success;
                } else if (groupResult == ProcessResult.fail || userResult == ProcessResult.fail) {
                    result = ProcessResult.fail;
                }
            } else if (this.message.getSessionType() == 0) {
                result = officialResult;
            } else {
                result = ProcessResult.fail;
            }

            //내용 결과설정 后 [처리] result
            if (result == ProcessResult.success &&
                    contentResult == ProcessResult.success) {
                // finish can be reached more than once through different setters; its finished
                // flag keeps only the first call.
                finish(ProcessResult.success);
            } else if (result == ProcessResult.fail || contentResult == ProcessResult.fail) {
                finish(ProcessResult.fail);
            }
        }

        /**
         * The result fields start pending and are set only through the setters; finished guards
         * finish against repeated calls.
         */
        private TempMessage message;
        private ProcessResult userResult = ProcessResult.pending;
        private ProcessResult groupResult = ProcessResult.pending;
        private ProcessResult officialResult = ProcessResult.pending;
        private ProcessResult contentResult = ProcessResult.pending;
        private ResultCallback callback;
        private boolean finished = false;

        //下载贴纸
        private void processSticker(TempMessage message) {
            // Content that does not parse as a Sticker becomes a placeholder.
            Sticker sticker = ParserFactory.createParserOf(Sticker.class, message.getMessageContent());
            if (sticker == null) {
                this.message.setMessageType((short) -1);
                this.message.setMessageContent(getString(R.string.d9));
                this.message.setSenderID(-1);
                setContentResult(ProcessResult.success);
            } else {
                // The sticker URI is signed before download; content succeeds once downloadFile
                // returns, and its file is not read here.
                String url = UrlSigner.getInstance().sign(sticker.getUri().toString());
                ImageLoader.newBuilder()
                        .load2(url)
                        .downloadFile(null, ZugaIM.getInstance());
                setContentResult(ProcessResult.success);
            }
        }

        private void processFile(TempMessage message) {
            try {
                // Content must be JSON with an object "i" that holds the file URL under "u"; the
                // file is downloaded before the message is stored.
                JSONObject o = new JSONObject(message.getMessageContent());
                JSONObject file = o.getJSONObject("i");
                String url = file.getString("u");

                ImageLoader.newBuilder()
                        .load2(url)
                        .downloadFile(null, ZugaIM.getInstance());
                setContentResult(ProcessResult.success);
            } catch (JSONException je) {
                //如果 TempMessage 的总 content 不是 JSON格式，或者没有 i、u 这个节点，则会抛出异常
                this.message.setMessageType((short) -1);
                this.message.setMessageContent(getString(R.string.e9));
                this.message.setSenderID(-1);
                setContentResult(ProcessResult.success);
            }
        }

        private void processVideo(TempMessage message) {
            // The result arrives through the callback into onVideoProcessed, so the task stays
            // busy until it comes.
            MediaInfoHelper.getInstance(MessageLoader.this.getApplicationContext())
                    .process(message.getMessageContent(), (retCode, videoPath, duration) -> {
                        onVideoProcessed(retCode, videoPath, duration);
                    });
        }

        private void onVideoProcessed(int retCode, String videoPath, int duration) {
            // retCode 0 stores the processed path and duration as "p" and "d" in args; any other
            // code makes a placeholder. A JSON error while building args is only logged, and
            // content still succeeds.
            if (retCode == 0) {
                JSONObject object = new JSONObject();
                try {
                    object.put("p", videoPath);
                    object.put("d", duration);
                    message.setArgs(object.toString());
                } catch (JSONException je) {
                    je.printStackTrace();
                }
                setContentResult(ProcessResult.success);
            } else {
                message.setMessageType((short) -1);
                message.setMessageContent(getString(R.string.f9));
                message.setSenderID(-1);
                setContentResult(ProcessResult.success);
            }
        }

        /**
         * Synchronized and guarded by finished, so that whichever setter calls it first, a row is
         * stored, deleted and reported exactly once.
         */
        private synchronized void finish(ProcessResult result) {
            if (finished) return;
            finished = true;
            if (result == ProcessResult.success) {
                // Recall rows (type 12) already changed their target in applyRecall, so no new
                // Message is inserted for them; placeholders (type -1) are inserted. The stored
                // copy gets status 2.
                if (message.getMessageType() != 12) {
                    Message m = message.getConcurrentMessage();
                    m.setStatus((short) 2);
                    m.insert();
                }
            }

            message.delete();   //无法成功处理 TempMessage对象，这里仍会被移除，至少防止永久阻塞

            if (callback != null) {
                // Reads the type and sender after any placeholder conversion, so placeholders and
                // rows with sender -1 are not counted.
                boolean recordSuccess = message.getMessageType() != -1
                        && message.getSenderID() != -1;
                callback.onResult(result, recordSuccess);
            }
        }

        private void dispatch() {
            short msgType = this.message.getMessageType();
            short sessionType = this.message.getSessionType();
            long sessionValue = this.message.getSessionValue();
            long senderId = this.message.getSenderID();

            // Session lookups start from the original sender id, before content handling can
            // replace it with -1. Session types other than 0, 1 and 2 start nothing and are failed
            // by resolveStatus.
            switch (sessionType) {
                case 0:
                    fetchOfficial(sessionValue);
                    break;
                case 1:
                    // A sender id of zero or less needs no account, so the sender side succeeds at
                    // once.
                    if (senderId > 0) fetchSenderAccount(senderId);
                    else setUserResult(ProcessResult.success);
                    break;

                case 2:
                    // A group session needs both the group and, when present, the sender.
                    fetchGroup(sessionValue);
                    if (senderId > 0) fetchSenderAccount(senderId);
                    else setUserResult(ProcessResult.success);
                    break;
            }

            switch (msgType) {
                // These types need no extra data and complete the content side immediately.
                case -1:
                case 0:
                case 4:
                case 5:
                case 6:
                case 8:
                    setContentResult(ProcessResult.success);
                    break;

                case 12: //如果是撤回消息，则应用于 Messages
                    applyRecall(message);
                    break;

                case 7:
                    processFile(message);
                    break;

                case 3:
                    // Contact-card content is the account ID as text. Non-numeric content fails
                    // the message.
                    long contact;
                    try {
                        contact = Long.valueOf(this.message.getMessageContent());
                    } catch (NumberFormatException nfe) {
                        setContentResult(ProcessResult.fail);
                        break;
                    }
                    fetchContactCard(contact);
                    break;

                case 2:
                    downloadImage(this.message);
                    break;

                case 1:
                    //MediaInfoHelper 처리 후 onVideoProcessed 로 이어짐
                    processVideo(this.message);
                    break;

                case 9:
                    processSticker(this.message);
                    break;

                default:
                    // Unknown message types become a placeholder, so that the row is still stored
                    // and removed from the queue.
                    this.message.setSenderID(-1);
                    this.message.setMessageType((short) -1);
                    this.message.setMessageContent(getString(R.string.uf));
                    setContentResult(ProcessResult.success);
                    break;
            }
        }

        //application recalled message
        private void applyRecall(TempMessage message) {
            // Recall content is JSON with the server id of the recalled message under "messageID".
            // The matching local Message, if any, becomes type 12 with the recall content and is
            // pushed to the chat list; no match still counts as success.
            try {
                JSONObject o = new JSONObject(message.getMessageContent());
                long messageID = o.getLong("messageID");
                Message target = Database.from(Message.class).findFirst("serverMessageID = ?", "" + messageID);
                if (target != null) {
                    target.setMessageType((short) 12);
                    target.setMessageContent(message.getMessageContent());
                    target.update();
                    ChatListAdapter.getInstance().onMessageReceived(target);
                }

                setContentResult(ProcessResult.success);
            } catch (JSONException je) {
                this.message.setMessageType((short) -1);
                // Unparseable recall content becomes a placeholder, which finish then inserts as a
                // normal message because its type is no longer 12.
                this.message.setMessageContent(getString(R.string.b9));
                this.message.setSenderID(-1);
                setContentResult(ProcessResult.success);
            }
        }

        /**
         * Each setter records one side and re-evaluates at once, so the last outstanding result,
         * from whatever thread reports it, triggers finish.
         */
        private void setContentResult(ProcessResult result) {
            this.contentResult = result;
            resolveStatus();
        }

        private void setGroupResult(ProcessResult result) {
            this.groupResult = result;
            resolveStatus();
        }

        private void setOfficialResult(ProcessResult result) {
            this.officialResult = result;
            resolveStatus();
        }

        private void setUserResult(ProcessResult result) {
            this.userResult = result;
            resolveStatus();
        }

        /**
         * The callback must be set before dispatch, because cached lookups and synchronous content
         * steps can finish the row inside dispatch.
         */
        public void process(TempMessage message, ResultCallback callback) {
            this.callback = callback;
            this.message = message;
            dispatch();
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Replaced in onStartCommand before it is ever scheduled, because loopTimer starts out
        // null.
        queueTask = new MessageQueueTask();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only the loop timer is cancelled here.
        if (loopTimer != null) {
            loopTimer.cancel();
            loopTimer = null;
        }
    }

    /**
     * 처리 타이머가 없으면 시작합니다
     */
    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Written before the timer check, so that a tick that has just found the queue empty keeps
        // the loop alive.
        lastStartId = startId;
        // A running loop picks up newly queued rows by itself, so extra start commands only
        // refresh lastStartId.
        if (loopTimer == null) {
            loopTimer = new Timer();
            // A TimerTask cannot be scheduled twice, so each new Timer gets a fresh queue task.
            queueTask = new MessageQueueTask();
            try {
                loopTimer.schedule(queueTask, 0, LOOP_PERIOD_MS);
            } catch (java.lang.IllegalStateException ise) {
            } catch (NullPointerException npe) {
            }
        }

        // START_NOT_STICKY: if the system kills the service, it is not restarted until a new start
        // command arrives.
        return Service.START_NOT_STICKY;
    }
}
