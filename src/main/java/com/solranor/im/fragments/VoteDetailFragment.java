/*
 * Shows one poll, loaded by the voteID argument, and lets the user pick options up to a limit and
 * submit them. Results appear as bars that animate to each option's share of all votes.
 * createContentView reads the id and calls loadVoteDetail. Every server response (find, vote,
 * VoteCancelAction) goes through bindVoteInfo, which replaces voteInfo, then rebuilds the header,
 * status text, option rows and vote button, and clears selectedOptions. Each option row's view id
 * is its index in the server's option array, and that index is both the key in selectedOptions and
 * the value sent when voting. The toolbar menu is a list dialog for poll type 2 and a grid
 * otherwise, and results from the forward and publish screens return through onActivityResult.
 */
package com.solranor.im.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solranor.im.R;
import com.solranor.im.actions.FindVote;
import com.solranor.im.actions.ParseVote;
import com.solranor.im.actions.Vote;
import com.solranor.im.actions.VoteCancelAction;
import com.solranor.im.actions.VoteDeleteAction;
import com.solranor.im.activities.ComposeMomentActivity;
import com.solranor.im.activities.ForwardActivity;
import com.solranor.im.components.ConfirmDialogFragment;
import com.solranor.im.components.GridPickerDialog;
import com.solranor.im.components.ListSelectDialog;
import com.solranor.im.components.ProgressTextDialog;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.helper.BaseResponseHandler;
import com.solranor.im.helper.TimeFormatter;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.manager.MomentActionManager;
import com.solranor.im.mvp.bean.parser.MomentDetailParser;
import com.solranor.im.mvp.net.HttpRequestManager;
import com.solranor.im.mvp.report.ReasonListFragment;
import com.solranor.im.parser.LinkParser;
import com.solranor.im.parser.PollParser;
import com.solranor.im.services.SendMessageService;
import com.solranor.im.utils.Logger;
import com.solranor.widgets.VerticalButton;
import com.solranor.widgets.VerticalTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoteDetailFragment extends BaseToolbarFragment
        implements View.OnClickListener, GridPickerDialog.OnItemPickedListener,
        ListSelectDialog.SelectListener {

    /**
     * Action codes for both menus. The forward and publish codes also serve as request codes for
     * onActivityResult and as input to sendMomentFromArguments.
     */
    private static final int ACTION_SHARE_TO_FRIEND = 1;
    private static final int ACTION_VIEW_DETAIL = 2;

    /**
     * These three codes are the grid menu items. The first two are used only by the list menu that
     * type-2 polls show.
     */
    private static final int ACTION_PUBLISH_MOMENT = 3;
    private static final int ACTION_FORWARD_CHAT = 4;
    private static final int ACTION_REPORT = 5;

    private ImageView coverImage;
    private VerticalTextView titleView4;
    private ImageView badgeImage;
    private VerticalTextView statusView;
    private VerticalTextView dateView;
    private VerticalTextView descriptionView;
    private VerticalTextView stateView;
    private LinearLayout optionContainer;
    private VerticalButton voteButton;
    private VerticalTextView countView;
    /**
     * The poll id from the arguments, used by FindVote and the report page. Later requests use
     * voteInfo.getPollId() instead.
     */
    private int voteId;
    /**
     * Null until the first successful load. Only showActionMenu checks for this; the other click
     * handlers assume a poll has already been bound.
     */
    private PollParser voteInfo;
    private GridPickerDialog actionMenu;
    private ListSelectDialog moreMenu;
    private ProgressTextDialog loadingDialog;
    /**
     * Assigned only in the share-to-friend success handler. The forward branch of onActivityResult
     * sends it only when it is non-null.
     */
    private LinkParser shareLink;
    /**
     * Maps option index (the row's view id) to the row view. Its size never exceeds
     * voteInfo.getLimit(), and it is emptied on every bind because the rows are rebuilt.
     */
    private SparseArray<View> selectedOptions;
    private VerticalButton deleteButton;

    /**
     * The bar's width is fixed to the option row's width first, then only its height animates from
     * the current height to newHeight over one second.
     */
    private void animateHeight(final View v, final float newHeight, int width) {
        v.getLayoutParams().width = width;
        v.requestLayout();

        // HeightAnimation reads the bar's current height when it is constructed, so the animation
        // starts from whatever height the bar has now.
        Animation anim = new HeightAnimation(v, (int) newHeight);
        anim.setDuration(1000);
        v.startAnimation(anim);
    }

    private void addOptionView(boolean isFirst, String option, int position,
                               boolean hasShowResult, int votes) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        final View v = inflater.inflate(R.layout.G5, optionContainer, false);
        // The option's index becomes the row's id. onClick and toggleOptionSelection use it as the
        // selection key and the vote value.
        v.setId(position);

        VerticalTextView titleView = (VerticalTextView) v.findViewById(R.id.Qb);
        titleView.setText(option);

        // Only the first row loses its left margin; the other rows keep the margin from the
        // layout.
        if (isFirst) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            lp.leftMargin = 0;
        }

        optionContainer.addView(v);

        // When results are shown the row has no click listener and no check box, only the bar and
        // a count label.
        if (hasShowResult) {
            v.findViewById(R.id.Kb).setVisibility(View.GONE);
            View barView = v.findViewById(R.id.Pb);
            VerticalTextView contentView = (VerticalTextView) v.findViewById(R.id.Ob);
            barView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.VISIBLE);

            // Example: 3 of 12 votes gives rate 0.25 and the label "3 (25%)". The cast truncates,
            // so 1 of 3 shows 33%.
            final float rate = (float) votes / voteInfo.getTotalVotes();
            // Posted so the bar is sized after layout, when the container's measured height and
            // the row's measured width are known.
            v.post(() -> animateOptionBar(barView, rate, v));
            contentView.setText(votes + " (" + ((int) (100 * rate)) + "%)");
        }
        else {
            // A row gets a check box and a click listener only when the user has permission and
            // the poll has not timed out. In every other case it is inert and shows no results.
            if (voteInfo.hasPermission()) {
                if (voteInfo.isTimedOut()) {
                    v.findViewById(R.id.Kb).setVisibility(View.GONE);
                }
                else {
                    v.findViewById(R.id.Kb).setVisibility(View.VISIBLE);
                    v.setOnClickListener(this);
                }
                v.findViewById(R.id.Pb).setVisibility(View.GONE);
                v.findViewById(R.id.Ob).setVisibility(View.GONE);
            }
            else {
                v.findViewById(R.id.Kb).setVisibility(View.GONE);
                v.findViewById(R.id.Pb).setVisibility(View.GONE);
                v.findViewById(R.id.Ob).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Logs a moment action only when the fromWhere argument is 1 and both the moment and
     * momentScene arguments are non-empty. The publish and forward codes both map to LINK_FORWARD,
     * and any other code logs nothing. If the moment JSON fails to parse, the error is logged and
     * no action is recorded.
     */
    private void sendMomentFromArguments(int resultCode) {
        if (getArguments() != null) {
            int from = getArguments().getInt("fromWhere", -1);
            if (from != -1) {
                if (from == 1) {
                    MomentActionManager.ActionType action;
                    if (resultCode == ACTION_PUBLISH_MOMENT) {
                        action = MomentActionManager.ActionType.LINK_FORWARD;
                    }
                    else if (resultCode == ACTION_FORWARD_CHAT) {
                        action = MomentActionManager.ActionType.LINK_FORWARD;
                    }
                    else {
                        action = null;
                    }

                    if (action != null) {
                        String moment = getArguments().getString("moment");
                        String sceneValue = getArguments().getString("momentScene");

                        if (!TextUtils.isEmpty(moment) && !TextUtils.isEmpty(sceneValue)) {
                            MomentActionManager.Scene scene =
                                    MomentActionManager.Scene.fromValue(sceneValue);
                            MomentDetailParser momentInfo = new MomentDetailParser();

                            try {
                                momentInfo.decode(new JSONObject(moment));
                                MomentActionManager.INSTANCE.addLogSync(
                                        momentInfo, action, scene);
                            }
                            catch (JSONException e) {
                                Logger.getInstance().error(e.getMessage(), e);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends VoteDeleteAction for the poll. On success the activity returns RESULT_OK with the poll
     * id under voteID and finishes. No error or empty handler is overridden here.
     */
    private void finishWithVoteResult() {
        new VoteDeleteAction()
                .setVoteId(voteInfo.getPollId())
                .prepare(new BaseResponseHandler() {
                    @Override
                    protected void onSuccess(JSONObject result) {
                        Intent intent = new Intent();
                        intent.putExtra("voteID", voteInfo.getPollId());
                        // A response that arrives after the fragment is detached has no
                        // activity to return the result to.
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    }
                })
                .send();
    }

    /**
     * Triggered by the vote button when voteInfo.isMine() is true. It sends VoteCancelAction and
     * rebinds the whole screen from the response. The loading dialog is dismissed in every
     * callback.
     */
    private void submitVote() {
        loadingDialog.show();

        new VoteCancelAction()
                .setVoteId(voteInfo.getPollId())
                .prepare(new BaseResponseHandler() {
                    @Override
                    protected void onError(String error) {
                        loadingDialog.dismiss();
                    }

                    @Override
                    protected void onSuccess(JSONObject result) {
                        loadingDialog.dismiss();
                        bindVoteInfo(result);
                    }

                    @Override
                    public void onEmpty() {
                        loadingDialog.dismiss();
                    }
                })
                .send();
    }

    private void submitSelectedOptions() {
        int count = selectedOptions.size();
        // With nothing selected, a dialog is shown and no request is sent.
        if (count == 0) {
            new ConfirmDialogFragment()
                    .setMessage(R.string.Gf)
                    .setDismissible(false)
                    .setPositiveText(R.string.U2)
                    .showDialog();
        }
        else {
            loadingDialog.show();
            JSONArray voteArray = new JSONArray();
            // SparseArray keys are kept in ascending order. Selecting options 2 and then 0
            // therefore sends "[0,2]", whatever order they were tapped in.
            for (int i = 0; i < selectedOptions.size(); i++) {
                voteArray.put(selectedOptions.keyAt(i));
            }
            new Vote().setVoteId(voteInfo.getPollId())
                    .setVotes(voteArray.toString())
                    .prepare(new BaseResponseHandler() {
                        @Override
                        protected void onError(String error) {
                            loadingDialog.dismiss();
                        }

                        @Override
                        protected void onSuccess(JSONObject result) {
                            loadingDialog.dismiss();
                            bindVoteInfo(result);
                        }

                        @Override
                        public void onEmpty() {
                            loadingDialog.dismiss();
                        }
                    })
                    .send();
        }
    }

    private void bindVoteInfo(JSONObject result) {
        // voteInfo is replaced first because every helper called below reads it.
        voteInfo = new PollParser(result);
        ImageLoader.withFragment(this).load(voteInfo.getProfileUrl())
                .circleCrop().into(coverImage);
        titleView4.setText(voteInfo.getName());
        // Resource 0 clears the badge for non-members.
        badgeImage.setImageResource(voteInfo.isMember() ? R.drawable.N2 : 0);
        String time = TimeFormatter.formatMonthDayTime(
                        voteInfo.getDeadline());
        String timeout = getString(R.string.gg, time);

        statusView.setText(voteInfo.isTimedOut() ? getString(R.string.Qf) : timeout);
        dateView.setText(TimeFormatter.formatTime(voteInfo.getTimestamp()));
        descriptionView.setText(voteInfo.getSubject());

        updateStatusText();
        // Results are shown exactly when isMine() is true; otherwise the rows are built as
        // selectable choices.
        populateOptions(voteInfo.getOptions(), voteInfo.isMine());
        updateVoteButton();

        if (voteInfo.isMine()) {
            countView.setVisibility(View.VISIBLE);
            countView.setText(String.format(getString(R.string.Jf),
                    String.valueOf(voteInfo.getCount())));
        }
        else {
            countView.setVisibility(View.GONE);
        }

        // Cleared because populateOptions has just replaced every row, so earlier selections no
        // longer match any view.
        selectedOptions.clear();

        long accountId = AccountManager.getInstance().getAccount().getAccountID();
        // The delete button is only ever made visible here; nothing in this method hides it.
        if (voteInfo.getAccountId() == accountId) {
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    private void animateOptionBar(final View barView, float rate, final View v) {
        // The bar's target height is the container's measured height scaled by rate. Example: a
        // 400 px container and rate 0.25 give a 100 px bar.
        animateHeight(barView, optionContainer.getMeasuredHeight() * rate,
                v.getMeasuredWidth());
    }

    /**
     * Index 0 from the confirm dialog runs the delete; any other index does nothing.
     */
    private void onDeleteMenuConfirmed(int index) {
        if (index == 0) {
            finishWithVoteResult();
        }
    }

    private void openReportPage() {
        Bundle bundle = new Bundle();
        // Reports the poll by its argument id, sent as a string with type 5.
        bundle.putString("object", String.valueOf(voteId));
        bundle.putInt("type", 5);
        startFragment(ReasonListFragment.class, bundle);
    }

    private void loadVoteDetail() {
        loadingDialog.show();
        new FindVote()
                .setVoteId(voteId)
                .prepare(new BaseResponseHandler() {
                    @Override
                    protected void onError(String error) {
                        loadingDialog.dismiss();
                    }

                    @Override
                    protected void onSuccess(JSONObject result) {
                        loadingDialog.dismiss();
                        bindVoteInfo(result);
                    }

                    @Override
                    public void onEmpty() {
                        loadingDialog.dismiss();
                    }
                })
                .send();
    }

    private void updateVoteButton() {
        // The listener is attached and the button made visible first. Each branch that should hide
        // the button then removes both.
        voteButton.setOnClickListener(this);
        voteButton.setVisibility(View.VISIBLE);
        // The button stays only when the user has permission, the poll is open, and either the
        // poll is not the user's own (text Of) or it is the user's own and reset (text dg).
        if (voteInfo.hasPermission() && !voteInfo.isTimedOut()) {
            if (!voteInfo.isMine()) {
                voteButton.setText(getString(R.string.Of));
            }
            else if (voteInfo.isReset()) {
                voteButton.setText(getString(R.string.dg));
            }
            else {
                voteButton.setOnClickListener(null);
                voteButton.setVisibility(View.GONE);
            }
        } else {
            voteButton.setOnClickListener(null);
            voteButton.setVisibility(View.GONE);
        }
    }

    private void updateStatusText() {
        String statusText;

        // A timed-out poll shows only Pf. For the user's own poll, If is followed by Lf or eg
        // depending on isReset().
        if (voteInfo.isTimedOut()) {
            statusText = getString(R.string.Pf);
        }
        else {
            if (voteInfo.isMine()) {
                statusText = getString(R.string.If);
                if (voteInfo.isReset()) {
                    statusText += " " + getString(R.string.Lf);
                }
                else {
                    statusText += " " + getString(R.string.eg);
                }
            }
            else {
                // For other polls the text starts with the limit. Type 1 appends the name and any
                // other non-zero type appends the group name, each wrapped between bg and cg. eg
                // is added when the poll is not reset.
                String count = String.valueOf(voteInfo.getLimit());
                statusText = String.format(getString(R.string.Vf), count);
                if (voteInfo.getType() != 0) {
                    statusText += getString(R.string.bg);
                    if (voteInfo.getType() == 1) {
                        statusText = statusText + String.format(
                                getString(R.string.Zf),
                                voteInfo.getName()
                        );
                    }
                    else {
                        statusText = statusText + String.format(
                                getString(R.string.ag),
                                voteInfo.getGroupName()
                        );
                    }
                    statusText += getString(R.string.cg);
                }
                if (!voteInfo.isReset()) {
                    statusText += " " + getString(R.string.eg);
                }
            }
        }

        stateView.setText(statusText);
    }

    private void populateOptions(JSONArray jsonArray, boolean showResult) {
        optionContainer.removeAllViews();
        // Each entry must have an "option" string and a "count" int. A malformed entry is skipped,
        // but the index i still numbers the rows, so ids stay aligned with array positions.
        for (int i = 0; i < jsonArray.length(); ++i) {
            try {
                JSONObject optionObj = jsonArray.getJSONObject(i);
                boolean isFirst = i == 0;
                addOptionView(isFirst, optionObj.getString("option"), i,
                        showResult, optionObj.getInt("count"));
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Expects a ParseVote response with url, image and title keys. The action code is also passed
     * as the request code, so the result comes back to the matching branch of onActivityResult. If
     * any key is missing, nothing happens.
     */
    private void handleActionMenuItem(int action, JSONObject object) {
        try {
            if (action == ACTION_FORWARD_CHAT) {
                // The forward link uses a fixed string as its third value and the title as its
                // fourth. The publish link below instead puts the title third and an empty string
                // fourth.
                LinkParser link = new LinkParser(object.getString("url"),
                        object.getString("image"),
                        getString(R.string.Bf),
                        object.getString("title"));
                ForwardActivity.forward(this, link, action);
            }
            else if (action == ACTION_PUBLISH_MOMENT) {
                LinkParser link = new LinkParser(object.getString("url"),
                        object.getString("image"),
                        object.getString("title"),
                        "");
                ComposeMomentActivity.publish(this, link, action, false);
            }
            else if (action == ACTION_REPORT) {
                openReportPage();
            }
        }
        catch (JSONException e) {
            // do nothing
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {

        Bundle bundle = getArguments();
        // Missing arguments or a voteID of 0 finish the activity and return no view, so none of
        // the view fields are bound.
        if (bundle == null || bundle.getInt("voteID") == 0) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return null;
        }

        voteId = bundle.getInt("voteID");
        View contentView = inflater.inflate(R.layout.D5, container, false);
        coverImage = (ImageView) contentView.findViewById(R.id.Wb);
        titleView4 = (VerticalTextView) contentView.findViewById(R.id.Vb);
        badgeImage = (ImageView) contentView.findViewById(R.id.Ub);
        dateView = (VerticalTextView) contentView.findViewById(R.id.ac);
        statusView = (VerticalTextView) contentView.findViewById(R.id.Xb);
        descriptionView = (VerticalTextView) contentView.findViewById(R.id.Yb);
        stateView = (VerticalTextView) contentView.findViewById(R.id.Jb);
        optionContainer = (LinearLayout) contentView.findViewById(R.id.Nb);
        voteButton = (VerticalButton) contentView.findViewById(R.id.O0);
        countView = (VerticalTextView) contentView.findViewById(R.id.Gb);
        deleteButton = (VerticalButton) contentView.findViewById(R.id.g0);

        deleteButton.setOnClickListener(this);
        // The dialog and the map must exist before loadVoteDetail, because it shows the dialog and
        // bindVoteInfo clears the map.
        loadingDialog = new ProgressTextDialog(getActivity());
        selectedOptions = new SparseArray<>();
        loadVoteDetail();
        setRightIcon(R.drawable.D);

        return contentView;
    }

    @Override
    protected void onRightButtonClick() {
        showActionMenu();
    }

    @Override
    public void onSelected(int option) {
        // Sharing fetches a link through ParseVote and sends it to the poll's group id with type
        // 2. onActivityResult uses that same value when the chosen target is a group.
        if (option == ACTION_SHARE_TO_FRIEND) {
            loadingDialog.show();

            new ParseVote().setVoteId(voteInfo.getPollId())
                    .prepare(new BaseResponseHandler() {
                        @Override
                        protected void onError(String error) {
                            loadingDialog.dismiss();
                        }

                        @Override
                        protected void onSuccess(JSONObject result) {
                            loadingDialog.dismiss();
                            try {
                                shareLink = new LinkParser(result.getString("url"),
                                        result.getString("image"),
                                        result.getString("title"),
                                        null);
                                SendMessageService.sendMessage(getActivity(),
                                        shareLink, (short) 2,
                                        voteInfo.getGroupId());
                                showSuccessToast();
                            }
                            catch (JSONException e) {
                                // do nothing
                            }
                        }

                        @Override
                        public void onEmpty() {
                            loadingDialog.dismiss();
                        }
                    })
                    .send();
        }
        else if (option == ACTION_VIEW_DETAIL) {
            // The second list item opens the same report page as the grid's report action.
            openReportPage();
        }
    }

    @Override
    public void onItemPicked(final int action) {
        loadingDialog.show();
        // The request is attached to this fragment through HttpRequestManager. onFinish dismisses
        // the dialog and onJson hands the response to handleActionMenuItem.
        HttpRequestManager.getInstance().attachToFragment(this,
                new ParseVote().setVoteId(voteInfo.getPollId()),
                new HttpRequestManager.JsonCallback() {
                    @Override
                    public void onFinish() {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onJson(JSONObject object) {
                        handleActionMenuItem(action, object);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request codes are the action codes passed in handleActionMenuItem.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ACTION_PUBLISH_MOMENT) {
                showSuccessToast();
                sendMomentFromArguments(ACTION_PUBLISH_MOMENT);
            }
            else if (requestCode == ACTION_FORWARD_CHAT) {
                sendMomentFromArguments(ACTION_FORWARD_CHAT);
                if (data != null && data.getExtras() != null) {
                    // The picked target's id and group flag choose the message type: 2 for a
                    // group, 1 otherwise.
                    long target = data.getExtras().getLong("selected");
                    int type = data.getExtras().getBoolean("group") ? 2 : 1;
                    if (shareLink != null) {
                        SendMessageService.sendMessage(getActivity(),
                                shareLink, (short) type, target);
                        showSuccessToast();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Apart from these two buttons, the only views given this listener are selectable option
        // rows, so any other click is an option toggle.
        if (v.getId() == R.id.O0) {
            if (voteInfo.isMine()) {
                // The poll owner's button press sends VoteCancelAction; everyone else submits
                // their selected options.
                submitVote();
            }
            else {
                submitSelectedOptions();
            }
        }
        else if (v.getId() == R.id.g0) {
            showDeleteConfirm();
        }
        else {
            toggleOptionSelection(v);
        }
    }

    private void toggleOptionSelection(View v) {
        // The row is looked up by its index id inside the option container, and the lookup is
        // skipped if the row no longer exists.
        View view = optionContainer.findViewById(v.getId());
        if (view == null) {
            return;
        }

        CheckBox cb = (CheckBox) view.findViewById(R.id.Kb);
        // Unchecking is always allowed. Checking is blocked once the limit is reached: with a
        // limit of 2 and two options chosen, a third tap shows the limit dialog and leaves its box
        // unchecked.
        if (cb.isChecked()) {
            selectedOptions.remove(v.getId());
            cb.setChecked(false);
        }
        else {
            int limit = voteInfo.getLimit();
            if (selectedOptions.size() < limit) {
                selectedOptions.put(v.getId(), v);
                cb.setChecked(true);
            }
            else {
                String count = String.valueOf(limit);
                String msg = String.format(getString(R.string.Df), count);
                new ConfirmDialogFragment()
                        .setDismissible(false)
                        .setMessage(msg)
                        .setPositiveText(R.string.U2)
                        .showDialog();
            }
        }
    }

    private void showDeleteConfirm() {
        // The button index from this dialog goes to onDeleteMenuConfirmed, which deletes only on
        // index 0.
        new ConfirmDialogFragment()
                .setMessage(R.string.Cf)
                .setWarning(true)
                .setPositiveText(R.string.X2)
                .setNegativeText(R.string.n2)
                .setOnButtonClickListener(this::onDeleteMenuConfirmed)
                .showDialog();
    }

    /**
     * Each menu is built on first use and reused after that. A poll with type 2 gets the list
     * dialog; any other type gets the grid.
     */
    public void showActionMenu() {
        if (voteInfo == null) {
            return;
        }
        if (voteInfo.getType() == 2) {
            if (moreMenu == null) {
                moreMenu = new ListSelectDialog(getActivity());
                moreMenu.addItemFromResource(ACTION_SHARE_TO_FRIEND, R.string.Z8);
                moreMenu.addItemFromResource(ACTION_VIEW_DETAIL, R.string.Cd);
                moreMenu.setListener(this);
            }
            moreMenu.show();
        }
        else {
            if (actionMenu == null) {
                actionMenu = new GridPickerDialog(getActivity());
                actionMenu.addItems(R.drawable.e3, R.string.zd, ACTION_FORWARD_CHAT);
                actionMenu.addItems(R.drawable.c3, R.string.yd, ACTION_PUBLISH_MOMENT);
                actionMenu.addItems(R.drawable.yf, R.string.Cd, ACTION_REPORT);
                actionMenu.setPickListener(this);
            }

            actionMenu.show();
        }
    }

    /**
     * Animates a view's layout height from its height at construction to targetHeight.
     * willChangeBounds returns true because the view's layout size changes, not just how it is
     * drawn.
     */
    private class HeightAnimation extends Animation {
        final int targetHeight;
        View view;
        final int startHeight;

        HeightAnimation(View v, int targetHeight) {
            this.view = v;
            this.targetHeight = targetHeight;
            startHeight = v.getHeight();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Interpolates linearly: from 0 to 100 px at interpolatedTime 0.5 gives 50 px. Each
            // step writes the height and requests a new layout.
            int newHeight = (int) (startHeight + (targetHeight - startHeight) * interpolatedTime);
            view.getLayoutParams().height = newHeight;
            view.requestLayout();
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

}
