/*
 * Keeps one list where the attached images come first and a single "+" tile, when present, comes
 * last. Each change removes the tile, applies the edit, then lets adjustSpacing add the tile back
 * if the image count is still below maxCount, and notifies the grid. With the default of 6, five
 * images show with the tile (6 entries), and a sixth image drops the tile (still 6).
 */
package com.solranor.im.adapters;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solranor.im.entities.AttachItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The older composer's image grid (components.AttachImageView): the attached images, then a "+"
 * tile while fewer than the most allowed are attached.
 */
public class ImageAdapter extends BaseAdapter {
    private final List<AttachItem> items = new ArrayList<>();
    /**
     * The same instance is removed and re-added each time, so the list holds at most one tile.
     */
    private final AttachItem addTile = new AttachItem(null);
    private int maxCount = 6;

    public ImageAdapter() {
        items.add(addTile);
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        adjustSpacing();
    }

    /**
     * Puts the "+" tile last while there is room for another image, and drops it when the grid is
     * full.
     */
    public void adjustSpacing() {
        // Removing first keeps the tile from being added twice when it is already present.
        items.remove(addTile);
        if (items.size() < maxCount) {
            items.add(addTile);
        }
        notifyDataSetChanged();
    }

    /**
     * Attaches the image; nothing once the grid is full.
     */
    public void addImage(String path) {
        items.remove(addTile);
        // The check runs with the tile removed, so only images are counted; when the grid is full
        // the path is dropped without notice.
        if (items.size() < maxCount) {
            items.add(new AttachItem(path));
        }
        adjustSpacing();
    }

    public void removeImage(int position) {
        // Out-of-range positions and the "+" tile itself are ignored.
        if (position >= 0 && position < items.size() && items.get(position) != addTile) {
            items.remove(position);
            adjustSpacing();
        }
    }

    public AttachItem getAttachItem(int position) {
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
        // Ids are positions, so they shift when an image before the row is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused; each call builds a new tile or image view.
        AttachItem item = items.get(position);
        // An entry whose path is null is drawn as the "+" tile.
        if (item.getPath() == null) {
            TextView tile = new TextView(parent.getContext());
            tile.setText("+");
            tile.setTextSize(32);
            tile.setGravity(Gravity.CENTER);
            tile.setTextColor(Color.DKGRAY);
            tile.setBackgroundColor(Color.LTGRAY);
            return tile;
        }
        ImageView image = new ImageView(parent.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Glide loads the path into the view asynchronously, cropped to fill the cell.
        Glide.with(image).load(item.getPath()).into(image);
        return image;
    }
}
