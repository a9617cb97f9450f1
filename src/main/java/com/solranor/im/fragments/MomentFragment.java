/*
 * Shows a horizontally scrolling feed of moments and lets the user comment on, delete and share
 * them. At view creation the adapter is filled from MomentCache. Each network load goes through
 * parseMoments, which appends to the adapter and writes the batch back to the cache. Comment,
 * delete, share and notice events arrive over the default EventBus and go to the reply editor, a
 * confirmation dialog, the copy menu or the unread-message header. The reply target is held in
 * replyId and replyAccountId from startReply until onSend. attachInput ties the editor to the
 * parent KeyboardFragment's keyboard.
 */
package com.solranor.im.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.solranor.im.R;
import com.solranor.im.api.CommentRequest;
import com.solranor.im.api.DeleteMomentRequest;
import com.solranor.im.api.MomentsRequest;
import com.solranor.im.api.ReplyRequest;
import com.solranor.im.activities.MessageListActivity;
import com.solranor.im.adapters.MomentAdapter2;
import com.solranor.im.events.CommentEvent;
import com.solranor.im.events.DeleteEvent;
import com.solranor.im.events.NoticeEvent;
import com.solranor.im.events.ShareEvent;
import com.solranor.im.components.ActionMenu;
import com.solranor.im.components.AlertDialogBuilder;
import com.solranor.im.components.AlertDialogListener;
import com.solranor.im.components.HeaderSelectListener;
import com.solranor.horizontalrefreshlayout.HorizontalRefreshLayout;
import com.solranor.im.components.InputCallback;
import com.solranor.im.components.MomentMessageHeader;
import com.solranor.im.components.OnCategorySelectedListener;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.data.Moment2;
import com.solranor.im.model.NoticeInfo;
import com.solranor.im.helper.AccountHelper;
import com.solranor.im.helper.Analytics;
import com.solranor.im.helper.ChatNavigator;
import com.solranor.im.utils.DensityUtils;
import com.solranor.im.mvp.net.HttpRequestManager.JsonCallback;
import com.solranor.im.helper.MomentCache;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.model.Blocks;
import com.solranor.im.model.Moment;
import com.solranor.im.model.MomentIgnores;
import com.solranor.im.model.MomentMessage;
import com.solranor.widgets.VerticalEditText;
import com.solranor.ui.horizontallistview.HorizontalListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for header clicks, pull-to-refresh and load-more on postList,
 * keyboard input and the copy menu. The delete menu instead gets a new anonymous listener on each
 * call to startReply.
 */
public class MomentFragment extends Fragment implements View.OnClickListener, OnCategorySelectedListener, InputCallback, HeaderSelectListener, InputHandler {
    private static final int REQUEST_CODE_COMPOSE = 1;
    public static final int REQUEST_CODE_REFRESH = 1;
    protected HorizontalListView postList;
    protected MomentAdapter2 adapter;
    /**
     * Matches the id of the only item added to deleteMenu in onCreateView, so the delete listener
     * acts only on that item.
     */
    protected int deleteMenuId = 1;
    private EventBus eventBus = EventBus.getDefault();
    VerticalEditText editText;
    long replyId;
    long replyAccountId;
    private ActionMenu deleteMenu;
    /**
     * Set from the optional "more" flag of a response and left unchanged when a response lacks it.
     * onLoadMore requests nothing while it is false.
     */
    private boolean hasMore;
    private MomentMessageHeader newMessageHeader;
    /**
     * Id last passed to loadAccountMoments. It stops the same id from being requested twice in a
     * row.
     */
    private long currentAccountId;
    private ActionMenu copyMenu;
    /**
     * Text of the most recent ShareEvent. It is held until the copy menu item is chosen, then
     * cleared.
     */
    private String pendingMessage = null;
    private static final int REFRESH_INTERVAL_MINUTES = 5;
    /**
     * Sum of NoticeEvent counts since the header was last tapped. For example, two events with
     * counts 2 and 3 show 5.
     */
    private int unreadCount;

    /**
     * Shows the header with the given account's profile image and count. AccountHelper.getAccount
     * must return an account for this id.
     */
    private void updateNewMessageHeader(int count, long accountId) {
        newMessageHeader.setVisibility(View.VISIBLE);
        newMessageHeader.setHeadImg(AccountHelper.getAccount(accountId).getProfile());
        newMessageHeader.setMsgCount(count);
    }

    /**
     * On success the text is added locally as a praise on the adapter's copy of the moment. A
     * failure leaves the feed unchanged.
     */
    private void praiseMoment(final long momentId, final String content) {
        new CommentRequest().setMomentId(momentId).setContent(content).setCallback(new JsonCallback() {

            @Override
            protected void onMessage(String errMsg) {

            }

            @Override
            public void onJson(JSONObject jsonObject) {
                adapter.getMoment(momentId).addPraise(content);
            }
        }).send();
    }

    private void confirmDeleteMoment(final long momentId) {
        new AlertDialogBuilder(getActivity()).setMessage(R.string.alert_delete_moment).setPositiveButton(R.string.alert_positive_yes).setNegativeButton(R.string.alert_negative).setCancelable(true).setListener(new AlertDialogListener() {
            @Override
            public void onDialogClick(int which) {
                // Only a click value of 0 deletes. Any other value closes the dialog with no
                // request.
                if (which == 0) {
                    deleteMoment(momentId);
                }
            }
        }).show();
    }

    /**
     * Shows the header only when the "circle_inform" notice has a non-zero count and the cache
     * holds at least one new message. The first message supplies the avatar and the notice
     * supplies the count.
     */
    private void showNewMessageHint() {
        NoticeInfo info = Analytics.getInstance().getNotice("circle_inform");

        if (info == null || info.getCount() == 0) {
            return;
        }

        List<?> messages = MomentCache.getNewMessages();

        if (messages == null || messages.size() == 0) {
            return;
        }

        long accountId = ((MomentMessage) messages.get(0)).getAccountID();
        updateNewMessageHeader(info.getCount(), accountId);
    }

    /**
     * Ignored accounts are added in cache order. A blocked account is added only when it is not
     * already in the list, so an account that is both ignored and blocked appears once.
     */
    private void updateBlockedAccounts() {
        LinkedList<Long> accounts = new LinkedList<>();

        for (Object momentIgnores : MomentCache.getIgnores()) {
            accounts.add(((MomentIgnores) momentIgnores).getAccountID());
        }

        for (Object blocks : AccountHelper.getBlockedAccounts()) {
            long AccountID = ((Blocks) blocks).getAccountID();
            if (!accounts.contains(AccountID)) {
                accounts.add(AccountID);
            }
        }

        adapter.setBlockedAccounts(accounts);
    }

    /**
     * Both callbacks stop the refresh indicator, so a failed load does not leave the spinner
     * running.
     */
    protected void loadMoments() {
        new MomentsRequest().setCallback(new JsonCallback() {
            @Override
            protected void onMessage(String errMsg) {
                postList.stopRefreshing();
            }

            @Override
            public void onJson(JSONObject jsonObject) {
                postList.stopRefreshing();
                parseMoments(jsonObject);
            }
        }).send();
    }

    protected void deleteMoment(final long momentId) {
        DeleteMomentRequest request = new DeleteMomentRequest();

        request.setMomentId(momentId).setCallback(new JsonCallback() {

            @Override
            protected void onMessage(String errMsg) {

            }

            @Override
            public void onJson(JSONObject jsonObject) {
                if (adapter != null) {
                    // The null check keeps a response from touching a missing adapter.
                    adapter.removeMoment(momentId);
                }
            }
        }).send();
    }

    public void startReply(final long momentId, final String content, long accountId) {
        // Tapping your own moment shows the single-item menu instead of the editor. Only the item
        // with id deleteMenuId triggers the action, which here calls deleteMoment.
        if (accountId == AccountManager.getInstance().getCurrentUser().getAccountID()) {
            deleteMenu.setListener(new HeaderSelectListener() {
                @Override
                public void onHeaderSelected(int order) {
                    if (order == deleteMenuId) {
                        deleteMoment(momentId);
                    }
                }
            });
            deleteMenu.show();
        } else {
            // The target is kept in fields so that a later onSend knows which moment, and which
            // commenter, to answer.
            replyId = momentId;
            replyAccountId = accountId;
            editText.setVisibility(View.VISIBLE);
            editText.requestFocus();
            // An accountId of 0 means a comment on the moment itself, so the hint is the generic
            // comment text instead of "@name".
            if (accountId != 0) {
                String replyName = "@" + AccountHelper.getDisplayName(accountId);
                editText.setHint(replyName);
            } else {
                editText.setHint(getString(R.string.text_comment));
            }
        }
    }

    @Override
    public void onRefresh(HorizontalRefreshLayout refresh) {
        loadMoments();
    }

    /**
     * "moments" is required. Without it getJSONArray throws, the exception is caught and nothing
     * changes. A true "clear" empties both the cache and the adapter before the new batch is
     * appended. prepareItems and refreshItems run once, after the whole loop. If an entry fails to
     * parse, the entries added before it stay in the adapter, but the refresh, the save and the
     * timestamp are skipped.
     */
    protected void parseMoments(JSONObject jsonObject) {
        try {
            JSONArray moments = jsonObject.getJSONArray("moments");

            if (jsonObject.has("more")) {
                hasMore = jsonObject.getBoolean("more");
            }

            if (jsonObject.has("clear")) {
                boolean clear = jsonObject.getBoolean("clear");
                if (clear) {
                    MomentCache.clear();
                    adapter.clear();
                }
            }

            List<Moment2> moments2 = new ArrayList<>();

            for (int i = 0; i < moments.length(); i++) {
                Moment2 m = new Moment2(moments.getJSONObject(i));
                adapter.add(m);
                moments2.add(m);
            }
            adapter.prepareItems();
            adapter.refreshItems();
            // Only this response's moments are passed to the cache. The last-refresh time is set
            // only after a response parses fully.
            MomentCache.save(moments2);
            MomentCache.setLastRefresh(System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With an empty or missing cache this falls through to a network load. Otherwise it shows only
     * the cached moments and sends no request.
     */
    protected void loadCachedMoments() {
        List<?> moments = MomentCache.getCachedMoments();
        if (moments == null || moments.size() == 0) {
            loadMoments();
            return;
        }

        for (Object moment : moments) {
            adapter.add(new Moment2((Moment) moment));
        }
        adapter.prepareItems();
        adapter.refreshItems();
    }

    @Override
    public void onInputModeChanged(int mode) {
    }

    protected void loadAccountMoments(long accountId) {
        // A repeated id returns without a request, so the load-more indicator is not stopped here.
        if (accountId == currentAccountId) {
            return;
        }
        currentAccountId = accountId;
        new MomentsRequest().setAccountId(currentAccountId).setCallback(new JsonCallback() {

            @Override
            protected void onMessage(String errMsg) {
                postList.stopLoadingMore();
            }

            @Override
            public void onJson(JSONObject jsonObject) {
                parseMoments(jsonObject);
                postList.stopLoadingMore();
            }
        }).send();
    }

    /**
     * Builds the comment locally in the server's key format ("f" author, "c" text, "t" replied-to
     * account, left out when 0). It attaches the comment to the adapter's moment without a second
     * request. A JSONException drops the comment silently.
     */
    protected void postComment(long momentId, String content, long replyAccountId) {
        try {
            JSONObject comment = new JSONObject();
            comment.put("f", AccountManager.getInstance().getCurrentUser().getAccountID());
            comment.put("c", content);
            if (replyAccountId != 0) {
                comment.put("t", replyAccountId);
            }
            adapter.getMoment(momentId).addComment(comment);
        } catch (JSONException e) {
        }
    }

    @Override
    public boolean onLoadMore(HorizontalRefreshLayout refresh) {
        if (hasMore) {
            // the next page is requested from the id of the last loaded moment
            long last = adapter.getMomentAt(adapter.getMomentCount() - 1).getId();

            // When the id equals the last one requested, nothing is sent and false is returned.
            if (last != currentAccountId) {
                loadAccountMoments(last);
                return true;
            }
        }

        return false;
    }

    /**
     * Reloads only when more than 5 whole minutes have passed. Seconds are truncated: 5 min 59 s
     * gives 5, no reload, while 6 min gives 6, a reload. The blocked list is rebuilt on every
     * call, stale or not.
     */
    protected void refreshIfStale() {
        long now = System.currentTimeMillis();
        long elapsedSeconds = (now - MomentCache.getLastRefresh()) / 1000;
        int elapsedMinutes = (int) (elapsedSeconds / 60);
        if (REFRESH_INTERVAL_MINUTES < elapsedMinutes) {
            loadMoments();
        }

        updateBlockedAccounts();
    }

    @Override
    public void onSend(int mode) {
        // Empty text sends nothing and keeps the editor open. A failed request also leaves the
        // text and editor in place.
        if (editText.getText() != null) {
            final String content = editText.getText().toString();
            if (!TextUtils.isEmpty(content)) {
                ReplyRequest request = new ReplyRequest();
                final long sentMomentId = replyId;
                final long sentReplyAccountId = replyAccountId;

                // A target of 0 is left out of the request, which makes it a plain comment.
                if (replyAccountId != 0) {
                    request.setReplyAccountId(replyAccountId);
                }

                request.setMomentId(replyId).setContent(content).setCallback(new JsonCallback() {

                    @Override
                    protected void onMessage(String errMsg) {

                    }

                    @Override
                    public void onJson(JSONObject jsonObject) {
                        // The target is captured when sending starts, so another startReply in
                        // between does not change where the comment is attached.
                        postComment(sentMomentId, content, sentReplyAccountId);
                        editText.setText("");
                        editText.setVisibility(View.GONE);
                    }
                }).send();
            }
        }
    }

    @Override
    public void onHeaderSelected(int order) {
        if (order == 1) {
            // Item 1 is the copy menu's only item. Clearing pendingMessage afterwards makes a
            // second selection do nothing until another ShareEvent arrives.
            if (pendingMessage != null) {
                ChatNavigator.with(getActivity()).forward(pendingMessage);
                pendingMessage = null;
            }
        }
    }

    @Override
    public void attachInput() {
        // The fragment must be hosted as a child of a KeyboardFragment. Otherwise the cast fails.
        KeyboardFragment parent = (KeyboardFragment) getParentFragment();
        parent.attachEditText(editText);
        parent.setInputCallback(this);
    }

    @Override
    public boolean handleBack() {
        // Returns false after hiding a visible editor, and true when there was nothing to close.
        if (editText.getVisibility() == View.VISIBLE) {
            editText.setVisibility(View.GONE);
            return false;
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Only a successful compose result reloads the feed. A cancel, or any other request
            // code, leaves it as is.
            if (requestCode == REQUEST_CODE_COMPOSE) {
                loadMoments();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.new_message_item) {
            // Opening the message list resets the running unread sum, so later notices start
            // counting from 0.
            unreadCount = 0;
            newMessageHeader.setVisibility(View.GONE);
            Bundle args = new Bundle();
            args.putInt("list_type", 2);
            ActivityLauncher.open(getActivity(), MessageListActivity.class, false, args);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.moment_layout, container, false);

        postList = (HorizontalListView) v.findViewById(R.id.post_list);
        postList.setRefreshListener(this);
        postList.setScrollLeftButtonEnabled(true);
        // The adapter must exist before loadCachedMoments and any callback use it. Both run only
        // after this point.
        adapter = new MomentAdapter2();
        postList.setAdapter(adapter);
        editText = (VerticalEditText) v.findViewById(R.id.edit_text);
        editText.setMode(1);
        editText.setMaxChar(1000);
        editText.setTextSize(DensityUtils.spToPixels(getActivity(), AccountHelper.getTextSize()));
        RelativeLayout empty = (RelativeLayout) v.findViewById(R.id.empty);
        // Returns true only while the keyboard is showing. It hides the editor and consumes the
        // touch; otherwise the touch passes through.
        empty.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardFragment parent = (KeyboardFragment) getParentFragment();
                if (parent.getKeyboard().isShowing()) {
                    editText.setVisibility(View.GONE);
                    return true;
                }
                return false;
            }
        });
        newMessageHeader = (MomentMessageHeader) v.findViewById(R.id.new_message_item);
        newMessageHeader.setOnClickListener(this);

        deleteMenu = new ActionMenu(getActivity());
        deleteMenu.addItem(deleteMenuId, R.string.menu_text_delete);

        // attachInput needs editText, which is set just above.
        attachInput();
        eventBus.register(this);

        copyMenu = new ActionMenu(getActivity());
        copyMenu.addItem(1, R.string.menu_text_copy);
        copyMenu.setListener(this);

        Analytics.getInstance().markRead("circle_update");
        // Runs last, so the adapter and the list are already set up when cached or loaded moments
        // arrive.
        loadCachedMoments();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        eventBus.unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The register in onCreateView is paired with the unregister in onDestroyView; this call
        // is a second unregister.
        eventBus.unregister(this);
    }

    /**
     * greenrobot EventBus calls this on the main thread for any posted event. Because the
     * parameter is Object, every event type reaches it, and types other than the four below are
     * ignored.
     */
    public void onEventMainThread(Object event) {
        if (event instanceof CommentEvent) {
            CommentEvent commentEvent = (CommentEvent) event;
            startReply(commentEvent.getMomentId(), commentEvent.getContent(), commentEvent.getReplyAccountId());
        } else if (event instanceof DeleteEvent) {
            confirmDeleteMoment(((DeleteEvent) event).getMomentId());
        } else if (event instanceof ShareEvent) {
            pendingMessage = ((ShareEvent) event).getContent();
            copyMenu.show();
        } else if (event instanceof NoticeEvent) {
            NoticeEvent noticeEvent = (NoticeEvent) event;
            unreadCount += noticeEvent.getCount();
            // The avatar comes from the latest notice's account, while the count is the running
            // total.
            updateNewMessageHeader(unreadCount, noticeEvent.getAccountId());
            Analytics.getInstance().markRead("circle_inform");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stale check and the blocked-list rebuild run before the hint, on each resume.
        refreshIfStale();
        showNewMessageHint();
    }

}
