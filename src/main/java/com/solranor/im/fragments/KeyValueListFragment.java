package com.solranor.im.fragments;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.mvp.bean.KeyValuePair;

import app.binding.TwoLabelBinding;

/**
 * Key-value rows of the settings lists (certification details, devices); only its row holder is
 * used.
 */
public class KeyValueListFragment {

    /**
     * One row: the key in the first label, the value in the second.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        private final TwoLabelBinding binding;

        public ItemHolder(@NonNull ViewGroup parent) {
            this(TwoLabelBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        private ItemHolder(TwoLabelBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(KeyValuePair<String> pair) {
            binding.labelFirst.setText(pair.getKey());
            binding.labelSecond.setText(pair.getValue());
        }
    }
}
