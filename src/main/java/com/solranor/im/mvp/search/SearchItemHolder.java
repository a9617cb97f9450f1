/*
 * Wraps a SessionViewHolder.AdaptiveTextOverlay as a list holder, using its root view as the item
 * view and passing attach and detach calls on to it.
 */
package com.solranor.im.mvp.search;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.holders.SessionViewHolder;

public class SearchItemHolder extends RecyclerView.ViewHolder {
    private final SessionViewHolder.AdaptiveTextOverlay binding;

    public SearchItemHolder(SessionViewHolder.AdaptiveTextOverlay binding)
    {
        super(binding.getRootView());
        // After the binding is stored, the root view's left and right margins are set to 0; the
        // cast requires its layout params to be MarginLayoutParams.
        this.binding = binding;
        ((ViewGroup.MarginLayoutParams) binding.getRootView().getLayoutParams()).rightMargin = 0;
        ((ViewGroup.MarginLayoutParams) binding.getRootView().getLayoutParams()).leftMargin = 0;
    }

    public static SearchItemHolder create(ViewGroup parent)
    {
        final SessionViewHolder.AdaptiveTextOverlay binding
            = new SessionViewHolder.AdaptiveTextOverlay(parent, false);
        return new SearchItemHolder(binding);
    }

    public SessionViewHolder.AdaptiveTextOverlay getBinding()
    {
        return binding;
    }

    public void onViewAttached()
    {
        if (binding != null)
            binding.attach();
    }

    public void onViewDetached()
    {
        if (binding != null)
            binding.detach();
    }
}
