/*
 * Fills a grid of websites from a server response and opens the tapped site in WebActivity, with
 * its URL and the menu turned on. The response arrives through HttpRequestManager.attachToCallback
 * with a WebsitesAction. Each entry becomes a WebsiteItem in the adapter.
 */
package com.solranor.im.fragments;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.solranor.im.R;
import com.solranor.im.actions.WebsitesAction;
import com.solranor.im.activities.WebActivity;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.mvp.net.HttpRequestManager;
import com.solranor.im.mvp.net.HttpRequestManager.JsonCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NavigatorFragment extends Fragment implements AdapterView.OnItemClickListener {
    private WebsiteAdapter websiteAdapter;

    /**
     * Each entry is added in server order. If any entry fails to parse, the loop stops: the
     * entries before it stay in the adapter, but notifyDataSetChanged is skipped.
     */
    final void parseWebsites(JSONObject jsonObject) {
        try {
            JSONArray websites = jsonObject.getJSONArray("websites");

            for (int i = 0; i < websites.length(); i++) {
                addWebsite(websites.getJSONObject(i));
            }

            websiteAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires string fields "n", "u" and "i". A missing key throws, which aborts the caller's
     * loop.
     */
    private void addWebsite(JSONObject jsonObject) throws JSONException {
        WebsiteItem item = new WebsiteItem(this);
        item.name = jsonObject.getString("n");
        item.url = jsonObject.getString("u");
        item.icon = jsonObject.getString("i");
        websiteAdapter.add(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.navigator_layout, container, false);
        GridView gridView = (GridView) v.findViewById(R.id.navigatorgrid);
        gridView.setOnItemClickListener(this);
        final WebsiteAdapter adapter = new WebsiteAdapter(this);
        websiteAdapter = adapter;
        gridView.setAdapter(websiteAdapter);

        // A response is applied only while its own adapter is still current, so a request left
        // pending by an earlier view adds nothing to the new one.
        HttpRequestManager.getInstance().attachToCallback(new WebsitesAction(), new JsonCallback() {

            @Override
            protected void onMessage(String errMsg) {

            }

            @Override
            public void onJson(JSONObject jsonObject) {
                if (adapter == websiteAdapter) {
                    parseWebsites(jsonObject);
                }
            }
        });

        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle args = new Bundle();
        // The position indexes straight into the adapter's list, so grid order must match adapter
        // order.
        args.putString("url", websiteAdapter.getWebsite(position).url);
        args.putBoolean("showMenu", true);
        ActivityLauncher.open(getActivity(), WebActivity.class, false, args);
    }
}
