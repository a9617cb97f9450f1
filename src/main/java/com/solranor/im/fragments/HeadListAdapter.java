package com.solranor.im.fragments;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The older profile's (AccountDetailFragment's) strip of profile pictures, in the order they are added; a
 * position is the picture's index in the profile's "profiles".
 */
class HeadListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** The profile screen: the pictures load while it lives. */
    private final Fragment fragment;
    private final List<String> images = new ArrayList<>();

    HeadListAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    void addImage(String url) {
        images.add(url);
    }

    void clear() {
        images.clear();
    }

    void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext());
        int size = DensityUtils.dpToPx(parent.getContext(), 100);
        image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageLoader.withFragment(fragment).load(images.get(position)).size(100).into((ImageView) holder.itemView);
    }
}
