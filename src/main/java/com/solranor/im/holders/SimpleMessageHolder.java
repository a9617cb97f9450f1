/*
 * Moment-forward holder whose inner content is a link: it inflates layout Z and builds a
 * LinkForwardHolder over the child with id s2, the same id it reports as its container.
 */
package com.solranor.im.holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solranor.im.R;

public class SimpleMessageHolder extends AbstractMomentForwardHolder {
    public SimpleMessageHolder(View itemView) {
        super(itemView);
    }

    public static SimpleMessageHolder create(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.Z, parent, false);
        return new SimpleMessageHolder(itemView);
    }

    @Override
    protected int getContainerId() {
        return R.id.s2;
    }

    @Override
    protected ForwardTextHolder createInnerHolder(View view) {
        return new LinkForwardHolder(itemView.findViewById(R.id.s2));
    }
}
