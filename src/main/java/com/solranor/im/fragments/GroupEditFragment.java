/*
 * Base for fragments that show group members in a horizontal list, with subclasses supplying load,
 * add and remove. onCreateView reads "groupID" and "allow_remove" from the arguments, sets up the
 * adapter and then calls loadMembers. Subclasses update the list through addToAdapter and
 * removeFromAdapter. openContactPicker launches a picker that excludes current members, and
 * onActivityResult turns the comma-separated "selected" ids into an addMembers call.
 */
package com.solranor.im.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solranor.im.R;
import com.solranor.im.activities.ContactActivity;
import com.solranor.im.contacts.MemberAdapter;
import com.solranor.im.components.ActionMenu;
import com.solranor.im.components.HeaderSelectListener;
import com.solranor.im.components.LoadingDialog;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.ui.horizontallistview.HorizontalListView;
import com.solranor.ui.horizontallistview.ItemClickListener;

public abstract class GroupEditFragment extends Fragment implements ItemClickListener {

    public static final int MODE_VIEW = 1;
    public static final int MODE_ADD_MEMBER = 2;
    public static final int MODE_REMOVE = 3;
    public static final int MODE_SELECT = 4;

    private static final int REQUEST_PICK_CONTACT = 50;

    private static final int BUTTON_DELETE = -3;
    LoadingDialog loadingDialog;
    MemberAdapter adapter;
    private ActionMenu optionsDialog;
    private long groupId;
    /**
     * Defaults to false, so without arguments no delete menu is built and long presses are
     * ignored.
     */
    private boolean allowRemove = false;

    /**
     * Snapshot of the current member ids in adapter order, used as the picker's exclude list.
     */
    private long[] getMemberIds() {
        int size = adapter.getItemCount();
        long[] a = new long[size];
        for (int i = 0; i < size; i++) {
            a[i] = adapter.getMemberId(i);
        }

        return a;
    }

    protected abstract int getMode();

    protected abstract void removeMember(long memberId);

    @Override
    public void onItemClick(View v, int index, long id) {
        // A nonzero groupId, set from the arguments, opens the group-member profile with
        // MODE_ADD_MEMBER; zero falls back to the plain profile.
        if (groupId != 0) {
            ActivityLauncher.openGroupMemberProfile(getContext(), adapter.getMemberId(index), MODE_ADD_MEMBER, groupId);
        } else {
            ActivityLauncher.openProfile(getContext(), adapter.getMemberId(index), 0);
        }
    }

    protected abstract void addMembers(long... memberIds);

    protected abstract void loadMembers();

    public void removeFromAdapter(long memberId) {
        adapter.remove(memberId);
    }

    @Override
    public void onItemLongClick(View v, final int index, long id) {
        // Checked first because optionsDialog exists only when removal is allowed.
        if (!isRemovable()) {
            return;
        }

        // The index is captured at press time, but the member id is read only when the menu item
        // is chosen.
        optionsDialog.setListener(new HeaderSelectListener() {
            @Override
            public void onSelect(int action) {
                removeMember(adapter.getMemberId(index));
            }
        });

        optionsDialog.show();
    }

    protected void addToAdapter(long... memberIds) {
        adapter.add(memberIds);
    }

    public void openContactPicker() {
        Bundle data = new Bundle();
        // The picker opens with mode 2 and current members excluded, and its result comes back
        // under REQUEST_PICK_CONTACT.
        data.putInt("mode", 2);
        data.putLongArray("exclude", getMemberIds());
        Intent intent = new Intent();
        intent.setClass(getContext(), ContactActivity.class);
        intent.putExtras(data);
        getActivity().startActivityForResult(intent, REQUEST_PICK_CONTACT);
    }

    protected long getGroupId() {
        return groupId;
    }

    protected boolean isRemovable() {
        return allowRemove;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        } else {
            if (requestCode == REQUEST_PICK_CONTACT) {
                // Expects comma-separated decimal ids: for example, "12,40" gives [12, 40]. A
                // non-numeric piece throws NumberFormatException.
                String selected = data.getExtras().getString("selected");
                if (selected != null) {
                    String[] files = selected.split(",");
                    long[] ids = new long[files.length];
                    for (int i = 0; i < files.length; i++) {
                        ids[i] = Long.valueOf(files[i]);
                    }

                    addMembers(ids);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.horizontal_list_layout, container, false);

        HorizontalListView listView = (HorizontalListView) v.findViewById(R.id.horizontal_list);
        adapter = new MemberAdapter();

        Bundle data = getArguments();
        // Without arguments, groupId stays 0 and removal stays off.
        if (data != null) {
            groupId = data.getLong("groupID");
            allowRemove = data.getBoolean("allow_remove");
        }

        listView.setAdapter(adapter);
        listView.setShowEndDivider(true);
        listView.setOnItemClickListener(this);

        loadingDialog = new LoadingDialog(getActivity());

        if (allowRemove) {
            optionsDialog = new ActionMenu(getActivity());
            optionsDialog.addItem(BUTTON_DELETE, R.string.menu_text_delete);
        }

        // Called last so subclasses find groupId and the adapter already set.
        loadMembers();

        return v;
    }


}
