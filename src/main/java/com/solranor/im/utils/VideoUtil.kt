/*
 * Checks a video Uri's size, bitrate and MIME type, then runs it through VideoTaskManager to
 * produce VideoAndImageHandledData. copyIfNeeded launches copyIfNeededSuspend on ZugaIM's
 * lifecycleScope and passes either the result or the exception to one of its callbacks.
 */
package com.solranor.im.utils

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.lifecycle.lifecycleScope
import com.solranor.im.ZugaIM
import com.solranor.video.handler.NoOpHandler
import com.solranor.video.handler.VideoTaskManager
import com.solranor.video.handler.dest.VideoAndImageDestination
import com.solranor.video.handler.dest.VideoAndImageHandledData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object VideoUtil {
    /**
     * 视频文件复制或者导出为mp4.永远执行到 onSuccess 或者 onError.无需两次防抖
     */
    @JvmStatic
    fun copyIfNeeded(
        context: Context,
        uri: Uri,
        onSuccess: ((data: VideoAndImageHandledData) -> Unit)? = null,
        onError: ((e: Throwable) -> Unit)?,
    ) {
        // Any exception thrown inside goes to onError, including the CancellationException raised
        // when the scope is cancelled.
        ZugaIM.getInstance().lifecycleScope.launch {
            try {
                val data = copyIfNeededSuspend(context, uri)
                onSuccess?.invoke(data)
            } catch (e: Exception) {
                onError?.invoke(e)
            }
        }
    }

    /**
     * 读取视频的码率、文件长度和 mimeType
     */
    private fun readMetadata(context: Context, uri: Uri): VideoDetails {
        return MediaMetadataRetriever().use {
            it.setDataSource(context, uri)

            // A missing bitrate becomes 0, which the range check then rejects.
            val bitrate =
                it.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)?.toLong() ?: 0
            val mimetype =
                it.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
            val videoLength = MediaFileUtils.getUriLength(uri)
            VideoDetails(bitrate, videoLength, mimetype)
        }
    }

    /**
     * 最终的视频文件导出
     */
    suspend fun copyIfNeededSuspend(
        context: Context,
        uri: Uri,
    ): VideoAndImageHandledData {
        val videoInfo = withContext(Dispatchers.IO) { readMetadata(context, uri) }
        // The length must be between 1 byte and 1 GiB (1,073,741,824 bytes), so a zero-length file
        // is refused.
        if (videoInfo.fileLength !in 1..1024L * 1024 * 1024) {
            throw Exception("not allow copy, fileLength: ${videoInfo.fileLength} not in 1..1024L * 1024 * 1024")
        }
        // The bitrate limit is 2000 × 10000 = 20,000,000 bits per second.
        if (videoInfo.bitrate !in 1..2000L * 10000) {
            throw Exception("not allow copy, bitrate: ${videoInfo.bitrate} not in 1..2000L * 10000")
        }
        // A null MIME type also fails this check.
        if (videoInfo.mimeType != "video/mp4") {
            throw Exception("not allow copy, mimeType: ${videoInfo.mimeType} not video/mp4")
        }

        return withContext(Dispatchers.IO) {
            // The task id comes from uri.hashCode(), so the same Uri always gets the same id.
            // get() blocks this IO thread until the task finishes.
            VideoTaskManager.requestBuilder(uri)
                .setTaskId(uri.hashCode())
                .toDestination(VideoAndImageDestination())
                .execute(NoOpHandler())
                .get()
        }
    }

}
