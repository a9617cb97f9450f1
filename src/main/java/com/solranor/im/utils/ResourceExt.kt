package com.solranor.im.utils

import android.content.Context

/** Kotlin forms of ResourceUtils: a dimension in pixels, and a string resource with its arguments. */
fun getDimen(id: Int): Int = ResourceUtils.getDimen(id)

fun Context.dimenToPixels(id: Int): Int = resources.getDimensionPixelSize(id)

fun Int.getFormattedString(vararg args: Any?): String = ResourceUtils.getString(this, *args)
