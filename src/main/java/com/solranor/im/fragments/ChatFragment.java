/*
 * Shows one conversation, chosen by the session type and id in the fragment arguments, as a
 * horizontal message list backed by MessageAdapter. Text, voice, images, videos, stickers,
 * locations and name cards all go out through SendMessageService. Long presses open an action
 * popup, and multi-select mode feeds a selection bar that can forward, send or delete several rows
 * at once. EventBus subscriptions registered in createContentView and unregistered in
 * onDestroyView keep the list, auto-scroll, voice playback and group membership in step with
 * background changes. A vertical drag on the list slides each row's time view, and the unsent
 * draft is stored on pause and restored on resume.
 */
package com.solranor.im.fragments;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solranor.horizontalrefreshlayout.HorizontalListView;
import com.solranor.horizontalrefreshlayout.OnItemClickListener;
import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.activities.BaseActivity;
import com.solranor.im.activities.ComposeVoteActivity;
import com.solranor.im.activities.ForwardActivity;
import com.solranor.im.activities.GroupSettingActivity;
import com.solranor.im.activities.LargeTextActivity;
import com.solranor.im.activities.OfficialInfoActivity;
import com.solranor.im.adapters.ChatListAdapter;
import com.solranor.im.adapters.MessageAdapter;
import com.solranor.im.components.ActionPopupWindow;
import com.solranor.im.components.ConfirmDialogFragment;
import com.solranor.im.components.InputView;
import com.solranor.im.components.ItemGridFragment;
import com.solranor.im.components.ListSelectDialog;
import com.solranor.im.components.StickerDialog;
import com.solranor.im.components.ToastHelper;
import com.solranor.im.components.VoiceBar;
import com.solranor.im.events.MessageEvent;
import com.solranor.im.events.OrderIdEvent;
import com.solranor.im.events.PlaybackEvent;
import com.solranor.im.events.ShortIdEvent;
import com.solranor.im.events.TextEvent;
import com.solranor.im.helper.AppForeground;
import com.solranor.im.helper.ConnectionManager;
import com.solranor.im.helper.ImageCompressor;
import com.solranor.im.helper.LinkHandler;
import com.solranor.im.helper.MessageSender;
import com.solranor.im.helper.NotificationCounter;
import com.solranor.im.helper.PropertyStore;
import com.solranor.im.helper.SoundPlayer;
import com.solranor.im.helper.StickerPanel;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.holders.BaseMessageHolder;
import com.solranor.im.holders.VoiceMessageHolder;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.map.TMapActivity;
import com.solranor.im.map.TRoadNavigateActivity;
import com.solranor.im.model.AccountSimple;
import com.solranor.im.model.Chat;
import com.solranor.im.model.ChatBackground;
import com.solranor.im.model.Group;
import com.solranor.im.model.Message;
import com.solranor.im.mvp.base.BaseListCallback;
import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.base.MvpView;
import com.solranor.im.mvp.base.SimpleAnimatorListener;
import com.solranor.im.mvp.bean.MediaData;
import com.solranor.im.mvp.bean.Sticker;
import com.solranor.im.mvp.chat.ChatSettingsFragment;
import com.solranor.im.mvp.chat.StickerFragment;
import com.solranor.im.mvp.chat.StickerPreviewFragment;
import com.solranor.im.mvp.chat.StickerRepository2;
import com.solranor.im.mvp.meidaviewer.MediaContent;
import com.solranor.im.mvp.meidaviewer.MediaOptionsPresenter;
import com.solranor.im.mvp.meidaviewer.MediaViewer;
import com.solranor.im.mvp.member.MemberPaySheet;
import com.solranor.im.parser.ForwardInfo;
import com.solranor.im.parser.IMessageParser;
import com.solranor.im.parser.ImageMessage;
import com.solranor.im.parser.LocationParser;
import com.solranor.im.parser.MessageParser;
import com.solranor.im.parser.NameCardParser;
import com.solranor.im.parser.ParserFactory;
import com.solranor.im.parser.TextParser;
import com.solranor.im.parser.VideoParser;
import com.solranor.im.parser.VoiceParser;
import com.solranor.im.senders.VideoFailedEvent;
import com.solranor.im.services.SendMessageService;
import com.solranor.im.utils.DensityUtils;
import com.solranor.im.utils.Logger;
import com.solranor.im.utils.MediaFileUtils;
import com.solranor.im.utils.PermissionUtils;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.im.utils.ScreenUtils;
import com.solranor.im.utils.ViewUtils2;
import com.solranor.text.ClipboardHelper;
import com.solranor.widgets.VerticalTextView;

import java.util.ArrayList;
import java.util.List;

import app.binding.VoiceBarLayoutBinding;
import kotlin.Unit;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import rebus.permissionutils.PermissionEnum;
import com.solranor.im.utils.Tuples;

public class ChatFragment extends BaseMediaFragment<Lifecycle> implements BaseMessageHolder.ActionListener, View.OnClickListener,
        VerticalTextView.TextListener, Sticker.StickerCallback, OnItemClickListener, VerticalTextView.EditListener,
        VoiceBar.VoiceBarListener, MessageAdapter.RecycleListener, StickerPanel.OnStickerSelectedListener,
        StickerPanel.OnPlusClickListener, ItemGridFragment.ItemSelectListener, MessageAdapter.PayloadCallback {

    /**
     * Codes compared in popupListener.onSelected and onItemClick3. The long-press menu adds its
     * items with the same literal numbers, so each menu entry lands in the branch that tests its
     * code.
     */
    private static final int ACTION_CODE_1 = 1;
    private static final int ACTION_CODE_2 = 2;
    private static final int ACTION_CODE_9 = 9;
    private static final int ACTION_CODE_3 = 3;
    private static final int ACTION_CODE_4 = 4;
    private static final int ACTION_CODE_5 = 5;
    private static final int ACTION_CODE_6 = 6;
    private static final int ACTION_CODE_7 = 7;
    private static final int ACTION_CODE_8 = 8;
    private static final int ACTION_CODE_10 = 10;
    private static final Logger LOG = new Logger(ChatFragment.class);

    /**
     * The session type decides what the right button opens and which checks run: 0 opens
     * official-account info, 1 an account's chat settings, 2 group settings and membership checks.
     * sessionValue is the matching id. Both are read once from the fragment arguments.
     */
    private short sessionType;
    private long sessionValue;

    private HorizontalListView messageList;
    private MessageAdapter adapter;

    private RelativeLayout rootLayout;
    private ImageView backgroundImage;
    /**
     * Display size in pixels. It is used to sample the background bitmap and as the right edge in
     * the auto-scroll and playback-scroll checks.
     */
    private int screenWidth, screenHeight;
    private VerticalTextView unreadBadge;
    private ValueAnimator resetAnimator, slideAnimator;
    /**
     * Read from NotificationCounter before the counter is cleared in createContentView, so it
     * still holds the count from when the chat was opened.
     */
    private int unreadCount;
    /**
     * Set only when the unread badge is shown. Tapping the badge loads the list around this
     * message.
     */
    private Message firstUnreadMessage;
    /**
     * The unread badge appears only when 11 or more messages were unread on opening.
     */
    private static final int MIN_UNREAD_COUNT = 11;
    private static final int SCROLL_TOLERANCE = 50;
    private View headerView;
    private VoiceBarLayoutBinding binding;

    private ActionPopupWindow popupMenu;
    /**
     * Row last long-pressed, read by popupListener. The popup's dismiss listener sets it back to
     * null.
     */
    private MessageParser selectedMessage;
    private int selectedPosition;
    /**
     * Snapshot of the rows checked in multi-select mode, taken when a selection-bar button is
     * pressed.
     */
    private MessageParser[] selectedMessages;
    /**
     * Character cap passed to InputView when the text panel opens.
     */
    private static final int MAX_TEXT_LENGTH = 1000;
    private MediaViewer mediaViewer;
    /**
     * Unsent input text. Each InputView change updates it, a successful send empties it, onResume
     * restores it from Chat, and onPause stores it through saveChatDraft.
     */
    private String draft = "";

    /**
     * Reached from grid item -16 only after location permissions are granted. The picked point
     * comes back in onActivityResult under REQUEST_LOCATION.
     */
    private void openLocationPicker(){
        if (getActivity() == null) {
            return;
        }
        final Intent intent = new Intent();
        intent.setClass(getActivity(), TMapActivity.class);
        startActivityForResult(intent, REQUEST_LOCATION);
    }

    /**
     * Handles a chosen long-press menu entry for selectedMessage. Every branch returns or ends
     * after its own action, so exactly one action runs per choice.
     */
    private final ListSelectDialog.SelectListener popupListener = new ListSelectDialog.SelectListener() {
        private void showResult(boolean success) {
            if (success) {
                showSuccessToast();
            } else {
                showFailureToast();
            }
        }

        @Override
        public void onSelected(int position) {
            if (position == ACTION_CODE_1) {
                ClipboardHelper.getInstance(getActivity()).copyText(selectedMessage.getMessageContent());
                return;
            }
            if (position == ACTION_CODE_9){
                // Recall goes by the server message id. The menu offers it only for the user's own
                // message under two minutes old, or for the group creator.
                ChatFragmentExKt.recall(ChatFragment.this, selectedMessage.getServerMessageId());
                return;
            }
            if (position == ACTION_CODE_2) {
                // Removes the row through the adapter, then rebuilds the chat-list preview because
                // the removed row may have been the latest one.
                adapter.removeMessage(selectedMessage);
                updateLastMessage();
                return;
            }

            if (position == ACTION_CODE_3) {
                forwardMessage(selectedMessage);
                return;
            }
            if (position == ACTION_CODE_4) {
                // Resends by local message id. The menu offers this only for rows with status 1
                // and direction 0.
                SendMessageService.sendMessageById(getActivity(), selectedMessage.getMessageId());
                return;
            }
            if (position == ACTION_CODE_5) {
                // Enters multi-select mode. Mode 4 makes onItemLongClick2 ignore long presses and
                // makes onItemClick3 toggle a row's check until endSelection sets mode back to 2.
                mode = 4;
                adapter.setSelectionMode(true);
                rootLayout.findViewById(R.id.chat_selection_bar).setVisibility(View.VISIBLE);
                return;
            }
            if (position == ACTION_CODE_7) {
                openMediaViewer(selectedPosition, true);
                return;
            }
            //instant forward
            if (position == ACTION_CODE_6) {
                // Only message types ForwardInfo recognises are sent again at once. For any other
                // type this choice does nothing.
                if (ForwardInfo.isKnownType(selectedMessage.getMessageType())) {
                    final int type = ForwardInfo.getTypeIndex(selectedMessage.getMessageType());
                    final IMessageParser contentParser = ParserFactory.createParser(selectedMessage.getMessageType(), selectedMessage.getMessageContent());
                    MessageSender.create().send(ChatFragment.this, new ForwardInfo(selectedMessage.getSenderId(),
                            type, contentParser), success -> showResult(success));
                }
            //add to favorite
            } else if (position == ACTION_CODE_8) {
                final Sticker sticker = ParserFactory.createParserOf(Sticker.class, selectedMessage.getMessageContent());
                // A sticker that cannot be parsed returns before the loading dialog opens, so no
                // dialog is left waiting.
                if (sticker == null) {
                    return;
                }
                // The dialog is closed in onCompleteHook. onListLoaded shows the success toast and
                // onErrorHook the failure toast.
                showLoading(false);
                StickerRepository2 repository = new StickerRepository2();
                repository.pinSticker(1, sticker, new BaseListCallback<Sticker>() {
                    @Override
                    protected void onErrorHook(int error, String msg) {
                        showFailureToast();
                    }

                    @Override
                    public MvpView getView() {
                        return ChatFragment.this;
                    }

                    @Override
                    protected void onCompleteHook(int length) {
                        dismissLoadingDialog();
                    }

                    @Override
                    protected void onListLoaded(int length, List<Sticker> result, boolean hasData) {
                        showSuccessToast();
                    }
                });
            }
        }
    };


    /**
     * 2 is normal browsing and 4 is multi-select. Only the popup's code 5 and endSelection assign
     * it.
     */
    private int mode = 2;
    /**
     * Public action codes. actionType4 is the voice-playback case in onItemClick3.
     */
    public final int actionType1 = 1, actionType2 = 2, actionType3 = 3, actionType4 = 4, actionType5 = 5;
    /**
     * Largest time-view height among the rows recorded at the start of the current drag.
     * translateRow uses it for its clamp, and the reset animation zeroes it.
     */
    private int maxTranslation;
    /**
     * Base translationY of each row's time view, keyed by adapter position and recorded on the
     * first move of a drag. Rows without an entry are not moved.
     */
    private SparseArray<Float> translationYs = new SparseArray<>();
    /**
     * Last clamped drag offset. The reset animation starts from it and runs back to 0.
     */
    private int translationOffset;
    /**
     * Y where the current drag began. 0 means no drag is in progress.
     */
    private int touchStartY;
    private int rowPadding = ResourceUtils.getDimension(R.dimen.u);

    /**
     * Link-preview cards added over the list by showLinkCard. removeOverlayViews takes them off
     * again.
     */
    private View linkCardView;
    private View richLinkCardView;
    /**
     * Sticker decodes still in flight from deliverMediaResult. onResult closes the loading dialog
     * when it reaches 0.
     */
    private int pendingStickerCount = 0;

    /**
     * Builds the popup from the tapped row's action type and shows it at the touch point.
     */
    @Override
    public void onItemLongClick2(int action, int groupPos, View view, int touchX, int touchY) {
        if (mode == 4) {
            return;
        }
        selectedMessage = adapter.getMessage(groupPos);
        // Rows with sender id -1 or -2 get no menu.
        if (selectedMessage.getSenderId() == -1 || selectedMessage.getSenderId() == -2) {
            return;
        }

        selectedPosition = groupPos;

        // The popup is created once and reused. clearItems empties it before each rebuild so
        // entries from the last row do not carry over.
        if (popupMenu == null) {
            popupMenu = new ActionPopupWindow(getActivity());
            popupMenu.setSelectListener(popupListener);
            popupMenu.setOnDismissListener(() -> clearSelectedMessage());
        }

        popupMenu.clearItems();


        boolean sendByMyself = selectedMessage.getSenderId() == PropertyStore.getInstance().getAccount().getAccountID();
        // Example: a message sent 90 s ago gives between = 90000, which is under 120000, so the
        // sender may recall it. At 150 s they only get the remove entry.
        long between = (System.currentTimeMillis() - selectedMessage.getMessageTime());
        boolean isBetween = between < 120 * 1000;
        boolean isMine = sendByMyself && isBetween;

        // Only in group sessions, and only when the group is stored locally, is the creator
        // treated as an admin who can recall anyone's message.
        boolean isAdmin = false;
        if (sessionType == 2){
            Group group = Group.find(sessionValue);
            if (group != null) {
                isAdmin = group.getCreater() == PropertyStore.getInstance().getAccount().getAccountID();
            }
        }
        //如果是群主，显示撤销按钮
        isMine = isAdmin || isMine;

        // Recall and remove are never both offered: recall replaces remove whenever it is allowed.
        if (isMine) {
            popupMenu.addItemFromResource(9, R.string.X8);
        } else {
            popupMenu.addItemFromResource(2, R.string.V8);
        }

        if (selectedMessage.getStatus() == 1) {
            if (selectedMessage.getDirection() == 0) {
                popupMenu.addItemFromResource(4, R.string.Z8);
            }
        }

        // Extra entries depend on the row's action type. Instant forward (code 6) is never offered
        // in official sessions (type 0). Forward (code 3) needs a status other than 0 for every
        // type except 1, which always gets forward and copy.
        switch (action) {
            case 1:
                if (sessionType != 0) {
                    popupMenu.addItemFromResource(6, R.string.Kb);
                }
                popupMenu.addItemFromResource(3, R.string.W8);
                popupMenu.addItemFromResource(1, R.string.U8);
                break;
            case 2:
            case 3:
                if (sessionType != 0) {
                    popupMenu.addItemFromResource(6, R.string.Kb);
                }
                if (selectedMessage.getStatus() != 0) {
                    popupMenu.addItemFromResource(3, R.string.W8);
                }
                break;
            case 5:
            case 8:
            case 10:
                if (selectedMessage.getStatus() != 0) {
                    popupMenu.addItemFromResource(3, R.string.W8);
                }
                break;
            case 9:
                popupMenu.addItemFromResource(7, R.string.Md);
                if (selectedMessage.getStatus() != 0) {
                    if (sessionType != 0) {
                        popupMenu.addItemFromResource(6, R.string.Kb);
                    }
                    popupMenu.addItemFromResource(3, R.string.W8);
                }
                break;
            // The favourite entry appears only when the sticker parses and the repository does not
            // already mark it as selected.
            case 11: {
                if (selectedMessage.getStatus() != 0) {
                    final Sticker sticker = ParserFactory.createParserOf(Sticker.class, selectedMessage.getMessageContent());
                    if (sticker != null && !new StickerRepository2().isSelected(sticker)) {
                        //没有收藏过
                        popupMenu.addItemFromResource(8, R.string.Lb);
                    }
                    popupMenu.addItemFromResource(3, R.string.W8);
                }
                break;
            }
            default:
                break;
        }

        // Multi-select is always offered, as the last entry.
        popupMenu.addItemFromResource(5, R.string.chat_multi_select);
        popupMenu.showAt(view, touchX, touchY);
    }


    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout binding supplies the root view and the input-bar buttons wired up in
        // onViewCreated.
        binding = VoiceBarLayoutBinding.inflate(inflater, container, false);
        rootLayout = binding.getRoot();

        final Bundle extra = getArguments();
        // Without arguments the host activity is finished and no view is returned. None of the
        // fields below are set in that case.
        if (extra != null) {
            sessionType = extra.getShort("sessionType");
            sessionValue = extra.getLong("sessionValue");
            // The count is taken before clear() so the badge can still report it.
            unreadCount = NotificationCounter.getInstance().getUnreadCount(sessionType, sessionValue);
            NotificationCounter.getInstance().clear(sessionType, sessionValue);
        } else {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return null;
        }

        ConnectionManager.getInstance().connect();

        // Group sessions get their own right icon, and then a membership check that may hide the
        // button.
        if (sessionType == 2) {
            setRightIcon(R.drawable.B);
        } else {
            setRightIcon(R.drawable.D);
        }

        if (sessionType == 2) {
            checkGroupMembership(sessionValue);
        }

        adapter = new MessageAdapter(this, sessionType,
                sessionValue, this);
        adapter.setRecycleListener(this);
        adapter.setPayloadCallback(this);
        backgroundImage = rootLayout.findViewById(R.id.c1);
        unreadBadge = rootLayout.findViewById(R.id.cd);
        unreadBadge.setOnClickListener(this);
        messageList = rootLayout.findViewById(R.id.u1);
        messageList.setAdapter(adapter);
        // A zero change duration stops rebinding rows, such as toggling a selection, from
        // cross-fading.
        messageList.getRecyclerView().getItemAnimator().setChangeDuration(0L);
        // Starts the list at the newest message.
        messageList.setSelection(adapter.getItemCount() - 1);
        messageList.setOnScrollListener(new EdgeScrollListener());
        messageList.removeDivider();
        // Touches on the list reach onTouch, which drives the time-view drag.
        messageList.setOnTouchListener(this);

        headerView = rootLayout.findViewById(R.id.T);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // Registration happens only once setup has succeeded. It is paired with the unregister
        // call in onDestroyView.
        EventBus.getDefault().register(this);
        return rootLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs here because it needs the adapter and badge view created in createContentView.
        updateUnreadBadge();
        binding.thirdButton.setOnClickListener(this);
        binding.secondButton.setOnClickListener(this);
        binding.fourthButton.setOnClickListener(this);
        binding.firstButton.setOnClickListener(this);
        binding.voiceBar.setListener(this);
        // the selection's buttons (forward, favourite, delete), shown in multi-select
        rootLayout.findViewById(R.id.E0).setOnClickListener(this);
        rootLayout.findViewById(R.id.n0).setOnClickListener(this);
        rootLayout.findViewById(R.id.f0).setOnClickListener(this);
    }

    /**
     * Removes any link cards and forgets them, so the next showLinkCard inflates fresh ones.
     */
    private void removeOverlayViews() {
        if (linkCardView != null) {
            rootLayout.removeView(linkCardView);
            linkCardView = null;
        }
        if (richLinkCardView != null) {
            rootLayout.removeView(richLinkCardView);
            richLinkCardView = null;
        }
    }


    private void saveChatDraft() {
        // An empty draft is saved as null, which clears the stored draft instead of storing an
        // empty string.
        if (!TextUtils.isEmpty(draft)) {
            ChatListAdapter.getInstance().saveDraft(sessionType, sessionValue, draft);
        } else {
            ChatListAdapter.getInstance().saveDraft(sessionType, sessionValue, null);
        }
    }

    private void refreshBackground() {
        // A background set for this chat wins. Otherwise the global background setting applies. It
        // runs on every resume, so changes made in settings show up on return.
        final ChatBackground background = PropertyStore.getChatBackground(sessionType, sessionValue);
        if (background != null) {
            setBackgroundByKey(background.getImage());
        } else {//载入默认文件
            setBackgroundByKey(PropertyStore.getChatBackgroundSetting());
        }
    }

    // A numeric key selects a built-in background, anything else is loaded as an image address.
    private void setBackgroundByKey(String key) {
        try {
            int resId;
            // Example: key "3" selects drawable Lc. A numeric key outside 1–7, such as "0", hides
            // the background view.
            switch (Integer.parseInt(key)) {
                case 1:
                    resId = R.drawable.Jc;
                    break;
                case 2:
                    resId = R.drawable.Kc;
                    break;
                case 3:
                    resId = R.drawable.Lc;
                    break;
                case 4:
                    resId = R.drawable.Mc;
                    break;
                case 5:
                    resId = R.drawable.Nc;
                    break;
                case 6:
                    resId = R.drawable.Oc;
                    break;
                case 7:
                    resId = R.drawable.Pc;
                    break;
                default:
                    resId = 0;
                    break;
            }
            if (resId == 0) {
                backgroundImage.setBackground(null);
                backgroundImage.setVisibility(View.GONE);
                return;
            }
            // The bitmap is decoded at a sample size matched to the screen, so a large drawable is
            // not loaded at full resolution.
            backgroundImage.setImageBitmap(ImageCompressor.decodeSampledResource(getResources(), resId, screenWidth, screenHeight));
            backgroundImage.setVisibility(View.VISIBLE);
        } catch (NumberFormatException e) {
            // A key that is not an integer is handed to Glide as an image address.
            backgroundImage.setVisibility(View.VISIBLE);
            Glide.with(this).load(key).into(backgroundImage);
        }
    }

    private void addOverlayView(View view) {
        // The card spans the full height to the right of the anchor view.
        final RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        param.addRule(RelativeLayout.RIGHT_OF, R.id.K1);
        rootLayout.addView(view, param);
    }


    private void showLinkCard(final String url, final String title, final String imgUrl, final String description) {
        final String link = !TextUtils.isEmpty(url) && !url.startsWith("http") ? "https://" + url : url;
        // Without a description the simple card layout is used, otherwise the rich layout. Each
        // card is inflated and given its click listener only once; later calls just refresh its
        // text and image.
        if (TextUtils.isEmpty(description)) {
            if (linkCardView == null) {
                linkCardView = LayoutInflater.from(getActivity()).inflate(R.layout.V4, rootLayout, false);
                View.OnClickListener listener = new LinkClickListener(link, title, imgUrl, description);
                linkCardView.setOnClickListener(listener);
                addOverlayView(linkCardView);
            }
            final VerticalTextView bodyText = linkCardView.findViewById(R.id.b5);
            bodyText.setText(title);
            final ImageView image = linkCardView.findViewById(R.id.a5);
            ImageLoader.newBuilder().load2(imgUrl).loadIntoViewScaled(image, image);
        } else { //rich Link
            if (richLinkCardView == null) {
                richLinkCardView = LayoutInflater.from(getActivity()).inflate(R.layout.U4, rootLayout, false);
                richLinkCardView.setOnClickListener(new LinkClickListener(link, title, imgUrl, description));
                addOverlayView(richLinkCardView);
            }
            final ImageView image = richLinkCardView.findViewById(R.id.Y4);
            final VerticalTextView titleText = richLinkCardView.findViewById(R.id.X4);
            final VerticalTextView desText = richLinkCardView.findViewById(R.id.Z4);
            desText.setText(title);
            titleText.setText(description);
            ImageLoader.newBuilder().load2(imgUrl).loadIntoViewScaled(image, image);
        }
    }


    /**
     * Single-button confirm dialog, used here as a message box when the selection holds types that
     * a button cannot handle.
     */
    private void showLargeTextDialog(String title) {
        (new ConfirmDialogFragment()).setMessage(title).setNegativeVisible(false)
                .setPositiveText(R.string.U2).showDialog();
    }

    private void endSelection() {
        // Leaves multi-select: mode goes back to 2, the adapter drops its check marks, and the
        // selection bar is hidden.
        mode = 2;
        adapter.setSelectionMode(false);
        rootLayout.findViewById(R.id.chat_selection_bar).setVisibility(View.GONE);
    }

    private void forwardMessage(MessageParser parser) {
        // Opens ForwardActivity with a parser rebuilt from the stored type and content.
        ForwardActivity.forward(getActivity(), ParserFactory.createParser(parser.getMessageType(), parser.getMessageContent()));
    }

    /**
     * Gathers every image and video in the loaded messages into one viewer list, so swiping moves
     * between all media in the chat. The entry matching the tapped row is the start page.
     */
    private void showMediaViewerAt(int groupPos, boolean hasAnimation) {
        if (getActivity() == null) {
            return;
        }
        List<MessageParser> parsers = adapter.getMessages();
        if (parsers == null) {
            return;
        }
        RecyclerView.LayoutManager layout = messageList.getRecyclerView().getLayoutManager();
        //only LinearLayoutManager
        if (layout instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) layout;
            final int firstPos = llm.findFirstVisibleItemPosition();
            final int lastPos = llm.findLastVisibleItemPosition();
            ArrayList<MediaContent> mediaContents = new ArrayList<>();
            SparseIntArray locationMap = new SparseIntArray();
            // index follows adapter positions, while j counts only the media entries collected so
            // far. Example: rows [text, image, video, image], all visible, with the last one
            // tapped, give three media entries, startPos 2 and locationMap {0→1, 1→2, 2→3}.
            int index = -1;
            int j = -1;
            int startPos = 0;
            View startView = null;
            for (MessageParser i : parsers) {
                index++;
                int messageType = i.getMessageType();
                switch (messageType) {
                    case 2: {
                        ImageMessage message;
                        // The parsed args, which may point to a local file, are preferred. If they
                        // are missing or the URI cannot be opened, the message content is parsed
                        // instead.
                        if (i.getArgs() != null) {
                            message = ParserFactory.createParserOfJson(ImageMessage.class, i.getArgs());
                        } else {
                            message = null;
                        }
                        if (message == null || message.getUri() == null || !MediaFileUtils.canOpenUri(message.getUri())) {
                            message = ParserFactory.createParserOf(ImageMessage.class, i.getMessageContent());
                        }
                        if (message == null || message.getUri() == null) {
                            continue;
                        }
                        mediaContents.add(new MediaContent(message.getUri(), i.getSenderId()));
                        j++;

                        // The start view is looked up only when the tapped row is on screen.
                        // Otherwise startPos stays 0 and startView stays null.
                        if (index >= firstPos && index <= lastPos && index == groupPos) {
                            startPos = j;
                            startView = llm.findViewByPosition(index).findViewById(R.id.Q5);
                        }

                        // Only media rows on screen are mapped, so the closing animation can fly
                        // back to them.
                        if (index >= firstPos && index <= lastPos) {
                            locationMap.put(j, index);
                        }
                    }
                    break;
                    case 7: {
                        VideoParser message;
                        try {
                            if (i.getArgs() != null) {
                                message = ParserFactory.createParserOfJson(VideoParser.class, i.getArgs());
                            } else {
                                message = null;
                            }
                            // The local cover and video must both be openable before the args are
                            // used. Otherwise the content is parsed.
                            if (message == null
                                    || !MediaFileUtils.canOpenUri(message.getCoverUrl()) || !MediaFileUtils.canOpenUri(message.getVideoUrl())) {
                                message = ParserFactory.createParserOf(VideoParser.class, i.getMessageContent());
                            }
                            if (message == null) {
                                continue;
                            }

                            mediaContents.add(new MediaContent(message.getVideoUrl(), message.getCoverUrl(),
                                    message.getVideoSize(), message.getVideoDuration(), message.getCoverWidth(), message.getCoverHeight(),
                                    true, i.getSenderId()));
                        } catch (Exception e) {
                            // A video row that fails to parse is left out of the media list, and j
                            // does not advance for it.
                            continue;
                        }
                        j++;
                        if (index >= firstPos && index <= lastPos && index == groupPos) {
                            startPos = j;
                            View itemView = llm.findViewByPosition(index);
                            startView = itemView.findViewById(R.id.U5);
                        }

                        if (index >= firstPos && index <= lastPos) {
                            locationMap.put(j, index);
                        }
                    }
                    break;
                }
            }

            mediaViewer = new MediaViewer
                    .Builder()
                    .setMediaList(mediaContents)
                    .setStartPosition(startPos)
                    .setEnableAnimation(hasAnimation)
                    .setEnableDownload(false)
                    .build();

            // The cast assumes the host activity is a BaseActivity, which MediaOptionsPresenter
            // needs for its long-press options.
            BaseActivity activity = (BaseActivity) getActivity();
            mediaViewer.setLongClickListener(new MediaOptionsPresenter<>(activity,
                    true, true, true));
            // A collected index missing from locationMap has no closing animation target. A row
            // that is not laid out yields null, and no target rect is used.
            mediaViewer.showFromFragment(this, ScreenUtils.getRectOnScreen(startView), position -> {
                // Maps the viewer's current page back to an adapter row to find where the closing
                // animation should end.
                int rightIndex = locationMap.get(position, -1);
                if (rightIndex < 0) {
                    return null;
                }
                View newParent = llm.findViewByPosition(rightIndex);
                if (newParent == null) {
                    return null;
                }
                // Video rows keep their media view under U5 and image rows under Q5, so U5 is
                // tried first.
                View target = newParent.findViewById(R.id.U5);
                if (target == null) {
                    target = newParent.findViewById(R.id.Q5);
                }
                return ScreenUtils.getRectOnScreen(target);
            });
        }
    }

    private void openMediaViewer(int groupPos, boolean hasAnimation) {
        showMediaViewerAt(groupPos, hasAnimation);
    }

    /**
     * The preview is the chat list's own (Chat.getMessageString), which the list has stored too.
     * With no message left the preview is emptied. chat is used unchecked, so a Chat row must exist.
     */
    private void updateLastMessage() {
        // Queries for the newest stored message of this session.
        Message message = Message.getMostLatestMessage(sessionType, sessionValue);
        Chat chat = Chat.getChat(sessionType, sessionValue);
        if (message != null) {
            chat.setLastMessage(Chat.getMessageString(message));
            chat.setLastTime(message.getTimestamp());

            ChatListAdapter.getInstance().onMessageReceived(message);
        } else {
            chat.setLastMessage("");
            ChatListAdapter.getInstance().updateLastMessage(sessionType, sessionValue, "");
        }
        chat.update();
    }

    /**
     * Deletes this chat's stored messages once the user confirms (asked first unless confirmed),
     * then empties the list and the chat's last message.
     */
    private void clearHistory(boolean confirmed) {
        if (!confirmed) {
            new ConfirmDialogFragment().setTitle(R.string.F1).setPositiveText(R.string.X2).setNegativeText(R.string.n2)
                    .setResultListener(button -> {
                        if (button == 0) {
                            clearHistory(true);
                        }
                    }).showOnTopActivity();
            return;
        }
        // Storage is cleared first, then the adapter reloads, which leaves it empty, and the
        // preview is recomputed.
        Message.deleteMessages(sessionType, sessionValue);
        adapter.reload();
        updateLastMessage();
    }

    /**
     * Loads more history when the horizontal list is pushed fully to either end.
     */
    private final class EdgeScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int state) {
        }

        @Override
        public void onScrolled(@NonNull RecyclerView view, int dX, int dY) {
            // This is the item count, not a position, so the last index is lastPos - 1.
            int lastPos = adapter.getItemCount();
            if (messageList.getFirstVisiblePosition() == 0) {
                RecyclerView.ViewHolder holder = messageList.getViewHolderAt(0);
                if (holder == null) {
                    return;
                }
                // A left edge of exactly 0 means the first row is fully shown, so older messages
                // are loaded.
                if (holder.itemView.getLeft() == 0) {
                    // Posted so the adapter is not changed while RecyclerView is still inside its
                    // scroll callback.
                    messageList.post(() -> scrollToSelection());
                }
            } else if (messageList.getLastVisiblePosition() == lastPos - 1) {
                RecyclerView.ViewHolder holder = messageList.getViewHolderAt(lastPos - 1);
                if (holder == null) {
                    return;
                }
                // A right edge equal to the list width means the last row is fully shown, so newer
                // messages are loaded.
                if (holder.itemView.getRight() == messageList.getWidth()) {
                    messageList.post(() -> loadMoreMessages());
                }
            }
        }

        private void scrollToSelection() {
            // A non-zero result is used as the new selection position, so the view jumps to that
            // index instead of staying at 0. A result of 0 leaves the position alone.
            final int i = ((MessageAdapter) messageList.getAdapter()).loadPreviousMessages();
            if (i != 0) {
                messageList.setSelection(i);
            }
        }

        private void loadMoreMessages() {
            ((MessageAdapter) messageList.getAdapter()).loadNextMessages();
        }
    }

    /**
     * In group sessions the group's showName flag, when equal to 1, turns on avatar display. Other
     * session types are left unchanged.
     */
    private void updateShowName() {
        if (sessionType == 2) {
            final Group group = Group.find(sessionValue);
            if (group != null) {
                adapter.setShowAvatar(group.getShowName() == 1);
            }
        }
    }

    /**
     * Submit callback for InputView. Empty text shows a toast and returns false; otherwise the
     * text is queued for sending, the draft is cleared, and true is returned.
     */
    private Boolean sendText(String text) {
        if (TextUtils.isEmpty(text)) {
            showEmptyTextToast();
            return false;
        }


        SendMessageService.sendMessage(getActivity(), new TextParser(text), sessionType, sessionValue);

        draft = "";
        return true;
    }

    /**
     * Kotlin change callback for InputView. It only records the latest text in draft.
     */
    private Unit saveDraft(String text) {

        draft = text;
        return null;
    }

    private void showEmptyTextToast() {
        ToastHelper.makeTextToast(getActivity(), getString(R.string.T1), Toast.LENGTH_SHORT).show();
    }

    /**
     * Wraps the video's local URI, duration, size, thumbnail and dimensions in a VideoParser and
     * queues it for sending.
     */
    private void sendVideo(Uri videoLocalPath, long duration, long size, Uri thumbnailUri, int width, int height) {
        VideoParser parser = new VideoParser(videoLocalPath, duration, size, thumbnailUri, width, height);


        SendMessageService.sendMessage(getActivity(), parser, sessionType, sessionValue);
    }

    /**
     * Each call makes a new InputView on the activity window, seeded with the current draft.
     * Changes flow back through saveDraft and submission through sendText.
     */
    private void showEmojiPanel(InputView.InputMode mode) {
        new InputView(requireActivity().getWindow()).setText(draft)
                .setMaxChar(MAX_TEXT_LENGTH).setOnTextChange((s) -> saveDraft(s))
                .setOnSubmit((s) -> sendText(s)).attach(mode);
    }


    @Override
    public void onEdit() {

    }

    /**
     * Example: 15 unread finds the first unread message, anchors the adapter on it, shows the
     * badge text, and slides the badge in 200 ms later. With 10 unread, or no message found, the
     * badge stays hidden.
     */
    private void updateUnreadBadge() {
        if (unreadCount >= MIN_UNREAD_COUNT) {
            firstUnreadMessage = Message.getFirstUnreadMessage(sessionType, sessionValue, unreadCount);
            if (firstUnreadMessage == null) {
                ViewUtils2.setVisibility(unreadBadge, View.GONE);
                return;
            }
            unreadBadge.setText(ResourceUtils.getString(R.string.S3, unreadCount));
            adapter.setAnchorMessageId(firstUnreadMessage.getMessageID());
            ViewUtils2.setVisibility(unreadBadge, View.VISIBLE);

            messageList.postDelayed(() -> showUnreadBadge(), 200);

        } else {
            ViewUtils2.setVisibility(unreadBadge, View.GONE);
        }
    }

    /**
     * Animates the last drag offset back to 0 over 100 ms for the rows visible when the reset
     * starts. When the animation ends or is cancelled, the recorded bases are dropped so the next
     * drag starts fresh.
     */
    private void animateTranslationReset() {
        final int start = messageList.getFirstVisiblePosition();
        final int end = messageList.getLastVisiblePosition();

        // Any reset still running is cancelled first. Its cancel listener then clears the shared
        // state before the new animator starts.
        if (resetAnimator != null) {
            if (resetAnimator.isRunning()) {
                resetAnimator.cancel();
            }
            resetAnimator = null;
        }
        resetAnimator = ValueAnimator.ofInt(translationOffset, 0).setDuration(100);
        resetAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                translationYs.clear();
                maxTranslation = 0;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                translationYs.clear();
                maxTranslation = 0;
            }
        });
        resetAnimator.addUpdateListener(animation -> updateRowTranslations(start, end, animation));
        resetAnimator.start();
    }

    /**
     * Moves the badge horizontally by the animator's current pixel value.
     */
    private void applyBadgeTranslation(ValueAnimator animation) {
        int margin = (Integer) animation.getAnimatedValue();
        unreadBadge.setTranslationX(margin);
    }

    /**
     * Slides the badge in from -100 dp to its resting place over 200 ms, after cancelling any
     * slide still running. ResetAnimatorListener drops the reference when it finishes.
     */
    private void showUnreadBadge() {
        if (slideAnimator != null && slideAnimator.isRunning()) {
            slideAnimator.cancel();
        }
        slideAnimator = ValueAnimator.ofInt(DensityUtils.dp2px(ZugaIM.getInstance(), -100.0F), 0).setDuration(200);
        slideAnimator.addUpdateListener(animation -> applyBadgeTranslation(animation));
        slideAnimator.addListener(new ResetAnimatorListener(this));
        slideAnimator.start();
    }


    /**
     * Applies one animation frame of offset to every visible message row whose base translation
     * was recorded during the drag.
     */
    private void updateRowTranslations(int start, int end, ValueAnimator animation) {
        int offset = (Integer) animation.getAnimatedValue();
        for (int i = start; i <= end; i++) {
            RecyclerView.ViewHolder holder = messageList.findViewHolderAt(i);
            if (holder instanceof BaseMessageHolder) {
                BaseMessageHolder contentHolder = (BaseMessageHolder) holder;
                final View time = contentHolder.getTimeView();
                final View avatar = contentHolder.getAvatar();
                final View content = contentHolder.getContentView();
                if (time != null) {
                    final Float value = translationYs.get(i);
                    if (value != null) {
                        translateRow(time, avatar, content, offset, value);
                    }
                }
            }
        }
    }

    // Clamps the drag offset, moves the time view and keeps the avatar column inside the list.
    private void translateRow(View time, View avatar, View content, int offset, float value) {
        // Example: with maxTranslation 40, avatar height 100 and rowPadding 8, 40 is not above
        // 116, so limit = -(40 + 60 + 8) = -108. With maxTranslation 150 the limit is -(150 + 8) =
        // -158. Offsets further up are clamped to the limit.
        int limit = -(maxTranslation > avatar.getHeight() + rowPadding * 2 ?
                maxTranslation + rowPadding : maxTranslation + (avatar.getHeight() - maxTranslation) + rowPadding);
        if (offset < limit) {
            offset = limit;
        }
        translationOffset = offset;
        // A time view taller than the avatar column plus padding is positioned by its full height.
        // A shorter one is positioned by its centre.
        boolean tallTime = time.getHeight() > avatar.getHeight() + rowPadding * 2;
        float ttran = value + offset;
        boolean avatarLow = avatar.getY() > avatar.getHeight() + rowPadding + 10;
        float ctran = 0;
        int edge;
        int bound;
        if (tallTime) {
            // Example: list height 1000, time height 200, base 200 and offset -150 give ttran 50
            // and edge 850. With the avatar low, bound = 1000 - 8 - 100 = 892. Because edge is
            // under bound, the avatar column is lifted by 42.
            edge = (int) (messageList.getHeight() - time.getHeight() + ttran);
            if (avatarLow) {
                bound = messageList.getHeight() - rowPadding - avatar.getHeight();
            } else {
                bound = content.getBottom() + rowPadding;
            }
        } else {
            edge = (int) (messageList.getHeight() + ttran - time.getHeight() / 2.0f);
            if (avatarLow) {
                bound = messageList.getHeight() - rowPadding - avatar.getHeight() / 2;
            } else {
                bound = content.getBottom() + rowPadding + avatar.getHeight() / 2;
            }
        }
        if (edge < bound) {
            ctran = edge - bound;
        }
        // The time view moves by base plus offset. The avatar's parent moves only by the overlap
        // found above, and by 0 when there is none.
        time.setTranslationY(ttran);
        ((ViewGroup) avatar.getParent()).setTranslationY(ctran);
    }

    private void showSendResultToast(boolean succeeded) {
        if (succeeded) {
            showSuccessToast();
        } else {
            showFailureToast();
        }
    }

    private void clearSelectedMessage(){
        selectedMessage = null;
    }

    /**
     * Gate for the forward button (E0). An empty or null selection passes, and any row of type 1
     * blocks the whole forward.
     */
    private boolean canCopySelected() {
        if (selectedMessages == null || selectedMessages.length == 0) {
            return true;
        }
        for (MessageParser parser:selectedMessages){
            if (parser.getMessageType() == 1){
                return false;
            }
        }
        return true;
    }

    /**
     * Gate for the instant-send button (n0). Any row of type 1, 3, 4 or 9 blocks the send, and an
     * empty or null selection passes.
     */
    private boolean canForwardSelected() {
        if (selectedMessages == null || selectedMessages.length == 0) {
            return true;
        }
        for (MessageParser parser:selectedMessages){
            if (parser.getMessageType() == 1
                    || parser.getMessageType() == 4
                    || parser.getMessageType() == 3
                    || parser.getMessageType() == 9
            ){
                return false;
            }
        }
        return true;
    }

    /**
     * Request codes that onActivityResult tells apart. Any other code is passed to the superclass.
     */
    private static final int REQUEST_FORWARD = 20;
    public static final int REQUEST_GROUP_SETTING = 30;
    private static final int REQUEST_CODE_40 = 40;
    private static final int REQUEST_LOCATION = 50;

    @Override
    protected void onRightButtonClick() {
        final Bundle data = new Bundle();
        if (sessionType == 1) {
            openFragment(
                    ChatSettingsFragment.class, null, true, false)
                    .setAccountId(sessionValue);

        } else if (sessionType == 2) {
            if (getActivity() != null) {
                data.putLong("groupID", sessionValue);
                final Intent intent = new Intent();
                intent.putExtras(data);
                intent.setClass(getActivity(), GroupSettingActivity.class);
                startActivityForResult(intent, REQUEST_GROUP_SETTING);
            }
        } else if (sessionType == 0) {
            data.putLong("officialID", sessionValue);
            ActivityLauncher.launchActivity(getActivity(),
                    OfficialInfoActivity.class, false, data);
        }
    }


    @Override
    protected void deliverMediaResult(int type, MediaData... values) {
        // Sticker loads are counted so the loading dialog closes only after every callback has
        // arrived. An image whose size cannot be read is skipped, and later media are still
        // sent.
        pendingStickerCount = 0;
        for (final MediaData media : values) {
            if (media.getType() == 1) {
                // The size is read as [width, height] and stored in the image message.
                int[] adjust = ImageCompressor.readImageSize(media.getUri());
                if (adjust == null || adjust.length != 2) {
                    continue;
                }
                // Media type 1 is an image, 2 a video whose file supplies the thumbnail, and 3 a
                // sticker decoded asynchronously with this fragment as the callback.
                ImageMessage parse = new ImageMessage(media.getUri(), adjust[0], adjust[1]);
                SendMessageService.sendMessage(getActivity(), parse, sessionType, sessionValue);
            } else if (media.getType() == 2) {
                sendVideo(media.getUri(), media.getDuration(), media.getSize(), Uri.fromFile(media.getFile()), media.getWidth(), media.getHeight());
            } else if (media.getType() == 3) {
                showLoading(false);
                pendingStickerCount++;
                Sticker.fromUriAsync(media.getUri(), this);
            }
        }
    }


    @Override
    public void onRecordFinished(String fileid) {
        // The recorder's file id becomes a voice message for this session.
        SendMessageService.sendMessage(getActivity(), new VoiceParser(fileid), sessionType, sessionValue);
    }

    public short getSessionType() {
        return sessionType;
    }

    public long getSessionValue() {
        return sessionValue;
    }


    @Override
    public void onItemClick3(int what, Object contentParser, int groupPos) {
        if (mode == 4) {
            adapter.getMessage(groupPos).toggleSelected();
            adapter.notifyDataSetChanged();
            return;
        }
        MessageParser parser = adapter.getMessage(groupPos);
        Bundle args = new Bundle();
        switch (what) {
            case ACTION_CODE_3:
                // Code 3 with a URL string opens the link. Without a URL nothing happens.
                if (contentParser != null) { //link
                    final String url = (String) contentParser;
                    LinkHandler.openUrl(getActivity(), url, new AppForeground(this));
                }
                break;
            case ACTION_CODE_2:
            case ACTION_CODE_9: {
                openMediaViewer(groupPos, false);
            }
            break;
            case 5: {
                // Code 5 treats the message content as an account id and opens that account's
                // details.
                ActivityLauncher.openAccountDetail(getActivity(), Long.parseLong(parser.getMessageContent()), 3);
                break;
            }
            case 7: {
                // Code 7 is an avatar tap. An incoming message in an official session opens the
                // official account. Any other avatar opens the sender's details, passing 2 from a
                // group and 1 otherwise.
                if (parser.getSessionType() == 0 && parser.getDirection() == 1) {
                    args.putLong("officialID", parser.getSenderId());
                    ActivityLauncher.launchActivity(getActivity(), OfficialInfoActivity.class, false, args);
                } else {
                    int chatType;
                    if (sessionType == 2) { // from group
                        chatType = 2;
                    } else {
                        chatType = 1;
                    }
                    ActivityLauncher.openAccountDetail(getActivity(), parser.getSenderId(), chatType);
                }
            }
            break;
            case 8: {
                LinkHandler.openUrl(getContext(),
                        "https://app.example/qr/m?id=" + Integer.parseInt((String)contentParser),
                        null);
            }
            break;
            case 11: {
                // Code 11 previews only stickers with status 2.
                if (parser.getStatus() == 2) {
                    openFragment(StickerPreviewFragment.class, null, true, false)
                            .setSticker(ParserFactory.createParserOf(Sticker.class, parser.getMessageContent()));
                }
            }
            break;
            case actionType4: {
                int id = parser.getMessageId();
                // Playback starts only when the player accepts the new id. An outgoing voice
                // message plays alone, while an incoming one queues the unread voice messages
                // after it.
                if (SoundPlayer.getInstance().replacePlayback(id)) {
                    List<Message> voiceMessages;
                    if (parser.getDirection() == 0) {
                        voiceMessages = new ArrayList<>();
                        voiceMessages.add(Message.get(parser.getMessageId()));
                    } else {
                        voiceMessages = Message.getUnreadVoiceMessageAfter(sessionType, sessionValue,
                                id);
                    }
                    SoundPlayer.SoundEntry[] items = new SoundPlayer.SoundEntry[voiceMessages.size()];
                    int i = 0;
                    for (Message item : voiceMessages) {
                        JSONObject voiceArgs = null;
                        try {
                            // Each stored path sits under "p" in the message args. An entry whose
                            // args fail to parse is not added, and its array slot stays empty.
                            voiceArgs = new JSONObject(item.getArgs());
                            String path = voiceArgs.getString("p");
                            items[i++] = new SoundPlayer.SoundEntry(item.getMessageID(), path);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    SoundPlayer.getInstance().setQueue(items);
                    SoundPlayer.getInstance().playNext();
                }
            }
            break;
            case 10: {
                try {
                    // The location content is JSON carrying latitude, longitude and zoom, which
                    // are handed to the navigation screen.
                    JSONObject args1 = new JSONObject(parser.getMessageContent());
                    double lat = args1.getDouble("latitude");
                    double lon = args1.getDouble("longitude");
                    int zoom = args1.getInt("zoom");
                    TRoadNavigateActivity.Open(getActivity(), lat, lon, zoom);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    @Override
    public boolean onBackKeyPressed(int type) {
        // While the media viewer is showing, back closes the viewer instead of leaving the chat.
        if (type == KeyEvent.KEYCODE_BACK) {
            if (mediaViewer != null && mediaViewer.isShowing()) {
                mediaViewer.dismiss();
                mediaViewer = null;
                return true;
            }
        }
        return super.onBackKeyPressed(type);
    }

    public void checkGroupMembership(long groupId) {
        Group group = Group.find(groupId);
        if (group != null) {
            // In a group the right button (the group's settings) is shown for members and an
            // unknown group, and hidden for non-members.
            if (group.hasMember(PropertyStore.getInstance().getAccount().getAccountID())) {
                showRightButton();
            } else {
                hideRightButton();
            }
        } else {
            showRightButton();
        }
    }

    @Override
    public boolean canRecord() {
        if (getActivity() != null) {
            // 0 is PackageManager.PERMISSION_GRANTED. Without the permission a request is started
            // and false is returned, so recording can only begin on a later attempt.
            if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(),
                    "android.permission.RECORD_AUDIO")
                    == 0) {
                return true;
            } else {
                PermissionUtils.request(R.string.W9,
                        R.string.V9, null, null, PermissionEnum.RECORD_AUDIO);
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        // Cancelled results of every request code are ignored here, including codes that the
        // superclass would handle.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_FORWARD) {
            final long selected = data.getExtras().getLong("selected");
            final boolean isGroup = data.getExtras().getBoolean("group");
            // The confirm text names the chosen group or account. The dialog's button handler does
            // nothing.
            String title = String.format(getString(R.string.h2),
                    isGroup ? Group.find(selected).getName() :
                            AccountSimple.find(selected).getNickName());
            (new ConfirmDialogFragment()).setMessage(title)
                    .setPositiveText(R.string.X2)
                    .setNegativeText(R.string.n2)
                    .setOnButtonClick((index) -> {
                    }).showDialog();
        } else if (requestCode == REQUEST_GROUP_SETTING) {
            // Group settings report "cleaned" when the history was cleared there, so the list
            // reloads.
            if (data.getBooleanExtra("cleaned", false)) {
                adapter.reload();
            }
        } else if (requestCode == REQUEST_LOCATION) {
            // Missing extras fall back to 0.0 for both coordinates and zoom 15.
            final double latitude = data.getDoubleExtra("latitude", 0.0);
            final double longitude = data.getDoubleExtra("longitude", 0.0);
            final int zoom = data.getIntExtra("zoom_level", 15);
            LocationParser parser = new LocationParser(latitude, longitude, zoom);
            SendMessageService.sendMessage(getActivity(), parser, sessionType, sessionValue);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        // Forward button: a single row goes through forwardMessage and several rows through
        // ForwardActivity.forwardList. A blocked selection shows a message and keeps multi-select
        // mode open.
        if (view.getId() == R.id.E0) {
            selectedMessages = adapter.getSelectedMessages();
            if (selectedMessages.length == 0) {
                return;
            }

            if (!canCopySelected()) {
                showLargeTextDialog(getString(R.string.w2));
                return;
            }
            endSelection();

            if (selectedMessages.length == 1) {
                forwardMessage(selectedMessages[0]);
                return;
            }

            List<IMessageParser> parsers= new ArrayList<>();
            for (MessageParser parser : selectedMessages){
                parsers.add(ParserFactory.createParser(parser.getMessageType(), parser.getMessageContent()));
            }
            if (parsers.size()>1){
                ForwardActivity.forwardList(getActivity(), parsers);
            }
        } else if (view.getId() == R.id.n0) {
            // Instant-send button: every recognised row becomes a ForwardInfo, and the batch is
            // sent through MessageSender with a toast for the result. Unrecognised types are left
            // out.
            selectedMessages = adapter.getSelectedMessages();
            if (selectedMessages.length == 0) {
                return;
            }
            if (!canForwardSelected()) {
                showLargeTextDialog(getString(R.string.v2));
                return;
            }

            List<ForwardInfo> forwards = new ArrayList<>();
            for (MessageParser parser : selectedMessages) {
                if (ForwardInfo.isKnownType(parser.getMessageType())) {
                    final int type = ForwardInfo.getTypeIndex(parser.getMessageType());
                    final IMessageParser contentParser = ParserFactory.createParser(parser.getMessageType(), parser.getMessageContent());
                    forwards.add(new ForwardInfo(parser.getSenderId(),
                                type, contentParser));

                }
            }
            MessageSender.create().sendWithFragment(this, forwards,
                    succeeded -> showSendResultToast(succeeded));
            endSelection();
        } else if (view.getId() == R.id.f0) {
            // Delete button: removes the checked rows, recomputes the chat preview, then leaves
            // multi-select mode.
            adapter.deleteSelectedMessages();
            updateLastMessage();
            endSelection();
        } else if (view.getId() == R.id.cd) {
            // Badge tap: loads messages around the first unread one. The flag chooses between
            // scrollToPosition and setSelection, and a negative position is skipped.
            if (firstUnreadMessage != null) {
                ViewUtils2.setVisibility(unreadBadge, View.GONE);
                Tuples.FlaggedList data = adapter.loadAroundMessage(firstUnreadMessage.getMessageID());
                if ((Boolean) data.a) {
                    if ((Integer) data.b >= 0) {
                        messageList.scrollToPosition((Integer) data.b);
                    }
                } else {
                    if ((Integer) data.b >= 0) {
                        messageList.setSelection((Integer) data.b);
                    }
                }
            }
        } else if (view == binding.thirdButton) {
            showEmojiPanel(InputView.InputMode.Secret.INSTANCE);
            return;
        } else if(view == binding.secondButton) {
            showEmojiPanel(InputView.InputMode.Plain.INSTANCE);
            return;
        } else if(view == binding.firstButton) {
            new StickerDialog().show(getChildFragmentManager(), "sticker");

        }else if(view == binding.fourthButton) {
            // The grid's mode follows the session type. Example: session type 1 gives 0, 2 gives
            // 1, and 0 gives 2.
            int mode = 0;
            if (sessionType != 1) {
                mode = sessionType == 2 ? 1 : 2;
            }
            ItemGridFragment grid = new ItemGridFragment();
            Bundle extra = new Bundle();
            extra.putInt("mode", mode);
            grid.setArguments(extra);
            grid.show(getChildFragmentManager(),
                    "plush");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The counter is cleared again, so messages that arrived while the chat was open do not
        // stay counted as unread.
        NotificationCounter.getInstance().clear(sessionType, sessionValue);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call in createContentView. Detaching the adapter, closing the
        // viewer and cancelling the animators stop callbacks that would otherwise touch views
        // being destroyed.
        EventBus.getDefault().unregister(this);
        if (messageList != null) {
            messageList.setAdapter(null);
        }
        if (mediaViewer != null) {
            if (mediaViewer.isShowing()) {
                mediaViewer.dismiss();
            }
        }

        if (resetAnimator != null) {
            if (resetAnimator.isRunning()) {
                resetAnimator.cancel();
            }
            resetAnimator = null;
        }

        if (slideAnimator != null && slideAnimator.isRunning()) {
            slideAnimator.cancel();
        }

        if (keyboardHelper != null) {
            keyboardHelper.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Voice playback stops when the chat leaves the foreground, and the current draft is
        // stored.
        SoundPlayer.getInstance().stop();
        saveChatDraft();
    }

    @Override
    public void onResume() {
        // A stored draft replaces the in-memory one only when it is non-empty.
        String chatDraft = Chat.getChatDraft(sessionType, sessionValue);
        if (!TextUtils.isEmpty(chatDraft)) {
            draft = chatDraft;
        }
        refreshBackground();
        updateShowName();
        super.onResume();
    }

    @Override
    public void onStickerSelected(Sticker sticker) {
        // Closes the sticker dialog, if it is showing, before sending the chosen sticker to this
        // session.
        StickerDialog dialog = (StickerDialog) getChildFragmentManager().findFragmentByTag("sticker");
        if (dialog != null && dialog.isAdded()) {
            dialog.dismiss();
        }
        SendMessageService.sendMessage(ZugaIM.getInstance(),
                sticker, sessionType, sessionValue);
    }

    @Override
    public void onTextCommitted(String text) {
        // Committing text removes any link-preview cards.
        removeOverlayViews();

    }

    @Override
    public void onPlusClicked() {
        // Closes the sticker dialog before opening the custom-sticker manager.
        StickerDialog dialog = (StickerDialog) getChildFragmentManager().findFragmentByTag("sticker");
        if (dialog != null && dialog.isAdded()) {
            dialog.dismiss();
        }
        startFragment(
                StickerFragment.class, null, "StickerCustomManagerFragment");
    }

    /**
     * Handles the attachment grid's negative item ids. The grid is dismissed first so it does not
     * stay above the screen each item opens.
     */
    @Override
    public void onItemSelected(int id) {
        ItemGridFragment grid = (ItemGridFragment) getChildFragmentManager().findFragmentByTag("plush");
        if (grid != null && grid.isAdded()) {
            grid.dismiss();
        }

        // -16: the keyboard panel is closed, then the location picker opens once fine and coarse
        // location permissions are granted.
        if (id == -16) {
            if (keyboardHelper != null) {
                keyboardHelper.dismissPanel();
            }
            PermissionUtils.request(R.string.U9, R.string.T9, () -> openLocationPicker(), null,
                    PermissionEnum.ACCESS_FINE_LOCATION, PermissionEnum.ACCESS_COARSE_LOCATION);
        } else if (id == -12) {

            // -12: an account picker opens, and only a personal account chosen in it is sent as a
            // name card.
            Bundle extra = new Bundle();
            SelectAccountFragment.putPickerArgs(extra, false, false, false);
            final SelectAccountFragment selectAccount = startFragment(SelectAccountFragment.class, extra);
            selectAccount.setSingleSelectListener((accountType, tid) -> {
                //close opened Fragment
                selectAccount.finish();
                if (accountType == SelectAccountFragment.AccountType.PERSONAL_ACCOUNT) {
                    SendMessageService.sendMessage(getActivity(), new NameCardParser(tid), sessionType, sessionValue);
                }
            });
        } else if(id == -10) {
            // -10 asks for confirmation before clearing history.
            clearHistory(false);
        } else if(id == -13) {

            // -13 looks up the session's account and, once confirmed, opens the member pay sheet
            // with its id, profile and the id from getZugaID.
            AccountSimple infoModel = AccountSimple.find(sessionValue);
            final String s = String.format(getString(R.string.k3),
                    infoModel.getNickName());
            (new ConfirmDialogFragment()).setMessage(s)
                    .setPositiveText(R.string.X2).setNegativeText(R.string.n2)
                    .setOnButtonClick((index) -> {
                        if (index == 0) {
                            if (getActivity() != null) {
                                final Bundle args = new Bundle();
                                args.putLong("accountID", sessionValue);
                                args.putString("profile", infoModel.getProfile());
                                args.putString("bainuID", infoModel.getZugaID());
                                MemberPaySheet pay = new MemberPaySheet();
                                pay.setArguments(args);
                                pay.show(getChildFragmentManager(),
                                        "member");
                            }
                        }
                    }).showDialog();
        } else if (id == -17) {
            // -17 and -11 open the media picker with different settings. Picked media come back
            // through deliverMediaResult.
            openMediaPicker(1, true, false, 0, 0);
        } else if(id == -11) {
            openMediaPicker(6, false, true, 0, 0);
        } else if (id == -14) {
            // -14 opens vote composing for this group, with list_type 1.
            final Bundle args = new Bundle();
            args.putInt("list_type", 1);
            args.putLong("groupID", sessionValue);
            ActivityLauncher.launchActivity(getActivity(),
                    ComposeVoteActivity.class, false, args);
        } else if (id == -15) {
            // -15 passes a 60000 ms timeout.
            startRtc(60000);
        }
    }

    /**
     * Stand-in: audio and video calls (RTC) are not part of this build, so the entry only says so.
     */
    private void startRtc(long timeoutMillis) {
        ToastHelper.makeTextToast(getActivity(), getString(R.string.chat_rtc_unavailable), Toast.LENGTH_SHORT).show();
    }

    /**
     * Drops the fragment's slideAnimator reference when the slide ends or is cancelled, so a later
     * showUnreadBadge starts from a clean state.
     */
    private class ResetAnimatorListener extends SimpleAnimatorListener {

        final ChatFragment chatFragment;

        ResetAnimatorListener(final ChatFragment fragment) {
            chatFragment = fragment;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            chatFragment.slideAnimator = null;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            chatFragment.slideAnimator = null;
        }
    }

    // scrollView Touch Event
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A vertical drag on the list slides each visible row's time view. The first move records
        // every row's base, and later moves shift rows by the distance from the start.
        if (v == messageList) {
            final int start = messageList.getFirstVisiblePosition();
            final int end = messageList.getLastVisiblePosition();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    for (int i = start; i <= end; i++) {
                        RecyclerView.ViewHolder holder = messageList.findViewHolderAt(i);
                        if (holder instanceof BaseMessageHolder) {
                            BaseMessageHolder msgHolder = (BaseMessageHolder) holder;
                            final View time = msgHolder.getTimeView();
                            final View avatar = msgHolder.getAvatar();
                            final View content = msgHolder.getContentView();
                            if (time != null) {
                                // On the first move every time view jumps to its base. Example:
                                // time height 60, avatar 100 and rowPadding 8: 60 is not above
                                // 116, so base = 60 + (100 - 60) / 2 = 80.
                                if (touchStartY == 0) {
                                    float value = time.getHeight() > avatar.getHeight() + rowPadding * 2 ?
                                            time.getHeight() :
                                            time.getHeight() + (avatar.getHeight() - time.getHeight()) / 2.0f;
                                    time.setTranslationY(value);

                                    if (maxTranslation < time.getHeight()) {
                                        maxTranslation = time.getHeight();
                                    }
                                    translationYs.put(i, value);
                                } else {
                                    // Later moves offset each row by how far the finger has
                                    // travelled vertically since the drag began.
                                    int offset = (int) (event.getY() - touchStartY);
                                    final Float value = translationYs.get(i);
                                    if (value != null) {
                                        translateRow(time, avatar, content, offset, value);
                                    }
                                }
                            }
                        }
                    }
                    // The start Y is stored only after the first pass, so that pass records bases
                    // instead of applying an offset.
                    if (touchStartY == 0) {
                        touchStartY = (int) event.getY();
                    }
                    // Move events are consumed, so the superclass does not see them during a drag.
                    return true;
                case MotionEvent.ACTION_UP:
                    // Lift and cancel both animate the rows back and end the drag, so the next
                    // move records bases again.
                    animateTranslationReset();
                    v.performClick();
                    touchStartY = 0;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    animateTranslationReset();
                    v.performClick();
                    touchStartY = 0;
                    break;
            }
        }
        return super.onTouch(v, event);
    }

    public void onItemSwitch(int positionOfOldItem) {
    }

    @Override
    public void onItemClick(View btn, int type, int position) {

    }

    @Override
    public void onItemLongClick(View btn, int type, int position, int jumpY, int height) {

    }

    @Override
    public void onItemSelected(int action, int position) {
        // Action 1 opens the row's text in LargeTextActivity over the current activity.
        if (action == ACTION_CODE_1) {
            final Bundle args = new Bundle();
            args.putString("text", adapter.getMessage(position).getMessageContent());
            ActivityLauncher.launchActivity(ZugaIM.getInstance().getCurrent(),
                    LargeTextActivity.class, false, args);
        }
    }

    /**
     * Holds the link, title, image and extra text of a link card.
     */
    private class LinkClickListener implements View.OnClickListener {

        private final String url;
        private final String title;
        private final String imageUrl;
        private final String extra;

        private LinkClickListener(String url, String title, String imageUrl, String extra) {
            this.url = url;
            this.title = title;
            this.imageUrl = imageUrl;
            this.extra = extra;
        }

        @Override
        public void onClick(View v) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TextEvent event) {
        if (event == null) {
            return;
        }
        // Keys look like "chat_<type>_<id>". Example: "chat_2_123" clears the notifications of
        // group 123 when that is this chat.
        String value = event.getKey();
        if (value == null || !value.startsWith("chat")) {
            return;
        }
        String[] dd = value.split("_");
        if (dd.length < 3) {
            return;
        }
        long valueStr = Long.parseLong(dd[2]);
        short typeStr = Short.parseShort(dd[1]);
        if (typeStr == sessionType && valueStr == sessionValue) {
            NotificationCounter.getInstance().clear(sessionType, sessionValue);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        // Events for other sessions are ignored. The adapter applies the change before the scroll
        // decision is made.
        Message message = event.getMessage();
        if (message.getSessionValue() != sessionValue || message.getSessionType() != sessionType) {
            return;
        }
        adapter.onMessageEvent(message, event.getKind());


        boolean voicePlaying = SoundPlayer.getInstance().isPlaying();
        final int lastPos = messageList.getLastVisiblePosition();
        final int previousLast = adapter.getItemCount() - 1;
        ViewGroup view = (ViewGroup) messageList.getRecyclerView();
        int lastChildCount = view.getChildCount();
        View anchorView = view.getChildAt(lastChildCount - 1);
        if (anchorView == null) {
            return;
        }
        // A new insert with action 0 always scrolls to the end.
        boolean changedPos = message.getAction() == 0;
        // Otherwise the list follows new messages only when the last visible row was one or two
        // before the end.
        boolean atTail = lastPos == previousLast - 1 || lastPos == previousLast - 2;

        int anchorPos = anchorView.getRight();
        // Example: with screenWidth 1080, a last child whose right edge is at 1100 counts as at
        // the edge, while 1200 does not.
        boolean anchorVisible = anchorPos >= screenWidth &&
                anchorPos <= screenWidth + 50;


        // Scrolling to the end is also skipped while voice plays, so playback's own scrolling is
        // not disturbed.
        if ((changedPos && event.getKind() == MessageEvent.ChangeKind.Insert) ||
                (atTail && anchorVisible && !voicePlaying)) {
            messageList.scrollToLast();
            if (anchorVisible) {
                messageList.setSelection(previousLast);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlaybackEvent event) {
        // The message is marked read on any phase. The row is highlighted while playback is in its
        // Start phase and cleared otherwise.
        int messageID = event.getMessageID();


        Message.setMessageRead(messageID);
        PlaybackEvent.Phase phase = event.getPhase();
        int position = adapter.positionOfMessageId(messageID);
        VoiceMessageHolder holder = (VoiceMessageHolder) messageList.getViewHolderAt(position);
        adapter.setMessageSelected(position, phase == PlaybackEvent.Phase.Start);
        // On start, a row that is not bound, or any row whose left edge is within 50 px of the
        // right screen edge, is scrolled into view.
        if ((holder == null && phase == PlaybackEvent.Phase.Start) ||
                (holder != null && holder.itemView.getLeft() >=
                        screenWidth - 50)) {
            messageList.smoothScrollTo(position);
        }

    }

    @Override
    public void onPayload(String text) {
        // The payload text becomes the draft, and the secret input panel opens with it.
        draft = text;
        showEmojiPanel(InputView.InputMode.Secret.INSTANCE);
    }

    @Override
    public void onItemRecycled() {
        // The unread badge is hidden once the adapter reports a recycled row.
        ViewUtils2.setVisibility(unreadBadge, View.GONE);
    }

    @Override
    public void onResult(Sticker sticker) {
        // Example: two stickers set the count to 2. The first callback leaves 1 and the second
        // reaches 0, which closes the dialog. A null sticker is skipped but still counted.
        pendingStickerCount--;
        if (sticker != null) {
            SendMessageService.sendMessage(getActivity(), sticker, sessionType, sessionValue);
        }
        if (pendingStickerCount == 0) {
            dismissLoadingDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderIdEvent event) {
        // A group change event rechecks membership, which shows or hides the settings button.
        if (sessionType == 2 && event.getGroupID() == sessionValue) {
            checkGroupMembership(event.getGroupID());
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShortIdEvent event) {
        // A matching event reloads the whole list from storage.
        if (event.getSessionType() == sessionType && event.getSessionValue() == sessionValue) {
            if (adapter != null) {
                adapter.reload();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VideoFailedEvent event) {
        // When the fragment is visible, the loaded rows are searched from newest to oldest for the
        // id in the event. A toast shows only if that message is in this list.
        if (isHidden()) {
            return;
        }
        List<MessageParser> parsers = adapter.getMessages();
        if (parsers == null || parsers.isEmpty()) {
            return;
        }
        for (int i = parsers.size() - 1; i >= 0; i--) {
            MessageParser parser = parsers.get(i);
            if (parser != null && parser.getMessageId() == event.getErrorCode()) {
                ToastHelper.makeToastFromResource(getActivity(), R.string.kf, Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }

}
