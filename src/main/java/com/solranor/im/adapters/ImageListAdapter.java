/*
 * Shows a horizontal strip of images. Each JSON object added through addItem supplies an image
 * address under the key "u". onCreateViewHolder inflates a row whose root is the ImageView itself,
 * and onBindViewHolder loads that row's address into it. addItem and clearItems change the list
 * without notifying the RecyclerView, so the caller must do that.
 */
package com.solranor.im.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.horizontalrefreshlayout.HorizontalListAdapter;
import com.solranor.im.R;
import com.solranor.im.helper.image.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageListAdapter extends HorizontalListAdapter {

    private ArrayList<JSONObject> urls = new ArrayList<>();

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            String url = urls.get(position).getString("u");
            ImageView imageView = ((ImageViewHolder) holder).imageView;
            // A missing "u" key throws JSONException, which is printed and leaves nothing loaded
            // for this bind. An address that fails to load shows the Ng drawable instead.
            ImageLoader.newBuilder().load2(url).error(R.drawable.Ng).loadIntoViewScaled(imageView, imageView);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.L3, parent, false);
        return new ImageViewHolder(view);
    }

    public void addItem(JSONObject item) {
        urls.add(item);
    }

    public void clearItems() {
        urls.clear();
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    private class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        ImageViewHolder(View itemView) {
            super(itemView);

            // itemClickListener is read once, when the holder is created. It must be set before
            // the list creates its rows, or taps on those rows are not reported.
            if (itemClickListener != null) {
                itemView.setOnClickListener(view -> handleItemClick(view));
            }

            // The cast requires the L3 layout's root view to be an ImageView.
            imageView = (ImageView) itemView;
        }

        private void handleItemClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, 0, getAdapterPosition());
            }
        }
    }
}
