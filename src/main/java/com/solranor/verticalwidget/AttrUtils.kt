package com.solranor.verticalwidget

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import androidx.appcompat.content.res.AppCompatResources

/**
 * Reads text attributes that may be given as a value or as a resource reference.
 */
object AttrUtils {

    /** The colors at index, or null when the attribute is absent. */
    @JvmStatic
    fun getColorStateList(context: Context, a: TypedArray, index: Int): ColorStateList? {
        if (!a.hasValue(index)) {
            return null
        }
        val resId = a.getResourceId(index, 0)
        if (resId != 0) {
            AppCompatResources.getColorStateList(context, resId)?.let { return it }
        }
        return a.getColorStateList(index)
    }

    /** The text size at index in pixels, or defValue when the attribute is absent. */
    @JvmStatic
    fun getTextSize(context: Context, a: TypedArray, index: Int, defValue: Int): Float {
        if (!a.hasValue(index)) {
            return defValue.toFloat()
        }
        val resId = a.getResourceId(index, 0)
        if (resId != 0) {
            return context.resources.getDimension(resId)
        }
        return a.getDimension(index, defValue.toFloat())
    }
}
