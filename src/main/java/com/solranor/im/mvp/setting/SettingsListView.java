/*
 * View side of the settings list: clears and shows items, and shows the phone, nickname, gender
 * and notification values.
 */
package com.solranor.im.mvp.setting;

import com.solranor.im.mvp.base.MvpView;
import com.solranor.im.mvp.bean.KeyValuePair;

import java.util.List;

public interface SettingsListView extends MvpView {
    void clearItems();
    void showPhone(String value);
    void showItems(List<KeyValuePair<String>> items);
    void showNickname(String value);
    void showGender(int value);
    void showNotify(int value);
}
