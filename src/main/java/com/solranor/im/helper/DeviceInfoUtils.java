/*
 * Collects device and app details from Android system services and app settings, and packs them
 * into the short-keyed JSON object built by buildDeviceInfo. Some helpers read the current context
 * from ZugaIM and return null or an empty list when there is none, while others use the
 * application instance directly. Also reads the phone's contacts paired with their numbers and
 * checks whether a package is installed.
 */
package com.solranor.im.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.ZugaIM;
import com.solranor.im.parser.ContactEntry;
import com.solranor.im.utils.ChoiceStore;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoUtils {

    /**
     * Synchronized so concurrent first calls cannot each generate and save a different UUID. Once
     * one is saved, every later call returns that stored value.
     */
    public static synchronized String getAppCodeUuid() {
        String key = "bainu_app_code_uuid";
        String uuid = SettingHelper.getString(key, "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SettingHelper.saveString(key, uuid);
        }
        return uuid;
    }

    /**
     * Language choice 1 maps to zh-CN; every other value maps to mn-CN.
     */
    public static String getLanguageCode() {
        int languageChoice = ChoiceStore.getLanguageChoice(ZugaIM.getInstance());
        if (languageChoice == 1) {
            return "zh-CN";
        }
        return "mn-CN";
    }

    /**
     * A null value passed to put removes that key, so "av" is absent when there is no current
     * context. A JSONException is printed and the object filled so far is returned.
     */
    public static JSONObject buildDeviceInfo() {
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("dc", getAndroidId());
            deviceInfo.put("ac", getAppCodeUuid());
            deviceInfo.put("dn", getDeviceName());
            deviceInfo.put("sn", getSystemName());
            deviceInfo.put("sv", getSystemVersion());
            deviceInfo.put("sl", ChoiceStore.getSimSlot());
            deviceInfo.put("av", getAppVersion());
            deviceInfo.put("sp", getCarrierName());
            deviceInfo.put("al", getLanguageCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deviceInfo;
    }

    /**
     * Returns the versionName of this app's own package, or null when there is no current context
     * or the lookup fails.
     */
    @Nullable
    public static String getAppVersion() {
        Context current = ZugaIM.getInstance().getCurrent();
        if (current == null) {
            return null;
        }
        try {
            PackageInfo packageInfo = current.getPackageManager().getPackageInfo(current.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Walks contacts sorted by display name and queries the phone table for each contact's ID,
     * adding one entry per number. A contact with two numbers gives two entries and one with no
     * number gives none. Returns an empty list when there is no current context or the contacts
     * query returns null. If a phone query returns null, the outer loop stops and the entries
     * gathered so far are returned.
     */
    @NonNull
    public static ArrayList<ContactEntry> getContacts() {
        ArrayList<ContactEntry> contacts = new ArrayList<>();
        if (ZugaIM.getInstance().getCurrent() == null) {
            return contacts;
        }

        ContentResolver cr = ZugaIM.getInstance().getCurrent().getContentResolver();
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                null, null, null, ContactsContract.Contacts.DISPLAY_NAME);
        if (cur == null) {
            return new ArrayList<>();
        }

        while (cur.moveToNext()) {
            String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
            Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID +
                            "=" + id, null, null);
            if (pCur == null) {
                break;
            }

            while (pCur.moveToNext()) {
                // The name comes from the outer contact cursor, so every entry from this inner
                // loop shares that contact's display name.
                String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                ContactEntry contactEntry = new ContactEntry(name, phoneNo);
                contacts.add(contactEntry);
            }
            pCur.close();
        }

        cur.close();

        return contacts;
    }

    /**
     * 获取手机的AndroidId
     */
    public static String getAndroidId() {
        ContentResolver cr = ZugaIM.getInstance().getContentResolver();
        return Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取手机型号
     */
    public static String getDeviceName() {
        // Manufacturer "acme" with model "X1" gives "ACME X1".
        return Build.MANUFACTURER.toUpperCase() + " " + Build.MODEL;
    }

    /**
     * 获取运营商信息
     */
    public static String getCarrierName() {
        return getTelephonyManager().getNetworkOperatorName();
    }

    /**
     * 获取系统版本号
     */
    public static String getSystemVersion() {
        // Reports the API level number, e.g. "Android 30", rather than a release name.
        return "Android " + Build.VERSION.SDK_INT;
    }

    /**
     * 获取系统型号
     */
    public static String getSystemName() {
        return "Android";
    }

    /**
     * 获取sim信息
     */
    private static TelephonyManager getTelephonyManager() {
        return (TelephonyManager) ZugaIM.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 判断一个app是否安装
     */
    public static boolean isPackageInstalled(String pkgName, PackageManager pkgManager) {
        try {
            pkgManager.getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
