/*
 * Wraps a read-only list of MediaData so it can travel as a single object.
 */
package com.solranor.im.events

import com.solranor.im.mvp.bean.MediaData

class PhotosEvent(val photos: List<MediaData>)
