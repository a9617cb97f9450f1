package com.solranor.verticalwidget

import android.content.Context
import android.util.DisplayMetrics
import android.util.TypedValue

/**
 * Converts a float value in dp to pixels based on the context's display metrics.
 */
fun Context.dpToPx(dp: Float): Int {
    val displayMetrics: DisplayMetrics = resources.displayMetrics
    val fpx = dp * displayMetrics.density
    // Rounds half away from zero: 1.5dp at density 3 gives 4.5, which becomes 5; -1.5dp gives -5.
    return (fpx + 0.5f * if (dp >= 0) 1 else -1).toInt()
}

/**
 * Resolves a theme attribute to its corresponding integer or color value.
 */
fun Context.resolveThemeAttribute(
    attr: Int
): Int {
    val typedValue = TypedValue()
    theme?.resolveAttribute(attr, typedValue, true)
    // If the attribute does not resolve, the fresh TypedValue's default data is returned.
    return typedValue.data
}
