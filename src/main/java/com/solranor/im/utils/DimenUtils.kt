package com.solranor.im.utils

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import rebus.permissionutils.PermissionEnum

/**
 * The helpers of CommonFun.kt under the names the keyboard, location, contacts and network code
 * call them by: dimensions in pixels, a child's index, asking for permissions (true when granted),
 * checking a saved media file, and the request signature.
 */
object DimenUtils {

    @JvmStatic
    fun getPixelDimension(context: Context, id: Int): Int = context.getPixelDimension(id)

    @JvmStatic
    fun dimenToPixels(context: Context, id: Int): Int = context.getPixelDimension(id)

    @JvmStatic
    fun getDimenPx(context: Context, id: Int): Int = context.getPixelDimension(id)

    @JvmStatic
    fun indexOfChild(container: ViewGroup, view: View): Int = container.indexOfChild(view)

    suspend fun askPermissionLegacy(alertRes: Int, gotoSettingRes: Int, vararg permissions: PermissionEnum): Boolean =
        com.solranor.im.utils.askPermissionLegacy(alertRes, gotoSettingRes, *permissions)

    suspend fun requestPermissions(alertRes: Int, gotoSettingRes: Int, permissions: Array<String>): Boolean =
        askPermission(alertRes, gotoSettingRes, *permissions)

    suspend fun scanFile(uri: Uri, mediaType: Int): Boolean = uri saveToGallery mediaType

    /** The MD5 hex of the signed content. */
    @JvmStatic
    fun sign(content: String): String = content.md5Hex()
}
