package com.solranor.im.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The older image helper of the camera screens (fragments/CameraFragment): where their photos go, and a picked or
 * taken photo brought down to an upload size.
 */
public class ImageLoader {
    /** The longer side, in pixels, a prepared image is brought down to. */
    public static final int DEFAULT_IMAGE_SIZE = 1080;
    private static final ImageLoader INSTANCE = new ImageLoader();

    /** The older moment screens' loader (PersonalMomentActivity): a picture into a view, through Glide. */
    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void load(String url, ImageView view) {
        Glide.with(view).load(url).into(view);
    }

    public void loadResource(int resId, ImageView view) {
        Glide.with(view).load(resId).into(view);
    }

    /** The picture brought down to size pixels a side. */
    public void loadWithSize(String url, ImageView view, int size) {
        Glide.with(view).load(url).override(size).into(view);
    }

    /** The folder of the app's own images (made when missing). */
    public static File getImageDir(Context context) {
        File dir = new File(context.getFilesDir(), "images");
        if (!dir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        return dir;
    }

    /** A new image file's name, unique by the time: a PNG's or else a JPEG's. */
    public static String newFileName(boolean png) {
        return "IMG_" + System.currentTimeMillis() + (png ? ".png" : ".jpg");
    }

    /**
     * The image at the path as a JPEG of the image folder whose sides are at most the size; the path itself when it
     * can't be read or written.
     */
    public static String prepareImage(Context context, String path, int size) {
        Bitmap bitmap = ImageCompressor.decodeSampledBitmap(Uri.fromFile(new File(path)), size);
        if (bitmap == null) {
            return path;
        }
        float scale = Math.min(1f, (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        File target = new File(getImageDir(context), newFileName(false));
        try (FileOutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return path;
        }
        return target.getPath();
    }
}
