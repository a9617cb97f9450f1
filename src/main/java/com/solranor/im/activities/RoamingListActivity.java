package com.solranor.im.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.solranor.im.fragments.RoamingListFragment;

/**
 * The people found around a point chosen on the map ("list": the first page's reply, "long"/"lati": the point),
 * shown by the roaming list fragment, which pages on and may switch the category.
 */
public class RoamingListActivity extends BaseTitleBarActivity {
    private int categoryId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Fragment fragment = new RoamingListFragment();
        fragment.setArguments(getIntent().getExtras());
        loadFragment(fragment);
    }

    /**
     * The category the list shows now (the fragment reports it when the user switches).
     */
    public void setCategory(int categoryId) {
        this.categoryId = categoryId;
    }
}
