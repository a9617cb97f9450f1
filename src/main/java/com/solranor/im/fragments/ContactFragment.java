/*
 * Shows the friend list in a horizontal list with an index bar, in one of three modes read from
 * the "mode" argument. In browse mode, tapping a special entry (negative id) opens
 * recommendations, new friends or groups, and tapping any other entry opens a profile. A long
 * press offers to chat or to remove the friend, and removal goes through a confirmation dialog and
 * then DeleteFriendAction. In single-select mode, the chosen id is returned to the host activity.
 * Choosing id 1 first detours through GroupListActivity on request code 1, and onActivityResult
 * forwards that pick with a "group" flag. In multi-select mode, a tap toggles an item, and
 * getSelectedIds collects the selected ids.
 */
package com.solranor.im.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solranor.im.R;
import com.solranor.im.actions.DeleteFriendAction;
import com.solranor.im.activities.ChatActivity;
import com.solranor.im.activities.FriendRecommendActivity;
import com.solranor.im.activities.GroupListActivity;
import com.solranor.im.activities.NewFriendActivity;
import com.solranor.im.contacts.FriendAdapter;
import com.solranor.im.components.ActionMenu;
import com.solranor.im.components.AlertDialogBuilder;
import com.solranor.im.components.AlertDialogListener;
import com.solranor.im.components.HeaderSelectListener;
import com.solranor.im.components.HorizontalIndexBar;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.helper.Analytics;
import com.solranor.im.helper.AnalyticsHelper;
import com.solranor.im.helper.AccountHelper;
import com.solranor.im.helper.BaseResponseHandler;
import com.solranor.im.helper.MomentCache;
import com.solranor.im.items.SettingItem;
import com.solranor.im.model.AccountSimple;
import com.solranor.ui.horizontallistview.HorizontalListView;
import com.solranor.ui.horizontallistview.ItemClickListener;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import java.util.ArrayList;

public class ContactFragment extends BaseFragment implements
		HorizontalIndexBar.OnIndexSelectedListener, ItemClickListener {
	public static final int MODE_BROWSE = 0;
	public static final int MODE_SINGLE_SELECT = 1;
	public static final int MODE_MULTI_SELECT = 2;

	/**
	 * Ids of the pinned recommend and new-friend rows. Ids -3 and -4 are compared as bare literals
	 * in the click handlers.
	 */
	private final int RECOMMEND_ID = -1;
	private final int NEW_FRIEND_ID = -2;

	FriendAdapter friendAdapter;
	private int mode;
	private HorizontalListView friendList;
	private ActionMenu itemMenu;

	/**
	 * The account's nickname is formatted into the warning text. Button 0, the "yes" button,
	 * starts the removal.
	 */
	private void confirmRemoveFriend(final long friendId) {
		AccountSimple account = AccountHelper.getAccount(friendId);
		new AlertDialogBuilder(getActivity())
				.setTitle(getString(R.string.alert_title))
				.setMessage(
						String.format(
								getString(R.string.alert_remove_friend),
								account.getNickName()))
				.setPositiveButton(R.string.alert_positive_yes)
				.setDangerous(true).setNegativeButton(R.string.alert_negative)
				.setListener(new AlertDialogListener() {
					@Override
					public void onDialogButton(int button) {
						if (button == 0) {
							removeFriend(friendId);
						}
					}
				}).show();
	}

	final void removeFriend(final long friendId) {
		// On success, the friend is dropped from the local friend store, the adapter and the
		// moment cache, and the adapter is then refreshed. On error, the list stays as it was.
		new DeleteFriendAction().setAccountID(friendId).prepare(new BaseResponseHandler() {
			@Override
			protected void onSuccess(JSONObject response) {
				AccountHelper.removeLocalFriend(friendId);
				friendAdapter.removeItem(friendId);
				friendAdapter.notifyDataSetChanged();
				MomentCache.removeUser(friendId);
				friendAdapter.refresh();
			}

			@Override
			protected void onError(String errorMessage) {
			}
		}).send();
	}

	/**
	 * Joins the ids of selected items with commas and no spaces. For example, with items 5 and 9
	 * selected it returns "5,9", and with none selected it returns "".
	 */
	public String getSelectedIds() {
		String result = "";
		for (int i = 0; i < friendAdapter.getCount(); i++) {
			if (friendAdapter.getItem(i).isSelected()) {
				if (result.length() != 0) {
					result += ",";
				}
				result += friendAdapter.getItem(i).getId();
			}
		}
		return result;
	}

	@Override
	public void onIndexSelected(int index) {
		friendList.setSelection(index);
	}

	@Override
	public void onItemClick(View view, int position, long id) {
		SettingItem item = friendAdapter.getItem(position);
		// Only type-0 items in browse mode navigate. Id -4 falls through with no action, and any
		// other id opens that user's profile.
		if (item.getType() == 0 && mode == MODE_BROWSE) {
			int itemId = (int) item.getId();
			if (itemId == RECOMMEND_ID) {
				Analytics.getInstance().onEvent("friend_recommend");
				ActivityLauncher.startActivity(getActivity(),
						FriendRecommendActivity.class, false);
			} else if (itemId == NEW_FRIEND_ID) {
				ActivityLauncher.startActivity(getActivity(),
						NewFriendActivity.class, false);
			} else if (itemId == -3) {
				ActivityLauncher.startActivity(getActivity(),
						GroupListActivity.class, false);
			} else if (itemId != -4) {
				ActivityLauncher.openUserProfile(getActivity(), item.getId(), 0);
			}
		} else if (item.getType() != 3) {
			long userId = item.getId();
			if (mode == MODE_SINGLE_SELECT) {
				// Id 1 opens the group picker in select mode instead of returning directly. The
				// picker's result arrives in onActivityResult on request code 1.
				if (userId == 1) {
					Intent intent = new Intent();
					intent.putExtra("select", true);
					intent.setClass(getActivity(), GroupListActivity.class);
					getActivity().startActivityForResult(intent, 1);
				} else {
					Intent intent = new Intent();
					intent.putExtra("selected", userId);
					getActivity().setResult(Activity.RESULT_OK, intent);
					getActivity().finish();
				}
			} else if (mode == MODE_MULTI_SELECT) {
				// Toggles the selection, then redraws the list so the new state appears.
				item.setSelected(
						item.isSelected() ? false
								: true);
				friendAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onItemLongClick(View view, int position, long id) {
		if (mode == MODE_BROWSE) {
			final long settingId = friendAdapter.getItemId(position);
			// The menu is shown only for ordinary friends, not for the -1, -2 or -3 rows or type-3
			// items. The menu is built once, while its title and listener are reset for each long
			// press.
			if (settingId != -1 && settingId != -2 && settingId != -3
					&& friendAdapter.getItem(position).getType() != 3) {
				if (itemMenu == null) {
					itemMenu = new ActionMenu(getActivity());
					itemMenu.addItem(-1,
							R.string.action_start_chat);
					itemMenu.addItem(-2,
							R.string.action_delete_friend);
				}
				itemMenu.setTitle(friendAdapter.getItem(position).getTitle());
				itemMenu.setListener(new HeaderSelectListener() {
					@Override
					public void onOptionSelected(int id) {
						if (id == -1) {
							Bundle params = new Bundle();
							// Opens a chat with sessionType 1 and the friend's id as sessionValue.
							params.putShort("sessionType", (short) 1);
							params.putLong("sessionValue", settingId);
							ActivityLauncher.startActivity(getActivity(),
									ChatActivity.class, true, params);
						} else if (id == -2) {
							confirmRemoveFriend(settingId);
						}
					}
				});
				itemMenu.show();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// Forwards the id picked in the group list to this fragment's host, adding group=true
			// so the caller can tell a group from a user.
			if (requestCode == 1) {
				long userId = data.getExtras().getLong("selected");
				Intent intent = new Intent();
				intent.putExtra("selected", userId);
				intent.putExtra("group", true);
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.friend_list_layout, container,
				false);
		Bundle bundle = getArguments();
		// The fragment requires arguments: a "mode" int and an optional "exclude" id array that is
		// passed to the adapter.
		mode = bundle.getInt("mode");
		long[] excludedIds = bundle.getLongArray("exclude");
		friendList = (HorizontalListView) layout.findViewById(R.id.friend_list);
		friendList.setOnItemClickListener(this);
		HorizontalIndexBar indexBar = (HorizontalIndexBar) layout
				.findViewById(R.id.index_bar);
		friendAdapter = new FriendAdapter(getActivity(), mode, excludedIds);
		friendList.setAdapter(friendAdapter);
		ArrayList<HorizontalIndexBar.IndexEntry> indexList = friendAdapter.getIndices();
		// The index bar is hidden when the adapter provides no index entries, and this fragment is
		// registered as its listener only when it is shown.
		if (indexList == null || indexList.size() == 0) {
			indexBar.setVisibility(View.GONE);
		} else {
			indexBar.setIndices(indexList);
			indexBar.setVisibility(View.VISIBLE);
			indexBar.setIndexBarListener(this);
		}
		AnalyticsHelper
				.trackPageView(getActivity(), "open_friends_page");
		return layout;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the adapter from the default EventBus when the fragment is destroyed.
		EventBus.getDefault().unregister(friendAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the adapter on every resume, so changes made in screens opened from this list
		// appear on return.
		friendAdapter.refresh();
	}
}
