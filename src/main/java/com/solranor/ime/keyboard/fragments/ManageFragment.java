/*
 * Lists the user words learnt by ImeLibrary and lets the user delete one or all of them. After
 * every change the list is rebuilt from the library, and the empty view shows when there are no
 * words.
 */
package com.solranor.ime.keyboard.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.solranor.ime.R;
import com.solranor.ime.keyboard.ImeLibrary;

/**
 * The words the keyboard has learnt, most used first: a tap removes a word, the button removes
 * them all.
 */
public class ManageFragment extends Fragment {
    private ArrayAdapter<String> adapter;
    private View emptyView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ime_manage_fragment, container, false);
        emptyView = view.findViewById(R.id.ime_user_dictionary_empty);
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        ListView list = view.findViewById(R.id.ime_user_words);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, item, position, id) -> {
            // The word is removed in memory and the dictionary is saved at once, so the deletion
            // lasts without waiting for the keyboard to hide.
            ImeLibrary.getInstance().removeUserWord(adapter.getItem(position));
            ImeLibrary.getInstance().saveUserDictionary(requireContext());
            reload();
        });
        view.findViewById(R.id.ime_clear_user_dictionary).setOnClickListener(v -> {
            ImeLibrary.getInstance().clearUserDictionary(requireContext());
            reload();
        });
        // adapter and emptyView must already be set, because this first reload fills the list and
        // uses both.
        reload();
        return view;
    }

    private void reload() {
        adapter.clear();
        adapter.addAll(ImeLibrary.getInstance().getUserWords());
        // The empty view appears only when the library returned no words.
        emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
