/*
 * Asks the system for runtime permissions one request at a time and reports the outcome through
 * grant and deny callbacks. Each public request form turns any PermissionEnum values into
 * permission names and goes to ask. When all are held, ask calls grant at once. Otherwise it
 * stores the callbacks and the alert and settings texts in static fields and starts
 * PermissionActivity, which hands the answer back through onResult. A request made while one is
 * waiting is queued and run after that answer. requestPermissionWithDialog must come before
 * requestPermission(ResultCallback), since the second asks for the names the first stored.
 */
package com.solranor.im.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.solranor.im.ZugaIM;
import com.solranor.im.activities.PermissionActivity;

import java.util.ArrayDeque;

import rebus.permissionutils.PermissionEnum;

/**
 * Asks for runtime permissions. Granted ones call the grant callback at once; otherwise
 * PermissionActivity asks the system and the answer comes back here. On a refusal the alert text
 * is shown, or, when the system will no longer ask, a dialog with the settings text that leads to
 * the app's settings; then the deny callback runs.
 */
public class PermissionUtils {

    /**
     * Intent key under which ask puts the String array of permission names for PermissionActivity.
     */
    public static final String EXTRA_PERMISSIONS = "permissions";

    /** Receives whether all the permissions asked for were granted. */
    public interface ResultCallback {
        void onResult(boolean granted);
    }

    /**
     * The texts and callbacks of the one request waiting for its answer. onResult reads and clears
     * them, which is why a second request has to wait in queued.
     */
    private static int pendingAlert;
    private static int pendingSetting;
    private static PermissionActivity.GrantCallback pendingGrant;
    private static PermissionActivity.DenyCallback pendingDeny;
    /** Whether a request is waiting for the system's answer. */
    private static boolean asking;
    /** Requests made while another one was waiting for its answer. */
    private static final ArrayDeque<Runnable> queued = new ArrayDeque<>();
    /** The permissions the last explanation dialog was shown for. */
    private static String[] explained = new String[0];

    /**
     * Builds each name by prefixing the enum constant's name, e.g. CAMERA gives
     * "android.permission.CAMERA".
     */
    private static String[] names(PermissionEnum... permissions) {
        String[] names = new String[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            names[i] = "android.permission." + permissions[i].name();
        }
        return names;
    }

    /**
     * True only when every name is granted; an empty array gives true, so a request for no
     * permissions counts as granted.
     */
    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isGranted(Context context, PermissionEnum... permissions) {
        return isGranted(context, names(permissions));
    }

    /**
     * False when the system hands back no LocationManager; otherwise true when either the GPS or
     * the network provider is on.
     */
    public static boolean isLocationEnabled() {
        LocationManager manager = (LocationManager) ZugaIM.getInstance().getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** Opens the app's page of the system settings. */
    public static void gotoSetting(Context context) {
        // A null context falls back to the application.
        Context from = context != null ? context : ZugaIM.getInstance();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", from.getPackageName(), null));
        // Starting an activity from a context that isn't an Activity needs FLAG_ACTIVITY_NEW_TASK.
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    /**
     * Works like the other forms, but takes deny before grant in its arguments.
     */
    public static void request(int alertRes, int settingRes, PermissionActivity.DenyCallback deny,
                               PermissionActivity.GrantCallback grant, String... permissions) {
        ask(alertRes, settingRes, grant, deny, permissions);
    }

    public static void requestLegacy(int alertRes, int settingRes, PermissionActivity.DenyCallback deny,
                                     PermissionActivity.GrantCallback grant, PermissionEnum... permissions) {
        ask(alertRes, settingRes, grant, deny, names(permissions));
    }

    public static void request(int alertRes, int settingRes, PermissionActivity.GrantCallback grant,
                               PermissionActivity.DenyCallback deny, PermissionEnum... permissions) {
        ask(alertRes, settingRes, grant, deny, names(permissions));
    }

    public static void requestPermission(int alertRes, int settingRes, PermissionActivity.GrantCallback grant,
                                         PermissionActivity.DenyCallback deny, String... permissions) {
        ask(alertRes, settingRes, grant, deny, permissions);
    }

    public static void requestPermission(int alertRes, int settingRes, PermissionActivity.GrantCallback grant,
                                         PermissionActivity.DenyCallback deny, PermissionEnum... permissions) {
        ask(alertRes, settingRes, grant, deny, names(permissions));
    }

    public static void requestPermissions(int alertRes, int settingRes, PermissionActivity.GrantCallback grant,
                                          PermissionActivity.DenyCallback deny, PermissionEnum... permissions) {
        ask(alertRes, settingRes, grant, deny, names(permissions));
    }

    /**
     * Explains first: the alert text with its settings text as the confirm label is shown, and
     * confirm runs onConfirm (which asks through requestPermission(callback)), cancel onCancel.
     * With the permissions already granted, onConfirm runs at once.
     */
    public static void requestPermissionWithDialog(int alertRes, int settingRes, Runnable onConfirm,
                                                   Runnable onCancel, PermissionEnum... permissions) {
        // Stored before the checks, so that a following requestPermission(ResultCallback) asks for
        // these names even when no dialog is shown.
        explained = names(permissions);
        Activity activity = ZugaIM.getInstance().getCanUsefulTopActivity();
        // Without a top activity no dialog can be built, so onConfirm runs as if confirmed.
        if (isGranted(ZugaIM.getInstance(), explained) || activity == null) {
            onConfirm.run();
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(alertRes)
                .setPositiveButton(settingRes, (dialog, which) -> onConfirm.run())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    if (onCancel != null) onCancel.run();
                })
                .setCancelable(false)
                .show();
    }

    /** Asks for the permissions the last explanation dialog named. */
    public static void requestPermission(ResultCallback callback) {
        // Before any dialog has run, explained is empty, so ask finds it granted and the callback
        // gets true. Alert and settings texts of 0 mean onResult shows neither a toast nor the
        // settings dialog.
        ask(0, 0, () -> callback.onResult(true), () -> callback.onResult(false), explained);
    }

    /**
     * Synchronized on the class together with onResult, so the check of asking and the storing of
     * the pending fields can't interleave between threads.
     */
    private static synchronized void ask(int alertRes, int settingRes, PermissionActivity.GrantCallback grant,
                                         PermissionActivity.DenyCallback deny, String... permissions) {
        Context context = ZugaIM.getInstance();
        // An already granted request needs no activity and leaves the pending state alone, even
        // while another request waits.
        if (isGranted(context, permissions)) {
            if (grant != null) grant.onGranted();
            return;
        }
        if (asking) {
            // The whole call is replayed later, so the granted check runs again at that point.
            queued.add(() -> ask(alertRes, settingRes, grant, deny, permissions));
            return;
        }
        asking = true;
        pendingAlert = alertRes;
        pendingSetting = settingRes;
        pendingGrant = grant;
        pendingDeny = deny;
        // Started from the application context, hence the NEW_TASK flag.
        Intent intent = new Intent(context, PermissionActivity.class)
                .putExtra(EXTRA_PERMISSIONS, permissions)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Called by PermissionActivity with the system's answer. */
    public static synchronized void onResult(Activity activity, String[] permissions) {
        // Copies and clears the pending state and asking first, so that the callbacks and the
        // queued request can start a new request instead of being queued behind this finished one.
        PermissionActivity.GrantCallback grant = pendingGrant;
        PermissionActivity.DenyCallback deny = pendingDeny;
        int alertRes = pendingAlert;
        int settingRes = pendingSetting;
        pendingGrant = null;
        pendingDeny = null;
        asking = false;
        // Taken before the callbacks run. The class lock is reentrant, so next.run() calling ask
        // from inside this synchronized method goes through.
        Runnable next = queued.poll();
        if (isGranted(activity, permissions)) {
            if (grant != null) grant.onGranted();
            if (next != null) next.run();
            return;
        }
        // True when the system would still show its prompt for any of the permissions. E.g. with
        // one permission refused for good and another refused once, it is true, and the toast is
        // shown instead of the settings dialog.
        boolean askAgain = false;
        for (String permission : permissions) {
            askAgain |= activity.shouldShowRequestPermissionRationale(permission);
        }
        Activity top = ZugaIM.getInstance().getCanUsefulTopActivity();
        // The settings dialog needs a settings text and a top activity other than the one
        // reporting the answer.
        if (!askAgain && settingRes != 0 && top != null && top != activity) {
            new AlertDialog.Builder(top)
                    .setMessage(settingRes)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> gotoSetting(top))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else if (alertRes != 0) {
            Toast.makeText(activity.getApplicationContext(), alertRes, Toast.LENGTH_SHORT).show();
        }
        // deny runs right after the dialog or toast is shown, without waiting for the user's
        // choice in the dialog.
        if (deny != null) deny.onDenied();
        if (next != null) next.run();
    }
}
