package com.solranor.im.helper;

/**
 * The older compose screens hear the end of their images' upload (ImageUploader.upload): succeeded or not.
 */
public interface OnImageSelectListener {

    void onSubmitResult(boolean succeeded);
}
