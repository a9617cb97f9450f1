package com.solranor.im.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import com.solranor.im.ZugaIM;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the EXIF orientation of an image and turns a decoded bitmap upright by it.
 */
public class ImageOrientationUtils {

    /**
     * @return the EXIF orientation tag, ExifInterface.ORIENTATION_UNDEFINED when the image has none or can't be read
     */
    public static int readExifOrientation(Uri uri) {
        try (InputStream in = ZugaIM.getInstance().getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return ExifInterface.ORIENTATION_UNDEFINED;
            }
            return new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
        } catch (IOException | RuntimeException e) {
            return ExifInterface.ORIENTATION_UNDEFINED;
        }
    }

    /**
     * @return the bitmap rotated and mirrored as the image's EXIF orientation says, or the same bitmap when it is upright
     */
    public static Bitmap rotateBitmapByExif(Uri uri, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        switch (readExifOrientation(uri)) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setScale(1, -1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            default:
                return bitmap;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
