/*
 * Posts a new comment, or a reply, on a moment. sendMoment only records the target IDs, so it must
 * run before setContent. setContent trims the text, shows a wait indicator and launches the
 * request. On success it decodes the returned "comment" object and broadcasts it as a
 * MomentCommentEvent. It then shows a toast and tells the view to finish. Every view call goes
 * through viewRef.get()?, so it is skipped when that returns null.
 */
package com.solranor.im.mvp.moment.input

import com.solranor.im.mvp.moment.input.MomentSendContract.MomentSendPresenter
import com.solranor.im.mvp.moment.input.MomentSendContract.MomentSendView
import com.solranor.im.actions.MomentCommentAction
import com.solranor.im.events.MomentCommentEvent
import com.solranor.im.mvp.base.BasePresenter
import com.solranor.im.mvp.base.launchSafeHolder
import com.solranor.im.mvp.bean.parser.MomentCommentParser
import com.solranor.im.mvp.net.requestJsonObject
import org.greenrobot.eventbus.EventBus

class MomentCommentPresenter(view: MomentSendView) : BasePresenter<MomentSendView>(view), MomentSendPresenter {

    /**
     * The presenter is kept off the base event-bus switch. It only posts, through
     * EventBus.getDefault() directly.
     */
    override fun isEventBusEnabled(): Boolean {
        return false
    }

    private var momentID = 0L
    private var commentID: Long? = null

    override fun sendMoment(momentID: Long, commentID: Long?) {
        this.momentID = momentID
        this.commentID = commentID
    }

    override fun setContent(text: String) {
        // For example, "  hi \n" is sent as "hi". Input of only whitespace returns before any wait
        // indicator or request.
        val trimmed = text.trim()
        if (trimmed.isEmpty()) {
            return
        }

        // The "submitEdit" tag must match the hideWait call in the finally block.
        viewRef.get()?.showWait(true, "submitEdit")

        val action = MomentCommentAction().setMomentId(momentID).setContent(trimmed)
        // A reply target is set only when a commentID was recorded; without one the action carries
        // just the moment and the text.
        commentID?.also {
            action.setToCommentId(it)
        }
        launchSafeHolder {
            try {
                val parser = MomentCommentParser()
                val response = requestJsonObject(action)
                // The parser's decode result is cast back to MomentCommentParser, and that object
                // is what the event carries.
                val momentComment = parser.decode(response.optJSONObject("comment")) as MomentCommentParser
                EventBus.getDefault().post(MomentCommentEvent(momentID, momentComment))
                viewRef.get()?.showSuccessToast()
                viewRef.get()?.onSendFinished()
            } finally {
                viewRef.get()?.hideWait("submitEdit")
            }
        }
    }
}
