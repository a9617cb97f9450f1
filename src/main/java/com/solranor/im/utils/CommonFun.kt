/*
 * App-wide helpers: coroutine wrappers that suspend until a permission request or a media save
 * reports back through a callback, alpha math for theme colors, a lookup of a view among a group's
 * children, string hashing, and a typed lookup of the top activity.
 */
package com.solranor.im.utils

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import com.solranor.im.ZugaIM
import com.solranor.im.activities.PermissionActivity
import com.solranor.im.helper.Md5Helper
import com.solranor.verticalwidget.resolveThemeAttribute
import java.security.MessageDigest
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import rebus.permissionutils.PermissionEnum

/**
 * Suspends until PermissionUtils calls one of the two callbacks, returning true when the
 * permissions are granted and false when they are denied.
 */
suspend fun askPermission(
    alertRes: Int = 0,
    gotoSettingRes: Int = 0,
    vararg permissions: String
) = suspendCancellableCoroutine<Boolean> {

    PermissionUtils.request(alertRes, gotoSettingRes, object : PermissionActivity.DenyCallback {
        override fun onDenied() = it.resume(false)
    }, object : PermissionActivity.GrantCallback {
        override fun onGranted() = it.resume(true)
    }, *permissions)
}

@Suppress("Deprecation")
@Deprecated("use askPermission instead", ReplaceWith("askPermission(alertRes,gotoSettingRes,permissions)"))
suspend fun askPermissionLegacy(
    alertRes: Int = 0,
    gotoSettingRes: Int = 0,
    vararg permissions: PermissionEnum
) = suspendCancellableCoroutine<Boolean> {

    PermissionUtils.requestLegacy(
        alertRes,
        gotoSettingRes,
        object : PermissionActivity.DenyCallback {
            override fun onDenied() = it.resume(false)
        },
        object : PermissionActivity.GrantCallback {
            override fun onGranted() = it.resume(true)
        }, *permissions
    )
}

fun Context.resolveColorWithAlpha(alpha: Float, attr: Int): Int {
    val color = resolveThemeAttribute(attr)
    return applyAlpha(alpha, color)
}

// Sets the alpha channel of color from alpha in the range 0..1
fun applyAlpha(alpha: Float, color: Int): Int {
    // Scales alpha to 0..255 and clamps it to that range. For example, 0.5 gives 127, which shifts
    // to 0x7F000000, while 1.5 clamps to 255.
    val a = minOf(255, maxOf(0, (alpha * 255).toInt())) shl 24
    val rgb = 0x00ffffff and color
    // Adding works like a bitwise or here because the alpha bits and the RGB bits never overlap.
    return a + rgb
}

fun Context.getPixelDimension(id: Int): Int = resources.getDimensionPixelSize(id)

fun ViewGroup.indexOfChild(view: View): Int {
    for (i in 0 until childCount) {
        // Compares by identity and returns -1 when the view is not a direct child.
        if (getChildAt(i) === view)
            return i
    }
    return -1
}

fun Boolean?.trueOrNull(): Boolean? {
    // Yields true for true, and null for both false and null.
    return this.takeIf { it != false && it != null }
}

suspend infix fun Uri.saveToGallery(mediaType: Int) = suspendCancellableCoroutine<Boolean> {
    MediaSaveTask(
        onSuccess = {
            it.resume(true)
        },
        onFailure = {
            it.resume(false)
        },
        mediaUri = this,
        mediaType = mediaType
    ).run()
}

fun String.md5Hex(): String = Md5Helper.md5Hex(this)

/**
 * Hashes the string's UTF-8 bytes and writes each byte as two lowercase hex digits, giving 64
 * characters.
 */
fun String.sha256Hex(): String {
    val bytes = MessageDigest.getInstance("SHA-256").digest(this.toByteArray())
    return bytes
        .joinToString(separator = "") { "%02x".format(it) }
}

/**
 * Casts the found activity to T?, so a null result passes through as null.
 */
inline fun <reified T : Activity> getTopActivity() =
    ZugaIM.getInstance().getCanUsefulTopActivity(T::class.java) as T?
