/*
 * Registered through @GlideModule, this app-wide configuration makes Glide take its disk cache
 * from ImageDiskCacheFactory instead of its default one.
 */
package com.solranor.im.mvp.meidaviewer;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;
import com.solranor.im.helper.image.ImageDiskCacheFactory;

/**
 * 应用级的Glide配置
 */
@GlideModule
public final class MyAppGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        builder.setDiskCache(new ImageDiskCacheFactory());
    }
}
