/*
 * Shows the current account's four notification switches and saves them through
 * AccountManager.saveAlertSettings. It uses the adapter, account and isFlagSet inherited from
 * HorizontalListFragment. onCreateView lets the parent build the view and adapter, registers
 * itself as switch listener, then loads the items. The master notification switch gates the other
 * three, both when loading and whenever it is toggled.
 */
package com.solranor.im.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solranor.im.R;
import com.solranor.im.adapters.AlertSettingListener;
import com.solranor.im.items.SettingItem;
import com.solranor.im.helper.AccountManager;

/**
 * The fragment for alert settings
 *
 */
public class AlertSettingFragment extends HorizontalListFragment implements AlertSettingListener {
    /**
     * Ids looked up with adapter.findItem and compared in onSwitchChanged.
     */
    private final int NOTIFICATION_ITEM = 1;
    private final int VIBRATE_ITEM = 2;
    private final int AUDIO_ITEM = 3;
    private final int CONTENT_DISPLAY_ITEM = 4;

    private void addAlertItem(int id, int type, String option, boolean checked, String hint) {
        SettingItem item = new SettingItem();
        item.setType(type);
        item.setId(id);
        // type 3 is a divider, which has no title or state
        if (type != 3) {
            item.setTitle(option);
            item.setChecked(checked);
        }
        adapter.addItem(item);
    }

    protected void loadAlertItems() {
        // A leading divider with id -1, which no lookup uses.
        addAlertItem(-1, 3, null, false, null);
        boolean alertEnabled = isFlagSet(account.getAlert());
        addAlertItem(NOTIFICATION_ITEM, 1, getString(R.string.setting_notification), alertEnabled, null);
        // The non-short-circuit & evaluates both sides; with the audio flag set but alerts
        // disabled, the switch starts unchecked.
        addAlertItem(AUDIO_ITEM, 1, getString(R.string.setting_new_message_alert), isFlagSet(account.getAlertAudio()) & alertEnabled, null);
        addAlertItem(VIBRATE_ITEM, 1, getString(R.string.setting_new_message_vibrate), isFlagSet(account.getAlertShake()) & alertEnabled, null);
        addAlertItem(CONTENT_DISPLAY_ITEM, 1, getString(R.string.setting_new_message_content_display), isFlagSet(account.getAlertName()) & alertEnabled, null);
        adapter.refresh();
    }

    @Override
    public void onSwitchChanged(int id, boolean checked) {
        // Only the master switch has side effects; toggling the other three just changes their own
        // state.
        if (id == NOTIFICATION_ITEM) {
            if (!checked) {
                adapter.findItem(AUDIO_ITEM).setChecked(false);
                adapter.findItem(VIBRATE_ITEM).setChecked(false);
                adapter.findItem(CONTENT_DISPLAY_ITEM).setChecked(false);
                adapter.refresh();
            } else {
                // Re-enabling restores the account's stored flags, not whatever the switches
                // showed before they were cleared.
                adapter.findItem(AUDIO_ITEM).setChecked(isFlagSet(account.getAlertAudio()));
                adapter.findItem(VIBRATE_ITEM).setChecked(isFlagSet(account.getAlertShake()));
                adapter.findItem(CONTENT_DISPLAY_ITEM).setChecked(isFlagSet(account.getAlertName()));
                adapter.refresh();
            }
        }
    }

    /**
     * Saves the current switch states, which may differ from the account fields until this is
     * called.
     */
    @Override
    public void saveSettings() {
        AccountManager.getInstance().saveAlertSettings(
                adapter.findItem(NOTIFICATION_ITEM).isChecked(),
                adapter.findItem(AUDIO_ITEM).isChecked(),
                adapter.findItem(VIBRATE_ITEM).isChecked(),
                adapter.findItem(CONTENT_DISPLAY_ITEM).isChecked());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The parent must create the adapter before the listener is set and the items are loaded.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        adapter.setSwitchListener(this);
        loadAlertItems();
        return v;
    }
}
