/*
 * Sends page image loads through one static, replaceable Loader that the app installs with
 * setLoader.
 */
package com.solranor.autochangepager.view;

import android.widget.ImageView;

public class ImageLoader {
    private static Loader loader;

    public interface Loader {
        void load(ImageView imageView, String url);
    }

    // Does nothing until a loader has been set.
    public static void load(ImageView imageView, String url) {
        // The local copy keeps the null check and the call on the same loader.
        Loader loader = ImageLoader.loader;
        if (loader != null) {
            loader.load(imageView, url);
        }
    }

    public static void setLoader(Loader loader) {
        ImageLoader.loader = loader;
    }
}
