/*
 * Holds the state shared by keyboard panels: the attached edit text, the listener, a visibility
 * flag and a keep-open flag.
 */
package com.solranor.im.keyboard

import com.solranor.widgets.VerticalEditText

abstract class KeyboardBinder : KeyboardController {
    private var editText: VerticalEditText? = null
    private var visible = false
    private var keepOpen = false
    private var listener: KeyboardController.KeyboardListener? = null

    fun isKeepOpen(): Boolean {
        return keepOpen
    }

    fun setKeepOpen(keepOpen: Boolean) {
        this.keepOpen = keepOpen
    }

    fun getListener(): KeyboardController.KeyboardListener? {
        return listener
    }

    /**
     * setKeyboardListener and setListener write the same field, so whichever is called last takes
     * effect.
     */
    fun setKeyboardListener(listener: KeyboardController.KeyboardListener?) {
        this.listener = listener
    }

    fun getEditText(): VerticalEditText? {
        return editText
    }

    fun setEditText(editText: VerticalEditText?) {
        this.editText = editText
    }

    override fun attachEditText(editText: VerticalEditText) {
        this.editText = editText
    }


    /**
     * Reports the flag set by setSoftInputEnabled, which AnimatedKeyboardPanel sets on show and
     * clears after a dismiss.
     */
    override fun isShowing(): Boolean {
        return visible
    }

    /**
     * Writes keepOpen, not visible, so isShowing is left unchanged.
     */
    override fun setKeyboardVisible(visible: Boolean) {
        keepOpen = visible
    }

    override fun setListener(listener: KeyboardController.KeyboardListener?) {
        this.listener = listener
    }

    override fun setSoftInputEnabled(visible: Boolean) {
        this.visible = visible
    }
}
