/*
 * Previews a group described by a server response passed in the arguments and lets the user join
 * it. onViewCreated reads the open type, key, invitation ID and response, then fills the title,
 * avatars, info text with clickable links, and the button label. Pressing the button opens the
 * chat if the current account is already a member. Otherwise it sends a JoinGroupAction carrying
 * either the invitation ID or the QR key, stores the returned group, and opens the chat. The
 * groupId set by showGroupInfo is shared by the join request and the chat launch.
 */
package com.solranor.im.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.actions.JoinGroupAction;
import com.solranor.im.activities.ChatActivity;
import com.solranor.im.components.GroupProfileView;
import com.solranor.im.components.ProgressTextDialog;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.helper.AppForeground;
import com.solranor.im.helper.BaseResponseHandler;
import com.solranor.im.helper.LinkHandler;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.model.Group;
import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.widgets.VerticalTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupJoinFragment extends BaseToolbarFragment<Lifecycle> implements View.OnClickListener {
    /**
     * The open type decides which credential is attached to the join request.
     */
    public static final int TYPE_INVITATION = 1;
    public static final int TYPE_KEY = 2;
    public static final String OPEN_TYPE = "open_type";

    private VerticalTextView titleView;
    private GroupProfileView avatarView;
    private VerticalTextView infoView;
    private VerticalTextView joinButton;
    private ProgressTextDialog loadingDialog;
    private long groupId;
    private int openType;
    private String key;
    private String invitationId;

    /**
     * Stores the group ID for the join and chat paths. The title counts the whole members array: a
     * group named "Team" with 12 members reads "Team (12)", and the string resource stands in when
     * "name" is absent.
     */
    private void showGroupInfo(JSONObject groupJson) {
        try {
            groupId = groupJson.getLong("groupID");
            JSONArray jsonArray = groupJson.getJSONArray("members");
            if (groupJson.has("name")) {
                titleView.setText(groupJson.getString("name") + " (" + jsonArray.length() + ")");
            } else {
                titleView.setText(getString(R.string.Q7) + " (" + jsonArray.length() + ")");
            }
            List<String> members = new ArrayList<>();
            // Only the first nine profiles are shown; with 12 members, indices 0 to 8 are used.
            for (int i = 0; i < Math.min(jsonArray.length(), 9); i++) {
                JSONObject user = jsonArray.getJSONObject(i);
                members.add(user.getString("profile"));
            }
            // Profile URLs are joined with commas, the form setImages takes in both places it is
            // called.
            avatarView.setImages(String.join(",", members), true, ImageLoader.withFragment(this));
            loadingDialog.dismiss();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passed to LinkHandler for each link tapped in the info text.
     */
    private final AppForeground linkClickHandler = new AppForeground(this);

    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.I4, viewGroup, false);
        titleView = view.findViewById(R.id.C2);
        avatarView = view.findViewById(R.id.D2);
        infoView = view.findViewById(R.id.B2);
        joinButton = view.findViewById(R.id.r0);
        joinButton.setOnClickListener(this);
        loadingDialog = new ProgressTextDialog(getActivity());
        hideRightButton();
        return view;
    }

    @Override
    protected void onRightButtonClick() {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.r0) {
            Group g = Group.find(groupId);
            // Membership is checked against the locally stored group; an unknown group always goes
            // on to the join request.
            if (g != null && g.hasMember(AccountManager.getInstance().getAccount().getAccountID())) {
                openChat();
                return;
            }
            loadingDialog.show();
            JoinGroupAction action = new JoinGroupAction().setGroupID(groupId);
            // An invitation needs a non-empty ID, and a key join needs a positive group ID; any
            // other combination closes the dialog and sends nothing.
            if (openType == TYPE_INVITATION &&!TextUtils.isEmpty(invitationId)) {
                action.setInviteID(invitationId);
            } else if (openType == TYPE_KEY && groupId > 0) {
                action.setQrcodeKey(key);
            } else {
                loadingDialog.hide();
                return;
            }
            BaseResponseHandler handler = new BaseResponseHandler() {
                @Override
                protected void onError(String message) {
                    loadingDialog.dismiss();
                }

                @Override
                protected void onSuccess(JSONObject jsonObject) {
                    try {
                        saveGroup(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
            action.prepare(handler).send();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireArguments throws when no arguments were set; a missing OPEN_TYPE reads as 0,
        // which matches neither type.
        openType = requireArguments().getInt(OPEN_TYPE);
        key = requireArguments().getString("key");
        invitationId = requireArguments().getString("invitationID");
        infoView.setCheckLink(true);
        infoView.setSpanClickListener(this::onLinkClick);
        String resp = requireArguments().getString("response");
        // Without a response there is nothing to preview, so the screen closes.
        if (TextUtils.isEmpty(resp)) {
            finish();
            return;
        }
        try {
            JSONObject json = new JSONObject(resp);
            JSONObject groupJSON = json.getJSONObject("group");
            showGroupInfo(groupJSON);
            infoView.setText(json.getString("info"));
            joinButton.setText(json.getString("button"));
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    private void saveGroup(JSONObject data) throws JSONException {
        // Stores the returned group with its accounts, then closes the dialog and opens the chat.
        Group.insertWithAccounts(data);
        loadingDialog.dismiss();
        openChat();
    }

    private void openChat() {
        Bundle args = new Bundle();
        // Session type 2 is sent with the group ID as the session value.
        args.putShort("sessionType", (short) 2);
        args.putLong("sessionValue", groupId);
        ActivityLauncher.launchActivity(getActivity(), ChatActivity.class, true, args);
    }

    private void onLinkClick(VerticalTextView view, ClickableSpan span, boolean isAt) {
        LinkHandler.handleSpan(requireContext(), span, isAt, linkClickHandler);
    }
}
