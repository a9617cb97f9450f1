/*
 * Shows one post with a horizontal list that switches between its comments and its likes, loaded
 * from the server as JSON and paged by id cursors. onCreateView reads the post id, wires the list,
 * the vertical edit text and two action menus, then calls loadPost, whose success fills the header
 * and in turn calls reloadComments and/or reloadLikes. Later pages come from canLoadMore, which
 * compares the adapter's last item id with lastCommentId or lastLikeId before calling loadComments
 * or loadLikes. Commenting, replying, deleting, reporting and sharing all share replyToAccountId,
 * selectedItemId and shareInfo, and input only works when the parent fragment is a
 * KeyboardFragment.
 */
package com.solranor.im.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.solranor.im.R;
import com.solranor.im.requests.CommentListRequest;
import com.solranor.im.requests.CommentPostRequest;
import com.solranor.im.requests.LikeListRequest;
import com.solranor.im.requests.LikeRequest;
import com.solranor.im.requests.PostRequest;
import com.solranor.im.requests.ShareRequest;
import com.solranor.im.activities.PersonalPostActivity;
import com.solranor.im.activities.ReportAbuseActivity;
import com.solranor.im.activities.TitlebarActivity;
import com.solranor.im.activities.TopicListActivity;
import com.solranor.im.adapters.CommentAdapter;
import com.solranor.im.components.ActionMenu;
import com.solranor.im.components.HeaderSelectListener;
import com.solranor.im.components.HorizontalRefreshLayout;
import com.solranor.im.components.InputCallback;
import com.solranor.im.components.MenuDialog;
import com.solranor.im.components.OnCategorySelectedListener;
import com.solranor.im.components.RefreshListener;
import com.solranor.im.events.PostActionListener;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.items.CommentEvent;
import com.solranor.im.items.CommentItem;
import com.solranor.im.items.FeedItem;
import com.solranor.im.items.FeedItemType;
import com.solranor.im.items.PostItem;
import com.solranor.im.items.ShareInfo;
import com.solranor.im.utils.DensityUtils;
import com.solranor.im.helper.JsonCallback;
import com.solranor.im.helper.MessageHandler;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.helper.AccountHelper;
import com.solranor.im.model.Post;
import com.solranor.widgets.VerticalEditText;
import com.solranor.ui.horizontallistview.HorizontalListView;
import com.solranor.ui.horizontallistview.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostDetailFragment extends BaseFragment implements OnCategorySelectedListener, RefreshListener, InputCallback, HeaderSelectListener, PostActionListener, InputHandler, ItemClickListener {
    /**
     * Holds the post header plus both lists; its current type decides which list onRefresh and
     * canLoadMore act on.
     */
    CommentAdapter adapter;
    /**
     * Starts false and changes only when a response carries "more", so no comment paging happens
     * until the server reports more.
     */
    boolean hasMoreComments;
    boolean hasMoreLikes;
    VerticalEditText editText;
    /**
     * Zero means a plain comment on the post; any other value is sent as the reply target in
     * onCommentSubmit.
     */
    long replyToAccountId;
    ShareInfo shareInfo;
    /**
     * Comment id picked through the delete or report menu; reset to 0 once the menu action
     * finishes.
     */
    long selectedItemId;
    HorizontalListView listView;
    private ActionMenu deleteMenu;
    private ActionMenu reportMenu;
    private MenuDialog menuDialog;
    private long postId;
    /**
     * Cursor of the last page requested. canLoadMore skips a request when the adapter's last id
     * equals it, so the same page is never fetched twice in a row.
     */
    private long lastCommentId;
    private long lastLikeId;
    /**
     * The two ids differ because both menus report to the same onMenuSelected, which tells them
     * apart by id alone.
     */
    private int deleteMenuId = -1;
    private int reportMenuId = -2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.post_detail_layout, container, false);
        listView = (HorizontalListView) root.findViewById(R.id.horizontal_list);
        listView.setRefreshListener(this);
        listView.setShowEndDivider(true);
        listView.setOnItemClickListener(this);
        adapter = new CommentAdapter(this);

        listView.setAdapter(adapter);
        Bundle args = getArguments();
        // A missing bundle or a zero postID makes the host activity finish; otherwise the id is
        // kept for every request below.
        if (args == null || args.getLong("postID") == 0) {
            getActivity().finish();
        } else {
            postId = args.getLong("postID");
        }

        editText = (VerticalEditText) root.findViewById(R.id.edit_text);
        editText.setMode(1);
        editText.setMaxChar(1000);
        // Text size follows the user's stored font-size setting, converted through DensityUtils.
        editText.setTextSize(DensityUtils.getTextSize(getActivity(), AccountHelper.getFontSize()));
        ((RelativeLayout) root.findViewById(R.id.empty)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The parent must be a KeyboardFragment or this cast throws. The edit text is
                // hidden and the touch consumed only when the keyboard really collapsed; otherwise
                // false lets the touch pass on.
                if (((KeyboardFragment) getParentFragment()).getKeyboardView().collapse()) {
                    editText.setVisibility(View.GONE);
                    return true;
                }
                return false;
            }
        });
        // Both flags true, so the first load fetches the post and then both lists.
        loadPost(true, true);

        deleteMenu = new ActionMenu(getActivity());
        deleteMenu.addItem(deleteMenuId, R.string.menu_text_delete);
        deleteMenu.setListener(this);

        reportMenu = new ActionMenu(getActivity());
        reportMenu.addItem(reportMenuId, R.string.share_report);
        reportMenu.setListener(this);

        // Hands the edit text and this callback to the parent keyboard fragment.
        setupInput();
        return root;
    }

    /**
     * Starts the comment list over: the cursor goes back to 0 and the list is emptied before a
     * request without a last id, which asks for the first page.
     */
    final void reloadComments() {
        lastCommentId = 0;
        adapter.clearComments();
        CommentListRequest request = new CommentListRequest().setPostId(postId);
        request.setCallback(new JsonCallback() {
            @Override
            protected void onError(String error) {
                listView.finishRefresh();
            }

            @Override
            protected void onSuccess(JSONObject response) {
                try {
                    // A true "clear" flag empties the list again just before appending, so only
                    // this response's comments remain.
                    if (response.has("clear") && response.getBoolean("clear")) {
                        adapter.clearComments();
                    }
                    if (response.has("more")) {
                        hasMoreComments = response.getBoolean("more");
                    }
                    appendComments(response.getJSONArray("comments"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sits outside the try so the refresh indicator stops even when parsing throws;
                // onError stops it as well.
                listView.finishRefresh();
            }
        });
        request.send();
    }

    /**
     * An accountId of 0 turns the box back to a plain comment with the default hint; any other id
     * shows "@" plus the name as hint. Either way the box becomes visible and takes focus.
     */
    private void setReplyTarget(long accountId, String name) {
        replyToAccountId = accountId;
        editText.setVisibility(View.VISIBLE);
        editText.requestFocus();
        if (replyToAccountId != 0) {
            editText.setHint("@" + name);
        } else {
            editText.setHint(getString(R.string.text_comment));
        }
    }

    @Override
    public void onShare(final int selection, int index, int shareId) {
        // Fetches share data for the id and keeps it in shareInfo, which onActivityResult later
        // reads for request code 1. Errors are ignored, so shareInfo keeps its old value.
        ShareRequest request = new ShareRequest().setShareId(shareId);
        request.setCallback(new JsonCallback() {

            @Override
            protected void onError(String error) {

            }

            @Override
            protected void onSuccess(JSONObject response) {
                shareInfo = new ShareInfo(response);
                shareInfo.share(getActivity(), selection, 2);
            }
        }).send();
    }

    @Override
    public void onTopicClicked(int topicId, String topicTitle) {
        // Opens the topic list with the topic's id and title as extras.
        Bundle bundle = new Bundle();
        bundle.putInt("topic_id", topicId);
        bundle.putString("topic_name", topicTitle);
        ActivityLauncher.start(getActivity(), TopicListActivity.class, false, bundle);
    }

    /**
     * Wraps each JSON object in a CommentEvent; an empty array leaves the adapter untouched.
     */
    private void appendComments(JSONArray comments) throws JSONException {
        List<CommentEvent> output = new ArrayList<CommentEvent>();
        for (int i = 0; i < comments.length(); i++) {
            output.add(new CommentEvent(comments.getJSONObject(i)));
        }
        if (output.size() != 0) {
            adapter.addComments(output);
        }
    }

    @Override
    public void onSelectionChanged(long id) {

    }

    /**
     * The list reloads start only inside the success callback, so they always follow the post
     * request and never run when it fails.
     */
    private void loadPost(final boolean loadComments, final boolean loadLikes) {
        PostRequest request = new PostRequest().setPostId(postId);
        request.setCallback(new JsonCallback() {
            @Override
            protected void onError(String error) {

            }

            @Override
            protected void onSuccess(JSONObject response) {
                PostItem item = new PostItem(new Post(response));
                // On the user's own post the title bar is shown with a right icon; on anyone
                // else's it is hidden.
                if (item.getAuthorId() == AccountManager.getInstance().getCurrentAccount().getAccountID()) {
                    ((TitlebarActivity) getActivity()).showTitleBar();
                    ((TitlebarActivity) getActivity()).setRightIcon(R.drawable.icon_clear_location_data);
                } else {
                    ((TitlebarActivity) getActivity()).hideTitleBar();
                }
                adapter.setPost(item);
                if (loadComments) {
                    reloadComments();
                }
                if (loadLikes) {
                    reloadLikes();
                }
            }
        });
        request.send();
    }

    /**
     * Own comment: remember its id and offer delete. Someone else's comment: reply to its author.
     * A like entry (CommentItem): open that account's personal posts. Any other item is ignored.
     */
    @Override
    public void onItemClick(View view, int position, long id) {
        FeedItem item = adapter.getFeedItem(position);
        if (item instanceof CommentEvent) {
            long accountId = ((CommentEvent) item).getAccountId();
            if (AccountManager.getInstance().getCurrentAccount().getAccountID() == accountId) {
                selectedItemId = ((CommentEvent) item).getCommentId();
                deleteMenu.show();
            } else {
                setReplyTarget(accountId, ((CommentEvent) item).getAccountName());
            }
        } else if (item instanceof CommentItem) {
            long accountId = ((CommentItem) item).getAccountId();
            Bundle bundle = new Bundle();
            bundle.putLong("accountID", accountId);
            ActivityLauncher.start(getActivity(), PersonalPostActivity.class, false, bundle);
        }
    }

    /**
     * The cursor is stored before sending, so a second canLoadMore with the same adapter id
     * returns false while this page is in flight.
     */
    private void loadLikes(long next) {
        lastLikeId = next;
        LikeListRequest request = new LikeListRequest().setPostId(postId).setLastId(lastLikeId);
        request.setCallback(new JsonCallback() {
            @Override
            protected void onError(String error) {
                listView.finishLoadMore();
            }

            @Override
            protected void onSuccess(JSONObject response) {
                // Stops the load-more indicator before parsing, so it stops even if parsing
                // throws.
                listView.finishLoadMore();
                try {
                    if (response.has("more")) {
                        hasMoreLikes = response.getBoolean("more");
                    }
                    appendLikes(response.getJSONArray("likes"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        request.send();
    }

    /**
     * Same shape as appendComments, but builds CommentItem entries for likes.
     */
    private void appendLikes(JSONArray likes) throws JSONException {
        List<CommentItem> output = new ArrayList<>();
        for (int i = 0; i < likes.length(); i++) {
            output.add(new CommentItem(likes.getJSONObject(i)));
        }
        if (output.size() != 0) {
            adapter.addLikes(output);
        }
    }

    @Override
    public void onRefresh(HorizontalRefreshLayout refreshView) {
        // A pull refresh reloads the post header and only the list now on screen; the other list
        // is left as it is.
        if (adapter.getCurrentType() == FeedItemType.Comment) {
            loadPost(true, false);
        } else {
            loadPost(false, true);
        }
    }

    /**
     * Fetches the comment page after `next` and appends it; the indicator is stopped on both
     * outcomes.
     */
    private void loadComments(long next) {
        lastCommentId = next;
        CommentListRequest request = new CommentListRequest().setPostId(postId).setLastId(lastCommentId);
        request.setCallback(new JsonCallback() {
            @Override
            protected void onError(String error) {
                listView.finishLoadMore();
            }

            @Override
            protected void onSuccess(JSONObject response) {
                listView.finishLoadMore();
                try {
                    if (response.has("more")) {
                        hasMoreComments = response.getBoolean("more");
                    }
                    appendComments(response.getJSONArray("comments"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        request.send();
    }

    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            adapter.showLoading();
        } else {
            adapter.hideLoading();
        }
    }

    @Override
    public void onDataChanged(int selection) {
    }

    /**
     * Like reloadComments but for likes: cursor reset to 0, list cleared, first page fetched,
     * optional server "clear", then finishRefresh on every path.
     */
    final void reloadLikes() {
        lastLikeId = 0;
        adapter.clearLikes();
        LikeListRequest request = new LikeListRequest().setPostId(postId);
        request.setCallback(new JsonCallback() {
            @Override
            protected void onError(String error) {
                listView.finishRefresh();
            }

            @Override
            protected void onSuccess(JSONObject response) {
                try {
                    if (response.has("clear") && response.getBoolean("clear")) {
                        adapter.clearLikes();
                    }
                    if (response.has("more")) {
                        hasMoreLikes = response.getBoolean("more");
                    }
                    appendLikes(response.getJSONArray("likes"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listView.finishRefresh();
            }
        });
        request.send();
    }

    /**
     * A long press on your own comment offers delete; on anyone else's it offers report. Both
     * remember the comment id first, and other item types are ignored.
     */
    @Override
    public void onItemLongClick(View view, int position, long id) {
        FeedItem item = adapter.getFeedItem(position);
        if (item instanceof CommentEvent) {
            long accountId = ((CommentEvent) item).getAccountId();
            if (AccountManager.getInstance().getCurrentAccount().getAccountID() == accountId) {
                selectedItemId = ((CommentEvent) item).getCommentId();
                deleteMenu.show();
            } else {
                selectedItemId = ((CommentEvent) item).getCommentId();
                reportMenu.show();
            }
        }
    }

    /**
     * Returns true only when a page request was actually started. Example: hasMoreComments true,
     * adapter's last comment id 57, lastCommentId 40, so loadComments(57) runs and sets
     * lastCommentId to 57; a second call sees 57 == 57 and returns false.
     */
    @Override
    public boolean canLoadMore(HorizontalRefreshLayout refreshView) {
        if (adapter.getCurrentType() == FeedItemType.Comment) {
            if (hasMoreComments) {
                long next = adapter.getLastCommentId();
                if (next != lastCommentId) {
                    loadComments(next);
                    return true;
                }
            }
            return false;
        }
        // The same test, on the likes cursor, for any type other than Comment.
        if (hasMoreLikes) {
            long next = adapter.getLastLikeId();
            if (next != lastLikeId) {
                loadLikes(next);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCommentSubmit(int action) {
        // The text is sent with the reply target only when one is set; the action argument is not
        // used.
        if (editText.getText() != null) {
            CommentPostRequest request = new CommentPostRequest().setPostId(postId);
            if (replyToAccountId != 0) {
                request.setReplyTo(replyToAccountId);
            }
            request.setContent(editText.getText().toString());
            request.setCallback(new JsonCallback() {
                @Override
                protected void onError(String error) {
                    // On failure the reply target is cleared and the box is hidden and emptied, so
                    // the typed text is lost.
                    replyToAccountId = 0;
                    editText.setVisibility(View.GONE);
                    editText.setText("");
                }

                @Override
                protected void onSuccess(JSONObject response) {
                    replyToAccountId = 0;
                    editText.setVisibility(View.GONE);
                    // The response is the new comment. It is added locally and the count goes up
                    // by one without reloading the list.
                    CommentEvent event = new CommentEvent(response);
                    adapter.addComment(event);
                    editText.setText("");
                    adapter.updateCommentCount(true);
                }
            }).send();
        }
    }

    @Override
    public void onMenuSelected(int menuID) {
        if (menuID == deleteMenuId) {
            // selectedItemId is read inside onSuccess, after the request returns, so it must not
            // change while the request is pending.
            new LikeRequest().setId(selectedItemId).setCallback(new JsonCallback() {
                @Override
                protected void onError(String error) {
                    selectedItemId = 0;
                }

                @Override
                protected void onSuccess(JSONObject response) {
                    // On success the comment with that id is taken out of the list and the shown
                    // comment count goes down.
                    adapter.removeComment(selectedItemId);
                    selectedItemId = 0;
                    adapter.updateCommentCount(false);
                }
            }).send();
        } else if (menuID == reportMenuId) {
            Bundle bundle = new Bundle();
            // The report screen gets the comment id as a string and type 4; the id is cleared at
            // once, since nothing here waits for a result.
            bundle.putString("object", selectedItemId + "");
            bundle.putInt("type", 4);
            ActivityLauncher.start(getActivity(), ReportAbuseActivity.class, false, bundle);
            selectedItemId = 0;
        }
    }

    @Override
    public void showMenu(final int selection) {
        // Built once and reused; each call only updates the share data before showing it.
        if (menuDialog == null) {
            menuDialog = new MenuDialog(getActivity());
            menuDialog.setListener(PostDetailFragment.this);
        }
        // The selection passed in here comes back through onShare when the user picks a share
        // target.
        menuDialog.setShareData(2, selection);
        menuDialog.show();
    }

    @Override
    public void onHeaderChanged(int selection) {
    }

    @Override
    public void resetReplyTarget(int action) {
        // Back to a plain comment: default hint, and the box is shown and focused by
        // setReplyTarget.
        setReplyTarget(0, null);
    }

    @Override
    public void setupInput() {
        // Casts the parent, so this fragment must sit inside a KeyboardFragment.
        KeyboardFragment fragment = (KeyboardFragment) getParentFragment();
        fragment.setEditText(editText);
        fragment.setInputCallback((InputCallback) this);
    }

    @Override
    public boolean hideInput() {
        // Returns false when it just hid a visible edit text and true when the box was already
        // hidden.
        if (editText.getVisibility() == View.VISIBLE) {
            editText.setVisibility(View.GONE);
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; request code 2 just calls onResultHandled.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2) {
                onResultHandled();
            } else if (requestCode == 1) {
                // For request code 1 the result holds the chosen account or group id under
                // "selected".
                long accountID = data.getExtras().getLong("selected");
                // 2 when the share goes to a group, 1 for a single account
                int sendType = data.getExtras().getBoolean("group") ? 2 : 1;
                // The share is sent only if onShare has already stored shareInfo; with none, the
                // result is dropped and onResultHandled is not called.
                if (shareInfo != null) {
                    MessageHandler.sendMessage(getActivity(), 5, shareInfo.getContent(), (short) sendType, accountID, false);
                    onResultHandled();
                }
            }
        }
    }
}
