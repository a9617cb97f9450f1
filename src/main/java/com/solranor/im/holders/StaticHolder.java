/*
 * Forward row whose content area, with id s2, is filled by a VideoThumbHolder, built by create
 * from layout s.
 */
package com.solranor.im.holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solranor.im.R;

public class StaticHolder extends MomentForwardHolder {
    @Override
    protected int getContentLayoutId() {
        return R.id.s2;
    }

    public StaticHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected ForwardTextHolder createContentView(View contentLayout) {
        return new VideoThumbHolder(contentLayout);
    }

    public static StaticHolder create(ViewGroup parent) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params and leaves attaching it to the caller.
        final View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.s, parent, false);
        return new StaticHolder(contentView);
    }
}
