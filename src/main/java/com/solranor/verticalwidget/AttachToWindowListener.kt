package com.solranor.verticalwidget

/**
 * Called when a VerticalTextAppearanceEditText is attached to its window.
 */
fun interface AttachToWindowListener {
    fun onAttachToWindow()
}
