/*
 * Shared input screen for commenting on and editing moments. It inflates TopicEditBinding and sets
 * up the input from fragment arguments: initial text, hint, character limit and allowEmpty. It
 * wires the left and right buttons to put "@" or "#" into the input through replaceSelection. It
 * then shows the right button and opens the system keyboard. Subclasses call super.onViewCreated
 * first, so the binding and the initial text are ready before they read arguments or replace the
 * text. Results of screens started for the input are forwarded to it in onResultReceived.
 */
package com.solranor.im.mvp.moment.input

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.solranor.im.R
import com.solranor.im.fragments.KeyboardAwareFragment
import com.solranor.im.keyboard.KeyboardCombiner
import com.solranor.im.mvp.base.Lifecycle
import com.solranor.im.mvp.bean.MediaData
import app.binding.TopicEditBinding

open class MomentInputBaseFragment<P : Lifecycle> : KeyboardAwareFragment<P>() {

    /**
     * Set in createContentView2; touching it before then throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var binding: TopicEditBinding
    private var allowEmpty = false

    override fun createContentView2(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = TopicEditBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun applyKeyboardOffset(offset: Int) {

    }

    override fun applyKeyboardInset(inset: Int) {

    }

    override fun onRightButtonClick() {
        super.onRightButtonClick()
        binding.inputs.text
    }

    private fun insertMention(view: View) {
        binding.inputs.replaceSelection("@")
    }

    private fun insertTopic(view: View) {
        binding.inputs.replaceSelection("#")
    }

    override fun deliverMediaResult(requestCode: Int, vararg path: MediaData) {

    }

    override fun onSelected(index: Int) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Default limit. A positive maxChar argument overrides it below: 500 gives 500, while a
        // missing key gives 0 and leaves 3000.
        binding.inputs.setMaxChar(3000)
        // Gives the input this fragment, and onResultReceived hands the matching results back to
        // it.
        binding.inputs.setFragment(this)
        binding.left.setOnClickListener {
            insertMention(it)
        }
        binding.right.setOnClickListener {
            insertTopic(it)
        }
        val text = requireArguments().getString("text", "")
        this.allowEmpty = requireArguments().getBoolean("allowEmpty")
        val hint = requireArguments().getString("hint", "")
        binding.inputs.setHint(hint)
        val maxChar = requireArguments().getInt("maxChar", 0)
        if (maxChar > 0) {
            binding.inputs.setMaxChar(maxChar)
        }
        setRightIcon(R.drawable.N)
        showRightButton()

        // Set after the hint and limit are configured. MomentCommentFragment may overwrite it with
        // a saved draft.
        binding.inputs.setText(text)
        // Builds the keyboard helper from the input, the activity window and the root view, then
        // opens the system keyboard as the screen appears.
        keyboardHelper = KeyboardCombiner(binding.inputs, requireActivity().window, binding.root)
        keyboardHelper?.showSystemKeyboard()
    }

    override fun onResultReceived(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onResultReceived(requestCode, resultCode, data)
        // Runs after the base handling, passing every result on to the input.
        binding.inputs.handleSearchResult(requestCode, resultCode, data)
    }
}
