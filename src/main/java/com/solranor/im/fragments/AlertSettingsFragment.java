/*
 * Shows four switch rows for alert settings: a master switch and three sub-switches for audio,
 * shake and name. While the user toggles them, the rows are kept consistent. Turning the master
 * off clears all three, and turning it on reloads them from the account. Toggling a sub-switch
 * sets the master to on if any sub-switch is still on. Nothing is stored while toggling; the four
 * checked states are written through AccountManager only when the screen closes.
 */
package com.solranor.im.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.solranor.im.R;
import com.solranor.im.adapters.MessageListAdapter;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.parser.ListItem;
import com.solranor.im.utils.ResourceUtils;

public class AlertSettingsFragment extends BaseListFragment implements MessageListAdapter.OnItemSwitchListener {
	
	/**
	 * Each ID is the key passed to findItemById. Only ID_ALERT is also compared with a list
	 * position, which works because buildItems adds the master row first, at position 0.
	 */
	private final int ID_ALERT = 0;
	private final int ID_SHAKE = 1;
	private final int ID_AUDIO = 2;
	private final int ID_NAME = 3;

	private void addItem(int id, int viewType, String title, boolean checked) {
		ListItem item = new ListItem();
		item.setType(viewType);
		item.setId(id);
		if (viewType != 3) {
			item.setLabel(title);
			item.setChecked(checked);
		}
		adapter.addItem(item);
	}

	@Override
	public void onItemSwitch(int position, boolean checked) {
		if (position == ID_ALERT) {
			if (!checked) {
				adapter.findItemById(ID_AUDIO).setChecked(false);
				adapter.findItemById(ID_SHAKE).setChecked(false);
				adapter.findItemById(ID_NAME).setChecked(false);
				adapter.notifyDataSetChanged();
			} else {
				// Restores the stored values, not the states shown before the master was turned
				// off. If all three stored values are off, the master ends up on with every
				// sub-switch off.
				adapter.findItemById(ID_AUDIO).setChecked(isEnabledState(account.getAlertAudio()));
				adapter.findItemById(ID_SHAKE).setChecked(isEnabledState(account.getAlertShake()));
				adapter.findItemById(ID_NAME).setChecked(isEnabledState(account.getAlertName()));
				adapter.notifyDataSetChanged();
			}
		} else {
			boolean audio = adapter.findItemById(ID_AUDIO).isChecked();
			boolean shake = adapter.findItemById(ID_SHAKE).isChecked();
			boolean name = adapter.findItemById(ID_NAME).isChecked();
			// For example, audio off, shake on and name off leaves the master on; switching shake
			// off as well turns the master off.
			if (!audio && !shake && !name) {
				adapter.findItemById(ID_ALERT).setChecked(false);
			} else {
				adapter.findItemById(ID_ALERT).setChecked(true);
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public View createContentView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.createContentView(inflater, container, savedInstanceState);
		// The switch listener is set before buildItems adds rows, and the right button is hidden
		// because its click handler does nothing.
		adapter.setSwitchListener(this);
		hideRightButton();
		buildItems();
		return view;
	}

	@Override
	protected void closeScreen() {
		// Saving happens before finish, so every change made while toggling is kept when the
		// screen closes.
		refresh();
		finish();
	}

	@Override
	protected void onRightButtonClick() {

	}

	@Override
	public void onItemClick(View view, int position, int index) {

	}

	@Override
	public void onItemLongClick(View view, int position, int index, int x, int y) {

	}

	@Override
	public void refresh() {
		AccountManager manager = AccountManager.getInstance();
		manager.updateAlertSettings(
				adapter.findItemById(ID_ALERT).isChecked(),
				adapter.findItemById(ID_AUDIO).isChecked(),
				adapter.findItemById(ID_SHAKE).isChecked(),
				adapter.findItemById(ID_NAME).isChecked());
	}

	protected void buildItems() {
		// Each sub-switch starts checked only when both its stored value and the master are on;
		// for example, stored audio on with the master off shows audio off. Only the master row
		// gets side margins, and only the last row gets top and bottom margins and icon padding.
		boolean alert = isEnabledState(account.getAlert());
		adapter.addItem(new ListItem().setType(1).setId(ID_ALERT).setLabel(getString(R.string.Ic)).setChecked(alert).setIconSize(ResourceUtils.getDimensionPx(R.dimen.G)).setMargins(ResourceUtils.getDimensionPx(R.dimen.a0), 0, ResourceUtils.getDimensionPx(R.dimen.a0), 0));
		adapter.addItem(new ListItem().setType(1).setId(ID_AUDIO).setLabel(getString(R.string.Ec)).setChecked(isEnabledState(account.getAlertAudio()) && alert).setIconSize(ResourceUtils.getDimensionPx(R.dimen.b0)).setMargins(0, 0, 0, 0));
		adapter.addItem(new ListItem().setType(1).setId(ID_SHAKE).setLabel(getString(R.string.Gc)).setChecked(isEnabledState(account.getAlertShake()) && alert).setIconSize(ResourceUtils.getDimensionPx(R.dimen.b0)).setMargins(0, 0, 0, 0));
		adapter.addItem(new ListItem().setType(1).setId(ID_NAME).setLabel(getString(R.string.Fc)).setChecked(isEnabledState(account.getAlertName()) && alert).setIconSize(ResourceUtils.getDimensionPx(R.dimen.b0)).setIconPadding(ResourceUtils.getDimensionPx(R.dimen.G)).setMargins(0, ResourceUtils.getDimensionPx(R.dimen.a0), 0, ResourceUtils.getDimensionPx(R.dimen.a0)));
		adapter.notifyDataSetChanged();
	}

}
