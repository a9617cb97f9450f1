/*
 * Bitmap helpers for PNG encoding, drawable-to-bitmap conversion, and downsampled decoding from a
 * resource, a Uri or a URL. All three decoders use two passes: a bounds-only decode, then
 * calculateInSampleSize, then a full decode at RGB_565. Stream sources are opened a second time
 * for the full decode because the bounds pass has already read the first stream. Loading the class
 * loads a native library, and copyConfigFromSdcard starts a background file copy into the cache
 * directory.
 */
package com.solranor.im.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ImageUtils {
    static {
        // Runs once, when the class is first initialised; if the library cannot be loaded, class
        // initialisation fails.
        System.loadLibrary("png");
    }

    /**
     * PNG is lossless, so the quality argument of 100 has no effect. Recycling comes after
     * compress has read the pixels, and once recycle is true the caller must not use the bitmap
     * again.
     */
    public static byte[] bitmapToPngBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream outs = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outs);
        if (recycle)
            bitmap.recycle();

        byte[] result = outs.toByteArray();
        try {
            outs.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the larger of the two source-to-requested ratios, each rounded up, or 1 when the
     * image already fits. For 3000x2000 against 1000x1000, the ratios are 3.0 and 2.0, giving 3.
     * For 2500x1200, 2.5 and 1.2 round up to 3 and 2, giving 3.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int resWidth, int resHeight) {
        // Raw height and width of image
        final int width = options.outWidth;
        final int height = options.outHeight;
        float widthScale = (float) width / (float) resWidth;
        float heightScale = (float) height / (float) resHeight;

        if (widthScale <= 1.0F && heightScale <= 1.0F)
            return 1;

        if (widthScale != (int) widthScale)
            widthScale += 1.0F;
        if (heightScale != (int) heightScale)
            heightScale += 1.0F;

        if (widthScale > heightScale)
            return (int) widthScale;
        else return (int) heightScale;
    }

    public static void copyConfigFromSdcard(Context context) {
        // Returns at once when the source file is absent. The existence check runs on the caller's
        // thread, the copy runs on a new thread, and copy failures are only printed.
        File srcFile = new File(Environment.getExternalStorageDirectory() + "/temp/config6673");
        if (!srcFile.exists())
            return;
        new Thread(() -> {
            File distFile = new File(context.getCacheDir() + "/temp/config");
            try {
                MediaFileUtils.copyFile(srcFile, distFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * A BitmapDrawable with a bitmap returns that same bitmap, so recycling the result affects the
     * drawable too. Any other drawable is drawn into a new ARGB_8888 bitmap at its intrinsic size,
     * or 1x1 if either intrinsic dimension is not positive.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable
                && ((BitmapDrawable) drawable).getBitmap() != null)
            return ((BitmapDrawable) drawable).getBitmap();

        Bitmap bitmap;
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

        } else {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // Stretches the drawable over the whole canvas; without this, draw would use whatever
        // bounds the drawable already had.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap decodeSampledResource(Resources res, int resId, int reqWidth, int reqHeight) throws OutOfMemoryError {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This pass returns no bitmap and only fills outWidth and outHeight, which
        // calculateInSampleSize reads next.
        BitmapFactory.decodeResource(res, resId, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // RGB_565 uses two bytes per pixel and has no alpha channel, so transparency in the source
        // is not kept.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static Bitmap decodeSampledUri(Uri uri, int reqWidth, int reqHeight) throws OutOfMemoryError {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        FileInputStream fis = null;
        try {
            fis = MediaFileUtils.openInputStream(uri);
            // With no stream there is nothing to decode, so the method returns null.
            if (fis == null)
                return null;

            BitmapFactory.decodeStream(fis, null, options);

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

            options.inPreferredConfig = Bitmap.Config.RGB_565;

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;

            // Recover the state of the FileInputStream since it has been
            // changed by "BitmapFactory.decodeStream(is, null, options);".
            MediaFileUtils.closeQuietly(fis);
            fis = null;

            // The reopened stream starts from the beginning, so the full decode sees the whole
            // image; the finally block closes it.
            fis = MediaFileUtils.openInputStream(uri);
            return BitmapFactory.decodeStream(fis, null, options);
        } catch (IOException e) {
            // An IOException from either open or either decode is logged and gives null;
            // OutOfMemoryError is not caught and reaches the caller.
            Logger.getInstance().error(e.getMessage(), e);
            return null;
        } finally {
            MediaFileUtils.closeQuietly(fis);
        }
    }

    public static Bitmap decodeSampledUrl(String url, int reqWidth, int reqHeight) throws OutOfMemoryError {
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            // Step 1: Decode image bounds
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            // The URL is fetched twice, once for the bounds and once for the pixels, and the first
            // stream is closed before the second opens.
            inputStream = new URL(url).openStream();
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
            inputStream = new URL(url).openStream();

            // Step 2: Calculate sample size
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

            // Step 3: Decode bitmap with inSampleSize set
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inJustDecodeBounds = false;
            // decodeStream returns null for data it cannot decode, and an IOException also leaves
            // bitmap null, so the caller gets null in both cases.
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes whichever stream the variable last held; if the failure came before the
            // second open, that is the first stream.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

}
