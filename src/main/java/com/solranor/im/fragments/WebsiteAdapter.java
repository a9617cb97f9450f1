/*
 * Backs a grid of website tiles. NavigatorFragment fills it item by item through add, and getView
 * binds each item's icon and name into a recycled or newly inflated tile. The fragment is kept so
 * that the icons are loaded through ImageLoader bound to that fragment.
 */
package com.solranor.im.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solranor.im.R;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.widgets.VerticalTextView;

import java.util.ArrayList;

/**
 * NavigatorFragment's grid of websites: an icon and a name each, in the websites tile layout.
 */
class WebsiteAdapter extends BaseAdapter {
    private final NavigatorFragment fragment;
    private final ArrayList<WebsiteItem> items = new ArrayList<>();

    WebsiteAdapter(NavigatorFragment navigatorFragment) {
        fragment = navigatorFragment;
    }

    /**
     * Nothing is notified here, so a grid already showing the adapter only picks up new items once
     * the caller notifies it or sets the adapter again.
     */
    void add(WebsiteItem item) {
        items.add(item);
    }

    WebsiteItem getWebsite(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as IDs, so an item's ID changes if items before it change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled tile is reused as it is; both its icon and its title are overwritten below,
        // so no value from its earlier item remains.
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.L5, parent, false);
        WebsiteItem item = items.get(position);
        ImageLoader.withFragment(fragment).load(item.icon).centerCrop().into((ImageView) view.findViewById(R.id.Rd));
        View title = view.findViewById(R.id.Sd);
        // The title view of the tile layout may be either type; any other view type leaves the
        // title unset.
        if (title instanceof VerticalTextView) {
            ((VerticalTextView) title).setText(item.name);
        } else if (title instanceof TextView) {
            ((TextView) title).setText(item.name);
        }
        return view;
    }
}
