/*
 * Builds a camera-capture intent whose output goes to a new JPEG in the app's external pictures
 * folder, handed to the camera through a FileProvider URI. The file's path is kept so the caller
 * can read the photo once the camera returns, and getPhotoPath is null until buildCaptureIntent
 * has created a file.
 */
package com.solranor.im.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraIntentHelper {
    private String photoPath;
    private Context activity;

    public CameraIntentHelper(Activity activity) {
        this.activity = activity;
    }

    private File createImageFile() throws IOException {
        // createTempFile adds random digits after the "JPEG_" + timestamp + "_" prefix, so two
        // calls in the same second still get different files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir may return null; createTempFile then uses the default temporary
        // directory.
        if (storageDir != null) {
            if (!storageDir.exists() && !storageDir.mkdirs())
                throw new IOException();
        }
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);

        // Overwritten by each build, so only the latest photo's path is kept.
        photoPath = image.getAbsolutePath();
        return image;
    }

    public Intent buildCaptureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent.
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile;
            try {
                photoFile = createImageFile();
                if (photoFile == null)
                    return takePictureIntent;
            } catch (IOException ex) {
                ex.printStackTrace();
                // A file that cannot be created gives null rather than an intent, so callers must
                // check for null.
                return null;
            }
            // Continue only if the File was successfully created
            String authority = activity.getPackageName() + ".fileprovider";
            // getUriForFile throws IllegalArgumentException when no provider with this authority
            // covers the file's folder.
            Uri photoURI = FileProvider.getUriForFile(activity, authority, photoFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        }

        // When no camera activity resolves, the intent goes back without EXTRA_OUTPUT and
        // photoPath is left as it was.
        return takePictureIntent;
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
