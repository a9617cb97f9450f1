/*
 * Static entry points that create ImageRequestBuilder instances bound to an Activity, a Fragment
 * or no owner, plus one direct Glide call. On a builder with no owner, into(...) returns without
 * loading, but it still serves cache lookups, downloadFile and the methods that take an explicit
 * owner.
 */
package com.solranor.im.helper.image;

import android.app.Activity;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.request.RequestOptions;

public class ImageLoader {

    @Deprecated
    public static ImageRequestBuilder newBuilder() {
        return new ImageRequestBuilder();
    }

    public static void loadWithTransformation(ImageView imageView, String imageUrl, int translationX) {
        // Bound to the view's lifecycle; the bitmap goes through CornerTransformation with
        // translationX as its argument.
        com.bumptech.glide.Glide.with(imageView)
                .load(imageUrl)
                .apply(
                        RequestOptions.bitmapTransform(new CornerTransformation(translationX)))
                .into(imageView);
    }

    public static ImageRequestBuilder withActivity(@NonNull Activity activity) {
        return new ImageRequestBuilder(activity);
    }

    public static ImageRequestBuilder withFragment(@NonNull Fragment fragment){
        return new ImageRequestBuilder(fragment);
    }

    public static ImageRequestBuilder createBuilder() {
        return new ImageRequestBuilder();
    }
}
