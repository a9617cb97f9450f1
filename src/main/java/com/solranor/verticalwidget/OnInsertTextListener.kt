package com.solranor.verticalwidget

/**
 * Told of the text that VerticalTextAppearanceEditText inserts at its selection.
 */
interface OnInsertTextListener {

    fun updateSuggestions(text: String)

    /** Called with the inserted text; the listener's suggestions follow it. */
    fun onInsertText(text: String) = updateSuggestions(text)
}
