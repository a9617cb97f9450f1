/*
 * Handles user actions on moments shown in a feed: context and share menus, deleting, hiding,
 * liking, following the publisher, editing text, opening comment input and forwarding content as a
 * message. Each action builds a request and sends it through HttpRequestManager, bound to the view
 * in viewRef. The request callbacks then post EventBus events, show toasts or clear the wait
 * indicator. Delete, hide and like post an event before the request, then post an opposite event
 * when the reply is plain text or the request fails. The moment last opened in a menu or editor is
 * kept in currentMoment, which the grid handler and the edit result read later, so the menu or
 * editor must be opened before those run.
 */
package com.solranor.im.mvp.moment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.actions.EditMoment;
import com.solranor.im.actions.FollowAccount;
import com.solranor.im.actions.LikeMomentAction;
import com.solranor.im.actions.PublishMomentAction;
import com.solranor.im.actions.RevokeMomentAction;
import com.solranor.im.actions.MomentActionRequest;
import com.solranor.im.activities.ComposeMomentActivity;
import com.solranor.im.components.GridPickerDialog;
import com.solranor.im.components.ListSelectDialog;
import com.solranor.im.events.MomentEditEvent;
import com.solranor.im.events.MomentHiddenEvent;
import com.solranor.im.events.MomentLikeEvent;
import com.solranor.im.events.MomentPresentEvent;
import com.solranor.im.helper.MessageSender;
import com.solranor.im.helper.WeChatShare;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.manager.MomentActionManager;
import com.solranor.im.model.Account;
import com.solranor.im.model.AccountSimple;
import com.solranor.im.model.Follow;
import com.solranor.im.mvp.base.BasePresenter;
import com.solranor.im.mvp.bean.parser.AccountBriefParser;
import com.solranor.im.mvp.bean.parser.MomentContentParser;
import com.solranor.im.mvp.bean.parser.MomentDetailParser;
import com.solranor.im.mvp.bean.parser.MomentForwardParser;
import com.solranor.im.mvp.moment.compose.MomentComposeFragment;
import com.solranor.im.mvp.moment.input.MomentCommentFragment;
import com.solranor.im.mvp.net.HttpRequestManager;
import com.solranor.im.parser.IMessageParser;
import com.solranor.im.parser.ImageMessage;
import com.solranor.im.parser.ImageParser;
import com.solranor.im.parser.LinkParser;
import com.solranor.im.parser.TextParser;
import com.solranor.im.parser.VideoParser;
import com.solranor.im.parser.ForwardInfo;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.im.utils.Logger;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The overridden on-methods are the entry points from the view, and the private helpers they reach
 * act only while viewRef.get() returns a view; subclasses supply the forward menu state and the
 * account lookup.
 */
public abstract class BaseMomentPresenter<Base extends MomentContract.MomentPresenter>
        extends BasePresenter<Base> implements MomentContract.MomentView{

    /**
     * Set by onCommentClicked, onItemAction and onPublisherFollowed; read by handleMenuAction,
     * onTextResult and getMomentDetail, which all act on whichever moment was stored last.
     */
    private MomentDetailParser currentMoment;
    /**
     * One instance is reused for every onPublisherFollowed call, handed to buildForwardInfo each
     * time.
     */
    private final MomentMenuState menuState = new MomentMenuState();

    // Menu item ids
    private final int TEXT_DOWNLOAD = 0;
    /**
     * Both menu handlers use these as switch case labels, so two ids sharing a value within one
     * switch would not compile.
     */
    private final int TEXT_FORWARD = 1;
    private final int OFTEN_DELETE = 3;
    private final int TEXT_COPY = 4;
    private final int OFTEN_MORE = 5;
    private final int TEXT_SEND_MOMENT = 6;
    private final int TEXT_SEND_FRIEND = 7;
    private final int TEXT_REPORT = 8;
    private final int TEXT_HIDE = 9;

    protected BaseMomentPresenter(Base view) {
        super(view);
    }

    /**
     * Posts MomentPresentEvent with false before asking the server to revoke the moment. A JSON
     * reply leaves that in place, while a text reply or a failure posts the event again with true.
     * With no account or no view it returns before any event is posted.
     */
    private void deleteMoment(MomentDetailParser parser){

        Account account = AccountManager.getInstance().getAccount();
        if(account == null || viewRef.get() == null)
            return;
        EventBus.getDefault().post(new MomentPresentEvent(parser.getId(), false, account.getAccountID()));

        RevokeMomentAction request = new RevokeMomentAction().setMomentID(parser.getId());
        HttpRequestManager.getInstance().attachToView(viewRef.get(), request, new HttpRequestManager.JsonCallback() {
            @Override
            public void onJson(JSONObject json) {

            }

            @Override
            public void onText(String content) {
                EventBus.getDefault().post(new MomentPresentEvent(parser.getId(), true, account.getAccountID()));
            }

            @Override
            public void onFailure(Throwable e) {
                EventBus.getDefault().post(new MomentPresentEvent(parser.getId(), true, account.getAccountID()));
                Logger.getInstance().error(e.getMessage(), e);
            }
        });
    }

    /**
     * Reached from the TEXT_DOWNLOAD grid item, which also shows the wait dialog that onFinish
     * clears. Posts MomentPresentEvent with true before the request, MomentHiddenEvent on a JSON
     * reply, and MomentPresentEvent with false on a text reply or a failure.
     */
    private void hideMoment(MomentDetailParser parser){

        Account account = AccountManager.getInstance().getAccount();
        if(account == null || viewRef.get() == null)
            return;

        EventBus.getDefault().post(new MomentPresentEvent(parser.getId(), true, account.getAccountID()));

        // The request carries only the moment id.
        PublishMomentAction request = new PublishMomentAction();
        request.setMomentID(parser.getId());

        HttpRequestManager.getInstance().attachToView(viewRef.get(), request, new HttpRequestManager.JsonCallback() {
            @Override
            public void onJson(JSONObject json) {
                EventBus.getDefault().post(new MomentHiddenEvent(parser.getId()));
            }

            @Override
            public void onFinish() {
                if(viewRef.get() != null)
                    viewRef.get().hideWait("");
            }

            @Override
            public void onFailure(Throwable e) {
                EventBus.getDefault().post(new MomentPresentEvent(parser.getId(), false, account.getAccountID()));
                Logger.getInstance().error(e.getMessage(), e);
            }

            @Override
            public void onText(String content) {
                EventBus.getDefault().post(new MomentPresentEvent(parser.getId(), false, account.getAccountID()));
            }
        });
    }

    /**
     * Callback for MessageSender in onOptionSelected: shows a success or failure toast, then logs
     * the action type with the view's scene whatever the outcome. Nothing is shown or logged once
     * the view is gone.
     */
    private void onFavouriteResult(MomentDetailParser parser, MomentActionManager.ActionType type, boolean onSucceed){

        if(viewRef.get() == null)
            return;
        if(onSucceed)
            viewRef.get().showSuccessToast();
        else
            viewRef.get().showFailureToast();

        MomentActionManager.INSTANCE.addLogSync(parser, type, viewRef.get().getMomentScene());
    }

    /**
     * Handles the list menu for the user's own moments; ids other than OFTEN_DELETE and OFTEN_MORE
     * fall through and do nothing. Picks in the OFTEN_MORE grid go through menuListener, which
     * reads currentMoment rather than the parser passed here.
     */
    private void onSharedMenuClick(MomentDetailParser parser, int action) {
        switch (action){
            case OFTEN_DELETE:
                deleteMoment(parser);
                break;
            case OFTEN_MORE:
                GridPickerDialog menu = viewRef.get().newSharedLinkMenu();
                menu.addItems(R.drawable.e3, R.string.Cb, TEXT_COPY);
                menu.addItems(R.drawable.c3, R.string.c6, TEXT_FORWARD);
                menu.addItems(R.drawable.h3, R.string.Kb, TEXT_HIDE);
                // The WeChat entries are added only when the app is installed, so this grid has
                // six items with it and four without.
                if(WeChatShare.getInstance().isWeChatInstalled(ZugaIM.getInstance())){
                    menu.addItems(R.drawable.l3, R.string.Ed, TEXT_SEND_MOMENT);
                    menu.addItems(R.drawable.m3, R.string.Fd, TEXT_SEND_FRIEND);
                }
                menu.addItems(R.drawable.i3, R.string.Ad, TEXT_REPORT);
                menu.setPickListener(menuListener);

                menu.show();
                break;
        }
    }

    /**
     * A field initialiser, so one listener instance serves both grid menus and forwards the picked
     * id to handleMenuAction.
     */
    private GridPickerDialog.OnItemPickedListener menuListener = item -> handleMenuAction(item);

    /**
     * TEXT_DOWNLOAD calls hideMoment; copy, hide, report and the two WeChat entries call
     * sendMomentAction with codes 0, 2, 99, 10 and 11; forward opens the compose screen. waiting
     * decides whether the wait dialog is shown after the call. For example, picking TEXT_REPORT
     * sends code 99 and then shows the wait, which the sendMomentAction reply handlers later
     * clear.
     */
    private void handleMenuAction(int item) {
        boolean waiting = true;
        switch (item){
            case TEXT_DOWNLOAD:
                hideMoment(currentMoment);
                break;
            case TEXT_COPY:
                sendMomentAction(currentMoment, 0);
                break;
            case TEXT_FORWARD: {
                AccountBriefParser brief = getAccountBrief(currentMoment.getParentId());
                // Without a publisher brief from the subclass the forward is dropped before any
                // wait is shown.
                if(brief == null)
                    return;
                // The bundle built from the moment and brief is passed to ComposeMomentActivity;
                // waiting is cleared below because no request is sent.
                Bundle args = MomentComposeFragment.withMomentForward(null, currentMoment, brief);
                if(viewRef.get() != null)
                    viewRef.get().startActivity(ComposeMomentActivity.class, false, args);
                waiting = false;
                break;
            }
            case TEXT_SEND_MOMENT:
                sendMomentAction(currentMoment, 10);
                break;
            case TEXT_SEND_FRIEND:
                sendMomentAction(currentMoment, 11);
                break;
            case TEXT_HIDE:
                sendMomentAction(currentMoment, 2);
                // Code 2 is sent like the others, but no wait dialog is shown for it.
                waiting = false;
                break;
            case TEXT_REPORT:
                sendMomentAction(currentMoment, 99);
                break;
            default:
                waiting = false;
        }
        // The view is checked here on its own because not every branch above needs it.
        if(viewRef.get() != null && waiting){
            viewRef.get().showWait(true, "");
        }
    }

    /**
     * commentID is left out of the bundle when commentId is null, which is how onItemAction always
     * calls it.
     */
    private void startCommentInput(long momentId, Long commentId, String hint){

        if(viewRef.get() == null)
            return;

        Bundle bundle = new Bundle();
        bundle.putLong("momentID", momentId);
        if(commentId != null)
            bundle.putLong("commentID", commentId);
        bundle.putString("hint", hint);

        viewRef.get().startFragment(MomentCommentFragment.class, bundle);
    }

    /**
     * Requests a share link for the moment, passing the action code through setSignRequired. The
     * JSON reply must hold url, title and image, while desc is optional and becomes null when
     * absent. A missing required key throws JSONException, which is logged, and onLinkAction is
     * then not called.
     */
    private void sendMomentAction(MomentDetailParser parser, int action){

        if(viewRef.get() == null)
            return;

        MomentActionRequest request = new MomentActionRequest();
        request.setMomentID(parser.getId());
        request.setSignRequired(action);
        HttpRequestManager.getInstance().attachToView(viewRef.get(), request, new HttpRequestManager.JsonCallback() {
            @Override
            public void onJson(JSONObject json) {
                try {
                    String url = json.getString("url");
                    String title = json.getString("title");
                    String photoUrl = json.getString("image");
                    String desc = json.has("desc")? json.getString("desc") : null;
                    // This local shadows the parser parameter; it is the link built from the
                    // reply.
                    LinkParser parser = new LinkParser(url, photoUrl, title, desc);
                    // getMomentDetail reads currentMoment when the reply arrives, so it can differ
                    // from the moment the request was sent for if another menu was opened
                    // meanwhile.
                    if(viewRef.get() != null)
                        viewRef.get().onLinkAction(parser, action, getMomentDetail(BaseMomentPresenter.this));
                } catch (JSONException e) {
                    Logger.getInstance().error(e.getMessage(), e);
                }
            }

            // A refused or failed request reaches no onLinkAction, which clears the wait on success.
            @Override
            protected void onMessage(String message) {
                if(viewRef.get() != null)
                    viewRef.get().hideWait("");
            }
        });

    }

    /**
     * Stores the moment as currentMoment first, so later grid picks act on it. The user's own
     * moments get a two-item list (delete, more) routed to onSharedMenuClick. Other moments get
     * the grid at once, which also offers TEXT_DOWNLOAD and so hideMoment.
     */
    @Override
    public void onCommentClicked(@NonNull MomentDetailParser parser) {

        if(viewRef.get() == null)
            return;
        currentMoment = parser;
        if(parser.isMine()){
            ListSelectDialog menu = viewRef.get().newContextMenu();
            menu.addItemFromResource(OFTEN_DELETE, R.string.a6);
            menu.addItemFromResource(OFTEN_MORE, R.string.xd);
            menu.setListener(item -> onSharedMenuClick(parser, item));
            menu.show();
            return;
        }

        GridPickerDialog menu = viewRef.get().newSharedLinkMenu();
        menu.addItems(R.drawable.e3, R.string.Cb, TEXT_COPY);
        menu.addItems(R.drawable.c3, R.string.d6, TEXT_DOWNLOAD);
        menu.addItems(R.drawable.c3, R.string.c6, TEXT_FORWARD);
        menu.addItems(R.drawable.h3, R.string.Kb, TEXT_HIDE);
        if(WeChatShare.getInstance().isWeChatInstalled(ZugaIM.getInstance())){
            menu.addItems(R.drawable.l3, R.string.Ed, TEXT_SEND_MOMENT);
            menu.addItems(R.drawable.m3, R.string.Fd, TEXT_SEND_FRIEND);
        }
        menu.addItems(R.drawable.i3, R.string.Ad, TEXT_REPORT);
        menu.setPickListener(menuListener);

        menu.show();
    }

    /**
     * Toggles a like before the server answers: a MomentLikeEvent with the flipped state and the
     * current time is posted first. An event restoring the old state with time 0 follows on a text
     * reply, a failure, or a JSON reply showing the server kept the old state. Without an account
     * neither the event nor the request happens.
     */
    @Override
    public void onMoreClicked(@NonNull MomentDetailParser parser) {

        Account account = AccountManager.getInstance().getAccount();
        if(account == null)
            return;
        LikeMomentAction request = new LikeMomentAction().setMomentID(parser.getId());
        if(viewRef.get() != null) {

            boolean liked = parser.isLiked();
            EventBus.getDefault().post(new MomentLikeEvent(parser.getId(),
                    account.getAccountID(), !liked, System.currentTimeMillis()));
            HttpRequestManager.getInstance().attachToView(viewRef.get(),
                    request, new HttpRequestManager.JsonCallback() {
                        @Override
                        public void onJson(JSONObject json) {
                            if(json.has("like")){
                                try {
                                    // Example: liked was false, so true was posted; a reply of
                                    // like 0 gives (0 == 1) == false, equal to liked, so false is
                                    // posted back, while like 1 leaves true in place. A reply
                                    // without like keeps the posted state.
                                    if((json.getInt("like") == 1) == liked)
                                        EventBus.getDefault().post(new MomentLikeEvent(parser.getId(),
                                                account.getAccountID(), liked, 0));
                                } catch (JSONException e) {
                                    Logger.getInstance().error(e.getMessage(), e);
                                }
                            }
                        }

                        @Override
                        public void onText(String content) {
                            EventBus.getDefault().post(new MomentLikeEvent(parser.getId(),
                                    account.getAccountID(), liked, 0));
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            EventBus.getDefault().post(new MomentLikeEvent(parser.getId(),
                                    account.getAccountID(), liked, 0));

                            Logger.getInstance().error(e.getMessage(), e);
                        }
                    });
        }
    }

    /**
     * Shows a wait tagged handleFollow that onFinish clears with the same tag. On a JSON reply it
     * saves a Follow row via replace, then inserts the reply into AccountSimple. A JSONException
     * from that insert is logged after the Follow row is already saved.
     */
    @Override
    public void onFollowPublisher(@NonNull AccountBriefParser parser) {
        if(viewRef.get() == null)
            return;
        viewRef.get().showWait(true, "handleFollow");
        FollowAccount follow = new FollowAccount().setAccountId(parser.getAccountId());
        HttpRequestManager.getInstance().attachToView(viewRef.get(), follow, new HttpRequestManager.JsonCallback() {
            @Override
            public void onJson(JSONObject json) {
                // This local shadows the FollowAccount request named follow above.
                Follow follow = new Follow();
                follow.setAccountID(parser.getAccountId());
                follow.replace();

                try {
                    AccountSimple.insert(json);
                } catch (JSONException e) {
                    Logger.getInstance().error(e.getMessage(), e);
                }
            }

            @Override
            public void onFinish() {
                if(viewRef.get() != null)
                    viewRef.get().hideWait("handleFollow");
            }
        });
    }

    @Override
    public void onItemAction(@NonNull MomentDetailParser parser) {
        // Input opens when the status is non-zero or comments are allowed; with status 0 and
        // comments disallowed the tap does nothing and currentMoment stays unchanged.
        if(parser.getStatus() != 0 || parser.isAllowComment()) {
            String hint = ResourceUtils.getString(R.string.ce);
            currentMoment = parser;
            startCommentInput(parser.getId(), null, hint);
        }
    }

    @Override
    public void onPublisherFollowed(@NonNull AccountBriefParser brief, @NonNull MomentDetailParser moment) {
        // Stored before the view check, so currentMoment changes even when no menu is built.
        currentMoment = moment;
        if(viewRef.get() == null)
            return;
        // The shared menuState passes through the subclass hook, and the returned state, brief and
        // moment go to a new MomentMenuPresenter along with viewRef.
        MomentMenuState menu = buildForwardInfo(menuState, moment);
        new MomentMenuPresenter<>(viewRef, menu, brief, moment);
    }

    @Override
    public void onTextResult(@Nullable String content) {

        // Returns at once when no moment has been stored yet.
        MomentForwardParser moment = currentMoment;
        if(moment == null)
            return;
        String text = moment.getContent().getText();
        if(content != null)
            content = content.trim();
        // Both sides are compared trimmed, so text "hi " and content " hi" count as unchanged and
        // only a toast is shown. Null on both sides is also unchanged, but null text with empty
        // content goes on to a request.
        if((text != null && text.trim().equals(content)) || (text == null && content == null)){
            if(viewRef.get() != null)
            viewRef.get().showToast(R.string.X5);
            return;
        }
        long momentId = currentMoment.getId();
        EditMoment request = new EditMoment();
        request.setMomentId(momentId);
        // Empty or null content is sent with no text set, so the request carries only the moment
        // id.
        if(!TextUtils.isEmpty(content))
            request.setText(content);

        if(viewRef.get() == null)
            return;

        viewRef.get().showWait(true, "handleMomentEdit");

        HttpRequestManager.getInstance().attachToView(viewRef.get(), request, new HttpRequestManager.JsonCallback() {
            @Override
            public void onJson(JSONObject json) {
                // The event needs both keys and carries the text from content.t in the reply, not
                // the local input, with the edit value.
                if(json.has("edit") && json.has("content")){
                    try {
                        // This local shadows the content parameter of the outer method.
                        String content = json.getJSONObject("content").getString("t");
                        EventBus.getDefault().post(new MomentEditEvent(momentId, content, json.getInt("edit")));
                    } catch (JSONException e) {
                        Logger.getInstance().error(e.getMessage(), e);
                    }
                }
            }

            @Override
            public void onFinish() {
                if(viewRef.get() == null)
                    return;
                // This tag matches the "handleMomentEdit" passed to showWait above.
                viewRef.get().hideWait("handleMomentEdit");
            }
        });
    }

    @Override
    public void onOptionSelected(MomentDetailParser moment, int index, boolean favourite) {

        // With favourite set only the text is used and messageType stays 0; otherwise the moment
        // type picks the content: 1 an image at index, 4 the video, 3 the link, anything else the
        // text.
        MomentContentParser parser = moment.getContent();
        MomentActionManager.ActionType type;
        IMessageParser content;
        int messageType = 0;

        if(favourite){
            if(TextUtils.isEmpty(parser.getText()))
                return;
            type = MomentActionManager.ActionType.TEXT_FAVOURITE;
            content = new TextParser(parser.getText());
        }else {
            switch (moment.getType()){
                case 1:
                    List<ImageParser> images = parser.getImages();
                    // An out-of-range index sends nothing; for example two images and index 2
                    // gives 2 <= 2, so the method returns.
                    if (images == null || images.size() <= index)
                        return;
                    ImageParser photo = images.get(index);
                    ImageMessage message = new ImageMessage(photo.getUri(), photo.getWidth(), photo.getHeight());
                    content = message;
                    type = MomentActionManager.ActionType.IMAGE_FAVOURITE;
                    messageType = 1;
                    break;
                case 4:
                    VideoParser video = parser.getVideo();
                    type = MomentActionManager.ActionType.VIDEO_FAVOURITE;
                    content = video;
                    messageType = 3;
                    break;
                case 3:
                    content = parser.getLink();
                    type = MomentActionManager.ActionType.LINK_FAVOURITE;
                    messageType = 2;
                    break;
                default:
                    // Empty text returns here, so no blank message is sent and onFavouriteResult
                    // is not called.
                    if(TextUtils.isEmpty(parser.getText()))
                        return;
                    content = new TextParser(parser.getText());
                    type = MomentActionManager.ActionType.TEXT_FAVOURITE;
            }
        }

        // onFavouriteResult gets the moment and chosen type with the send outcome, so every
        // attempted send ends in a toast and a log entry.
        if(viewRef.get() != null) {
            MessageSender.create().send(viewRef.get(),
                    new ForwardInfo(moment.getParentId(), messageType, content),
                    ok -> onFavouriteResult(moment, type, ok));
        }
    }

    /**
     * Subclass hook: receives the shared menuState and the moment and returns the state the menu
     * presenter in onPublisherFollowed is built with.
     */
    protected abstract @NonNull MomentMenuState buildForwardInfo(@NonNull MomentMenuState menu,
                                                                 @NonNull MomentDetailParser moment);
    /**
     * Subclass lookup used by the forward pick in handleMenuAction, called with the moment's
     * parent id; a null result cancels the forward.
     */
    protected abstract @Nullable AccountBriefParser getAccountBrief(long accountID);

    /**
     * Static accessor used by the anonymous callback in sendMomentAction to read currentMoment at
     * reply time; returns null when no moment has been stored.
     */
    static MomentDetailParser getMomentDetail(BaseMomentPresenter base) {
        return base.currentMoment;
    }
}
