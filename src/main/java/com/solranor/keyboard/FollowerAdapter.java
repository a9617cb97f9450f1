/*
 * Holds a fixed list of strings and shows each one in a VerticalTextView inflated from
 * candidate_item, using the shared text colour and size. A tap reports the row's position to the
 * inherited itemClickListener, and getFollower turns that position into the text to type by
 * putting U+202F, the narrow no-break space, in front of the entry.
 */
package com.solranor.keyboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solranor.R;
import com.solranor.horizontalrefreshlayout.HorizontalListAdapter;
import com.solranor.widgets.VerticalTextView;

/**
 * The older keyboard's bar of followers: the Mongolian case endings and particles that follow a
 * word after a narrow no-break space; a tap on one types it (ZugaKeyboardView.onItemClick).
 */
public class FollowerAdapter extends HorizontalListAdapter {
    private static final String[] FOLLOWERS = {"ᠤᠨ", "ᠦᠨ", "ᠢᠨ", "ᠶᠢᠨ", "ᠤ", "ᠦ", "ᠳᠤ", "ᠲᠤ", "ᠢ", "ᠶᠢ",
            "ᠪᠠᠷ", "ᠢᠶᠠᠷ", "ᠠᠴᠠ", "ᠡᠴᠡ", "ᠲᠠᠢ", "ᠲᠡᠢ", "ᠤᠳ", "ᠨᠠᠷ"};
    private final Context context;
    private int textColor = 0xffffffff;
    private int textSize = 30;

    public FollowerAdapter(Context context) {
        this.context = context;
    }

    /**
     * The position must be between 0 and FOLLOWERS.length - 1, or the array lookup throws; the
     * rows show the bare entry, without this prefix.
     */
    public String getFollower(int position) {
        return "\u202F" + FOLLOWERS[position];
    }

    public void setTextStyle(int color, int size) {
        textColor = color;
        textSize = size;
        // Every bound row has its colour and size set in onBindViewHolder, so all rows are rebound
        // to pick up the new style.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.candidate_item, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        VerticalTextView text = (VerticalTextView) holder.itemView.findViewById(R.id.candidate_text);
        text.setText(FOLLOWERS[position]);
        text.setTextColor(textColor);
        text.setTextSize(textSize);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens rather than taken from the bind,
                // because a bound position can go stale; NO_POSITION means the holder is no longer
                // in the list, so the tap is dropped.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && itemClickListener != null) {
                    itemClickListener.onItemClick(v, 0, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return FOLLOWERS.length;
    }
}
