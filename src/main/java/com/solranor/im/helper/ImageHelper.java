package com.solranor.im.helper;

import android.graphics.BitmapFactory;
import android.net.Uri;

import com.solranor.im.ZugaIM;
import com.solranor.im.utils.Logger;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads facts about image files without decoding their pixels.
 */
public class ImageHelper {

    /** The width and height of the image, or {0, 0} when it can't be read. */
    public static int[] readImageSize(Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = ZugaIM.getInstance().getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | RuntimeException e) {
            Logger.getInstance().error(e.getMessage(), e);
            return new int[]{0, 0};
        }
        return new int[]{Math.max(0, options.outWidth), Math.max(0, options.outHeight)};
    }
}
