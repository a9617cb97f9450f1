/*
 * Shows one group's settings, taken from the local store by the "groupID" argument, and sends each
 * edit to the server. onCreateView binds the rows, loads the group and registers for
 * GroupUpdatedEvent; refreshViews copies the shared group object into the views. Name, alert flag
 * and group image use EditGroupAction. The name and alert flag are applied to the local object
 * first and restored if the request fails. The local copy is saved only after the server accepts
 * the change. The show-name flag is saved locally with no request, and quitting the group deletes
 * the group and its chat.
 */
package com.solranor.im.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.facebook.drawee.view.SimpleDraweeView;
import com.uploader.ApiCallback;
import com.uploader.ApiClient;
import com.solranor.im.R;
import com.solranor.im.activities.ChatBackgroundSelectionActivity;
import com.solranor.im.activities.GridListActivity;
import com.solranor.im.activities.ImageViewerActivity;
import com.solranor.im.activities.TabActivity;
import com.solranor.im.activities.VerticalInputActivity;
import com.solranor.im.actions.EditGroupAction;
import com.solranor.im.actions.QuitGroupAction;
import com.solranor.im.components.AlertDialogBuilder;
import com.solranor.im.components.AlertDialogListener;
import com.solranor.im.components.HeaderSelectListener;
import com.solranor.im.components.ImageViewerSettings;
import com.solranor.im.components.LoadingDialog;
import com.solranor.im.events.GroupUpdatedEvent;
import com.solranor.im.helper.AccountHelper;
import com.solranor.im.helper.Analytics;
import com.solranor.im.helper.JsonResponseHandler;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.model.AccountSimple;
import com.solranor.im.model.Group;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.mvp.chat.ChatHelper;
import com.solranor.widgets.VerticalTextView;

import org.json.JSONArray;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class GroupSettingFragment extends CameraFragment implements AlertDialogListener, HeaderSelectListener {

    /**
     * Request code for the member list; on return only the member count is re-read, from the local
     * store.
     */
    private static final int REQUEST_CODE_MEMBERS = 2;

    /**
     * Request code for the name editor; onActivityResult matches it before the codes it forwards
     * to the superclass.
     */
    int nameRequestCode = 1;
    /**
     * *******************************************************************
     * VIEWS
     * ********************************************************************
     */
    private VerticalTextView nameText;
    private SimpleDraweeView groupIcon;
    private VerticalTextView memberCountText;
    private SimpleDraweeView founderIcon;
    private VerticalTextView founderName;
    private CheckBox notificationCheck;
    private CheckBox showNameCheck;

    LoadingDialog loadingDialog;

    private Handler handler;

    /**
     * Object shared by every handler in this class. Edits change it in place and it is replaced on
     * reload, on GroupUpdatedEvent and on return from the member list.
     */
    Group group;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        super.onCreateView(inflater, container, bundle);
        View view = inflater.inflate(R.layout.group_setting_layout, container, false);
        long groupID = getArguments().getLong("groupID");

        View profileImageView = view.findViewById(R.id.group_profile_image);
        profileImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooser();
            }
        });

        //member view
        View memberView = view.findViewById(R.id.group_member);
        memberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("mode", 4);
                bundle.putLong("groupID", group.getGroupID());
                // Removing members is allowed only when the current account id equals the group's
                // creator id.
                bundle.putBoolean("allow_remove", AccountManager.getInstance().getCurrentAccount().getAccountID() == group.getCreater());
                Intent intent = new Intent();
                intent.setClass(getActivity(), GridListActivity.class);
                intent.putExtras(bundle);
                getActivity().startActivityForResult(intent, REQUEST_CODE_MEMBERS);
            }
        });
        memberCountText = (VerticalTextView) memberView.findViewById(R.id.item_preview);
        memberCountText.setVisibility(View.VISIBLE);
        memberView.findViewById(R.id.item_icon).setVisibility(View.GONE);

        //founder view
        View founderView = view.findViewById(R.id.group_founder);
        founderIcon = (SimpleDraweeView) founderView.findViewById(R.id.item_icon);
        founderName = (VerticalTextView) founderView.findViewById(R.id.item_preview);
        founderName.setVisibility(View.VISIBLE);
        VerticalTextView textView = (VerticalTextView) founderView.findViewById(R.id.item_label);
        textView.setText(getString(R.string.text_group_founder));
        founderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.openUserProfile(getActivity(), group.getCreater(), 2, group.getGroupID());
            }
        });

        // group name view
        View nameView = view.findViewById(R.id.group_name);
        nameText = (VerticalTextView) nameView.findViewById(R.id.item_preview);
        nameText.setVisibility(View.VISIBLE);
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The editor gets no "text" extra when the group has no name.
                if (group.getName() != null)
                    bundle.putString("text", group.getName());
                String hint = getString(R.string.text_nick_name_help);
                bundle.putString("hint", hint);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(getActivity(), VerticalInputActivity.class);
                getActivity().startActivityForResult(intent, nameRequestCode);
            }
        });
        nameView.findViewById(R.id.item_icon).setVisibility(View.GONE);

        // group notification alert
        View alertView = view.findViewById(R.id.group_notification);
        alertView.findViewById(R.id.item_icon).setVisibility(View.GONE);
        notificationCheck = (CheckBox) alertView.findViewById(R.id.item_check);
        notificationCheck.setVisibility(View.VISIBLE);

        // group show name view
        View showNameView = view.findViewById(R.id.group_show_name);
        showNameView.findViewById(R.id.item_icon).setVisibility(View.GONE);
        showNameCheck = (CheckBox) showNameView.findViewById(R.id.item_check);
        showNameCheck.setVisibility(View.VISIBLE);

        // group quit view
        View quitView = view.findViewById(R.id.group_quit);

        groupIcon = (SimpleDraweeView) profileImageView.findViewById(R.id.group_icon);
        groupIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no stored image URL, tapping the icon does nothing.
                if (group.getProfile() != null) {
                    Bundle b = new Bundle();
                    JSONArray array = new JSONArray();
                    array.put(group.getProfile());
                    // The single image is wrapped in a one-element JSONArray and opened at
                    // position 0 in read-only full-screen mode.
                    b.putString("setting", new ImageViewerSettings()
                            .setFullScreen(true)
                            .setReadOnly(true)
                            .setPosition(0)
                            .setSourceType(2)
                            .setImages(array)
                            .toString()
                    );
                    ActivityLauncher.launch(getActivity(), ImageViewerActivity.class, false, b);
                }
            }
        });
        quitView.findViewById(R.id.item_icon).setVisibility(View.GONE);
        quitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialogBuilder(getActivity())
                        .withMessage(getString(R.string.alert_group_quit))
                        .withPositiveButton(R.string.alert_positive_yes)
                        .withNegativeButton(R.string.alert_negative)
                        .withListener(GroupSettingFragment.this)
                        .show();
            }
        });

        //titles
        VerticalTextView tempText = (VerticalTextView) memberView.findViewById(R.id.item_label);
        tempText.setText(getString(R.string.text_group_members));
        tempText = (VerticalTextView) profileImageView.findViewById(R.id.group_label);
        tempText.setText(getString(R.string.text_group_image));
        tempText = (VerticalTextView) nameView.findViewById(R.id.item_label);
        tempText.setText(getString(R.string.text_group_name));
        tempText = (VerticalTextView) alertView.findViewById(R.id.item_label);
        tempText.setText(getString(R.string.text_group_notification));
        tempText = (VerticalTextView) showNameView.findViewById(R.id.item_label);
        tempText.setText(getString(R.string.text_show_name_in_group_chat));
        tempText = (VerticalTextView) quitView.findViewById(R.id.item_label);
        tempText.setText(getString(R.string.text_group_quit));


        //chat background
        View chatBackgroundView = view.findViewById(R.id.chat_background);
        tempText = (VerticalTextView) chatBackgroundView.findViewById(R.id.item_label);
        tempText.setText(getString(R.string.setting_chat_backgroud));
        chatBackgroundView.findViewById(R.id.item_icon).setVisibility(View.GONE);
        chatBackgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Keys "sv" and "st" carry the group id and the fixed value 2, passed as they
                // stand.
                bundle.putLong("sv", group.getGroupID());
                bundle.putShort("st", (short) 2);
                ActivityLauncher.launch(getActivity(), ChatBackgroundSelectionActivity.class, false, bundle);
            }
        });
        // loadGroup runs refreshViews, so every view field must already be bound at this point.
        loadGroup(groupID);

        // The handler is created before registering, so onEventMainThread never sees a null
        // handler.
        handler = new Handler();
        // Paired with EventBus.getDefault().unregister(this) in onDestroy.
        EventBus.getDefault().register(this);

        loadingDialog = new LoadingDialog(getActivity());

        return view;
    }

    private void loadGroup(long groupID) {
        group = AccountHelper.getGroup(groupID);
        refreshViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Events for other groups and other event types are ignored. The id is compared with the
     * fragment argument, not with the current group object.
     */
    public void onEventMainThread(Object event) {
        if (event instanceof GroupUpdatedEvent) {
            GroupUpdatedEvent groupUpdatedEvent = (GroupUpdatedEvent) event;
            if (groupUpdatedEvent.getGroupID() == getArguments().getLong("groupID")) {
                group = AccountHelper.getGroup(groupUpdatedEvent.getGroupID());
                // The group object is replaced at once, but redrawing is posted to run after the
                // current event dispatch returns.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshViews();
                    }
                });
            }
        }
    }

    /**
     * Called from the notification checkbox listener after the group object has already been
     * changed.
     */
    final void updateAlert(final boolean isAlert) {
        new EditGroupAction()
                .setGroupID(group.getGroupID())
                .setAlert(isAlert)
                .prepare(new JsonResponseHandler() {
                    @Override
                    protected void onFailure(String errorMessage) {
                        // Rolls back the optimistic change: a failed request to turn alerts on
                        // (true) sets alert back to 0, and a failed request to turn them off sets
                        // it to 1.
                        group.setAlert((short) (isAlert ? 0 : 1));
                        // The listener is removed first so that refreshViews resetting the
                        // checkbox does not start a second updateAlert. refreshViews then attaches
                        // a new listener.
                        notificationCheck.setOnCheckedChangeListener(null);
                        refreshViews();
                        showRequestError(errorMessage);
                    }

                    @Override
                    protected void onSuccess(JSONObject root) {
                        // The local copy is written only after the server accepts the change.
                        AccountHelper.saveGroup(group);
                        Analytics.getInstance().trackAlert((short) 2, group.getGroupID(), isAlert);
                    }
                })
                .send();
    }

    /**
     * Also used after a failed upload: refreshHeader redraws the stored image over the local
     * preview that onImagesSelected put in the icon.
     */
    final void showUploadError() {
        new AlertDialogBuilder(getActivity())
                .withMessage(getString(R.string.alert_upload_profile_error))
                .withPositiveButton(R.string.alert_positive_ok)
                .withCancelable(false)
                .show();
        refreshHeader();
    }

    private void showRequestError(String errorMessage) {
        new AlertDialogBuilder(getActivity())
                .withMessage(errorMessage)
                .withPositiveButton(R.string.alert_positive_ok)
                .show();
    }

    /**
     * Redraws the group image and the founder row. The founder row changes only when a cached
     * account exists for the creator id; otherwise it keeps its earlier contents.
     */
    private void refreshHeader() {
        if (group.getProfile() != null)
            ImageLoader.newBuilder().load(group.getProfile()).size(100).into(groupIcon);
        else
            ImageLoader.newBuilder().load(R.drawable.icon_group).into(groupIcon);

        AccountSimple accountSimple = AccountHelper.getAccountSimple(group.getCreater());
        if (accountSimple != null) {
            ImageLoader.newBuilder().load(accountSimple.getProfile()).size(50).into(founderIcon);
            founderName.setText(accountSimple.getNickName());
        }
    }

    /**
     * A null group (not found in the local store) leaves every view untouched.
     */
    final void refreshViews() {
        if (group != null) {
            refreshHeader();

            if (group.getName() == null)
                nameText.setText(getString(R.string.group_without_name));
            else
                nameText.setText(group.getName());


            // Only alert value 1 checks the box; 0 or any other value clears it.
            if (group.getAlert() == 1)
                notificationCheck.setChecked(true);
            else
                notificationCheck.setChecked(false);

            // The listener is attached only after setChecked, so the first refresh does not send a
            // request. Later refreshes call setChecked while the previous listener is still
            // attached.
            notificationCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked)
                        group.setAlert((short) 1);
                    else
                        group.setAlert((short) 0);
                    updateAlert(isChecked);
                }
            });

            if (group.getShowName() == 1)
                showNameCheck.setChecked(true);
            else
                showNameCheck.setChecked(false);

            // Unlike the alert flag, show-name is written to the local store with no server
            // request.
            showNameCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked)
                        group.setShowName((short) 1);
                    else
                        group.setShowName((short) 0);
                    int showName = 1;
                    if (!isChecked)
                        showName = 0;
                    group.setShowName((short) showName);
                    AccountHelper.saveGroup(group);
                }
            });

            refreshMemberCount();

        }
    }

    private void refreshMemberCount() {
        // Number and label are joined with a space, e.g. 12 members gives "12 " followed by the
        // label string.
        memberCountText.setText(group.getMemberCount() + " " + getString(R.string.text_group_member_sum));
    }

    @Override
    public void onQuitConfirmed(int buttonID) {

        // Only button 0 starts the quit request; any other button does nothing.
        if (buttonID == 0) {
            new QuitGroupAction()
                    .setGroupID(group.getGroupID())
                    .prepare(new JsonResponseHandler() {
                        @Override
                        protected void onFailure(String errorMessage) {
                            showRequestError(errorMessage);
                        }

                        @Override
                        protected void onSuccess(JSONObject root) {
                            // The local group and its chat (type 2, group id) are removed only
                            // after the server confirms the quit.
                            AccountHelper.deleteGroup(group.getGroupID());
                            ChatHelper.deleteChat((short) 2, group.getGroupID());
                            Intent intent = new Intent();
                            // return to TabActivity, finishing the activities above it
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.setClass(getActivity(), TabActivity.class);
                            startActivity(intent);
                        }
                    })
                    .send();
        }
    }

    /**
     * Only the first selected path is used. The local file is shown in the icon at once while the
     * upload runs.
     */
    @Override
    protected void onImagesSelected(String... imagePath) {
        loadingDialog.show();
        ImageLoader.newBuilder().load("file://" + imagePath[0]).into(groupIcon);
        // The returned URL is sent in a second request (EditGroupAction). The group object and
        // store change only when both steps succeed, and the loading dialog is dismissed on every
        // path.
        ApiClient.upload(0, imagePath[0],
                new ApiCallback() {
                    @Override
                    public void onResult(boolean failed, final String url) {
                        if (!failed) {
                            new EditGroupAction()
                                    .setProfile(url)
                                    .setGroupID(group.getGroupID())
                                    .prepare(new JsonResponseHandler() {
                                        @Override
                                        protected void onFailure(String errorMessage) {
                                            showUploadError();
                                            loadingDialog.dismiss();
                                        }

                                        @Override
                                        protected void onSuccess(JSONObject root) {
                                            group.setProfile(url);
                                            AccountHelper.saveGroup(group);
                                            loadingDialog.dismiss();
                                        }
                                    })
                                    .send();
                        } else {
                            showUploadError();
                            loadingDialog.dismiss();
                        }
                    }
                }, null);
    }

    @Override
    public void onDialogButton(int button) {
        // -102 opens the gallery and -101 the camera; any other value is ignored.
        if (button == -102) {
            launchGalleryIntent(true);
        } else if (button == -101) {
            launchCamera(true);
        }
    }

    /**
     * The name and member screens are started with getActivity().startActivityForResult, so their
     * results reach this method only if the host activity passes them on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are dropped, including those for the forwarded camera
        // codes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == nameRequestCode) {
                String text = data.getStringExtra("text");
                nameText.setText(text);
                final String oldName = group.getName();
                // An empty result clears the name to null, which refreshViews shows as the
                // group-without-name text. The label was already set from the raw text above.
                group.setName(TextUtils.isEmpty(text) ? null : text);
                new EditGroupAction()
                        .setGroupID(group.getGroupID())
                        .setName(TextUtils.isEmpty(text) ? null : text)
                        .prepare(new JsonResponseHandler() {
                            @Override
                            protected void onFailure(String errorMessage) {
                                // Restores the name saved before the request and redraws from it.
                                group.setName(oldName);
                                refreshViews();
                                showRequestError(errorMessage);
                            }

                            @Override
                            protected void onSuccess(JSONObject root) {
                                AccountHelper.saveGroup(group);
                            }
                        })
                        .send();
            } else if (requestCode == 200 || requestCode == 100 || requestCode == 300) {
                // Codes 100, 200 and 300 are passed to CameraFragment's handling unchanged.
                super.onActivityResult(requestCode, resultCode, data);
            }  else if (requestCode == REQUEST_CODE_MEMBERS) {
                // Re-reads the group from the store, since the member screen may have changed it.
                // Only the count view is redrawn.
                group = AccountHelper.getGroup(group.getGroupID());
                refreshMemberCount();
            }
        }
    }
}
