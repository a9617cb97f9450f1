/*
 * Minimal Glide Target that reports a fixed size and ignores every load callback, keeping only the
 * Request Glide attaches. Glide calls setRequest and getRequest to track and clear the load on
 * this target, and calls getSize before it decodes. Subclasses such as FileTarget override the
 * result callbacks they need.
 */
package com.solranor.im.helper.image;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.util.Util;

public class SizedTarget<T> implements Target<T> {
    /**
     * Glide reads this back through getRequest when clearing or restarting a load on this target.
     */
    private Request request;

    private int width;
    private int height;

    public SizedTarget() {
        // Integer.MIN_VALUE equals Target.SIZE_ORIGINAL, so the default asks for the source at
        // full size.
        this(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    public SizedTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Nothing to remove, because getSize answers at once and never keeps the callback.
     */
    @Override
    public void removeCallback(@NonNull SizeReadyCallback cb) {
    }

    @Override
    public void onResourceReady(@NonNull T resource, @Nullable Transition<? super T> transition) {
    }

    @Override
    public void setRequest(@Nullable Request request) {
        this.request = request;
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
    }

    @Nullable
    @Override
    public Request getRequest() {
        return request;
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }


    @Override
    public final void getSize(@NonNull SizeReadyCallback cb) {
        // Each side must be positive or SIZE_ORIGINAL. For example, (200, 100) reports at once,
        // while (0, 100) or (-1, -1) throws. Being final, this rule holds in every subclass.
        if (Util.isValidDimensions(width, height)) {
            cb.onSizeReady(width, height);
        } else {
            throw new IllegalArgumentException("Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given" + " width: " + this.width + " and height: " + this.height + ", either provide dimensions in the constructor" + " or call override()");
        }
    }

}
