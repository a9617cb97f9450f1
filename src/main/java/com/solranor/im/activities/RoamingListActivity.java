package com.solranor.im.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.solranor.im.utils.Logger;

/**
 * The people found around a point chosen on the map ("list": the first page's reply, "long"/"lati": the point),
 * shown by the roaming list fragment, which pages on and may switch the category. That fragment
 * (fragments.RoamingListFragment, an older support-library screen) is loaded by class name: while it is not in the
 * build this screen closes at once.
 */
public class RoamingListActivity extends BaseTitleBarActivity {
    static final String LIST_FRAGMENT = "com.solranor.im.fragments.RoamingListFragment";
    private static final Logger LOGGER = new Logger(RoamingListActivity.class);

    private int categoryId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        try {
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), LIST_FRAGMENT);
            fragment.setArguments(getIntent().getExtras());
            loadFragment(fragment);
        } catch (RuntimeException e) {
            LOGGER.error("no roaming list screen", e);
            finish();
        }
    }

    /**
     * The category the list shows now (the fragment reports it when the user switches).
     */
    public void setCategory(int categoryId) {
        this.categoryId = categoryId;
    }
}
