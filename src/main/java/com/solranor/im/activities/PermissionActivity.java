package com.solranor.im.activities;

import android.app.Activity;
import android.os.Bundle;

import com.solranor.im.utils.PermissionUtils;

/**
 * A see-through screen that asks the system for the permissions PermissionUtils hands it, passes
 * the answer back to PermissionUtils and closes.
 */
public class PermissionActivity extends Activity {

    public interface GrantCallback {
        void onGranted();
    }

    public interface DenyCallback {
        void onDenied();
    }

    private static final int REQUEST_CODE = 7839;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(PermissionUtils.EXTRA_PERMISSIONS);
        if (savedInstanceState == null) {
            requestPermissions(permissions == null ? new String[0] : permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            finish();
            // An interrupted request hands back empty arrays: the permissions asked for are checked.
            PermissionUtils.onResult(this, grantResults.length > 0 ? permissions
                    : getIntent().getStringArrayExtra(PermissionUtils.EXTRA_PERMISSIONS));
        }
    }
}
