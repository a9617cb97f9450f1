/*
 * Group member editor: a grid of member heads followed by an add tile and, when editable with
 * members, a remove tile, told apart by the ids -1 and -2. The add tile opens ContactActivity for
 * a result; the host activity must forward its onActivityResult here, which turns the chosen ids
 * into a SelectedContactsEvent. The remove tile or a long press toggles remove mode, in which
 * tapping a member other than oneself posts a MemberRemoveEvent; other taps open the member's
 * profile.
 */
package com.solranor.im.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.solranor.im.R;
import com.solranor.im.activities.ContactActivity;
import com.solranor.im.helper.AccountHelper;
import com.solranor.im.helper.AccountNameCache;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.model.AccountSimple;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.ui.widget.VerticalGridView;

import de.greenrobot.event.EventBus;

@Deprecated
public class GroupEditor extends FrameLayout implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	public static final int REQUEST_CONTACTS = 20;
	private static final int ADD_ITEM_ID = -1;
	private static final int REMOVE_ITEM_ID = -2;
	private GroupMemberAdapter adapter;
	private boolean canEdit;
	private long myAccountID;
	private boolean removeMode;
	private long groupID = 0;

	
	public GroupEditor(Context context) {
		this(context, null);
	}

	public GroupEditor(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GroupEditor(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.group_edit_layout, this);
		VerticalGridView groupList = findViewById(R.id.group_head_list);
		groupList.setAdjustVerticalGap(true);
		adapter = new GroupMemberAdapter(this);
		groupList.setAdapter(adapter);
		groupList.setOnItemLongClickListener(this);
		groupList.setOnItemClickListener(this);
		// Read at construction, so a current account must exist when the view is inflated.
		myAccountID = AccountManager.getInstance().getCurrentAccount().getAccountID();
	}
	
	private void addPlaceholder(long action, int res) {
		MemberEntry entry = new MemberEntry();
		entry.id = action;
		entry.iconRes = res;
		entry.nickName = null;
		adapter.add(entry);
	}
	
	private void addMember(long id, String nickName, String avatar) {
		MemberEntry entry = new MemberEntry();
		entry.id = id;
		entry.avatar = avatar;
		entry.nickName = nickName;
		// Members added while remove mode is on are created already removable.
		entry.removable = removeMode;
		adapter.add(entry);
	}
	
	private long[] getExcludeIDs() {
		int i = 0;
		int size = adapter.getCount();
		long [] exclude = new long[size];
		for (; i < size; i++) {
			exclude[i] = adapter.getItemId(i);
		}
		return exclude;
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CONTACTS) {
			// "selected" holds comma-separated account ids; e.g. "5,9" gives {5, 9}, and a
			// non-numeric part makes Long.valueOf throw.
			String selection = data.getExtras().getString("selected");
			if (selection != null) {
				String [] selectedIDs = selection.split(",");
				long [] selectedContacts = new long[selectedIDs.length];
				int i = 0;
				for (String selected : selectedIDs) {
					selectedContacts[i++] = Long.valueOf(selected);
				}
				EventBus.getDefault().post(new SelectedContactsEvent(this, selectedContacts));
			}
		}
	}
	
	public void setMembers(boolean visible, long [] memberIDs) {
		adapter.clear();
		for (long accountID : memberIDs) {
			AccountSimple entry = AccountHelper.getAccount(accountID);
			if (entry != null) {
				addMember(entry.getAccountID(), AccountNameCache.getInstance().getName(entry.getAccountID()), entry.getProfile());
			}
		}
		addPlaceholder(ADD_ITEM_ID, R.drawable.icon_group_add);
		canEdit = visible;
		// Checks the requested id count, not how many members were found. Example: three ids with
		// one unknown account and canEdit true give two members, the add tile and the remove tile,
		// four items.
		if (canEdit && memberIDs.length != 0) {
			addPlaceholder(REMOVE_ITEM_ID, R.drawable.icon_group_remove);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		id = adapter.getItemId(position);
		if (id == ADD_ITEM_ID) {
			Bundle bundle = new Bundle();
			bundle.putInt("mode", 2);
			// Passes the ids the adapter reports for every current item under "exclude".
			bundle.putLongArray("exclude", getExcludeIDs());
			Intent intent = new Intent();
			intent.setClass(getContext(), ContactActivity.class);
			intent.putExtras(bundle);
			((Activity) getContext()).startActivityForResult(intent, REQUEST_CONTACTS);
		} else if (id == REMOVE_ITEM_ID) {
			removeMode = !removeMode;
			adapter.setRemoveMode(removeMode);
		} else if (removeMode && id != myAccountID) {
			EventBus.getDefault().post(new MemberRemoveEvent(this, id));
		} else {
			ActivityLauncher.showProfile(getContext(), id, 
				2, groupID);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returns true even when nothing toggles, consuming the long press.
		if (canEdit) {
			removeMode = !removeMode;
			adapter.setRemoveMode(removeMode);
		}
		return true;
	}
	

	public void setGroupID(long groupID) {
		this.groupID = groupID;
	}
}
