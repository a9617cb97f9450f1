/*
 * Groups a bitrate, a file length and a nullable MIME type into one value.
 */
package com.solranor.im.utils

data class VideoDetails(val bitrate: Long, val fileLength: Long, val mimeType: String?)
