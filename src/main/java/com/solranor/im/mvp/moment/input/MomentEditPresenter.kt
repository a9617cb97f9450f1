/*
 * Submits an edited moment text. sendComment records the moment ID and the original text.
 * setContent rejects a submission whose trimmed text equals the trimmed original. Otherwise it
 * sends an EditMoment request. On a response carrying both "edit" and "content", it posts a
 * MomentEditEvent with the new text and the edit value, then finishes the view. If either key is
 * missing, nothing is posted and the screen stays open. The wait indicator is hidden in every
 * case.
 */
package com.solranor.im.mvp.moment.input

import com.solranor.im.mvp.moment.input.CommentSendContract.CommentSendPresenter
import com.solranor.im.mvp.moment.input.CommentSendContract.CommentSendView
import com.solranor.im.R
import com.solranor.im.actions.EditMoment
import com.solranor.im.events.MomentEditEvent
import com.solranor.im.mvp.base.BasePresenter
import com.solranor.im.mvp.base.launchSafeHolder
import com.solranor.im.mvp.net.requestJsonObject
import com.solranor.im.utils.Logger
import org.greenrobot.eventbus.EventBus
import org.json.JSONException

class MomentEditPresenter(view: CommentSendView) : BasePresenter<CommentSendView>(view), CommentSendPresenter {

    override fun isEventBusEnabled() = false

    private var momentID = 0L
    private var content = ""

    override fun sendComment(momentID: Long, text: String) {
        this.momentID = momentID
        this.content = text
    }

    override fun setContent(text: String) {
        //同样的内容不重复提交
        if (text.trim() == this.content.trim()) {
            viewRef.get()?.showToast(R.string.X5)
            return
        }

        val action = EditMoment()
        action.setMomentId(momentID)
        // The untrimmed text is sent; trimming is used only for the comparison.
        action.setText(text)
        viewRef.get()?.showWait(true, "submitEdit")
        launchSafeHolder {
            try {
                val response = requestJsonObject(action)
                // Both keys must be present. Otherwise the response is dropped without a toast or
                // finishing.
                if (response.has("edit") && response.has("content")) {
                    try {
                        val newText = response.getJSONObject("content").getString("t")
                        EventBus.getDefault().post(MomentEditEvent(momentID, newText, response.getInt("edit")))
                        viewRef.get()?.onSendFinished()
                    } catch (e: JSONException) {
                        Logger.getInstance().error(e.message, e)
                    }
                }
            } finally {
                viewRef.get()?.hideWait("submitEdit")
            }
        }
    }
}
