package com.solranor.imagepicker.activity;

import android.os.Bundle;
import android.view.View;

/**
 * Base of the old picker's screens: shows the screen's layout (kept as rootView) and fades in and
 * out.
 */
public abstract class BasePickerActivity extends PermissionActivity {

    protected View rootView;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = getLayoutInflater().inflate(getLayoutId(), null);
        setContentView(rootView);
        applyEnterTransition();
    }

    @Override
    public void finish() {
        super.finish();
        applyExitTransition();
    }

    protected void applyEnterTransition() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    protected void applyExitTransition() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
