/*
 * Copies the user words from the ImeLibrary singleton into a local list and shows one per
 * candidate_item row. A deletion goes through the library, saves its dictionary, then copies the
 * whole list again, so the rows match the library right after each deletion.
 */
package com.solranor.im.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.ime.keyboard.ImeLibrary;
import com.solranor.widgets.VerticalTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The words of the keyboard's user dictionary, most used first, one column each.
 */
public class UserDictionaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<String> words = new ArrayList<>();

    public UserDictionaryAdapter(Context context) {
        reload();
    }

    public void reload() {
        words.clear();
        // addAll copies the words, so this list changes only through reload.
        words.addAll(ImeLibrary.getInstance().getUserWords());
        notifyDataSetChanged();
    }

    public void deleteWord(Context context, int position) {
        // Out-of-range positions, such as a stale one after a reload, do nothing.
        if (position < 0 || position >= words.size()) {
            return;
        }
        ImeLibrary.getInstance().removeUserWord(words.get(position));
        ImeLibrary.getInstance().saveUserDictionary(context);
        // The full reload shifts every row after the removed word up by one.
        reload();
    }

    @Override
    public int getItemCount() {
        return words.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.candidate_item, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VerticalTextView text = holder.itemView.findViewById(R.id.candidate_text);
        text.setText(words.get(position));
    }
}
