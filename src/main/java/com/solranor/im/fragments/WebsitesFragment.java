/*
 * Fetches a list of websites from the server and shows them as a four-column grid of
 * icon-and-title tiles, each opening its URL in WebActivity. createContentView sets up the
 * RecyclerView and sends WebsitesAction. On success parseWebsites reads the "websites" array,
 * parseWebsite turns each entry into a Website and appends it to the adapter, and the adapter is
 * notified once at the end. Binding loads each icon through ImageLoader tied to this fragment and
 * attaches a click listener that launches the page.
 */
package com.solranor.im.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.horizontalrefreshlayout.HorizontalListAdapter;
import com.solranor.im.R;
import com.solranor.im.actions.WebsitesAction;
import com.solranor.im.activities.WebActivity;
import com.solranor.im.components.GridSpacingDecoration;
import com.solranor.im.helper.BaseResponseHandler;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.widgets.VerticalTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebsitesFragment extends BaseToolbarFragment {

    private WebsiteAdapter adapter;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.Q3, container, false);
        RecyclerView recyclerView = layout.findViewById(R.id.t6);
        adapter = new WebsiteAdapter();
        recyclerView.setAdapter(adapter);
        // The 4 here matches the span count of the grid layout set on the next line.
        recyclerView.addItemDecoration(new GridSpacingDecoration(0, ResourceUtils.d(R.dimen.F), 4, true));
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false));
        // A response is applied only while its own adapter is still current, so a request left
        // pending by an earlier view adds nothing to the new one.
        final WebsiteAdapter current = adapter;
        new WebsitesAction().prepare(new BaseResponseHandler() {
            @Override
            protected void onSuccess(JSONObject obj) {
                if (current == adapter) {
                    parseWebsites(obj);
                }
            }
        }).send();

        hideRightButton();
        return layout;
    }

    /**
     * Left empty; the right toolbar button is hidden in createContentView.
     */
    @Override
    protected void onRightButtonClick() {

    }

    /**
     * Holds one tile's name, page URL and icon URL; only parseWebsite fills it.
     */
    private class Website {
        public String name;
        public String url;
        public String iconUrl;
    }

    /**
     * Each entry must carry all three keys "n", "u" and "i". getString throws JSONException when
     * one is missing, and the Website is added only after all three have been read.
     */
    private void parseWebsite(JSONObject webJson) throws JSONException {
        Website website = new Website();
        website.name = webJson.getString("n");
        website.url = webJson.getString("u");
        website.iconUrl = webJson.getString("i");
        adapter.addItem(website);
    }

    /**
     * If an entry fails to parse, parsing stops at that entry and the list is still refreshed,
     * so entries already added are shown.
     */
    private void parseWebsites(JSONObject root) {
        try {
            JSONArray array = root.getJSONArray("websites");
            for (int i = 0; i < array.length(); i++) {
                parseWebsite(array.getJSONObject(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The title is kept as a plain View because the inflated layout may hold either text view
     * type; it is cast when the row is bound.
     */
    private class WebsiteHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        View title;
        WebsiteHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.Rd);
            title = itemView.findViewById(R.id.Sd);
        }
    }

    private class WebsiteAdapter extends HorizontalListAdapter {
        /**
         * Only addItem appends to this list, and nothing here removes entries.
         */
        private ArrayList<Website> items = new ArrayList<>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View holderView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.L5, parent, false);
            return new WebsiteHolder(holderView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int itemIndex) {
            final Website website = getItem(itemIndex);
            WebsiteHolder wh = (WebsiteHolder) holder;
            if (website.iconUrl != null) {
                ImageLoader.withFragment(WebsitesFragment.this).load(getItem(itemIndex).iconUrl).centerCrop().into(wh.icon);
            }
            if (website.name != null) {
                // the title view may be either a vertical or a regular text view
                if (wh.title instanceof VerticalTextView) {
                    ((VerticalTextView) wh.title).setText(getItem(itemIndex).name);
                } else if (wh.title instanceof TextView) {
                    ((TextView) wh.title).setText(getItem(itemIndex).name);
                }
            }
            wh.itemView.setOnClickListener(v -> openWebsite(website, v));
        }

        /**
         * Opens the page in WebActivity with the URL and the context menu flag set to true.
         */
        private void openWebsite(Website website, View v) {
            Bundle extras = new Bundle();
            extras.putString("url", website.url);
            extras.putBoolean("showContextMenu", true);
            ActivityLauncher.launchActivity(
                    getActivity(),
                    WebActivity.class,
                    false,
                    extras);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Every position reports the id 0.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Does not notify the adapter; parseWebsites does that once after its loop.
         */
        void addItem(Website website) {
            items.add(website);
        }

        public Website getItem(int position) {
            return items.get(position);
        }
    }
}
