/*
 * Shows contact rows, each an icon, a name and a subtitle, by overriding the two
 * MessageListAdapter hooks that create and bind row views. createOtherViewHolder inflates one
 * layout for every type it is given and wraps it in ContactViewHolder. onBindOtherViewHolder takes
 * the ListItem at the position from the inherited items list and hands its icon URL, label and
 * preview to that holder.
 */
package com.solranor.im.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.parser.ListItem;
import com.solranor.widgets.VerticalTextView;

public class ContactAdapter2 extends MessageListAdapter {

    @Override
    protected RecyclerView.ViewHolder createOtherViewHolder(int type, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.e4, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    protected void onBindOtherViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListItem item = items.get(position);
        ContactViewHolder viewHolder = (ContactViewHolder)holder;
        viewHolder.bind(item.getIconUrl(), item.getLabel(), item.getPreview());
    }

    /**
     * Child views are looked up once when the holder is created, so each rebind only sets content.
     */
    private class ContactViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        VerticalTextView nameView;
        VerticalTextView subtitleView;

        ContactViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.h7);
            nameView = view.findViewById(R.id.g7);
            subtitleView = view.findViewById(R.id.f7);
        }

        public void bind(String icon, String name, String subtitle) {
            ImageLoader.newBuilder().load2(icon).enableCdn().loadIntoViewScaled(iconView, iconView);
            nameView.setText(name);
            subtitleView.setText(subtitle);
        }
    }
}
