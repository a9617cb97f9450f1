/*
 * Wraps KeyboardFocusHelper to show and hide the system soft keyboard for the edit text held by
 * KeyboardBinder, and turns the helper's input callbacks into the KeyboardListener calls that
 * KeyboardCombiner reacts to. showKeyboard records the requested height, re-enables soft input and
 * focuses the edit text; if the view has no window yet, a posted retry waits for focus.
 * onInputStarted stores the height the helper reports, which getHeight returns. onInputFinished
 * reports that height through onSizeChanged and disables soft input 300 ms later unless a new
 * showKeyboard cancels this first. After release, showing, dismissing, attaching and the focus
 * retries do nothing.
 */
package com.solranor.im.keyboard

import android.view.View
import android.view.Window
import com.solranor.im.utils.ContextThemeUtils
import com.solranor.ime.R
import com.solranor.ime.keyboard.activities.KeyboardFocusHelper
import com.solranor.widgets.VerticalEditText

// Shows and hides the system soft keyboard for the bound edit text.
class SystemKeyboardSwitcher(private val window: Window) : KeyboardBinder() {
    private val keyboardHelper: KeyboardFocusHelper = KeyboardFocusHelper(window.context)
    /**
     * Height passed to showKeyboard; it is sent back as the delta of onKeyPressed.
     */
    private var keyboardHeight = 0
    /**
     * Last height reported by onInputStarted; returned by getHeight.
     */
    private var offsetY = 0
    private var released = false
    /**
     * Posted with a delay when input finishes and removed at the start of showKeyboard, so
     * reopening quickly is not undone.
     */
    private val disableSoftInput = Runnable { setSoftInputEnabled(false) }

    /**
     * Returns early once released or when no edit text is attached; focus is requested only if the
     * view does not already have it.
     */
    override fun showKeyboard(keyboardHeight: Int) {
        if (released) {
            return
        }
        val viewToFocus = getEditText() ?: return
        viewToFocus.removeCallbacks(disableSoftInput)
        setSoftInputEnabled(true)
        var focused = false
        this.keyboardHeight = keyboardHeight
        if (viewToFocus.hasFocus()) {
            focused = true
        }
        if (viewToFocus.windowToken != null) {
            if (!focused) {
                viewToFocus.isFocusableInTouchMode = true
                viewToFocus.requestFocus()
            }
            keyboardHelper.show(viewToFocus)
        } else { // not attached to a window yet, retry once it is
            viewToFocus.post { requestEditTextFocus(this, viewToFocus) }
        }
    }

    /**
     * super runs first, so getEditText returns the new view even after release. Clearing the click
     * listener here is harmless to KeyboardCombiner, which sets its own listener after attaching.
     */
    override fun attachEditText(editText: VerticalEditText) {
        super.attachEditText(editText)
        if (released) {
            return
        }
        keyboardHelper.bind(editText, window)
        editText.setOnClickListener(null)
        editText.onFocusChangeListener = null
    }

    /**
     * Returns the height reported by the helper, not the height requested in showKeyboard;
     * switchPanel passes it to the next panel.
     */
    override fun getHeight(): Int {
        return offsetY
    }

    override fun dismiss() {
        if (released) {
            return
        }
        keyboardHelper.hide()
    }

    override fun setHeight(offsetY: Int) {
        this.offsetY = offsetY
    }

    fun getKeyboardHelper(): KeyboardFocusHelper {
        return keyboardHelper
    }

    /**
     * Detaches from the helper but does not hide the keyboard.
     */
    override fun release() {
        released = true
        keyboardHelper.setListener2(null)
        keyboardHelper.unbind(getEditText())
    }

    companion object {
        /**
         * Runs from the posted retry. If the view has gained focus, the keyboard is shown;
         * otherwise a one-shot focus listener is installed before focus is requested.
         */
        private fun requestEditTextFocus(switcher: SystemKeyboardSwitcher, editText: VerticalEditText) {
            if (switcher.released) {
                return
            }
            if (editText.hasFocus()) {
                editText.isFocusableInTouchMode = true
                switcher.keyboardHelper.show(editText)
            } else { // show the keyboard once the edit text gains focus
                editText.onFocusChangeListener =
                        View.OnFocusChangeListener { v: View?, hasFocus: Boolean -> onEditTextFocusChanged(switcher, editText, v, hasFocus) }
                editText.isFocusableInTouchMode = true
                editText.requestFocus()
            }
        }

        private fun onEditTextFocusChanged(switcher: SystemKeyboardSwitcher, editText: VerticalEditText, v: View?, hasFocus: Boolean) {
            if (switcher.released) {
                return
            }
            // Only gaining focus counts, and the listener removes itself so it fires once.
            if (hasFocus) {
                switcher.keyboardHelper.show(editText)
                editText.onFocusChangeListener = null
            }
        }
    }

    init {
        keyboardHelper.setCandidateOffsetBottom(KeyboardCombiner.toolbarHeight)
        keyboardHelper.setTheme(if (ContextThemeUtils.isDarkMode(window.context)) R.style.d else R.style.c)
        keyboardHelper.setListener2(object : KeyboardFocusHelper.EditTextListener {
            // isKeepOpen becomes the animate flag, so KeyboardCombiner hides its toolbar only when
            // it is true.
            override fun onInputFinished(currentEditText: VerticalEditText) {
                if (getListener() != null) {
                    getListener()!!.onSizeChanged(getHeight(), 0, isKeepOpen())
                }
                getEditText()?.postDelayed(disableSoftInput, 300)
            }

            // If switchPanel opened this keyboard from an emoji panel 300 high, keyboardHeight is
            // 300; a reported height of 280 gives onKeyPressed(300, 280), which takes the toolbar
            // path that does not fade.
            override fun onInputStarted(height: Int, currentEditText: VerticalEditText) {
                setHeight(height)
                if (getListener() != null) {
                    getListener()!!.onKeyPressed(keyboardHeight, height)
                }
            }
        })
        keyboardHelper.setEnterKeyListener {
            getListener()?.onClose()
        }
    }
}
