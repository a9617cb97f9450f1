/*
 * Forward row whose content area, with id s2, is filled by a ForwardTextViewHolder, built by
 * create from layout r.
 */
package com.solranor.im.holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solranor.im.R;

public class FileHolder extends MomentForwardHolder {
    @Override
    protected int getContentLayoutId() {
        return R.id.s2;
    }

    public FileHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected ForwardTextHolder createContentView(View contentLayout) {
        return new ForwardTextViewHolder(contentLayout);
    }

    public static FileHolder create(ViewGroup parent) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params and leaves attaching it to the caller.
        final View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.r, parent, false);
        return new FileHolder(contentView);
    }
}
