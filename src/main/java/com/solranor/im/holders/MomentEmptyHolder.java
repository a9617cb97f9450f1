package com.solranor.im.holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.solranor.im.R;

/**
 * A moment of text only (moment type 0): the moment card with nothing under its text.
 */
public class MomentEmptyHolder extends MomentViewHolder {

    public MomentEmptyHolder(@NonNull View itemView) {
        super(itemView);
    }

    public static MomentEmptyHolder create(ViewGroup parent) {
        return new MomentEmptyHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.moment_text_item, parent, false));
    }
}
