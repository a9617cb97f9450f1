/*
 * Adapts Glide's target callbacks for file downloads. A successful load hands the downloaded File
 * to onFileReady, and clearing the load calls onCleared, which subclasses may override; the size
 * comes from SizedTarget.
 */
package com.solranor.im.helper.image;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.transition.Transition;

import java.io.File;

/**
 * Delivers the downloaded file to onFileReady. The onLoadCleared callback is routed to onCleared.
 */
public abstract class FileTarget extends SizedTarget<File> {

    public abstract void onFileReady(File resource);

    public void onCleared() {
    }

    @Override
    public void onResourceReady(@NonNull File resource, Transition<? super File> transition) {
        // The transition is ignored, since a file is not drawn.
        onFileReady(resource);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        onCleared();
    }
}
