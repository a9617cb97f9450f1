/*
 * Shows the report fragment with the intent's extras and puts a submit icon on the title bar's
 * right. The title bar action hands submission to the fragment, and closing finishes the screen.
 */
package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.R;
import com.solranor.im.fragments.ReportAbuseFragment;

public class ReportAbuseActivity extends TitlebarActivity {

    private ReportAbuseFragment reportFragment;

    @Override
    public void onTitleBarAction() {
        reportFragment.submitReport();
    }

    @Override
    public void onClose() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reportFragment = new ReportAbuseFragment();
        reportFragment.setArguments(getIntent().getExtras());
        showFragment(reportFragment);
        setRightIcon(R.drawable.action_submit);
    }
}
