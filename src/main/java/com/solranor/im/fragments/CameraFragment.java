/*
 * Base fragment that gets images from the camera or the built-in gallery, optionally crops them,
 * and hands file paths to the subclass through onImagesSelected. The launch methods start
 * activities on the host activity with the REQUEST_* codes, and onActivityResult tells the results
 * apart by those codes. A capture is scanned into the media store, then either cropped from a
 * cached copy or prepared directly; a gallery pick either crops its first path or passes all paths
 * on; a crop result is prepared and delivered. photoFile, cropEnabled and the aspect ratio are
 * shared between the launch and the result, and only photoFile survives recreation. Subclasses
 * must call super.onCreateView, which builds the chooser dialog.
 */
package com.solranor.im.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solranor.im.R;
import com.solranor.im.components.ActionMenu;
import com.solranor.im.components.HeaderSelectListener;
import com.solranor.im.gallery.GalleryActivity;
import com.solranor.im.helper.ImageLoader;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class CameraFragment extends BaseFragment implements HeaderSelectListener {
    /**
     * onActivityResult dispatches on these codes.
     */
    public static final int REQUEST_CAPTURE = 100;
    public static final int REQUEST_GALLERY = 200;
    public static final int REQUEST_CROP = 300;
    /**
     * Ids of the two options added to the chooser dialog.
     */
    protected static final int OPTION_NEW_IMAGE = -101;
    protected static final int OPTION_GALLERY = -102;
    /**
     * Set by launchCamera and launchGalleryIntent and read when the result arrives to choose
     * between cropping and delivering directly.
     */
    private boolean cropEnabled = false;
    /**
     * Saved in onSaveInstanceState and restored in onActivityCreated, so a recreated fragment
     * still knows where the capture was written.
     */
    private File photoFile = null; // temporary image file file for capture
    private ActionMenu chooserDialog;

    private boolean viewCreated = false;

    /**
     * Default 1:1 crop ratio; the WithAspect methods overwrite it, and the new value stays for
     * later crops.
     */
    private int aspectX = 1;
    private int aspectY = 1;

    protected abstract void onImagesSelected(String... filepath);

    /**
     * Copies the file into the image directory under a new name, so the crop works on a copy. The
     * result is built from a plain path, which startCrop reads back with getPath. On an
     * IOException the source Uri is returned, so the crop then runs on the original.
     */
    private Uri copyToCache(Uri sourceFile) {
        Uri retVal = sourceFile;
        File source = new File(sourceFile.getPath());
        File target = new File(ImageLoader.getImageDir(getActivity()), ImageLoader.newFileName(false));
        try {
            InputStream in = new FileInputStream(source);
            try {
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buf = new byte[1024];
                    int len;
                    // read returns -1 at end of file, which ends the loop.
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            retVal = Uri.parse(target.getPath());
        } catch (IOException e) {
            // Do not change value of retVal
        }
        return retVal;
    }

    /**
     * Broadcasts the file Uri so the media scanner indexes the new photo.
     */
    private void scanMedia(File path) {
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(path);
        scanFileIntent.setData(contentUri);
        getActivity().sendBroadcast(scanFileIntent);
    }

    /**
     * The crop activity returns its output under "image-path", which onActivityResult reads.
     */
    private void startCrop(Uri uri) {
        Intent intent = new Intent(getActivity(), CropImage.class);
        intent.putExtra("image-path", uri.getPath());
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        getActivity().startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * Shows the dialog to choose image source
     */
    public void showChooser() {
        chooserDialog.show();
    }

    /**
     * For example, captureWithAspect(16, 9) makes the crop started after the capture use 16:9.
     */
    protected void captureWithAspect(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        launchCamera(true);
    }

    /**
     * Launches the camera app
     *
     * @param crop whether crop is enabled for the picture
     */
    protected void launchCamera(boolean crop) {
        // A fresh output file is created before the intent, so EXTRA_OUTPUT points to a new name
        // each time.
        prepareOutputFile();
        cropEnabled = crop;
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        getActivity().startActivityForResult(takePictureIntent, REQUEST_CAPTURE);
    }

    /**
     * Launches the built-in gallery
     *
     * @param max the maximum number of images can be selected
     */
    protected void launchGallery(int max) {
        // COUNT caps the selection and CURRENT starts at 0; cropEnabled keeps its previous value
        // here.
        Intent intent = new Intent();
        Bundle extras = new Bundle();
        extras.putInt("COUNT", max);
        extras.putInt("CURRENT", 0);
        intent.putExtras(extras);
        intent.setClass(getActivity(), GalleryActivity.class);
        getActivity().startActivityForResult(intent, REQUEST_GALLERY);
    }

    protected void pickFromGalleryWithAspect(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        launchGalleryIntent(true);
    }

    /**
     * Unlike launchGallery, no COUNT is passed.
     */
    protected void launchGalleryIntent(boolean crop) {
        cropEnabled = crop;
        Intent intent = new Intent();
        Bundle extras = new Bundle();
        intent.putExtras(extras);
        intent.setClass(getActivity(), GalleryActivity.class);
        getActivity().startActivityForResult(intent, REQUEST_GALLERY);
    }

    public void prepareOutputFile() {
        String filename = ImageLoader.newFileName(false);
        File dir = ImageLoader.getImageDir(getActivity());
        photoFile = new File(dir, filename);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores only when no file is set yet and saved state exists.
        if (photoFile == null && savedInstanceState != null) {
            String savedPath = savedInstanceState.getString("camera_photo_file");
            if (savedPath != null) {
                photoFile = new File(savedPath);
            }
        }
        // viewCreated is set only in this class's onCreateView, so skipping super.onCreateView
        // fails here.
        if (!viewCreated) {
            throw new RuntimeException("Classes that extend CameraFragment should call super.onCreateView()");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString("camera_photo_file", photoFile.getPath());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String filename;
        // Results other than RESULT_OK are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAPTURE:
                    scanMedia(photoFile);
                    Uri uri = Uri.fromFile(photoFile);
                    if (cropEnabled) {
                        // Cropping works on a cached copy, leaving the scanned original in place.
                        startCrop(copyToCache(Uri.fromFile(photoFile)));
                    } else {
                        filename = ImageLoader.prepareImage(getActivity(), uri.getPath(), ImageLoader.DEFAULT_IMAGE_SIZE);
                        onImagesSelected(filename);
                    }
                    break;
                case REQUEST_GALLERY:
                    // A missing or empty "paths" array ends handling; when cropping, only the
                    // first path is used.
                    String[] paths = data.getStringArrayExtra("paths");
                    if (paths == null || paths.length == 0)
                        return;
                    if (cropEnabled) {
                        String path = paths[0];
                        startCrop(copyToCache(Uri.fromFile(new File(path))));
                    } else {
                        onImagesSelected(paths);
                    }
                    break;
                case REQUEST_CROP:
                    String path = data.getStringExtra("image-path");
                    // A crop result without a path delivers nothing.
                    if (path != null) {
                        filename = ImageLoader.prepareImage(getActivity(), path, ImageLoader.DEFAULT_IMAGE_SIZE);
                        onImagesSelected(filename);
                    }
                    break;
            }
        }
    }

    /**
     * Returns null and only prepares the chooser; the subclass supplies the actual view after
     * calling super.
     */
    @androidx.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        chooserDialog = new ActionMenu(getActivity());
        chooserDialog.setSelectListener(this);
        chooserDialog.setTitle(getString(R.string.profile_image_upload));
        chooserDialog.addOption(OPTION_NEW_IMAGE, R.string.image_new);
        chooserDialog.addOption(OPTION_GALLERY, R.string.image_gallery);
        viewCreated = true;
        return null;
    }
}
