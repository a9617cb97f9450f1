/*
 * Sends a recall request for one message id from ChatFragment, inside launchSafeFragment.
 */
package com.solranor.im.fragments

import com.solranor.im.actions.ChatMessageRecallAction
import com.solranor.im.mvp.base.launchSafeFragment
import com.solranor.im.mvp.net.requestJsonObject

fun ChatFragment.recall(messageId: Long) {
    launchSafeFragment {
        requestJsonObject(ChatMessageRecallAction().setMessageId(messageId))
    }
}
