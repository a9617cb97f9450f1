/*
 * Shows server-provided article categories as a selectable list and returns the tapped one to the
 * host activity as its result. The view is built only when arguments are present; the categories
 * request then starts and the right toolbar button is hidden. Without arguments the fragment
 * finishes and returns no view. A tap puts "tag_name" and "tag_id" in the result intent and
 * finishes the activity.
 */
package com.solranor.im.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solranor.im.R;
import com.solranor.im.actions.ClientArticleCategory;
import com.solranor.im.components.PlatformStagger;
import com.solranor.im.mvp.net.HttpRequestManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagPickerFragment extends BaseToolbarFragment implements PlatformStagger.PlatformSelectionListener {
    public static final int MODE_CATEGORY = 3;
    private PlatformStagger stagger;

    /**
     * Static accessor that the anonymous callback in loadCategories uses to reach the stagger.
     */
    static PlatformStagger getStagger(TagPickerFragment tagPickerFragment) {
        return tagPickerFragment.stagger;
    }

    private void loadCategories() {
        HttpRequestManager.getInstance().attachToFragment(this, new ClientArticleCategory(), new HttpRequestManager.JsonCallback() {
            @Override
            public void onJson(JSONObject response) {
                // Clearing before parsing means a response without a "categories" array leaves the
                // list empty rather than showing old entries.
                TagPickerFragment.getStagger(TagPickerFragment.this).clearPlatforms();
                try {
                    JSONArray categories = response.getJSONArray("categories");
                    TagPickerFragment.getStagger(TagPickerFragment.this).setPlatforms(categories);
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            }
        });
        return;
    }

    @Override
    protected View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.N4, viewGroup, false);
        PlatformStagger col = (PlatformStagger) inflate.findViewById(R.id.A9);
        this.stagger = col;
        col.setItemClickListener(this);
        // The arguments are only checked for presence; none of their values are read here.
        if (getArguments() != null) {
            loadCategories();
            hideRightButton();
            return inflate;
        }
        finish();
        return null;
    }

    @Override
    public void onPlatformClicked(JSONObject platform) {
        Intent intent = new Intent();
        try {
            intent.putExtra("tag_name", platform.getString("name"));
            intent.putExtra("tag_id", platform.getLong("id"));
            // The activity finishes only when both "name" and "id" parse, so a malformed entry
            // keeps the picker open.
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRightButtonClick() {
    }
}
