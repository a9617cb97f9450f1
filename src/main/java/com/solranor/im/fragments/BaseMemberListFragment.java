/*
 * Keeps an editable horizontal list of selected accounts, leaving where members come from and what
 * adding or removing means to subclasses. Each resume empties the adapter and calls loadData,
 * which refills it through addMembers. The toolbar's right icon opens SelectAccountFragment seeded
 * with the current ids. Its result, like an activity result with request code 50, goes to
 * onSelectionResult. Tapping a member opens its details, and long pressing shows a one-item menu
 * whose choice reaches onMemberRemoved.
 */
package com.solranor.im.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solranor.horizontalrefreshlayout.HorizontalListView;
import com.solranor.horizontalrefreshlayout.OnItemClickListener;
import com.solranor.im.R;
import com.solranor.im.adapters.SelectedAccountsAdapter;
import com.solranor.im.components.BaseListView;
import com.solranor.im.components.ListSelectDialog;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.model.Group;

/**
 * 通用成员列表
 */
public abstract class BaseMemberListFragment extends BaseToolbarFragment implements OnItemClickListener {
    public static final int MODE_CREATE = 1;
    public static final int MODE_PICK = 2;
    public static final int MODE_VIEW = 3;
    public static final int MODE_EDIT = 4;

    static final int REQUEST_SELECT = 50;
    private static final int ACTION_CREATE = -3;

    private ListSelectDialog actionMenu;

    /**
     * Stays 0 unless the arguments carry mode 4 (MODE_EDIT); both onItemClick and the menu setup
     * rely on that default.
     */
    private long groupId;
    private int mode;

    protected SelectedAccountsAdapter memberAdapter;

    /**
     * The action value is not checked: the menu only ever holds the ACTION_CREATE item, so any
     * choice is passed on as a removal. The adapter is not touched here; removeMember does that.
     */
    private void onItemActionSelected(long accountId, int action) {
        onMemberRemoved(accountId);
    }

    /**
     * The picker is finished before its result is handed on, in both the multiple and the single
     * select paths.
     */
    private void onMembersSelected(SelectAccountFragment selectAccountFragment, long[] accountIds) {
        selectAccountFragment.finish();
        onSelectionResult(accountIds);
    }

    private void onMemberSelected(SelectAccountFragment selectAccountFragment, SelectAccountFragment.AccountType accountType, long accountId) {
        selectAccountFragment.finish();
        onSelectionResult(accountId);
    }

    private void clearAdapter() {
        this.memberAdapter.clearAccounts();
    }

    /**
     * Ids come back in adapter order; an empty adapter gives an empty array, which the picker
     * receives as its preselection.
     */
    protected long[] getSelectedIds() {
        int count = this.memberAdapter.getItemCount();
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            ids[i] = this.memberAdapter.getItemId(i);
        }
        return ids;
    }

    protected abstract int getTitleResId();

    protected long getGroupId() {
        return this.groupId;
    }

    /**
     * This default limit makes openSelector use multiple selection; a subclass returning 1
     * switches it to the single select listener.
     */
    protected int getMaxSelection() {
        return Integer.MAX_VALUE;
    }

    protected boolean isLongPressable(long accountId) {
        return true;
    }

    protected abstract void loadData();

    protected abstract void onMemberRemoved(long accountId);

    protected abstract void onSelectionResult(long... accountIds);

    public void removeMember(long accountId) {
        this.memberAdapter.removeAccount(accountId);
    }

    public void openSelector() {
        Bundle bundle = new Bundle();
        // For example, a max of 1 gives multiple false, so the single listener is attached and
        // onSelectionResult gets exactly one id.
        boolean multiple = getMaxSelection() > 1;
        SelectAccountFragment.putPickerArgsWithSelection(bundle, multiple, false, false, null, getSelectedIds(), getMaxSelection());
        SelectAccountFragment selectAccountFragment = (SelectAccountFragment) startFragment(SelectAccountFragment.class, bundle);
        if (multiple) {
            selectAccountFragment.setSelectionListener(accountIds -> onMembersSelected(selectAccountFragment, accountIds));
        } else {
            selectAccountFragment.setSingleSelectListener((accountType, accountId) -> onMemberSelected(selectAccountFragment, accountType, accountId));
        }
    }

    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.r2, viewGroup, false);
        HorizontalListView horizontalListView = (BaseListView) inflate.findViewById(R.id.M2);
        this.memberAdapter = new SelectedAccountsAdapter();
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.mode = arguments.getInt("mode");
            // 4 is MODE_EDIT; in every other mode any "groupID" argument is ignored and groupId
            // stays 0.
            if (this.mode == 4) {
                this.groupId = arguments.getLong("groupID");
            }
        }
        long currentGroupId = this.groupId;
        // Without a group, or for the group's creator, members can be removed via a long press menu
        Group find = currentGroupId > 0 ? Group.find(currentGroupId) : null;
        // A positive id with no Group found, or a group created by another account, leaves
        // actionMenu unset.
        if (currentGroupId <= 0 || (find != null && find.getCreater() == AccountManager.getInstance().getAccount().getAccountID())) {
            this.actionMenu = new ListSelectDialog(getActivity());
            this.actionMenu.addItemFromResource(ACTION_CREATE, R.string.V8);
        }
        horizontalListView.setAdapter(this.memberAdapter);
        horizontalListView.setShowEndDivider(true);
        horizontalListView.setOnItemClickListener(this);
        setRightIcon(R.drawable.o);
        return inflate;
    }

    @Override
    protected void onRightButtonClick() {
        openSelector();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Picker results arrive as the "selected" long array.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_SELECT && intent.getExtras() != null) {
            onSelectionResult(intent.getExtras().getLongArray("selected"));
        }
    }

    @Override
    public void onItemClick(View view, int section, int position) {
        long accountId = this.memberAdapter.getItemId(position);
        if (accountId > 0) {
            long currentGroupId = this.groupId;
            // The plain detail screen opens without a group or outside edit mode; otherwise the
            // group variant gets 2 and the group id. Ids of 0 or less open nothing.
            if (currentGroupId == 0 || this.mode != 4) {
                ActivityLauncher.openAccountDetail(getActivity(), accountId, 0);
            } else {
                ActivityLauncher.openAccountDetailFromGroup(getActivity(), accountId, 2, currentGroupId);
            }
        }
    }

    @Override
    public void onItemLongClick(View view, int section, int position, int x, int y) {
        long accountId = this.memberAdapter.getItemId(position);
        if (isLongPressable(accountId)) {
            this.actionMenu.setListener(action -> onItemActionSelected(accountId, action));
            this.actionMenu.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing first keeps loadData from appending onto the previous contents each time the
        // fragment resumes.
        clearAdapter();
        loadData();
    }

    protected void addMembers(long... accountIds) {
        this.memberAdapter.addAccounts(accountIds);
    }

    /**
     * Does the same as the private clearAdapter, exposed to subclasses.
     */
    protected void clearMembers() {
        this.memberAdapter.clearAccounts();
    }
}
