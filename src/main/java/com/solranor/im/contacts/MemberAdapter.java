package com.solranor.im.contacts;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.helper.AccountNameCache;
import com.solranor.widgets.VerticalTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The older list of a group's members: one row per member id, showing the member's name.
 */
public class MemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<Long> memberIds = new ArrayList<>();

    /** Adds the ids not listed yet. */
    public void add(long... ids) {
        for (long id : ids) {
            if (!memberIds.contains(id)) {
                memberIds.add(id);
            }
        }
        notifyDataSetChanged();
    }

    public void remove(long id) {
        memberIds.remove(id);
        notifyDataSetChanged();
    }

    public long getMemberId(int position) {
        return memberIds.get(position);
    }

    @Override
    public int getItemCount() {
        return memberIds.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.e4, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((VerticalTextView) holder.itemView.findViewById(R.id.g7)).setText(nameAt(position));
    }

    /** The name the row shows: the member's. */
    protected CharSequence nameAt(int position) {
        return AccountNameCache.getInstance().getName(memberIds.get(position));
    }
}
