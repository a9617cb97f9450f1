/*
 * Forward row whose content area, with id s2, is filled by a LinkForwardHolder, built by create
 * from layout q.
 */
package com.solranor.im.holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solranor.im.R;

public class SimpleHolder extends MomentForwardHolder {
    @Override
    protected int getContentLayoutId() {
        return R.id.s2;
    }

    public SimpleHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected ForwardTextHolder createContentView(View contentLayout) {
        // Looks up s2 on itemView instead of using the contentLayout argument.
        return new LinkForwardHolder(itemView.findViewById(R.id.s2));
    }

    public static SimpleHolder create(ViewGroup parent) {
        final View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.q, parent, false);
        return new SimpleHolder(contentView);
    }
}
