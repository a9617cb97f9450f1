/*
 * Edits the text of an existing moment. onViewCreated gives MomentEditPresenter the moment ID and
 * the original text, which the presenter later compares against. The right button submits whatever
 * is in the input now. The screen closes only when the presenter calls onSendFinished. Unlike the
 * comment screen, it keeps no drafts.
 */
package com.solranor.im.mvp.moment.input

import com.solranor.im.mvp.moment.input.CommentSendContract.CommentSendPresenter
import com.solranor.im.mvp.moment.input.CommentSendContract.CommentSendView
import android.os.Bundle
import android.view.View

class MomentEditFragment : MomentInputBaseFragment<CommentSendPresenter>(), CommentSendView {

    override fun onRightButtonClick() {
        super.onRightButtonClick()
        val text = binding.inputs.text?.toString() ?: ""
        presenter.setContent(text)
    }

    override fun onSendFinished() {
        finish()
    }

    override fun createPresenter(): CommentSendPresenter {
        return MomentEditPresenter(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val momentID = requireArguments().getLong("momentID")
        // This overload falls back to "" when the key is missing or null, so the !! below sees a
        // string.
        val content = requireArguments().getString("text", "")
        presenter.sendComment(momentID, content!!)
    }
}
