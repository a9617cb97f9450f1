/*
 * Forward holder variant that inflates layout a0 and wraps its s2 view in a ForwardTextViewHolder.
 */
package com.solranor.im.holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.solranor.im.R;

public class MomentForwardHolder2 extends AbstractMomentForwardHolder {
    public MomentForwardHolder2(@NonNull View itemView) {
        super(itemView);
    }

    public static MomentForwardHolder2 create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.a0, parent, false);
        return new MomentForwardHolder2(view);
    }

    @Override
    protected int getContainerId() {
        // Because ForwardTextViewHolder falls back to id s2, this container itself becomes the
        // text view when it has no Rc child.
        return R.id.s2;
    }

    @Override
    protected ForwardTextHolder createInnerHolder(View view) {
        return new ForwardTextViewHolder(view);
    }
}
