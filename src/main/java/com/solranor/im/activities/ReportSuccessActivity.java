/*
 * Shows a new report-success fragment on every creation, also after re-creation, and closing from
 * the title bar finishes the screen.
 */
package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.ReportSuccessFragment;

/**
 * Hosts ReportSuccessFragment, shown once a report is accepted.
 */
public class ReportSuccessActivity extends TitlebarActivity {

    @Override
    public void onClose() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFragment(new ReportSuccessFragment());
    }
}
