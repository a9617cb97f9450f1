/*
 * Android service that sends outgoing messages one at a time through a first-in, first-out queue
 * of BaseMessageSender objects. Static helpers build intents for three requests: send new content,
 * resend a stored message by id, or cancel by id. onStartCommand turns each request into a queued
 * sender or a cancellation and then calls sendNext. sendNext starts the head of the queue when
 * nothing is sending, checks the current sender for a timeout otherwise, and stops the service
 * when it is idle with an empty queue. Each sender reports back through onResult, which clears the
 * sending flag and moves on to the next.
 */
package com.solranor.im.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.solranor.im.ZugaIM;
import com.solranor.im.adapters.ChatListAdapter;
import com.solranor.im.model.ChatDraft;
import com.solranor.im.model.Message;
import com.solranor.im.mvp.base.BaseService;
import com.solranor.im.mvp.manager.ServiceStarter;
import com.solranor.im.parser.IMessageParser;
import com.solranor.im.senders.AudioMessageSender;
import com.solranor.im.senders.BaseMessageSender;
import com.solranor.im.senders.FileMessageSender;
import com.solranor.im.senders.PlainMessageSender;
import com.solranor.im.senders.StickerMessageSender;
import com.solranor.im.senders.VideoMessageSender;

import java.util.ArrayList;

/**
 * 메시지 Service
 */
public class SendMessageService extends BaseService implements BaseMessageSender.SendCallback {
    /**
     * Keys shared between the static helpers that fill intents and onStartCommand, which reads
     * them.
     */
    public static final String EXTRA_MESSAGE_ID = "KEY_MESSAGE_ID";
    public static final String EXTRA_SESSION_TYPE = "KEY_SESSION_TYPE";
    public static final String EXTRA_SESSION_VALUE = "KEY_SESSION_VALUE";
    public static final String EXTRA_MESSAGE_CONTENT = "KEY_MESSAGE_CONTENT";
    public static final String EXTRA_NEED_COMPRESS = "KEY_NEED_COMPRESS";
    public static final String EXTRA_MESSAGE_TYPE = "KEY_MESSAGE_TYPE";
    /**
     * 송신에 준비되어 있거나 송신중의 송신Action
     */
    private ArrayList<BaseMessageSender> pendingSenders;

    /**
     * 현재 발송 중인 Sender
     */
    private BaseMessageSender currentSender;

    /**
     * True from the moment a sender is started until its onResult, or until it refuses to start;
     * while true, no other sender is started.
     */
    private boolean sending = false;

    public static final String ACTION_DELETE = "delete";

    /**
     * 전송취소
     *
     * @param id Message의 releated messageId
     */
    public static void sendDeleteAction(Context context, int id) {
        Intent intent = new Intent();
        intent.setAction(ACTION_DELETE);
        intent.putExtra(EXTRA_MESSAGE_ID, id);
        intent.setClass(ZugaIM.getInstance(), SendMessageService.class);
        ServiceStarter.startServiceCompat(context, intent);
    }

    /**
     * 전송유형에 따라서Sender 生成
     */
    private BaseMessageSender createSender(int type) {
        // Maps a message type to its sender; every type not listed uses PlainMessageSender.
        switch (type) {
            case 2:
                return new FileMessageSender();
            case 1:
                return new AudioMessageSender();
            case 9:
                return new StickerMessageSender();
            case 7:
                return new VideoMessageSender();

            default:
                return new PlainMessageSender();
        }
    }

    /**
     * 通过 Message 的ID전송
     */
    public static void sendMessageById(Context context, int id) {
        // The message must already exist, because onStartCommand reads its type with Message.get
        // to choose a sender.
        Intent intent = new Intent();
        intent.setClass(context, SendMessageService.class);
        intent.putExtra(EXTRA_MESSAGE_ID, id);
        ServiceStarter.startServiceCompat(context, intent);
    }

    /**
     * Message 전송 전송
     */
    public static void sendMessage(Context context, IMessageParser payload, short sessionType, long sessionValue) {

        // Always passes needCompress as false.
        startSendService(context, payload, sessionType, sessionValue, false);
    }

    /**
    **전송 전송服務
     */
    private static void startSendService(Context context, IMessageParser payload, short sessionType, long sessionValue, boolean needCompress) {
        Intent intent = new Intent();
        intent.setClass(context, SendMessageService.class);

        // The type travels as its own extra and is what onStartCommand uses to choose the sender;
        // an intent without it is ignored there.
        intent.putExtra(EXTRA_MESSAGE_TYPE, payload.getType());
        intent.putExtra(EXTRA_MESSAGE_CONTENT, payload);
        intent.putExtra(EXTRA_SESSION_TYPE, sessionType);
        intent.putExtra(EXTRA_SESSION_VALUE, sessionValue);
        intent.putExtra(EXTRA_NEED_COMPRESS, needCompress);

        ServiceStarter.startServiceCompat(context, intent);
    }

    /**
    **特定 sender전송
     */
    private void sendNext() {
        // Once the queue is empty and nothing is sending, the service stops itself; a new start
        // command recreates the queue in onCreate.
        if (!sending && (pendingSenders == null || pendingSenders.size() <= 0)) {
            sending = false;
            this.stopSelf();
            return;
        }

        if (!sending) {     //현재 전송 중인 메시지가 없는 경우, 전송 시작
            sending = true;
            // The head is removed before it starts, so a cancel by id for this message can only
            // find it as currentSender.
            currentSender = pendingSenders.remove(0);
            // A sender that refuses to start (its message is gone) is skipped right away.
            if (!currentSender.start(this)) {
                sending = false;
                // Recurses to try the following sender; an empty queue ends in stopSelf.
                sendNext();
            }
        } else if (currentSender != null && currentSender.isTimedOut()) {
            // Each start command that arrives during a send re-checks the timeout this way; the
            // sender is cancelled, but sending stays true until its onResult arrives.
            currentSender.cancel();   //현재 전송을 중지해야 하는 경우 중지
        }

    }

    /**
    **실행 결과
     */
    @Override
    public void onResult(boolean success) {
        // Success and failure are handled alike: either way the next sender starts.
        sending = false;
        sendNext();
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
    **메시지 송신 Service 의 初期化
     */
    @Override
    public void onCreate() {
        // A new service instance starts with an empty queue.
        pendingSenders = new ArrayList<>();
    }

    /**
     * 송신 Service 파기
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only an active send is cancelled; senders still queued are never started.
        if (currentSender != null && sending) {
            currentSender.cancel();
        }
    }

    /**
     * 모든 전송 요청
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (intent != null) {
            if (intent.getAction() != null && intent.getAction().equals(ACTION_DELETE)) {
                // Cancels a matching current sender and the first matching queued sender.
                int id = intent.getIntExtra(EXTRA_MESSAGE_ID, 0);
                if (id > 0) {
                    if (currentSender != null && currentSender.getMessageID() == id) {
                        currentSender.cancel();
                    }

                    if (pendingSenders != null && pendingSenders.size() > 0) {
                        BaseMessageSender removedSender = null;
                        // The match is removed after the loop, because removing inside a for-each
                        // over the ArrayList would throw ConcurrentModificationException.
                        for (BaseMessageSender sender : pendingSenders) {
                            if (sender.getMessageID() == id) {
                                sender.cancel();
                                removedSender = sender;
                                break;
                            }
                        }
                        if (removedSender != null) {
                            pendingSenders.remove(removedSender);
                        }
                    }
                }
            } else {
                int id = intent.getIntExtra(EXTRA_MESSAGE_ID, 0);
                if (id > 0) {
                    // Resend path: the sender type comes from the stored message, and
                    // restoreMessage loads it by id.
                    Message msg = Message.get(id);
                    BaseMessageSender sender = createSender(msg.getMessageType());
                    sender.restoreMessage(id);
                    pendingSenders.add(sender);
                } else {
                    short sessionType = intent.getShortExtra(EXTRA_SESSION_TYPE, (short) 0);
                    long sessionValue = intent.getLongExtra(EXTRA_SESSION_VALUE, 0);
                    IMessageParser payload = intent.getParcelableExtra(EXTRA_MESSAGE_CONTENT);
                    // A missing type extra reads as -1, and the request is then ignored.
                    int type = intent.getIntExtra(EXTRA_MESSAGE_TYPE, -1);
                    if (type >= 0) {
                        BaseMessageSender sender = createSender(type);
                        sender.initMessage(type, sessionType, sessionValue, payload);
                        pendingSenders.add(sender);

                        // 세션의 초안 상태 갱신
                        ChatDraft draft = ChatDraft.get(sessionType, sessionValue);
                        ChatListAdapter.getInstance().saveDraft(sessionType, sessionValue, draft != null ? draft.getContent() : null);
                    }
                }
            }
        }

        // Runs after every command, so even a cancel request can start the next sender or stop an
        // idle service.
        sendNext();
        return Service.START_NOT_STICKY;
    }
}
