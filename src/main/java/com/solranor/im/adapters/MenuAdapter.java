/*
 * Displays MenuItem entries in a HorizontalListAdapter, inflating layout d4 for each row and
 * binding the title, subtitle and a state icon through MenuItemHolder. The listener given to the
 * constructor receives each tap with the row's adapter position at click time. The contents are
 * replaced by calling clearItems and then addItems, and only addItems notifies the view.
 */
package com.solranor.im.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solranor.horizontalrefreshlayout.HorizontalListAdapter;
import com.solranor.horizontalrefreshlayout.OnItemClickListener;
import com.solranor.im.R;

import java.util.ArrayList;

public class MenuAdapter extends HorizontalListAdapter {

    /**
     * Plain mutable record read by MenuItemHolder.bind; id is stored but no code here reads it.
     */
    public static class MenuItem {
        public String title;
        public String subtitle;
        public boolean premium;
        public boolean selected;
        public long id;
    }

    ArrayList<MenuItem> items = new ArrayList<>();

    private class MenuItemHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView subtitleView;
        ImageView iconView;

        MenuItemHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.Z6);
            subtitleView = view.findViewById(R.id.a7);
            iconView = view.findViewById(R.id.b7);
        }

        /**
         * Premium takes precedence: a premium item shows drawable gd whatever its selected flag;
         * otherwise selected picks hd and unselected picks id.
         */
        public void bind(MenuItem item) {
            titleView.setText(item.title);
            subtitleView.setText(item.subtitle);
            if (item.premium) {
                iconView.setImageResource(R.drawable.gd);
            } else {
                if (item.selected) {
                    iconView.setImageResource(R.drawable.hd);
                } else {
                    iconView.setImageResource(R.drawable.id);
                }
            }
        }
    }

    public MenuAdapter(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MenuItemHolder) holder).bind(getItem(position));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read when the click fires, so it follows moves made after
                    // binding.
                    onItemClickListener.onItemClick(v, 0, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.d4, parent, false);
        return new MenuItemHolder(view);
    }

    public void addItems(ArrayList<MenuItem> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Does not notify the view; pair it with addItems, which does.
     */
    public void clearItems() {
        this.items.clear();
    }

    /**
     * Throws IndexOutOfBoundsException for positions outside the list, as ArrayList.get does.
     */
    public MenuItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Every position reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }
}
