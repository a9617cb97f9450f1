/*
 * Gives subclass activities one call that asks for several runtime permissions and reports a
 * single yes-or-no result. requestAllPermissions stores the callback in a field, checks each
 * permission and requests only the denied ones under request code 7838. onRequestPermissionsResult
 * matches that code and answers through the stored callback. When nothing is denied, the callback
 * fires at once and no system dialog appears.
 */
package com.solranor.imagepicker.activity;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionActivity extends AppCompatActivity {

    /**
     * Set on each requestAllPermissions call, so a newer request replaces the callback of a
     * request that is still pending.
     */
    private PermissionCallback callback;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Must match the code passed to requestPermissions; results for other codes go only to the
        // superclass.
        if (requestCode == 7838) {
            boolean all = grantResults.length > 0;
            // An empty grantResults (request interrupted) leaves all false, so the callback reports
            // no access.
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    all = false;
                    break;
                }
            }
            if (all) {
                if (callback != null) {
                    callback.isAllAccess(true);
                }
            } else {
                if (callback != null) {
                    callback.isAllAccess(false);
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Example: with CAMERA granted and READ_EXTERNAL_STORAGE denied, only the storage permission
     * is requested, and the callback later gets true only if that one is granted. An empty
     * argument list finds nothing denied and reports true straight away.
     */
    protected void requestAllPermissions(PermissionCallback callback, String... permissions) {
        this.callback = callback;
        List<String> denied = new ArrayList<>();
        if (permissions == null) {
            if (callback != null) {
                callback.isAllAccess(false);
            }
            return;
        }
        for (String n : permissions) {
            if (ContextCompat.checkSelfPermission(this, n) == PackageManager.PERMISSION_DENIED) {
                denied.add(n);
            }
        }
        if (!denied.isEmpty()) {
            String[] deniedArr = new String[denied.size()];
            denied.toArray(deniedArr);
            ActivityCompat.requestPermissions(this, deniedArr, 7838);
        } else {
            if (this.callback != null) {
                callback.isAllAccess(true);
            }
        }
    }

    /**
     * Receives true only when every requested permission is granted. It receives false otherwise,
     * including when the permissions argument is null.
     */
    protected interface PermissionCallback {
        void isAllAccess(boolean allAccess);
    }
}
