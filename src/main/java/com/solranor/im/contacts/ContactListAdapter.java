package com.solranor.im.contacts;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The older list of phone contacts: name and number per row; a tap goes to the listener.
 */
public class ContactListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ContactClickListener listener;
    private List<ContactItem> items = new ArrayList<>();

    public ContactListAdapter(ContactClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<ContactItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.e4, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ContactItem item = items.get(position);
        ((VerticalTextView) holder.itemView.findViewById(R.id.g7)).setText(item.name);
        ((VerticalTextView) holder.itemView.findViewById(R.id.f7)).setText(item.phone);
        holder.itemView.setOnClickListener(v -> listener.onContactClick(item));
    }
}
