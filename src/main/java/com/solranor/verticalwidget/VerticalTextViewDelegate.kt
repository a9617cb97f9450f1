/*
 * Applies styled attributes to a VerticalTextView at construction, then serves the view's
 * overridden callbacks: a minimum-height measure pass, saving and restoring text with its
 * selection, and attaching or clearing a stored click listener as clickable or enabled state
 * changes. Every method takes the superclass call as a lambda. The view stays in charge of calling
 * through, and the delegate decides when and with what arguments. The two listener setters share
 * the stored listener and a reentry flag through clearListener.
 */
package com.solranor.verticalwidget

import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.view.View.MeasureSpec
import com.solranor.im.R
import com.solranor.text.MongolFonts
import com.solranor.text.VerticalTextLayout
import com.solranor.widgets.VerticalTextView

/**
 * Delegate for VerticalTextView to handle theme attributes, save/restore state, and click listeners.
 */
class VerticalTextViewDelegate(
    private val textView: VerticalTextView,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    defStyleRes: Int
) {
        /**
         * Kept apart from the view's own listener so it can be reattached after a clear, once the
         * view is clickable and enabled again.
         */
        private var clickListener: View.OnClickListener? = null

        /**
         * Set while the listener is cleared: VerticalTextView.setOnClickListener marks the view
         * clickable, and the view's clickable flag is put back without clearing again.
         */
        private var clearingListener = false

        /**
         * Order sets precedence: text appearance values are applied first, and the view's own
         * color and font id are applied afterwards, so they win. A value of -1 marks an absent
         * font id or text size.
         */
        init {
            val context = textView.context
            val theme = context.theme
            val a = theme.obtainStyledAttributes(
                attrs, R.styleable.O, defStyleAttr, defStyleRes
            )
            // Records whether any font id was applied, so the current default font is loaded only
            // as a fallback.
            var hasFont = false
            val fontTextAppearance = a.getResourceId(R.styleable.O_verticalTextAppearance, -1)
            // getResourceId returns -1 when no text appearance is named, and then this whole block
            // is skipped.
            if (fontTextAppearance >= 0) {
                val appearance = theme.obtainStyledAttributes(
                    fontTextAppearance, R.styleable.H
                )
                var textColor = AttrUtils.getColorStateList(context, a, com.solranor.widgets.R.styleable.P)
                if (textColor == null) {
                    // Fall back to the text appearance's first color attribute
                    textColor = AttrUtils.getColorStateList(context, appearance, R.styleable.H_android_textColor)
                    if (textColor != null) {
                        textView.setTextColor(textColor)
                    }
                }
                if (textColor == null) {
                    // Fall back to the text appearance's second color attribute
                    textColor = AttrUtils.getColorStateList(context, appearance, R.styleable.H_textColor)
                    if (textColor != null) {
                        textView.setTextColor(textColor)
                    }
                }
                // The view's own color is read again and, if present, overrides whatever the text
                // appearance set above.
                textColor = AttrUtils.getColorStateList(context, a, com.solranor.widgets.R.styleable.P)
                if (textColor != null) {
                    textView.setTextColor(textColor)
                }
                var textSize = AttrUtils.getTextSize(context, a, com.solranor.widgets.R.styleable.Q, -1)
                // A negative result means the view gave no size of its own; only then is the
                // appearance's size tried and applied.
                if (textSize < 0) {
                    textSize = AttrUtils.getTextSize(context, appearance, R.styleable.H_android_textSize, -1)
                    if (textSize >= 0) {
                        textView.setTextSize(textSize)
                    }
                }
                if (textSize < 0) {
                    textSize = AttrUtils.getTextSize(context, appearance, R.styleable.H_textSize, -1)
                    if (textSize >= 0) {
                        textView.setTextSize(textSize)
                    }
                }
                // The view's own font id is applied after this block, where it also sets hasFont.
                var fontId = a.getInt(com.solranor.widgets.R.styleable.R, -1)
                if (fontId == -1) {
                    fontId = appearance.getInt(R.styleable.H_fontId, -1)
                    if (fontId != -1) {
                        textView.setTypeface(MongolFonts.loadTypeface(context, fontId))
                        hasFont = true
                    }
                }
                if (fontId == -1) {
                    fontId = appearance.getInt(R.styleable.H_fontId, -1)
                    if (fontId != -1) {
                        textView.setTypeface(MongolFonts.loadTypeface(context, fontId))
                        hasFont = true
                    }
                }
                appearance.recycle()
            }
            val ownFontId = a.getInt(com.solranor.widgets.R.styleable.R, -1)
            if (ownFontId != -1) {
                textView.setTypeface(MongolFonts.loadTypeface(context, ownFontId))
                hasFont = true
            }
            // Both the view's array and the text appearance array are recycled.
            a.recycle()
            // Every view gets some typeface: without a font id from the view or its text
            // appearance, the currently selected Mongol font is used.
            if (!hasFont) {
                // Set the default font if none specified
                textView.setTypeface(
                    MongolFonts.loadTypeface(
                        context, MongolFonts.getCurrentFont()
                    )
                )
            }
        }

        /**
         * Adjusts the height only when both the minimum and the spec size are positive. In EXACTLY
         * mode nothing is set here. Example: min 200, measured height 150 and AT_MOST 180 give
         * minHeight 200, capped to 180. UNSPECIFIED with size 180 gives 200.
         */
        fun onMeasure(
            widthMeasureSpec: Int,
            heightMeasureSpec: Int,
            min: Int,
            textLayout: VerticalTextLayout,
            setMeasuredDimension: (Int, Int) -> Unit
        ) {
            val heightMode = MeasureSpec.getMode(heightMeasureSpec)
            val heightSize = MeasureSpec.getSize(heightMeasureSpec)
            // If we've specified a min height, then check our measured height against that
            if (min > 0 && heightSize > 0) {
                // The view's current measured height raises the floor, so the minimum never
                // shrinks an existing measurement; only AT_MOST can cap it.
                val minHeight = min.coerceAtLeast(textView.measuredHeight)
                when (heightMode) {
                    MeasureSpec.AT_MOST -> {
                        // We've been given a maximum height and min height.
                        // Get the smallest height from available height and min.
                        val finalMinimum = minHeight.coerceAtMost(heightSize)
                        // The text layout gets the same height as the measured view, so the text
                        // is laid out within the final size.
                        textLayout.setHeight(finalMinimum)
                        setMeasuredDimension(textView.measuredWidth, finalMinimum)
                    }

                    MeasureSpec.UNSPECIFIED -> {
                        textLayout.setHeight(minHeight)
                        setMeasuredDimension(textView.measuredWidth, minHeight)
                    }
                }
            }
        }

        fun onRestoreInstanceState(state: Parcelable?, superRestore: (Parcelable?) -> Unit) {
            // States that onSaveInstanceState did not produce go straight to the superclass
            // unchanged.
            if (state !is SaveState) {
                superRestore(state)
                return
            }
            val ss: SaveState = state
            superRestore(ss.superState)
            // Any exception from setting the text or selecting the range is swallowed, so the
            // superclass state stays restored. A saved start of -1 restores the text only.
            try {
                textView.setText(ss.getText())
                // Restore the saved selection
                if (ss.getSelectionStart() >= 0 && ss.getSelectionEnd() >= ss.getSelectionStart()) {
                    textView.selectRange(ss.getSelectionStart(), ss.getSelectionEnd())
                }
            } catch (_: Exception) {
            }
        }

        /**
         * The superclass state is wrapped first so that restore can unwrap it and pass it on
         * before applying the text.
         */
        fun onSaveInstanceState(superSave: () -> Parcelable?): Parcelable? {
            val ss = SaveState(superSave())
            ss.setText(textView.text)
            ss.setSelectionStart(textView.selectionStart)
            ss.setSelectionEnd(textView.selectionEnd)
            return ss
        }

        /**
         * Reattaches the stored listener only when made clickable and the view reports itself
         * enabled; making it unclickable always clears it and leaves it unclickable.
         */
        fun setOnClickListenerIfEnabled(
            clickable: Boolean,
            superSetOnClickListener: (View.OnClickListener?) -> Unit
        ) {
            // When the view is clickable but disabled, or no listener is stored, nothing changes.
            if (clickable) {
                if (clickListener != null && textView.isEnabled) {
                    superSetOnClickListener(clickListener)
                }
            } else {
                clearListener(superSetOnClickListener)
            }
        }

        /**
         * Mirror of setOnClickListenerIfEnabled for enabled changes: it reattaches only if the
         * view is also clickable, and clears on disable.
         */
        fun setOnClickListenerIfClickable(
            enabled: Boolean,
            superSetOnClickListener: (View.OnClickListener?) -> Unit
        ) {
            if (enabled) {
                if (clickListener != null && textView.isClickable) {
                    superSetOnClickListener(clickListener)
                }
            } else {
                clearListener(superSetOnClickListener)
            }
        }

        /**
         * Clears the listener and keeps the view's clickable flag as it was, which
         * VerticalTextView.setOnClickListener sets.
         */
        private fun clearListener(superSetOnClickListener: (View.OnClickListener?) -> Unit) {
            // A nested call made while clearing returns at once. This stops a clear that changes
            // the clickable flag from triggering another clear.
            if (clearingListener) return
            // Read before clearing because setting any listener, even null, marks the view
            // clickable; the saved value is written back afterwards.
            val clickable = textView.isClickable
            clearingListener = true
            superSetOnClickListener(null)
            textView.isClickable = clickable
            clearingListener = false
        }

        fun setClickListener(listener: View.OnClickListener?) {
            clickListener = listener
        }

        /**
         * writeToParcel and the Parcel constructor must keep the same field order: superclass
         * state, text, selection start, selection end.
         */
        class SaveState : View.BaseSavedState {
            private var text: String? = null
            private var selectionStart = 0
            private var selectionEnd = 0

            constructor(superState: Parcelable?) : super(superState)
            constructor(parcel: Parcel) : super(parcel) {
                this.text = parcel.readString()
                this.selectionStart = parcel.readInt()
                this.selectionEnd = parcel.readInt()
            }

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(content: Parcel, flags: Int) {
                super.writeToParcel(content, flags)
                content.writeString(text)
                content.writeInt(selectionStart)
                content.writeInt(selectionEnd)
            }

            fun getText(): String? {
                return text
            }

            fun setText(text: String?) {
                this.text = text
            }

            fun getSelectionStart(): Int {
                return selectionStart
            }

            fun setSelectionStart(selectionStart: Int) {
                this.selectionStart = selectionStart
            }

            fun getSelectionEnd(): Int {
                return selectionEnd
            }

            fun setSelectionEnd(selectionEnd: Int) {
                this.selectionEnd = selectionEnd
            }

            companion object {
                @JvmField
                val CREATOR: SaveStateCreator = SaveStateCreator()
            }

            class SaveStateCreator : Parcelable.Creator<SaveState> {
                override fun createFromParcel(parcel: Parcel): SaveState {
                    return SaveState(parcel)
                }

                /**
                 * Returns an array of nulls, which the Parcelable.Creator contract allows.
                 */
                override fun newArray(size: Int): Array<SaveState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
