/*
 * Holds one RecyclerView row that animates between a collapsed and an expanded look. expand and
 * collapse each start transitions first, then swap the background drawable and the arrow's image
 * and rotation, so the transition framework animates the change. The selected flag turns a call
 * into a no-op when the row is already in the requested state, so the two calls only take effect
 * when they alternate.
 */
package com.solranor.im.components;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.transitionseverywhere.Recolor;
import com.transitionseverywhere.TransitionManager;
import com.transitionseverywhere.TransitionSet;
import com.transitionseverywhere.extra.Scale;
import com.solranor.im.R;

public class AnimatedViewHolder extends RecyclerView.ViewHolder {
    private ImageView backgroundView;
    private ImageView arrowView;
    private RelativeLayout rootLayout;
    /**
     * False until expand runs; collapse only acts while it is true, and expand only acts while it
     * is false.
     */
    private boolean selected = false;

    public AnimatedViewHolder(View itemView) {
        super(itemView);
        backgroundView = itemView.findViewById(R.id.w);
        arrowView = itemView.findViewById(R.id.h9);
        // The cast requires the item layout's root to be a RelativeLayout; any other root type
        // throws ClassCastException here.
        rootLayout = (RelativeLayout) itemView;
    }

    public void expand(ViewGroup viewGroup) {
        if (!selected) {
            TransitionSet transitionSet = new TransitionSet()
                    .addTransition(new Recolor())
                    .addTransition(new Scale(1f));
            // The transition has to begin before the background is replaced, so the old drawable
            // is captured as the start state and the swap below is animated.
            TransitionManager.beginDelayedTransition(rootLayout, transitionSet);
            backgroundView.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.dh));
            // A second transition on the caller's ViewGroup animates the arrow's new image and its
            // rotation, for example from 0 to 135 degrees, together with any layout change in that
            // container.
            TransitionManager.beginDelayedTransition(viewGroup, new com.transitionseverywhere.AutoTransition());
            arrowView.setImageResource(R.drawable.eh);
            arrowView.setRotation(135);
            selected = true;
        }
    }

    public void collapse(ViewGroup viewGroup) {
        if (selected) {
            TransitionSet transitionSet = new TransitionSet()
                    .addTransition(new Recolor())
                    .addTransition(new Scale(1.2f));
            TransitionManager.beginDelayedTransition(rootLayout, transitionSet);
            backgroundView.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ch));
            TransitionManager.beginDelayedTransition(viewGroup, new com.transitionseverywhere.AutoTransition());
            arrowView.setImageResource(R.drawable.gf);
            arrowView.setRotation(0);
            selected = false;
        }
    }
}
