/*
 * Shows a list of BriefAccountParser entries in two layouts chosen per item by its type: type -1
 * gets an image-only holder and any other type gets a holder with cover image, name and author.
 * Both holders are inner classes so they can load images through the owning fragment. Clicks go to
 * the shared listener with the holder's adapter position, and clearKeepingHeader empties the list
 * while keeping a type -1 entry found at index 0.
 */
package com.solranor.im.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.fragments.BaseFragment;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.mvp.base.adapter.BaseRecyclerAdapter;
import com.solranor.im.parser.BriefAccountParser;
import com.solranor.widgets.VerticalTextView;

import java.util.Arrays;

public class MixedItemAdapter extends BaseRecyclerAdapter<BriefAccountParser> {

    private final BaseFragment fragment;

    public MixedItemAdapter(BaseFragment fragment) {
        this.fragment = fragment;
    }

    private void handleItemClick(RecyclerView.ViewHolder holder, View v) {
        if(onItemClickListener != null) {
            onItemClickListener.onItemClick(v, 0, holder.getAdapterPosition());
        }
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        BriefAccountParser parser = items.get(position);
        if(holder instanceof TextImageHolder)
            ((TextImageHolder) holder).bind(parser.getProfileUrl(), parser.getName(), parser.getAuthor());
        else if(holder instanceof ImageHolder) ((ImageHolder) holder).bind(parser.getProfileUrl());
        // Set on every bind, replacing the previous listener; it reads the position at click time,
        // so it stays right after inserts such as addFirst.
        holder.itemView.setOnClickListener(v -> handleItemClick(holder, v));
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // view type -1 is the image-only header item
        if(viewType == -1) {
            View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.Y4, parent, false);
            return new ImageHolder(v);
        }
        else {
            View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.Z4, parent, false);
            return new TextImageHolder(v);
        }
    }

    @Override
    public int getItemType(int position) {
        // The item's own type becomes the view type, so an item must report -1 to get the
        // image-only layout.
        return items.get(position).getType();
    }

    /**
     * Unlike addAll, this notifies the insertion itself.
     */
    public void addFirst(BriefAccountParser item) {
        items.add(0, item);
        notifyItemInserted(0);
    }

    /**
     * Appends without notifying; callers must refresh the view themselves.
     */
    public void addAll(BriefAccountParser... parser) {
        items.addAll(Arrays.asList(parser));
    }

    /**
     * Only index 0 is checked for a header: [header(-1), a, b] becomes [header], while [a,
     * header(-1)] ends empty. A full refresh is sent in both cases.
     */
    public void clearKeepingHeader() {
        BriefAccountParser header = null;
        if(!items.isEmpty() && items.get(0).getType() == -1)
            header = this.items.remove(0);
        items.clear();
        if(header != null) items.add(0, header);
        notifyDataSetChanged();
    }

    private class TextImageHolder extends RecyclerView.ViewHolder {

        ImageView coverImage;
        VerticalTextView titleView;
        VerticalTextView subtitleView;

        TextImageHolder(View view) {
            super(view);

            coverImage = view.findViewById(R.id.b9);
            titleView = view.findViewById(R.id.g9);
            subtitleView = view.findViewById(R.id.a9);
        }

        /**
         * The profile image is center-cropped, and the author value goes to the second text view.
         */
        public void bind(String profileUrl, String name, String username) {
            ImageLoader.withFragment(fragment).load(profileUrl)
                .centerCrop()
                .into(coverImage);
            titleView.setText(name);
            subtitleView.setText(username);
        }
    }

    private class ImageHolder extends RecyclerView.ViewHolder {

        private ImageView coverImage;

        ImageHolder(View view) {
            super(view);

            coverImage = view.findViewById(R.id.s3);
        }

        public void bind(String profileUrl) {
            ImageLoader.withFragment(fragment).load(profileUrl).into(coverImage);
        }
    }

    /**
     * A null argument gives false without searching; otherwise matching uses the entries' equals.
     */
    public boolean contains(BriefAccountParser parser) {
        return parser != null && items.contains(parser);
    }

    public long getIdAt(int position) {
        return items.get(position).getId();
    }

    /**
     * Despite the method name, the value returned is the entry's url.
     */
    public String getItemText(int position) {
        return items.get(position).getUrl();
    }
}
