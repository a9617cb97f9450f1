package com.solranor.imageedit.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the edited image to its file: PNG for a ".png" path, JPEG (quality 90) otherwise.
 */
public class BitmapSaver {

    public boolean save(Bitmap bitmap, String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 90, out);
        } catch (IOException e) {
            return false;
        }
    }
}
