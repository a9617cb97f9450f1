/*
 * Supplies AbstractMomentForwardHolder with its inflated item view, the id of the container for
 * forwarded content, and an inner ForwardImagesViewHolder built from a given view.
 */
package com.solranor.im.holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solranor.im.R;

public class ForwardListViewHolder extends AbstractMomentForwardHolder {

    public ForwardListViewHolder(View itemView) {
        super(itemView);
    }

    public static ForwardListViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.Y, parent, false);
        return new ForwardListViewHolder(view);
    }

    @Override
    protected int getContainerId() {
        return R.id.s2;
    }

    @Override
    protected ForwardTextHolder createInnerHolder(View view) {
        return new ForwardImagesViewHolder(view);
    }
}
