/*
 * Backs a horizontal list of notification entries. Each NotifyItem is bound into one inflated row,
 * and which parts of the row show depends on the item's type. Taps on the row's four controls are
 * reported to an OnItemClickListener as ACTION_FIRST to ACTION_FOURTH, together with the tapped
 * position. Link spans in the title go to LinkHandler only while the owning fragment is alive.
 * addItem and clear do not notify the RecyclerView, so callers must refresh it after changing
 * items; removeItemById does notify.
 */
package com.solranor.im.adapters;

import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.horizontalrefreshlayout.HorizontalListAdapter;
import com.solranor.horizontalrefreshlayout.OnItemClickListener;
import com.solranor.im.R;
import com.solranor.im.fragments.BaseFragment;
import com.solranor.im.helper.LinkHandler;
import com.solranor.im.helper.TimeFormatter;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.parser.NotifyItem;
import com.solranor.widgets.VerticalButton;
import com.solranor.widgets.VerticalTextView;

import java.util.ArrayList;
import java.util.List;

public class DetailAdapter extends HorizontalListAdapter {
    private List<NotifyItem> items = new ArrayList<>();
    private BaseFragment fragment;
    private OnItemClickListener listener;
    /**
     * These codes go in the listener's second argument and tell the caller which control was
     * tapped, not which item.
     */
    public static final int ACTION_FIRST = 1;
    public static final int ACTION_SECOND = 2;
    public static final int ACTION_THIRD = 3;
    public static final int ACTION_FOURTH = 4;

    public DetailAdapter(BaseFragment fragment, OnItemClickListener listener){
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        DetailViewHolder viewHolder =(DetailViewHolder)holder;
        // i must be in range, since items.get throws IndexOutOfBoundsException otherwise.
        viewHolder.bindItem(fragment, items.get(i));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Every row uses the same layout whatever the viewType; bindItem shows or hides the
        // type-dependent parts.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.g4, viewGroup, false);
        return new DetailViewHolder(view);
    }

    public void addItem(NotifyItem item){
        items.add(item);
    }

    public void clear(){
        items.clear();
    }

    public NotifyItem getItem(int position) {
        return items.get(position);
    }

    public int getIdAt(int position) {
        return items.get(position).getId();
    }

    /**
     * Removes only the first item with a matching id and then refreshes the whole list. An unknown
     * id changes nothing and triggers no refresh.
     */
    public void removeItemById(int id) {
        NotifyItem find = null;
        for(int i = 0; i < items.size(); i++){
            if(items.get(i).getId() == id){
                find = items.get(i);
                break;
            }
        }
        if(find != null){
            items.remove(find);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Implements SpanClickListener so the title view can report taps on link spans back through
     * this holder.
     */
    private class DetailViewHolder extends RecyclerView.ViewHolder implements VerticalTextView.SpanClickListener{
        VerticalTextView titleView;
        VerticalTextView subtitleView;
        View container;
        ImageView avatar;
        VerticalTextView nameView;
        VerticalTextView descriptionView;
        VerticalTextView timeView;
        VerticalButton likeButton;
        VerticalButton commentButton;
        VerticalButton moreButton;

        DetailViewHolder(View v){
            super(v);
            titleView = (VerticalTextView)v.findViewById(R.id.N6);
            subtitleView = (VerticalTextView)v.findViewById(R.id.h8);

            container = v.findViewById(R.id.u7);
            avatar = (ImageView)v.findViewById(R.id.r7);
            nameView = (VerticalTextView)v.findViewById(R.id.E7);
            descriptionView = (VerticalTextView)v.findViewById(R.id.y7);
            timeView = (VerticalTextView)v.findViewById(R.id.P9);
            likeButton = (VerticalButton)v.findViewById(R.id.a0);
            commentButton = (VerticalButton)v.findViewById(R.id.h0);
            moreButton = (VerticalButton)v.findViewById(R.id.f0);

        }

        /**
         * The position is read at click time, so it reflects any moves since binding.
         */
        private void onFirstActionClick(View v){
            if(listener != null) {
                listener.onItemClick(v, ACTION_FIRST, getAdapterPosition());
            }
        }

        private void onSecondActionClick(View v){
            if(listener != null) {
                listener.onItemClick(v, ACTION_SECOND, getAdapterPosition());
            }
        }

        private void onThirdActionClick(View v){
            if(listener != null) {
                listener.onItemClick(v, ACTION_THIRD, getAdapterPosition());
            }
        }

        private void onFourthActionClick(View v){
            if(listener != null) {
                listener.onItemClick(v, ACTION_FOURTH, getAdapterPosition());
            }
        }

        @Override
        public void onSpanClick(VerticalTextView view, ClickableSpan span, boolean isLongPressed) {
            if(fragment != null && fragment.isAlive()) {
                LinkHandler.handleFragmentSpan(fragment, span, false);
            }
        }

        public void bindItem(BaseFragment fragment, NotifyItem item) {
            // Holders are recycled, so every branch sets the container and all three buttons, and
            // nothing carries over from an earlier item. Type 2 shows the article block plus like
            // and comment, type 1 shows like and comment only, and any other type shows only the
            // more button.
            int type = item.getType();
            if(type == 2){
                container.setVisibility(View.VISIBLE);
                nameView.setText(item.getArticle().getTitle());
                // The article's numeric id is shown as text, so id 42 displays as "42".
                descriptionView.setText(String.valueOf(item.getArticle().getId()));
                // The cover is loaded with the CDN option enabled and scaled into the avatar view.
                ImageLoader.newBuilder()
                        .load(item.getArticle()
                                .getCover())
                        .enableCdn()
                        .loadIntoViewScaled(avatar, avatar);

                likeButton.setVisibility(View.VISIBLE);
                commentButton.setVisibility(View.VISIBLE);
                moreButton.setVisibility(View.GONE);

            } else if(type == 1){
                container.setVisibility(View.GONE);
                likeButton.setVisibility(View.VISIBLE);
                commentButton.setVisibility(View.VISIBLE);
                moreButton.setVisibility(View.GONE);
            } else {
                container.setVisibility(View.GONE);
                commentButton.setVisibility(View.GONE);
                likeButton.setVisibility(View.GONE);
                moreButton.setVisibility(View.VISIBLE);
            }

            // Both parts come from the same timestamp, joined by one space.
            timeView.setText(TimeFormatter.formatMonthDayPadded(item.getTimestamp())
                    + " " + TimeFormatter.formatHourMinute(item.getTimestamp()));

            titleView.setText(item.getText());
            titleView.setSpanClickListener(this);

            // A null reason hides the subtitle, but an empty string still shows it.
            if(item.getReason() != null) {
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(item.getReason());
            } else {
                subtitleView.setVisibility(View.GONE);
            }

            // Listeners are replaced on each bind. The container maps to the first action, like to
            // the second, comment to the third and more to the fourth.
            container.setOnClickListener(v->{
                onFirstActionClick(v);
            });

            likeButton.setOnClickListener(v->{
                onSecondActionClick(v);
            });

            commentButton.setOnClickListener(v->{
                onThirdActionClick(v);
            });

            moreButton.setOnClickListener(v->{
                onFourthActionClick(v);
            });
        }


    }
}
