/*
 * Collects a comment on a moment, or a reply to one comment when a commentID argument is given,
 * and sends it through MomentCommentPresenter. onViewCreated hands both IDs to the presenter
 * before any click can happen, then restores and tracks a draft. The right button passes the text
 * to the presenter. When the presenter reports success, onSendFinished drops the draft and closes
 * the screen. Drafts sit in a companion map, so every instance shares them for the life of the
 * process.
 */
package com.solranor.im.mvp.moment.input

import com.solranor.im.mvp.moment.input.MomentSendContract.MomentSendPresenter
import com.solranor.im.mvp.moment.input.MomentSendContract.MomentSendView
import android.os.Bundle
import android.view.View
import kotlin.properties.Delegates

class MomentCommentFragment : MomentInputBaseFragment<MomentSendPresenter>(), MomentSendView {

    /**
     * Assigned in onViewCreated; reading it earlier throws IllegalStateException.
     */
    private var momentID: Long by Delegates.notNull()
    private var commentID: Long? = null

    override fun onRightButtonClick() {
        super.onRightButtonClick()
        val content = binding.inputs.text?.toString() ?: ""
        presenter.setContent(content)
    }

    override fun onSendFinished() {
        drafts.remove("$momentID-$commentID")
        finish()
    }

    override fun createPresenter(): MomentSendPresenter {
        return MomentCommentPresenter(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        momentID = requireArguments().getLong("momentID")
        // getLong returns 0 for a missing key, so the containsKey check is what lets null mean a
        // top-level comment rather than a reply.
        commentID = if (requireArguments().containsKey("commentID")) requireArguments().getLong("commentID") else null

        presenter.sendMoment(momentID, commentID)

        // The draft key uses the null as text: moment 42 with no target gives "42-null", and a
        // reply to comment 7 gives "42-7". A non-empty draft replaces the text the base class set
        // from arguments.
        val draft = drafts["$momentID-$commentID"]
        if (!draft.isNullOrEmpty()) {
            binding.inputs.setText(draft)
        }

        // Added after the text is restored, so neither setText call above can reach this listener.
        binding.inputs.addTextListener {
            saveDraft(it)
        }
    }

    private fun saveDraft(text: String?) {
        drafts["$momentID-$commentID"] = text!!
    }

    /**
     * Lives only in memory, so drafts survive fragment recreation but not the end of the process.
     */
    companion object {
        // Unsent comment text, keyed by "momentID-commentID"
        private val drafts = mutableMapOf<String, String>()
    }
}
