/*
 * Backs an account profile screen: it resolves the account's details, pages through that account's
 * timeline of moments, loads per-type moment counts, and runs friend, follow, chat, settings, edit
 * and favourite actions for the view. Each request goes through HttpRequestManager attached to the
 * view in viewRef, which can return null at any point, so every callback checks it again before
 * touching the view. Callbacks and EventBus subscribers write into the shared detail, parserList
 * and momentParser fields, then tell the view which row or header changed. initArgs or
 * initArgsById must run before onStart2, reloadAll or reloadMoments, because those loads read
 * accountId, cursor and relationType.
 */
package com.solranor.im.mvp.account.detail;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.actions.AccountAction;
import com.solranor.im.actions.AccountFindAction;
import com.solranor.im.actions.DeleteFriendAction;
import com.solranor.im.actions.EditMoment;
import com.solranor.im.actions.FollowAccount;
import com.solranor.im.actions.FollowUnfollowAction;
import com.solranor.im.actions.FriendAcceptAction;
import com.solranor.im.actions.MomentHomeAction;
import com.solranor.im.actions.MomentStatAction;
import com.solranor.im.activities.AccountSettingActivity;
import com.solranor.im.activities.ChatActivity;
import com.solranor.im.components.ListSelectDialog;
import com.solranor.im.events.ChatIdEvent;
import com.solranor.im.events.CommentEvent;
import com.solranor.im.events.DeleteCommentEvent;
import com.solranor.im.events.MomentCommentEvent;
import com.solranor.im.events.MomentEditEvent;
import com.solranor.im.events.MomentLikeEvent;
import com.solranor.im.events.MomentPresentEvent;
import com.solranor.im.events.MessageIdEvent;
import com.solranor.im.events.MuteEvent;
import com.solranor.im.events.RoomEvent;
import com.solranor.im.events.SourceIdEvent;
import com.solranor.im.events.TargetIdEvent;
import com.solranor.im.events.TimestampEvent;
import com.solranor.im.events.ToggleStateEvent;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.helper.MessageSender;
import com.solranor.im.manager.MomentActionManager;
import com.solranor.im.model.Account;
import com.solranor.im.model.AccountSimple;
import com.solranor.im.model.Follow;
import com.solranor.im.model.Friend;
import com.solranor.im.mvp.base.BasePresenter;
import com.solranor.im.mvp.base.JsonResponseCallback;
import com.solranor.im.mvp.bean.parser.AccountBriefParser;
import com.solranor.im.mvp.bean.parser.MessageRef;
import com.solranor.im.mvp.bean.parser.MomentContentParser;
import com.solranor.im.mvp.bean.parser.MomentDetailParser;
import com.solranor.im.mvp.bean.parser.MomentForwardParser;
import com.solranor.im.mvp.bean.parser.TimelineItem;
import com.solranor.im.mvp.bean.parser.TimelineParser;
import com.solranor.im.mvp.moment.MomentMenuPresenter;
import com.solranor.im.mvp.moment.MomentMenuState;
import com.solranor.im.mvp.net.HttpRequestManager;
import com.solranor.im.mvp.timeline.TimelinePresenter;
import com.solranor.im.parser.ForwardInfo;
import com.solranor.im.parser.IMessageParser;
import com.solranor.im.parser.ImageMessage;
import com.solranor.im.parser.ImageParser;
import com.solranor.im.parser.TextParser;
import com.solranor.im.parser.TypeCountParser;
import com.solranor.im.parser.VideoParser;
import com.solranor.im.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountDetailPresenter extends BasePresenter<AccountDetailContract.View2> implements AccountDetailContract.Presenter {

    /**
     * Base menu state; bindMomentView derives a per-moment state from it with applyTimeline
     * instead of changing it in place.
     */
    final private MomentMenuState momentState = new MomentMenuState();
    /**
     * Profile data for the page. It is null until initArgs, loadAccount or loadDetail sets it, and
     * every relationship or counter method returns early while it is null.
     */
    private AccountDetail detail;
    /**
     * Account whose profile and moments are loaded. It is set by both init methods and stays fixed
     * even when detail is replaced.
     */
    private long accountId;
    /**
     * Passed unchanged to AccountAction in toggleRelationship along with relationType; nothing
     * else in this presenter reads it.
     */
    private long cursor;
    private int relationType;
    /**
     * Timeline of the shown account. It is shared by the paging loads, forEachMoment and every
     * EventBus handler that looks up moments, forwards, accounts and mutes by id.
     */
    private final TimelineParser parserList = new TimelineParser();
    /**
     * Sent as the type of each MomentHomeAction. setPage changes it, and the next loadMoments call
     * uses the new value.
     */
    private int page = 0;
    /**
     * Moment whose menu was last bound in bindMomentView. editMoment acts on it and does nothing
     * while it is null.
     */
    private MomentDetailParser momentParser;

    AccountDetailPresenter(@NonNull AccountDetailContract.View2 view) {
        super(view);
    }

    /**
     * Sends FriendAcceptAction for the shown account. On success it stores a local Friend row and
     * sets bit 1 of detail.relationship, so showMomentMenu then offers option 2. For example, a
     * relationship of 8 becomes 9.
     */
    private void addFriend() {
        if (detail == null) {
            return;
        }
        if (viewRef.get() == null) {
            return;
        }
        // The wait indicator is keyed by the tag "handleFriendButton". addFriend, removeFriend and
        // toggleRelationship share that tag, and each onFinish hides it with the same string.
        viewRef.get().showWait(true, "handleFriendButton");
        HttpRequestManager.getInstance().attachToView(viewRef.get(),
                new FriendAcceptAction().setAccountId(detail.accountId),
                new HttpRequestManager.JsonCallback() {
                    @Override
                    public void onFinish() {
                        if (viewRef.get() == null) {
                            return;
                        }
                        viewRef.get().hideWait("handleFriendButton");
                    }

                    @Override
                    public void onJson(JSONObject json) {
                        Friend friend = new Friend();
                        friend.setAccountID(detail.accountId);
                        friend.insert();
                        // The local row is written before the view check, so the stored state and
                        // the in-memory bit are updated even when the screen has gone.
                        detail.relationship |= 1;
                        if (viewRef.get() == null) {
                            return;
                        }
                        viewRef.get().onDetailUpdated(detail);
                    }
                });
    }

    @Override
    public void bindMomentView(Long parentId, @NonNull AccountBriefParser accountParser, @NonNull MomentDetailParser momentParser) {
        if (viewRef.get() == null) {
            return;
        }
        // Kept so a later editMoment call knows which moment the open menu belongs to.
        this.momentParser = momentParser;
        MomentMenuState state = momentState.applyTimeline(momentParser, parserList, parentId);
        // Follow and report are switched off after applyTimeline, whatever it computed for this
        // moment.
        state.setCanFollow(false);
        state.setCanReport(false);
        // The MomentMenuPresenter is not stored here; it is given viewRef and the computed state
        // directly.
        new MomentMenuPresenter<>(viewRef, state, accountParser, momentParser);
    }

    @Override
    public void initArgs(@NonNull AccountDetail detail, int type, long cursor) {
        this.detail = detail;
        this.accountId = detail.accountId;
        this.cursor = cursor;
        this.relationType = type;
    }

    @Override
    public void initArgsById(long accountId, int type, long cursor) {
        this.accountId = accountId;
        this.cursor = cursor;
        this.relationType = type;
    }

    /**
     * Resolves detail in this order: the preset detail, then the logged-in account when its id
     * matches, then the local AccountSimple cache, then an empty AccountDetail. The second
     * argument to showAccountDetail is true only in the first two cases. When no one is logged in
     * and no detail was preset, nothing is shown and detail stays null.
     */
    private void loadAccount() {
        if (detail != null) {
            if (viewRef.get() != null) {
                viewRef.get().showAccountDetail(detail, true);
            }
        } else {
            Account account = AccountManager.getInstance().getAccount();
            if (account != null) {
                if (account.getAccountID() == accountId) {
                    detail = new AccountDetail().bindAccount(account);
                    if (viewRef.get() != null) {
                        viewRef.get().showAccountDetail(detail, true);
                    }
                } else {
                    AccountSimple target = AccountSimple.find(accountId);
                    if (target == null) {
                        // An empty detail still lets the page render, and a later loadDetail from
                        // reloadAll replaces it.
                        detail = new AccountDetail();
                        if (viewRef.get() != null) {
                            viewRef.get().showAccountDetail(detail, false);
                        }
                    } else {
                        detail = new AccountDetail().bindAccountSimple(target);
                        if (viewRef.get() != null) {
                            viewRef.get().showAccountDetail(detail, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends DeleteFriendAction and, on success, deletes only the local Friend row. Clearing bits 1
     * and 4 of detail is done by resetFriendFlags, which onRemoveFriendEvent calls when a
     * TargetIdEvent names this account.
     */
    private void removeFriend() {
        if (detail == null) {
            return;
        }
        if (viewRef.get() == null) {
            return;
        }
        viewRef.get().showWait(true, "handleFriendButton");
        HttpRequestManager.getInstance().attachToView(viewRef.get(),
                new DeleteFriendAction().setAccountID(detail.accountId),
                new HttpRequestManager.JsonCallback() {
                    @Override
                    public void onFinish() {
                        if (viewRef.get() == null) {
                            return;
                        }
                        viewRef.get().hideWait("handleFriendButton");
                    }

                    @Override
                    public void onJson(JSONObject json) {
                        Friend.delete(detail.accountId);
                    }
                });
    }

    /**
     * Posts AccountAction with the page's relationType and cursor. Whatever relationship value the
     * server returns is merged into detail's bits.
     */
    private void toggleRelationship() {
        if (detail == null) {
            return;
        }
        if (viewRef.get() == null) {
            return;
        }
        viewRef.get().showWait(true, "handleFriendButton");
        HttpRequestManager.getInstance().attachToView(viewRef.get(),
                new AccountAction().setAccountId(detail.accountId).setRelationType(relationType)
                        .setCursor(cursor), new HttpRequestManager.JsonCallback() {
                    @Override
                    public void onFinish() {
                        if (viewRef.get() == null) {
                            return;
                        }
                        viewRef.get().hideWait("handleFriendButton");
                    }

                    @Override
                    public void onJson(JSONObject resp) {
                        if (!resp.has("relationship")) {
                            return;
                        }
                        try {
                            // Bit 4 is flipped first and the server's bits are then ORed in. For
                            // example, a relationship of 5 becomes 1 after the flip, and with a
                            // response of 2 it ends as 3. When the response has no relationship
                            // key, the method returns earlier and detail is left unchanged.
                            detail.relationship ^= 4;
                            detail.relationship |= resp.getInt("relationship");
                        } catch (JSONException e) {
                            Logger.getInstance().error(e.getMessage(), e);
                            return;
                        }
                        if (viewRef.get() == null) {
                            return;
                        }
                        viewRef.get().onDetailUpdated(detail);
                    }
                });
    }

    /**
     * Clears bits 1 and 4 of detail.relationship and keeps every other bit. For example, 13
     * (1|4|8) becomes 8. When neither bit is set, it returns without notifying the view, so a
     * repeated removal event causes no redundant redraw.
     */
    private void resetFriendFlags() {
        if (detail == null ||
                ((detail.relationship & 1) == 0
                        && (detail.relationship & 4) == 0)) {
            return;
        }
        // XOR is used only after checking that the bit is set, so here it always clears the bit
        // and never sets it.
        if ((detail.relationship & 1) > 0) {
            detail.relationship ^= 1;
        }
        if ((detail.relationship & 4) > 0) {
            detail.relationship ^= 4;
        }
        if (viewRef.get() == null) {
            return;
        }
        viewRef.get().onDetailUpdated(detail);
    }

    @Override
    public void showMomentMenu() {
        if (detail == null || viewRef.get() == null) {
            return;
        }
        // Bit 1 picks the single menu entry: option 2 when it is set, option 3 when it is not.
        boolean isFriend = (detail.relationship & 1) > 0;
        final ListSelectDialog dialog = viewRef.get().newContextMenu();
        if (isFriend) {
            dialog.addItemFromResource(2, R.string.e);
        } else {
            dialog.addItemFromResource(3, R.string.i);
        }
        // handleFriendAction routes option 2 to removeFriend and any other option, including 3, to
        // toggleRelationship.
        dialog.setListener(option -> handleFriendAction(option));
        dialog.show();
    }

    private void handleFriendAction(int option) {
        switch (option) {
            case 2: // delete
                removeFriend();
                break;
            default:
                toggleRelationship();
                break;
        }
    }

    /**
     * Runs after MessageSender finishes. The action log is written whether or not the send
     * succeeded, and only the toast depends on result.
     */
    private void onFavouriteDone(final MomentDetailParser momentParser, MomentActionManager.ActionType action, boolean result) {
        MomentActionManager.INSTANCE.addLogSync(momentParser, action, MomentActionManager.Scene.HOMEPAGE.INSTANCE);
        if (viewRef.get() == null) {
            return;
        }
        if (result) {
            viewRef.get().showSuccessToast();
        } else {
            viewRef.get().showFailureToast();
        }
    }

    @Override
    public void editMoment(@Nullable final String editor) {
        if (momentParser == null) {
            return;
        }
        String text = momentParser.getContent().getText();
        String target = editor;
        if (target != null) {
            target = target.trim();
        }
        // The edit is skipped as unchanged when the trimmed texts match or both are null. For
        // example, a stored "hi " and an input " hi" both trim to "hi", so the toast is shown and
        // no request is sent.
        if ((text != null && text.trim().equals(target)) || (text == null && target == null)) {
            if (viewRef.get() == null) {
                return;
            }
            viewRef.get().showToast(R.string.X5);
            return;
        }
        final long id = momentParser.getId();
        EditMoment action = new EditMoment();
        action.setMomentId(id);
        // When the trimmed input is empty, the action carries only the moment id and no text.
        if (!TextUtils.isEmpty(target)) {
            action.setText(target);
        }
        if (viewRef.get() == null) {
            return;
        }
        viewRef.get().showWait(true, "handleMomentEdit");
        // The trimmed input, which may be empty, is what the posted event carries, not the raw
        // editor argument.
        final String finalEditor = target;
        HttpRequestManager.getInstance().attachToView(viewRef.get(), action, new HttpRequestManager.JsonCallback() {
            @Override
            public void onFinish() {
                if (viewRef.get() == null) {
                    return;
                }
                viewRef.get().hideWait("handleMomentEdit");
            }

            @Override
            public void onJson(JSONObject resp) {
                if (!resp.has("edit")) {
                    return;
                }
                try {
                    // The integer under "edit" becomes the event's third value, which
                    // onMomentEditEvent stores through setEssence.
                    EventBus.getDefault().post(new MomentEditEvent(id, finalEditor, resp.getInt("edit")));
                } catch (JSONException e) {
                    Logger.getInstance().error(e.getMessage(), e);
                }
            }
        });
    }

    @Override
    public void favouriteMoment(final MomentDetailParser momentParser, int position, boolean isMoment) {
        MomentContentParser content = momentParser.getContent();
        final IMessageParser msg;
        final MomentActionManager.ActionType action;
        int type = 0;
        if (isMoment) {
            if (!TextUtils.isEmpty(content.getText())) {
                // moment text
                msg = new TextParser(content.getText());
                action = MomentActionManager.ActionType.TEXT_FAVOURITE;
            } else {
                return;
            }
        } else {
            // Maps the moment type to a forward type code: 1 (image at position) to 1, 4 (video)
            // to 3, 3 (link) to 2, and anything else to text with code 0. Text moments with empty
            // text send nothing.
            switch (momentParser.getType()) {
                case 1:
                    List<ImageParser> imgList = content.getImages();
                    // The position must index an existing image. For example, position 2 with two
                    // images fails the size check, because 2 <= 2.
                    if (imgList == null || imgList.size() <= position) {
                        return;
                    }
                    ImageParser parser = imgList.get(position);
                    msg = new ImageMessage(parser.getUri(), parser.getWidth(), parser.getHeight());
                    action = MomentActionManager.ActionType.IMAGE_FAVOURITE;
                    type = 1;
                    break;
                case 4:
                    type = 3;
                    VideoParser video = content.getVideo();
                    msg = video;
                    action = MomentActionManager.ActionType.VIDEO_FAVOURITE;
                    break;
                case 3:
                    type = 2;
                    msg = content.getLink();
                    action = MomentActionManager.ActionType.LINK_FAVOURITE;
                    break;
                default:
                    if (!TextUtils.isEmpty(content.getText())) {
                        // moment text
                        msg = new TextParser(content.getText());
                        action = MomentActionManager.ActionType.TEXT_FAVOURITE;
                    } else {
                        return;
                    }
                    break;
            }
        }
        if (viewRef.get() == null) {
            return;
        }
        final int finalType = type;
        MessageSender.create().send(
                viewRef.get(),
                new ForwardInfo(momentParser.getParentId(), finalType, msg),
                result -> onFavouriteDone(momentParser, action, result));
    }

    @Override
    public boolean isSelf() {
        Account account = AccountManager.getInstance().getAccount();
        if (account == null) {
            return false;
        }
        if (detail != null) {
            return detail.getAccountId() == account.getAccountID();
        }
        return accountId == account.getAccountID();
    }

    @Nullable
    @Override
    public List<String> getLabels() {
        return detail == null ? null : detail.profiles;
    }

    @Override
    public boolean isPrivate() {
        // Returns detail's hide-following flag, or false before any detail is loaded.
        return detail == null ? false : detail.isHideFollowing();
    }

    /**
     * Calls back for every timeline item of the generic type that refers to momentId, so a moment
     * listed more than once is reported at each position. The index counts every item, including
     * other types, so it matches the position in the list the view shows.
     */
    private void forEachMoment(final long momentId, TimelinePresenter.ItemCallback callback) {
        int i = -1;
        for (TimelineItem item : parserList.getList()) {
            i++;
            if (item.getType() != TimelineItem.TYPE_GENERIC || momentId != ((MessageRef) item.getContent()).getId()) {
                continue;
            }
            callback.onItemUpdated(i, item);
        }
    }

    private void notifyCommentAdded(final int index, final TimelineItem item) {
        if (viewRef.get() == null) {
            return;
        }
        viewRef.get().onCommentCountChanged(index, item);
    }

    /**
     * A forward that carries a comment also changed the comment count, so both rows are refreshed
     * in that case.
     */
    private void notifyForwardAdded(final boolean isMomentComment, final int index, final TimelineItem item) {
        if (viewRef.get() == null) {
            return;
        }
        viewRef.get().onForwardCountChanged(index, item);
        if (isMomentComment) {
            viewRef.get().onCommentCountChanged(index, item);
        }
    }

    private void notifyLikeChanged(int index, TimelineItem item) {
        if (viewRef.get() == null) {
            return;
        }
        viewRef.get().onLikeCountChanged(index, item);
    }

    private void notifyPresentChanged(int index, TimelineItem item) {
        if (viewRef.get() == null) {
            return;
        }
        viewRef.get().onForwardCountChanged(index, item);
    }

    private void notifyReplyAdded(final int index, final TimelineItem item) {
        if (viewRef.get() == null) {
            return;
        }
        viewRef.get().onCommentCountChanged(index, item);
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public boolean isFollowedByMe() {
        // Returns detail's hide-follower flag, or false before any detail is loaded.
        return detail == null ? false : detail.isHideFollower();
    }

    /**
     * Only option 2, the single entry showFollowMenu adds, sends a request; any other option does
     * nothing. detail is not checked here, and showFollowMenu checks it before the menu opens.
     */
    private void handleFollowButton(int option) {
        if (viewRef.get() == null) {
            return;
        }
        switch (option) {
            case 2: // remove
                viewRef.get().showWait(true, "handleFollowButton");
                HttpRequestManager.getInstance().attachToView(viewRef.get(),
                        new FollowUnfollowAction().setAccountId(detail.accountId), new FollowCallback(this));
                break;
        }
    }

    @Override
    public void followAccount() {
        if (detail == null) {
            return;
        }
        if (viewRef.get() == null) {
            return;
        }
        viewRef.get().showWait(true, "handleFollowButton");
        HttpRequestManager.getInstance().attachToView(viewRef.get(),
                new FollowAccount().setAccountId(detail.accountId),
                new HttpRequestManager.JsonCallback() {
                    @Override
                    public void onFinish() {
                        if (viewRef.get() == null) {
                            return;
                        }
                        viewRef.get().hideWait("handleFollowButton");
                    }

                    @Override
                    public void onJson(JSONObject json) {
                        Follow following = new Follow();
                        following.setAccountID(detail.accountId);
                        following.replace();
                        try {
                            AccountSimple.insert(json);
                        } catch (JSONException e) {
                            Logger.getInstance().error(e.getMessage(), e);
                        }
                    }
                });
    }

    /**
     * Fetches the account from the server with silent, mode 1 and force-refresh set, then replaces
     * detail with the parsed result. The action is built before the view check, so when the view
     * is gone nothing is sent.
     */
    private void loadDetail(long accountId) {
        final AccountFindAction action = new AccountFindAction();
        action.setSilent(true);
        action.setAccountId(accountId);
        action.setMode(1);
        action.setForceRefresh(true);
        if (viewRef.get() == null) {
            return;
        }
        HttpRequestManager.getInstance().attachToView(viewRef.get(), action, new JsonResponseCallback<AccountDetail>(new AccountDetail()) {
            @Override
            public void onDataReceived(AccountDetail parser) {
                detail = parser;
                if (viewRef.get() == null) {
                    return;
                }
                viewRef.get().showAccountDetail(parser, true);
            }
        });
    }

    @Override
    public void openChat() {
        if (detail == null) {
            return;
        }

        if (viewRef.get() == null) {
            return;
        }

        // starts single chat room
        Bundle extra = new Bundle();
        extra.putShort("sessionType", (short) 1);
        extra.putLong("sessionValue", detail.accountId);
        viewRef.get().startActivity(ChatActivity.class, false, extra);
    }

    @Override
    public void reloadAll() {
        // Clearing the list before loadMoments means no index is sent, so the timeline starts
        // again from the top while the detail and stats are fetched in parallel.
        loadDetail(accountId);
        if (parserList.getList() != null) {
            parserList.getList().clear();
        }
        loadMoments();
        loadStats();
    }

    @Override
    public void onStart2() {
        loadAccount();
        if (parserList.getList() != null) {
            parserList.getList().clear();
        }
    }

    @Override
    public void reloadMoments() {
        loadMoments();
    }

    /**
     * Fetches per-type moment counts. A server message or a JSON error gives the view null, while
     * an empty "stat" array gives an empty list, so the view can tell a failure from no data.
     */
    private void loadStats() {
        MomentStatAction action = new MomentStatAction();
        action.setAccountID(accountId);
        HttpRequestManager.getInstance().attachToView(viewRef.get(), action, new HttpRequestManager.JsonCallback() {
            @Override
            protected void onMessage(String msg) {
                super.onMessage(msg);
                if (viewRef.get() == null) {
                    return;
                }
                viewRef.get().onTypeCountsLoaded(null);
            }

            @Override
            public void onJson(JSONObject json) {
                try {
                    JSONArray stat = json.getJSONArray("stat");
                    List<TypeCountParser> statList = new ArrayList<>();
                    if (stat.length() > 0) {
                        for (int i = 0; i < stat.length(); i++) {
                            statList.add((TypeCountParser) new TypeCountParser().decode(stat.getJSONObject(i)));
                        }
                    }
                    if (viewRef.get() == null) {
                        return;
                    }
                    viewRef.get().onTypeCountsLoaded(statList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (viewRef.get() == null) {
                        return;
                    }
                    viewRef.get().onTypeCountsLoaded(null);
                }
            }
        });
    }

    /**
     * Requests the next page for accountId. When the list has items, the index of the last item is
     * sent so the server continues after it. An empty or null list sends no index, which loads
     * from the start.
     */
    private void loadMoments() {
        MomentHomeAction action = new MomentHomeAction();
        action.setType(page);
        action.setAccountID(accountId);
        if (parserList.getList() != null && !parserList.getList().isEmpty()) {
            action.setIndex(parserList.getList().get(parserList.getList().size() - 1).getIndex());
        }
        if (viewRef.get() == null) {
            return;
        }
        HttpRequestManager.getInstance().attachToView(viewRef.get(), action,
                new JsonResponseCallback<TimelineParser>(new TimelineParser()) {

                    @Override
                    public void onText(String responseString) {
                        if (viewRef.get() == null) {
                            return;
                        }
                        viewRef.get().onMomentsReloaded();
                    }

                    @Override
                    public void onDataReceived(TimelineParser parser) {
                        // A clear flag from the server drops the cached items before merging, so
                        // the merged result replaces the old list instead of adding to it.
                        if (parser.isClear()) {
                            List<TimelineItem> items = parserList.getList();
                            if (items != null) {
                                items.clear();
                            }
                        }
                        parserList.merge(parser);
                        if (viewRef.get() == null) {
                            return;
                        }
                        // The view always gets the whole merged parserList, not just the new page.
                        viewRef.get().onTimelineLoaded(parserList);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        if (viewRef.get() == null) {
                            return;
                        }
                        viewRef.get().onMomentsReloaded();
                        Logger.getInstance().error(error.getMessage(), error);
                    }
                });
    }

    @Override
    public void refreshMoments() {
        // 从第一条开始
        if (parserList.getList() != null) {
            parserList.getList().clear();
        }
        // 重新请求数据
        loadMoments();
    }


    /**
     * Finishes an unfollow started from handleFollowButton. It reaches the view and detail through
     * the presenter reference it was given, and it hides the same "handleFollowButton" wait that
     * followAccount uses.
     */
    class FollowCallback extends HttpRequestManager.JsonCallback {

        final AccountDetailPresenter presenter;

        FollowCallback(final AccountDetailPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onFinish() {
            if (presenter.viewRef.get() == null) {
                return;
            }
            presenter.viewRef.get().hideWait("handleFollowButton");
        }

        @Override
        public void onJson(JSONObject json) {
            // Only the local Follow row for the shown account is deleted on success; detail's
            // follower counts are not changed here.
            Follow check = new Follow();
            check.setAccountID(presenter.detail.accountId);
            check.delete();
        }
    }

    @Override
    public void reloadAccount() {
        detail = null;
        loadAccount();
    }

    @Override
    public void openSettings() {
        if (detail == null) {
            return;
        }
        Bundle extra = new Bundle();
        extra.putLong("accountID", detail.accountId);
        if (viewRef.get() == null) {
            return;
        }
        viewRef.get().startActivity(AccountSettingActivity.class, false, extra);
    }

    @Override
    public void showFollowMenu() {
        if (detail == null || viewRef.get() == null) {
            return;
        }
        final ListSelectDialog dialog = viewRef.get().newContextMenu();
        dialog.addItemFromResource(2, R.string.o6);
        dialog.setListener(option -> handleFollowButton(option));
        dialog.show();
    }

    @Override
    public void onFriendButtonClick() {
        if (detail == null || viewRef.get() == null) {
            return;
        }
        // Bit 8 selects addFriend, which sends FriendAcceptAction. Without bit 8, the button runs
        // toggleRelationship.
        if ((detail.relationship & 8) > 0) {
            addFriend();
        } else {
            toggleRelationship();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddFriendEvent(RoomEvent event) {
        long accountId = event.getRoomId();
        AccountBriefParser parser = parserList.getAccounts().get(accountId);
        if (parser == null) {
            return;
        }
        if ((parser.getRole() & 1) > 0 && (parser.getRole() & 2) > 0) {
            return;
        }
        parser.setRole(parser.getRole() | 1);
        parser.setRole(parser.getRole() | 2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendFollowEvent(ChatIdEvent event) {
        if (detail == null) {
            return;
        }
        if (detail.accountId == event.getChatId()) {
            if ((detail.relationship & 0x10) > 0) {
                return;
            }
            detail.relationship |= 0x10;
            detail.followers += 1;
        } else {
            if (!isSelf()) {
                return;
            }
            detail.following += 1;
        }
        if (viewRef.get() == null) {
            return;
        }
        viewRef.get().onDetailUpdated(detail);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendUnFollowEvent(SourceIdEvent event) {
        if (detail == null) {
            return;
        }
        if (detail.accountId == event.getSourceId()) {
            if ((detail.relationship & 0x10) == 0) {
                return;
            }
            detail.relationship ^= 0x10;
            detail.followers -= 1;
            if (detail.followers < 0) {
                detail.followers = 0;
            }
        } else {
            if (!isSelf()) {
                return;
            }
            detail.following -= 1;
            if (detail.following < 0) {
                detail.following = 0;
            }
        }
        if (viewRef.get() == null) {
            return;
        }
        viewRef.get().onDetailUpdated(detail);
    }

    @Override
    public void setPage(int page) {
        this.page = page;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentAllowCommentEvent(ToggleStateEvent event) {
        long id = event.getSequence();
        boolean allowed = event.getFlag();
        MomentDetailParser detail = parserList.getMomentDetails().get(id);
        if (detail == null) {
            return;
        }
        if (detail.isAllowComment() == allowed) {
            return;
        }
        detail.setAllowComment(allowed);
        forEachMoment(detail.getId(), (i, item) -> notifyCommentAdded(i, item));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentCommentDeleteEvent(DeleteCommentEvent event) {
        long momentId = event.getMomentId();
        MomentDetailParser momentDetail = parserList.getMomentDetails().get(momentId);
        if (momentDetail == null) {
            return;
        }
        // Subtracts the reported number of deleted comments, floored at 0. For example, 3 comments
        // minus 5 stores 0.
        int commentCount = momentDetail.getCommentCount();
        commentCount -= event.getCount();
        momentDetail.setCommentCount(commentCount < 0 ? 0 : commentCount);
        forEachMoment(momentDetail.getId(), (i, item) -> notifyCommentAdded(i, item));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentCommentEvent(MomentCommentEvent event) {
        long momentId = event.getMomentId();
        MomentDetailParser momentDetail = parserList.getMomentDetails().get(momentId);
        if (momentDetail == null) {
            return;
        }
        momentDetail.setCommentCount(momentDetail.getCommentCount() + 1);
        forEachMoment(momentDetail.getId(), (i, item) -> notifyReplyAdded(i, item));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentDeleteEvent(TimestampEvent event) {
        final List<TimelineItem> items = parserList.getList();
        List<TimelineItem> deleted = new ArrayList<>();
        for (TimelineItem item : items) {
            if (item.getType() != TimelineItem.TYPE_GENERIC || ((MessageRef) item.getContent()).getId() != event.getTimestamp()) {
                continue;
            }
            deleted.add(item);
        }
        if (!deleted.isEmpty()) {
            for (TimelineItem item : deleted) {
                // indexOf runs again after each removal, so every index sent to the view refers to
                // the list as it is after the earlier removals.
                int index = items.indexOf(item);
                items.remove(index);
                if (viewRef.get() == null) {
                    return;
                }
                viewRef.get().removeItem(index);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentEditEvent(MomentEditEvent event) {
        long momentId = event.getMomentId();
        String text = event.getText();
        MomentDetailParser momentDetail = parserList.getMomentDetails().get(momentId);
        if (momentDetail == null) {
            return;
        }
        MomentContentParser content = momentDetail.getContent();
        String oldText = content.getText();
        // When the text is unchanged, the handler returns at once, so the event that editMoment
        // posts is ignored when the cache already holds that text.
        if ((oldText == null && text == null) ||
                (oldText != null && oldText.equals(text))) {
            return;
        }
        content.setText(text);
        momentDetail.setEssence(event.getEssence());
        // A forward of the edited moment keeps its own copy of the text, so that copy is updated
        // as well.
        MomentForwardParser forward = parserList.getMomentForwards().get(momentId);
        if (forward != null) {
            forward.getContent().setText(text);
        }
        int i = -1;
        for (TimelineItem item : parserList.getList()) {
            i++;
            if (item.getType() != TimelineItem.TYPE_GENERIC) {
                continue;
            }
            MessageRef ref = (MessageRef) item.getContent();

            // Rows of the moment itself get a content change. Other rows are refreshed only when
            // their moment has type 2 and its content time equals the edited moment's id.
            if (ref.getId() == momentDetail.getId()) {
                if (viewRef.get() == null) {
                    return;
                }
                viewRef.get().onContentChanged(i);

            } else {
                MomentDetailParser parser = parserList.getMomentDetails().get(ref.getId());
                if (parser.getType() == 2) {
                    if (parser.getContent().getTime() == momentId) {
                        if (viewRef.get() == null) {
                            return;
                        }
                        viewRef.get().onMomentRefreshed(i);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentForwardEvent(CommentEvent event) {
        if (parserList == null) {
            return;
        }
        long momentId = event.getMomentId();
        MomentDetailParser momentDetail = parserList.getMomentDetails().get(momentId);
        if (momentDetail == null) {
            return;
        }
        // Each forward adds one to the forward count, and a forward that carries a comment also
        // adds one comment.
        momentDetail.setForwardCount(momentDetail.getForwardCount() + 1);
        boolean isComment = false;
        if (event.getComment() != null) {
            momentDetail.setCommentCount(momentDetail.getCommentCount() + 1);
            isComment = true;
        }
        boolean finalComment = isComment;
        forEachMoment(momentDetail.getId(), (i, item) -> notifyForwardAdded(finalComment, i, item));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentLikeEvent(MomentLikeEvent event) {
        // Nothing changes while no one is logged in. The like count moves by one in either
        // direction and never goes below 0.
        if (AccountManager.getInstance().getAccount() == null) {
            return;
        }
        long momentId = event.getMomentId();
        boolean isLiked = event.isLiked();
        MomentDetailParser momentDetail = parserList.getMomentDetails().get(momentId);
        if (momentDetail == null) {
            return;
        }
        if (isLiked) {
            momentDetail.setLikeCount(momentDetail.getLikeCount() + 1);
        } else {
            int likeCount = momentDetail.getLikeCount() - 1;
            momentDetail.setLikeCount(likeCount < 0 ? 0 : likeCount);
        }
        momentDetail.setLiked(isLiked);
        forEachMoment(momentDetail.getId(), (i, item) -> notifyLikeChanged(i, item));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentMuteEvent(MuteEvent event) {
        // Keeps the mute set matching the event. When the set already agrees, for example a mute
        // of an id it already holds, nothing changes.
        long momentId = event.getTargetId();
        boolean isMuted = event.getMuted();
        boolean contains = parserList.getMutes().contains(momentId);
        if (isMuted == contains) {
            return;
        }
        if (isMuted) {
            parserList.getMutes().add(momentId);
        } else {
            parserList.getMutes().remove(momentId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentPresentEvent(MomentPresentEvent event) {
        long momentId = event.getMomentId();
        boolean isComment = event.isPresent();
        long parentId = event.getParentId();
        if (AccountManager.getInstance().getAccount() == null) {
            return;
        }
        MomentDetailParser momentDetail = parserList.getMomentDetails().get(momentId);
        if (momentDetail == null) {
            return;
        }
        // When isPresent is false, one matching row is removed from the timeline and the forward
        // count drops by one, floored at 0. When it is true, the count rises by one. Rows still
        // showing the moment are then refreshed.
        if (!isComment) {
            // 移除对应的条目
            List<TimelineItem> items = parserList.getList();
            TimelineItem deleted = null;
            for (TimelineItem item : items) {
                if (item.getType() != TimelineItem.TYPE_GENERIC) {
                    continue;
                }
                MessageRef ref = (MessageRef) item.getContent();
                final long id = ref.getId();
                // A row matches only when both the moment id and the parent id agree. Because the
                // loop keeps overwriting deleted, only the last matching row is removed.
                if (id == momentDetail.getId() && ref.getParentId() != null && (ref.getParentId().equals(parentId))) {
                    deleted = item;
                }
            }
            if (deleted != null) {
                int index = items.indexOf(deleted);
                items.remove(index);
                if (viewRef.get() != null) {
                    viewRef.get().removeItem(index);
                }
            }
            int forwardCount = momentDetail.getForwardCount() - 1;
            momentDetail.setForwardCount(forwardCount < 0 ? 0 : forwardCount);
        } else {
            momentDetail.setForwardCount(momentDetail.getForwardCount() + 1);
        }
        forEachMoment(momentDetail.getId(), (i, item) -> notifyPresentChanged(i, item));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentPublishEvent(MessageIdEvent event) {
        Account account = AccountManager.getInstance().getAccount();
        if (account == null) {
            return;
        }
        // A publish only concerns this page when it shows the logged-in user's own account, and
        // then the view reloads everything.
        if (accountId != account.getAccountID()) {
            return;
        }
        if (viewRef.get() == null) {
            return;
        }
        viewRef.get().refreshAll();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveFriendEvent(TargetIdEvent event) {
        // The friend flags go when this page's account is the one removed; the role bit is
        // cleared on the matching timeline account.
        long accountId = event.getTargetId();
        if (detail != null && detail.accountId == accountId) {
            resetFriendFlags();
        }
        AccountBriefParser parser = parserList.getAccounts().get(accountId);
        if (parser == null) {
            return;
        }
        if ((parser.getRole() & 1) == 0) {
            return;
        }
        // The bit was checked above, so this XOR clears bit 1 and leaves the other role bits as
        // they are.
        parser.setRole(parser.getRole() ^ 1);
    }
}
