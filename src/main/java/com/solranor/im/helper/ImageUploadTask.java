package com.solranor.im.helper;

/**
 * Uploads one image file to the bucket of the given type, under a new unique name in the folder
 * (when one is given) that keeps the file's extension.
 */
public class ImageUploadTask extends OssUploader {
    private final int type;
    private final UploadCallback callback;
    private final String folder;

    public ImageUploadTask(int type, UploadCallback callback) {
        this(type, callback, null);
    }

    public ImageUploadTask(int type, UploadCallback callback, String folder) {
        this.type = type;
        this.callback = callback;
        this.folder = folder;
    }

    public void uploadWithKey(String filePath) {
        int dot = filePath.lastIndexOf('.');
        String extension = dot > filePath.lastIndexOf('/') ? filePath.substring(dot) : ".jpg";
        String name = FileNameGenerator.generate(extension);
        uploadToType(type, filePath, folder == null || folder.isEmpty() ? name : folder + "/" + name, callback);
    }
}
