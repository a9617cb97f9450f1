package com.solranor.im.adapters;

/**
 * Told when the switch of a settings row is turned on or off, with the row's id.
 */
public interface AlertSettingListener {

    void onSwitchChanged(int id, boolean checked);
}
