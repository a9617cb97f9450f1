/*
 * An editable vertical text view that hands measuring, saved state and click-listener handling to
 * a VerticalTextViewDelegate built from the same constructor arguments. It also offers two
 * optional hooks: one receives the text passed to replaceSelection, and one is told when the view
 * attaches to a window. Each delegate call gets a lambda that runs the superclass behaviour.
 */
package com.solranor.verticalwidget

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import com.solranor.widgets.VerticalEditText

/**
 * Editable vertical text view.
 *
 */
open class VerticalTextAppearanceEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.solranor.widgets.R.attr.verticalTextAppearanceEditTextStyle,
    defStyleRes: Int = 0
) : VerticalEditText(context, attrs, defStyleAttr) {

    private var attachToWindowCallback: AttachToWindowListener? = null

    private var insertTextListener: OnInsertTextListener? = null

    override fun setText(text: CharSequence?) {
        super.setText(text)
    }

    override fun replaceSelection(text: String) {
        super.replaceSelection(text)
        // Runs after the superclass has replaced the selection, and receives exactly the inserted
        // text.
        insertTextListener?.onInsertText(text)
    }

    fun getOnInsertTextListener(): OnInsertTextListener? {
        return insertTextListener
    }

    fun setOnInsertTextListener(insertTextListener: OnInsertTextListener?) {
        this.insertTextListener = insertTextListener
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // While the delegate is null, the superclass restore is not run at all.
        textDelegate?.onRestoreInstanceState(state) {
            super.onRestoreInstanceState(it)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        textDelegate?.let {
            return it.onSaveInstanceState {
                super.onSaveInstanceState()
            }
        }
        // Reached only while the delegate is null.
        return null
    }

    /**
     * Kotlin runs this initializer after the superclass constructor. If that constructor calls an
     * override here, the delegate is still null, which is why every use goes through ?..
     */
    private val textDelegate: VerticalTextViewDelegate? = VerticalTextViewDelegate(
        textView = this,
        attrs = attrs,
        defStyleAttr = defStyleAttr,
        defStyleRes = defStyleRes
    )

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attachToWindowCallback?.onAttachToWindow()
    }

    fun setOnAttachToWindowCallback(callback: AttachToWindowListener?) {
        this.attachToWindowCallback = callback
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The delegate gets the incoming specs plus layoutWidth and layout, and may replace the
        // size the superclass measured.
        textDelegate?.onMeasure(
            widthMeasureSpec,
            heightMeasureSpec,
            layoutWidth,
            layout) { width, height ->
            setMeasuredDimension(width, height)
        }
    }

    override fun setClickable(clickable: Boolean) {
        super.setClickable(clickable)
        // The lambda calls super.setOnClickListener, so the delegate's listener is set without
        // passing through the override below, which would hand it back to the delegate.
        textDelegate?.setOnClickListenerIfEnabled(clickable) {
            super.setOnClickListener(it)
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        textDelegate?.setOnClickListenerIfClickable(enabled) {
            super.setOnClickListener(it)
        }
    }

    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener(l)
        textDelegate?.setClickListener(l)
    }
}
