/*
 * A forward holder that fills two AbstractMomentForwardHolder hooks: the container id s2, and a
 * VideoThumbHolder as the inner holder built from a view. create inflates its layout with the
 * parent's context without attaching it.
 */
package com.solranor.im.holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solranor.im.R;

public class StickerPanelHolder extends AbstractMomentForwardHolder {

    public StickerPanelHolder(View itemView) {
        super(itemView);
    }

    public static StickerPanelHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.b0, parent, false);
        return new StickerPanelHolder(view);
    }

    @Override
    protected int getContainerId() {
        return R.id.s2;
    }

    @Override
    protected ForwardTextHolder createInnerHolder(View view) {
        return new VideoThumbHolder(view);
    }

}
