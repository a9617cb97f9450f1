/*
 * Builds and runs a privacy settings screen as one list of setting items grouped under section
 * headers, then saves the toggle states back to the account. onCreateView takes the current
 * account and then calls buildSettingItems, which fills the inherited adapter from that account's
 * values. Taps on the phone, password, block-list and moment-list rows open other activities.
 * saveSettings reads seven toggle rows back by their ids into a MineConfig and passes it to
 * AccountManager. onResume refreshes the phone row's text each time the fragment returns to the
 * front.
 */
package com.solranor.im.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solranor.im.R;
import com.solranor.im.actions.MineConfig;
import com.solranor.im.activities.ChangePasswordActivity;
import com.solranor.im.activities.GridListActivity;
import com.solranor.im.activities.MobileReleventActivity;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.items.SettingItem;
import com.solranor.im.manager.ActivityLauncher;

public class PrivacySettingFragment extends HorizontalListFragment {
	/**
	 * Item ids are the keys that findItem, onItemClick and saveSettings use, so each must stay
	 * unique; the list shows rows in the order they are added, not in id order.
	 */
	private static final int ID_MOBILE = 1;
	private static final int ID_CHANGE_PASSWORD = 2;
	private static final int ID_BLACK_LIST = 3;
	private static final int ID_NOT_RECEIVE_MOMENT = 10;
	private static final int ID_NOT_SHARE_MOMENT = 11;
	
	/**
	 * Ids 4 to 9 and 12 are the rows that saveSettings reads back.
	 */
	private static final int ID_FRIEND_VERIFY = 4;
	private static final int ID_STRANGER_MESSAGE = 5;
	private static final int ID_MATCH_CONTACTS = 6;
	private static final int ID_SEARCH_BY_PHONE = 7;
	private static final int ID_SEARCH_BY_ID = 8;
	private static final int ID_STEALTH_VISIT = 9;
	private static final int ID_PROTECT_MOMENT = 12;
	
	/**
	 * Creates one row and appends it to the adapter; value is only set when non-null, so a null
	 * value leaves the item's default in place.
	 */
	private void addSetting(int id,int type,String name,boolean on,String value) {
		SettingItem item = new SettingItem();
		item.setType(type);
		item.setId((long) id);
		item.setName(name);
		item.setChecked(on);
		if (value != null)
			item.setValue(value);
		this.adapter.addItem(item);
	}
	
	/**
	 * Header rows use type 3 with a title and no id, so findItem and the click switch never match
	 * them.
	 */
	private void addSectionHeader(String text) {
		SettingItem item = new SettingItem();
		item.setType(3);
		item.setTitle(text);
		this.adapter.addItem(item);
	}
	
	/**
	 * Adds four headers, each followed by its rows, then refreshes the adapter once at the end.
	 * Toggle rows start from the account's stored flags, and rows with no toggle start unchecked.
	 * Reads both account and adapter, so both must already be set.
	 */
	protected void buildSettingItems() {
		addSectionHeader(getString(R.string.privacy_setting_type_basic));
		addSetting(ID_MOBILE, 5, getString(R.string.text_phone), false,account.getMobile());
		addSetting(ID_CHANGE_PASSWORD, 6, getString(R.string.setting_change_password), false, null);
		addSectionHeader(getString(R.string.privacy_setting_type_contact));
		addSetting(ID_FRIEND_VERIFY, 1, getString(R.string.setting_friend_request_permission), isFlagSet(account.getFriendVerify()),null);
		addSetting(ID_STRANGER_MESSAGE, 1, getString(R.string.setting_receive_stranger_message), isFlagSet(account.getStrangeMessage()), null);
		addSetting(ID_MATCH_CONTACTS, 1, getString(R.string.setting_find_friend_from_contacts), isFlagSet(account.getMatchContacts()),null);
		addSetting(ID_BLACK_LIST, 6, getString(R.string.setting_black_list), false,null);
		addSectionHeader(getString(R.string.privacy_setting_type_visibility));
		addSetting(ID_SEARCH_BY_PHONE, 1, getString(R.string.setting_allow_mobile_search), isFlagSet(account.getSearchByPhone()),null);
		addSetting(ID_SEARCH_BY_ID, 1, getString(R.string.setting_allow_bainuID_search), isFlagSet(account.getSearchByID()),null);
		addSetting(ID_STEALTH_VISIT, 1, getString(R.string.setting_visit_without_footprint), isFlagSet(account.getStealthVisit()),null);
		addSectionHeader(getString(R.string.privacy_setting_type_moment));
		addSetting(ID_NOT_RECEIVE_MOMENT, 6, getString(R.string.do_not_receive_moment), false,null);
		addSetting(ID_NOT_SHARE_MOMENT, 6, getString(R.string.do_not_share_moment), false,null);
		addSetting(ID_PROTECT_MOMENT, 1, getString(R.string.setting_protect_moment), isFlagSet(account.getMomentProtect()),null);
		this.adapter.refresh();
	}
	
	@Override
	public void onItemClick(View view, int position, long id) {
		int settingItemId = (int)this.adapter.getSettingItem(position).getId();
		Bundle extra = new Bundle();
		// Rows that have no case here, such as the toggles and headers, do nothing on click.
		switch(settingItemId) {
		case ID_MOBILE:
			ActivityLauncher.startActivity(getActivity(), MobileReleventActivity.class, false);
			break;
		case ID_CHANGE_PASSWORD:
			ActivityLauncher.startActivity(getActivity(), ChangePasswordActivity.class, false);
			break;
		case ID_BLACK_LIST:
			// The three list screens share GridListActivity and differ only by mode: 1 for the
			// block list, 2 for not receiving moments, 3 for not sharing them. Removal is allowed
			// in all three.
			extra.putInt("mode", 1);
			extra.putBoolean("allow_remove", true);
			ActivityLauncher.startActivityWithExtras(getActivity(), GridListActivity.class, false, extra);
			break;
		case ID_NOT_RECEIVE_MOMENT:
			extra.putInt("mode", 2);
			extra.putBoolean("allow_remove", true);
			ActivityLauncher.startActivityWithExtras(getActivity(), GridListActivity.class, false, extra);
			break;
		case ID_NOT_SHARE_MOMENT:
			extra.putInt("mode", 3);
			extra.putBoolean("allow_remove", true);
			ActivityLauncher.startActivityWithExtras(getActivity(), GridListActivity.class, false, extra);
			break;
		}
	}
	
	/**
	 * Each findItem call expects that buildSettingItems has already added the row with that id.
	 * The saved values are the rows' checked states at the moment of the call.
	 */
	@Override
	public void saveSettings() {
		MineConfig settings = new MineConfig();
		settings.setMatchContacts(adapter.findItem(ID_MATCH_CONTACTS).isChecked());
		settings.setFriendVerify(adapter.findItem(ID_FRIEND_VERIFY).isChecked());
		settings.setStrangeMessage(adapter.findItem(ID_STRANGER_MESSAGE).isChecked());
		settings.setSearchByPhone(adapter.findItem(ID_SEARCH_BY_PHONE).isChecked());
		settings.setSearchById(adapter.findItem(ID_SEARCH_BY_ID).isChecked());
		settings.setStealthVisit(adapter.findItem(ID_STEALTH_VISIT).isChecked());
		settings.setMomentProtect(adapter.findItem(ID_PROTECT_MOMENT).isChecked());
		AccountManager.getInstance().savePrivacySettings(getActivity(), settings);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Set before buildSettingItems, which reads the mobile number and flags from account.
		this.account = AccountManager.getInstance().getAccount();
		View root = super.onCreateView(inflater, container, savedInstanceState);
		buildSettingItems();
		return root;
	}
	
	/**
	 * The same account object is read again here, so a mobile number changed elsewhere shows on
	 * the phone row when the user comes back.
	 */
	@Override
	public void onResume() {
		super.onResume();
		adapter.findItem(ID_MOBILE).setValue(account.getMobile());
		adapter.refresh();
	}
}
