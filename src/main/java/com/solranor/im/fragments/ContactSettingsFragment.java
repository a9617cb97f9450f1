/*
 * Builds a settings list for the contact whose id arrives in the fragment arguments, and turns row
 * taps and switch flips into server requests plus local store updates. createContentView fills a
 * MessageListAdapter with rows keyed by the ITEM_* ids, then loadSettings copies the alias,
 * moment-ban, moment-ignore and block state from local stores into those rows. Switch changes
 * arrive in onItemSwitch and taps in onItemClick, which open an alias editor, a confirmation
 * dialog, a report screen or a forward screen, or send a FriendSetupAction at once. Callbacks find
 * rows by id through the shared adapter field, so createContentView must have run before any of
 * them.
 */
package com.solranor.im.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.solranor.horizontalrefreshlayout.OnItemClickListener;
import com.solranor.im.R;
import com.solranor.im.actions.DeleteFriendAction;
import com.solranor.im.actions.FriendSetupAction;
import com.solranor.im.activities.ForwardActivity;
import com.solranor.im.adapters.MessageListAdapter;
import com.solranor.im.components.BaseListView;
import com.solranor.im.components.ConfirmDialogFragment;
import com.solranor.im.components.InputView;
import com.solranor.im.components.ToastHelper;
import com.solranor.im.helper.AccountNameCache;
import com.solranor.im.helper.BaseResponseHandler;
import com.solranor.im.helper.MomentDataManager;
import com.solranor.im.model.AccountSimple;
import com.solranor.im.model.Alias;
import com.solranor.im.model.Blocks;
import com.solranor.im.model.Friend;
import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.net.HttpRequestManager;
import com.solranor.im.mvp.report.ReasonListFragment;
import com.solranor.im.parser.ListItem;
import com.solranor.im.parser.NameCardParser;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.widgets.VerticalEditText;

import org.json.JSONObject;

/**
 * Serves as both the switch listener of its adapter and the click listener of its list view, so
 * every row event comes back to this one object.
 */
public class ContactSettingsFragment extends BaseToolbarFragment<Lifecycle> implements MessageListAdapter.OnItemSwitchListener, OnItemClickListener {

    /**
     * Request codes handed to started screens so onActivityResult can tell which result came back;
     * REQUEST_FORWARD_CARD is passed to ForwardActivity.forward.
     */
    private static final int REQUEST_EDIT_ALIAS = 10;
    private static final int REQUEST_FORWARD_CARD = 11;

    /**
     * Row ids for the adapter: rows are found by these through findItemById, and onItemSwitch
     * compares them after casting to int, so each value must stay distinct and within int range.
     */
    private static final long ITEM_MUTE = 4;
    private static final long ITEM_PIN = 5;
    private static final long ITEM_ALIAS = 1;
    private static final long ITEM_BLOCK = 2;
    private static final long ITEM_DELETE_FRIEND = 7;
    private static final long ITEM_SHARE_CARD = 6;
    private static final long ITEM_REPORT = 3;

    /**
     * Holds every row; it is created in createContentView, and every later callback reads and
     * updates rows through it.
     */
    private MessageListAdapter adapter;
    /**
     * Contact whose settings are shown, read from the "accountID" argument; every request and
     * local store call in this class uses it.
     */
    private long accountId;
    /**
     * Computed once when the view is built; it only decides whether the delete-friend row and its
     * trailing divider are added.
     */
    private boolean isFriend;

    /**
     * Called with the switch's new state. Turning it on only asks for confirmation, with the
     * contact's cached name in the title, and the block request is sent later from
     * onBlockConfirmed; turning it off sends the unblock request right away.
     */
    private void toggleBlock(boolean flag) {
        if (flag) {
            new ConfirmDialogFragment()
                    .setPositiveText(R.string.X2)
                    .setNegativeText(R.string.n2)
                    .setTitle(String.format(getString(R.string.C1),
                            AccountNameCache.getInstance().getName(accountId)))
                    .setResultListener(this::onBlockConfirmed)
                    .showOnTopActivity();
        } else {
            // If the unblock call comes back as plain text instead of JSON, the switch is set back
            // to on; on JSON the account is dropped from the local block list.
            HttpRequestManager.getInstance().attachToFragment(this,
                    new FriendSetupAction().setBlackList(false).setAccountId(accountId),
                    new HttpRequestManager.JsonCallback() {
                        @Override
                        public void onText(String text) {
                            setItemChecked(ITEM_BLOCK, true);
                        }

                        @Override
                        public void onJson(JSONObject json) {
                            Blocks.delete(accountId);
                        }
                    });
        }
    }

    /**
     * Sends the block request. A JSON reply shows a toast and records the account in the local
     * block list, while a plain-text reply is first handled by the base callback and then turns
     * the switch back off.
     */
    private void blockAccount() {
        HttpRequestManager.getInstance().attachToFragment(this,
                new FriendSetupAction().setBlackList(true).setAccountId(accountId),
                new HttpRequestManager.JsonCallback() {
                    @Override
                    public void onText(String text) {
                        super.onText(text);
                        setItemChecked(ITEM_BLOCK, false);
                    }

                    @Override
                    public void onJson(JSONObject json) {
                        ToastHelper.makeToastFromResource(getActivity(), R.string.l, Toast.LENGTH_SHORT).show();
                        Blocks.insert(accountId);
                    }
                });
    }

    /**
     * On success removes the friend and every moment published by that account from local storage,
     * and drops the delete-friend row so it cannot be tapped again; the divider added after that
     * row stays.
     */
    private void deleteFriend(long friendAccountId) {
        new DeleteFriendAction()
                .setAccountID(friendAccountId)
                .prepare(new BaseResponseHandler() {
                    @Override
                    protected void onSuccess(JSONObject obj) {
                        Friend.delete(friendAccountId);
                        adapter.removeItemById(ITEM_DELETE_FRIEND);
                        MomentDataManager.deleteMomentsByPublisher(friendAccountId);
                    }
                })
                .send();
    }

    /**
     * Copies locally stored state into the rows: the alias preview only when one exists, the mute
     * switch from the moment-ban store, the pin switch from the moment-ignore store and the block
     * switch from the block list. It does not notify the adapter; createContentView calls it
     * before returning the layout.
     */
    private void loadSettings() {
        String alias = Alias.find(accountId);
        if (alias != null) {
            adapter.findItemById(ITEM_ALIAS).setPreview(alias);
        }
        boolean pinned = MomentDataManager.isBanned(accountId);
        adapter.findItemById(ITEM_MUTE).setChecked(pinned);
        boolean muted = MomentDataManager.isIgnored(accountId);
        adapter.findItemById(ITEM_PIN).setChecked(muted);
        boolean blocked = Blocks.checkBlocked(accountId);
        adapter.findItemById(ITEM_BLOCK).setChecked(blocked);
    }

    /**
     * A result of 0 sends the block request; any other result turns the switch back off, since it
     * was already flipped on before the dialog opened.
     */
    private void onBlockConfirmed(int which) {
        if (which == 0) {
            blockAccount();
        } else {
            setItemChecked(ITEM_BLOCK, false);
        }
    }

    /**
     * Submit handler for the alias editor: a null entry becomes the empty string, the preview is
     * shown at once, then syncAlias sends it. Always returns true.
     */
    private Boolean saveAlias(String alias) {
        if (alias == null)
            alias = "";
        adapter.findItemById(ITEM_ALIAS).setPreview(alias);
        adapter.notifyDataSetChanged();
        syncAlias();
        return true;
    }

    /**
     * Only a result of 0 deletes; any other result leaves the friend in place.
     */
    private void onDeleteConfirmed(int which) {
        if (which == 0) {
            deleteFriend(accountId);
        }
    }

    /**
     * Sends whatever the alias row currently shows. Null, empty or blank text goes out as the
     * empty string, so a preview of three spaces is sent as "" while the row still shows the
     * spaces. The name cache changes only after a JSON reply: an empty alias removes the cached
     * name, and any other value sets it.
     */
    private void syncAlias() {
        String text = adapter.findItemById(ITEM_ALIAS).getPreview();
        if (text == null || text.equals("") || TextUtils.isEmpty(text.trim())) {
            text = "";
        }
        final String alias = text;
        HttpRequestManager.getInstance().attachToFragment(this,
                new FriendSetupAction().setAccountId(accountId).setAlias(text),
                new HttpRequestManager.JsonCallback() {
                    @Override
                    public void onJson(JSONObject json) {
                        if (TextUtils.isEmpty(alias)) {
                            AccountNameCache.getInstance().removeName(accountId);
                        } else {
                            AccountNameCache.getInstance().setAlias(accountId, alias);
                        }
                    }
                });
    }

    /**
     * Sets one row's checked state and redraws the list; the text-reply callbacks and
     * onBlockConfirmed use it to move a switch back.
     */
    private void setItemChecked(long itemId, boolean checked) {
        adapter.findItemById(itemId).setChecked(checked);
        adapter.notifyDataSetChanged();
    }

    /**
     * Titles the dialog with the contact's nickname from AccountSimple, highlights the positive
     * button and routes the choice to onDeleteConfirmed.
     */
    private void showDeleteFriendDialog() {
        AccountSimple friend = AccountSimple.find(accountId);
        new ConfirmDialogFragment()
                .setTitle(String.format(getString(R.string.j3), friend.getNickName()))
                .setPositiveText(R.string.X2)
                .setPositiveHighlighted(true)
                .setNegativeText(R.string.n2)
                .setResultListener(this::onDeleteConfirmed)
                .showOnTopActivity();
    }

    /**
     * The row ids are long constants while the adapter reports an int, so each constant is cast
     * before the comparison.
     */
    @Override
    public void onItemSwitch(int itemId, boolean checked) {
        if (itemId == (int) ITEM_BLOCK) {
            toggleBlock(checked);
        } else if (itemId == (int) ITEM_MUTE) {
            // Turning mute on waits for the reply: JSON records the moment ban locally, and a text
            // reply turns the switch back off.
            if (checked) {
                HttpRequestManager.getInstance().attachToFragment(this,
                        new FriendSetupAction().setMomentBan(true).setAccountId(accountId),
                        new HttpRequestManager.JsonCallback() {
                            @Override
                            public void onText(String text) {
                                setItemChecked(ITEM_MUTE, false);
                            }

                            @Override
                            public void onJson(JSONObject json) {
                                MomentDataManager.saveBan(accountId);
                            }
                        });
            } else {
                // Turning it off sends the request with no callback and clears the local ban at
                // once, without waiting for a reply.
                new FriendSetupAction().setMomentBan(false).setAccountId(accountId).send();
                MomentDataManager.deleteBan(accountId);
            }
        } else if (itemId == (int) ITEM_PIN) {
            // Same pattern as the mute row, applied to the moment-ignore flag and the pin row.
            if (checked) {
                HttpRequestManager.getInstance().attachToFragment(this,
                        new FriendSetupAction().setMomentIgnore(true).setAccountId(accountId),
                        new HttpRequestManager.JsonCallback() {
                            @Override
                            public void onText(String text) {
                                setItemChecked(ITEM_PIN, false);
                            }

                            @Override
                            public void onJson(JSONObject json) {
                                MomentDataManager.saveIgnore(accountId);
                            }
                        });
            } else {
                new FriendSetupAction().setMomentIgnore(false).setAccountId(accountId).send();
                MomentDataManager.deleteIgnore(accountId);
            }
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.r2, container, false);
        BaseListView listView = layout.findViewById(R.id.M2);
        listView.setOnItemClickListener(this);

        // Without arguments there is no account to show, so the hosting activity is finished and
        // no view is returned.
        if (getArguments() == null) {
            if (getActivity() != null)
                getActivity().finish();
            return null;
        }

        accountId = getArguments().getLong("accountID");
        // A contact counts as a friend only if the local friend table has an entry for it.
        isFriend = (Friend.find(accountId) != null);

        adapter = new MessageListAdapter();
        adapter.setSwitchListener(this);

        // Rows appear in the order added. The alias row gets top corners and the report row bottom
        // ones, so the six rows between the two dividers form one rounded group, while the delete
        // row gets both.
        addDivider();
        addItem(ITEM_ALIAS, 5, R.string.Xd, true, false);
        addItem(ITEM_SHARE_CARD, 5, R.string.Dd, false, false);
        addItem(ITEM_MUTE, 1, R.string.W6, false, false);
        addItem(ITEM_PIN, 1, R.string.V6, false, false);
        addItem(ITEM_BLOCK, 1, R.string.Z6, false, false);
        addItem(ITEM_REPORT, 6, R.string.rb, false, true);
        addDivider();
        if (isFriend) {
            addItem(ITEM_DELETE_FRIEND, 11, R.string.e, true, true);
            addDivider();
        }

        listView.setAdapter(adapter);
        hideRightButton();
        // Must follow the addItem calls, because it finds the rows by id.
        loadSettings();

        return layout;
    }

    /**
     * Left empty; the right toolbar button is hidden during createContentView.
     */
    @Override
    protected void onRightButtonClick() {

    }

    /**
     * Acts only on RESULT_OK: an alias-edit result shows the returned "text" extra and syncs it to
     * the server, and a forward-card result shows a success toast. Other results and cancellations
     * are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_EDIT_ALIAS) {
                String text = data.getStringExtra("text");
                adapter.findItemById(ITEM_ALIAS).setPreview(text);
                adapter.notifyDataSetChanged();
                syncAlias();
            }
            if (requestCode == REQUEST_FORWARD_CARD) {
                showSuccessToast();
            }
        }
    }

    /**
     * Every row gets the same corner size from R.dimen.a0 on whichever side is asked for, and its
     * label is limited to one line. If that dimension is 8, roundTop true with roundBottom false
     * gives setCorners(8, 0, 8, 0).
     */
    private void addItem(long id, int type, int titleRes, boolean roundTop, boolean roundBottom) {
        ListItem item = new ListItem();
        item.setType(type);
        item.setId(id);
        item.setLabel(getString(titleRes));
        int space = ResourceUtils.d(R.dimen.a0);
        int top = 0, bottom = 0;
        if (roundTop)
            top = space;
        if (roundBottom)
            bottom = space;
        // top and bottom values are passed as pairs
        item.setCorners(top, bottom, top, bottom);
        item.setMaxLines(1);
        adapter.addItem(item);
    }

    /**
     * Divider rows are type 3 with no id or label.
     */
    private void addDivider() {
        ListItem item = new ListItem();
        item.setType(3);
        adapter.addItem(item);
    }

    /**
     * Taps are matched by row id rather than position, so the branches stay correct whether or not
     * the delete row and its divider were added.
     */
    @Override
    public void onItemClick(View widget, int section, int row) {
        long id = adapter.getItemId(row);
        if (id == ITEM_ALIAS) {
            // Opens an in-window editor prefilled with the current alias and capped at 30
            // characters; submitting calls saveAlias.
            new InputView(requireActivity().getWindow())
                    .setText(adapter.findItemById(ITEM_ALIAS).getPreview())
                    .setHint(getString(R.string.Yd))
                    .setMaxChar(30)
                    .setMode(VerticalEditText.modeDefault)
                    .setOnSubmit(this::saveAlias)
                    .attach(InputView.InputMode.Plain.INSTANCE);
        } else if (id == ITEM_REPORT) {
            // The report screen receives the account id as a string under "object" and a type of
            // 0.
            Bundle extras = new Bundle();
            extras.putString("object", accountId + "");
            extras.putInt("type", 0);
            startFragment(ReasonListFragment.class, extras);
        } else if (id == ITEM_SHARE_CARD) {
            // Uses REQUEST_FORWARD_CARD so that onActivityResult shows the success toast once
            // forwarding returns RESULT_OK.
            ForwardActivity.forward(this,
                    new NameCardParser(accountId),
                    REQUEST_FORWARD_CARD);
        } else if (id == ITEM_DELETE_FRIEND) {
            showDeleteFriendDialog();
        }
    }

    /**
     * Long presses are ignored.
     */
    @Override
    public void onItemLongClick(View widget, int section, int id, int row, int offsetX) {

    }
}
