/*
 * Shows a horizontal row of word suggestions above a vertical edit text, along with an emoji
 * keyboard switch button. Setting the edit text registers the toolbar as its insert-text listener,
 * so updateSuggestions receives the text and has ImeLibrary tokenize it; the resulting strings
 * replace the suggestion list and the adapter is refreshed. Lifting a finger on a suggestion
 * writes it, followed by a space, over the edit text's selection. Clicks on the switch button go
 * to the listener given to setOnClickListener, which the toolbar stores rather than setting on its
 * own view.
 */
package com.solranor.im.keyboard

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solranor.im.R
import com.solranor.im.components.BainuImageButton
import com.solranor.ime.keyboard.ImeLibrary
import com.solranor.verticalwidget.OnInsertTextListener
import com.solranor.verticalwidget.VerticalTextAppearanceEditText
import com.solranor.widgets.VerticalTextView

class HumuusKeyboardToolbar : LinearLayout, OnInsertTextListener, View.OnClickListener {

    private var editText: VerticalTextAppearanceEditText? = null

    /**
     * Passing null only clears the field; the listener already set on an earlier edit text stays
     * in place.
     */
    fun setEditText(editText: VerticalTextAppearanceEditText?) {
        this.editText = editText
        if (editText == null) {
            return
        }
        editText.setOnInsertTextListener(this)
    }

    /**
     * Fourteen placeholder entries, shown before any tokenizing and again whenever tokenizing
     * yields nothing.
     */
    private val emptySuggestions: Array<String> = arrayOf("", "", "", "", "",
         "", "", "", "", "", "", "", "", "")

    /**
     * The adapter reads this list, which is cleared and refilled in place so it stays the same
     * instance.
     */
    private val suggestions = mutableListOf<String>().apply { addAll(emptySuggestions) }

    private val adapter = SuggestionAdapter()
    private val recyclerView: RecyclerView

    var emojiKeyboardSwitcher: BainuImageButton

    /**
     * All three constructors repeat the same setup: inflate v2 into this layout, attach a
     * horizontal list with the adapter, and find the switch button.
     */
    constructor(context: Context?) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.v2, this, true)

        recyclerView = findViewById(R.id.w8)
        recyclerView.layoutManager = LinearLayoutManager(getContext(),
            LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = adapter

        emojiKeyboardSwitcher = findViewById(R.id.S2)
        emojiKeyboardSwitcher.setOnTouchListener(this::performClickOnUp)
    }

    /**
     * Returns true for every action, so the button's own touch handling never runs, and
     * performClick on lift fires the listener set through setOnClickListener.
     */
    private fun performClickOnUp(view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            view.performClick()
        }
        return true
    }


    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.v2, this, true)

        recyclerView = findViewById(R.id.w8)
        recyclerView.layoutManager = LinearLayoutManager(getContext(),
            LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = adapter

        emojiKeyboardSwitcher = findViewById(R.id.S2)
        emojiKeyboardSwitcher.setOnTouchListener(this::performClickOnUp)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.v2, this, true)

        recyclerView = findViewById(R.id.w8)
        recyclerView.layoutManager = LinearLayoutManager(getContext(),
            LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = adapter

        emojiKeyboardSwitcher = findViewById(R.id.S2)
        emojiKeyboardSwitcher.setOnTouchListener(this::performClickOnUp)
    }

    inner class SuggestionAdapter :
        RecyclerView.Adapter<SuggestionViewHolder>() {

        /**
         * Inserts only on ACTION_UP and only while the holder's position lies inside suggestions,
         * and every event is consumed either way.
         */
        private fun handleItemTouch(
            holder: SuggestionViewHolder, toolbar: HumuusKeyboardToolbar, v: View, event: MotionEvent
        ): Boolean {
            if (event.action == MotionEvent.ACTION_UP) {
                val position = holder.bindingAdapterPosition
                if (position >= 0 && position < toolbar.suggestions.size) {
                    toolbar.insertText(toolbar.suggestions[position])
                    // Because the events are consumed, the view never clicks by itself, so the
                    // click is reported here after the insert.
                    v.performClick()
                }
            }
            return true
        }

        override fun onBindViewHolder(holder: SuggestionViewHolder, position: Int) {

            // The cast requires layout w2 to have a VerticalTextView as its root.
            with(holder.itemView as VerticalTextView) {
                setText(suggestions[position])
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestionViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.w2,
                parent, false)
            val holder = SuggestionViewHolder(itemView)
            // The handler reads the toolbar's suggestions when the touch happens, not when the
            // holder is created.
            val toolbar = this@HumuusKeyboardToolbar

            itemView.setOnTouchListener { view, motionEvent ->
                handleItemTouch(holder, toolbar, view, motionEvent)
            }

            return holder
        }

        override fun getItemCount(): Int {
            return suggestions.size
        }

    }

    class SuggestionViewHolder(itemView: View)
        : RecyclerView.ViewHolder(itemView)

    private fun insertText(string: String) {
        /**
         * A space is appended: choosing "word" puts "word " in place of the selection.
         */
        editText?.replaceSelection("$string ")
    }

    override fun updateSuggestions(text: String) {
        // Blank input, including input that is only whitespace, leaves the current suggestions
        // unchanged.
        if (text.trim().isEmpty()) {
            return
        } else {
            val values = ImeLibrary.getInstance().tokenize(text)
            // A null or empty result restores the placeholders rather than leaving the row empty.
            if (values == null || values.isEmpty()) {
                suggestions.clear()
                suggestions.addAll(emptySuggestions)
                adapter.notifyDataSetChanged()
            } else {
                suggestions.clear()
                suggestions.addAll(values)
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Returns the same adapter instance that the list uses.
     */
    val followWordAdapter: SuggestionAdapter
        get() = adapter

    private var clickListener: View.OnClickListener? = null
    /**
     * Forwards to the stored listener first, then clears the switch button's selection unless the
     * switch button was the clicked view.
     */
    override fun onClick(v: View) {
        clickListener?.onClick(v)

        setKeyboardSwitcherUnSelect(v)
    }

    /**
     * Deselects the switch button whenever the given view is anything else, null included.
     */
    fun setKeyboardSwitcherUnSelect(view: View?) {
        if (emojiKeyboardSwitcher !== view) {
            emojiKeyboardSwitcher.isSelected = false
        }
    }

    /**
     * The toolbar view never gets this listener; the switch button routes its clicks through
     * onClick, which calls it.
     */
    override fun setOnClickListener(l: View.OnClickListener?) {
        emojiKeyboardSwitcher.setOnClickListener(this)
        clickListener = l
    }
}
