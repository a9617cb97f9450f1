/*
 * Shows the items list as 56 dp thumbnails. Items missing from the selected list are covered, and
 * the current item is marked. The two lists may be one and the same. indexOf both finds an item
 * and makes it current, redrawing the old and new rows. The other notify methods are called by the
 * owner after it changes the lists it shares. Each full refresh tells the SelectionListener
 * whether anything is left, so the strip can be hidden when empty.
 */
package com.solranor.imagepicker.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solranor.im.utils.DensityUtils;
import com.solranor.imagepicker.R;
import com.solranor.imagepicker.model.Content;
import com.solranor.imagepicker.widget.StrokeImageView;

import java.util.List;

/**
 * The preview's strip of thumbnails: the list it is given to show (the selection, or all the
 * previewed items), those not selected covered, the current one framed. A tap names the item; the
 * strip is hidden while it has nothing to show.
 */
public class SelectedPreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onClick(Content content);
    }

    public interface SelectionListener {
        void setListVisible(boolean visible);
    }

    /**
     * Both lists are held by reference; changes the owner makes show only after one of the notify
     * calls.
     */
    private List<Content> selected;
    private List<Content> items;
    /**
     * Compared by identity when binding.
     */
    private Content current;
    private OnItemClickListener onItemClickListener;
    private SelectionListener selectionListener;

    public void setData(List<Content> selected, List<Content> items) {
        this.selected = selected;
        this.items = items;
        notifyListChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    /**
     * Returns -1 with no list or for an absent item, and current then stays as it was. With
     * current at row 2, indexOf of the item at row 4 redraws rows 2 and 4 and returns 4.
     */
    public int indexOf(Content content) {
        if (items == null) {
            return -1;
        }
        int index = items.indexOf(content);
        // Asking for the current item again redraws nothing.
        if (index != -1 && content != current) {
            // The old current may have left the list; then only the new row is redrawn.
            int old = current == null ? -1 : items.indexOf(current);
            current = content;
            if (old != -1) {
                notifyItemChanged(old);
            }
            notifyItemChanged(index);
        }
        return index;
    }

    /**
     * The shown list changed (an item came into the selection that is shown).
     */
    public void removeItem(int position) {
        // The whole list is redrawn and recounted rather than one row, since the shown list's
        // length has changed.
        notifyListChanged();
    }

    /**
     * The shown list changed (an item left the selection that is shown).
     */
    public void updateItem(int position) {
        notifyListChanged();
    }

    /**
     * The item stays; its selected state changed.
     */
    public void refreshItem(int position) {
        // A -1 from indexOf, for an item not in the list, is ignored.
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    private void notifyListChanged() {
        notifyDataSetChanged();
        if (selectionListener != null) {
            // A null or empty list reports false.
            selectionListener.setListVisible(getItemCount() > 0);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        StrokeImageView view = new StrokeImageView(parent.getContext());
        int size = DensityUtils.dp2px(56f);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setStroke(ContextCompat.getColor(parent.getContext(), R.color.gallery_check_box_background_selected), DensityUtils.dp2px(2f));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final Content content = items.get(position);
        StrokeImageView view = (StrokeImageView) holder.itemView;
        // The thumbnail path is used when there is one, otherwise the file path.
        Glide.with(view).load(content.getThumbnailPath() != null ? content.getThumbnailPath() : content.getPath()).into(view);
        view.setVideoSignVisible(content.getType() == Content.TYPE_VIDEO);
        view.setGifVisible(content.getType() == Content.TYPE_GIF);
        // With no selection list, nothing is covered.
        view.setCover(selected != null && !selected.contains(content));
        // Identity comparison: only the very object made current is marked.
        view.setSelected(content == current);
        // Each bind captures this row's item; the listener field is read at click time, so a later
        // listener change applies.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(content);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // 0 before setData.
        return items == null ? 0 : items.size();
    }
}
