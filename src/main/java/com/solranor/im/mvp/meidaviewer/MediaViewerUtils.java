/*
 * Final class in the media viewer package that declares no members.
 */
package com.solranor.im.mvp.meidaviewer;

public final class MediaViewerUtils {
}
