/*
 * run opens the source, copies it into a new MediaStore row and chooses the callback from the
 * result; an exception while opening or copying counts as failure. http and https addresses are
 * read through URL.openStream, every other scheme through the content resolver.
 */
package com.solranor.im.utils

import android.content.ContentValues
import android.net.Uri
import android.provider.MediaStore
import com.solranor.im.ZugaIM
import java.io.InputStream
import java.net.URL

/**
 * Copies an image (mediaType 0) or a video (1) into the device's gallery, reading it from a file,
 * a content URI or a web address, then runs exactly one of the callbacks on the calling thread.
 */
class MediaSaveTask(
    private val onSuccess: Runnable,
    private val onFailure: Runnable,
    private val mediaUri: Uri,
    private val mediaType: Int
) : Runnable {

    constructor(onSuccess: Runnable, onFailure: Runnable, url: String, mediaType: Int) :
            this(onSuccess, onFailure, Uri.parse(url), mediaType)

    override fun run() {
        val saved = try {
            // When open returns null the copy never runs and the result is false; use closes the
            // input even if the copy throws.
            open()?.use { input -> copyToGallery(input) } ?: false
        } catch (e: Exception) {
            Logger.getInstance().error(e.message, e)
            false
        }
        // The callbacks run on whichever thread runs this task, after the input is closed.
        if (saved) onSuccess.run() else onFailure.run()
    }

    private fun open(): InputStream? {
        val scheme = mediaUri.scheme
        return if (scheme == "http" || scheme == "https") {
            URL(mediaUri.toString()).openStream()
        } else {
            ZugaIM.getInstance().contentResolver.openInputStream(mediaUri)
        }
    }

    private fun copyToGallery(input: InputStream): Boolean {
        val video = mediaType == 1
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, "zuga_" + System.currentTimeMillis() + if (video) ".mp4" else ".jpg")
            put(MediaStore.MediaColumns.MIME_TYPE, if (video) "video/mp4" else "image/jpeg")
        }
        val collection = if (video) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val resolver = ZugaIM.getInstance().contentResolver
        // A row the resolver refuses is a failure with nothing to clean up.
        val target = resolver.insert(collection, values) ?: return false
        val copied = try {
            // copyTo returns the byte count, so a non-null result means an output stream opened
            // and the copy finished.
            resolver.openOutputStream(target)?.use { output -> input.copyTo(output) } != null
        } catch (e: Exception) {
            // The half-written row is removed before the exception reaches run's catch, which
            // reports failure.
            resolver.delete(target, null, null)
            throw e
        }
        // A null output stream leaves an empty row behind, so it is deleted too.
        if (!copied) resolver.delete(target, null, null)
        return copied
    }
}
