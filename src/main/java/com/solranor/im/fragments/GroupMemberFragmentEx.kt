package com.solranor.im.fragments

import com.solranor.im.R
import com.solranor.im.actions.InviteToGroupAction
import com.solranor.im.components.ConfirmDialogFragment
import com.solranor.im.helper.AccountNameCache
import com.solranor.im.mvp.base.launchSafeFragment
import com.solranor.im.mvp.net.requestJsonObject
import com.solranor.im.utils.trueOrNull
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONArray

fun GroupMemberRemoveFragment.inviteFriends(vararg accounts: Long) {
    // An empty invite list returns at once, with no dialog and no request.
    if (accounts.isEmpty()) return
    launchSafeFragment {
        // Stops unless the user picked the positive button (result 0).
        if (awaitInviteConfirm().trueOrNull() == null) return@launchSafeFragment
        val ids = JSONArray()
        accounts.forEach { ids.put(it) }
        // Only the first three names are listed in the result
        val show = if (accounts.size < 3) accounts.size else 3
        val sb = StringBuilder()
        for (i in 0 until show) {
            // Names are joined with a private-use glyph between them; the first has no separator.
            sb.append(if (i == 0) "" else " \ue236 ").append(AccountNameCache.getInstance().getName(accounts[i]))
        }
        val names = sb.toString()
        // The reply is the group with its new members: stored, then the list is shown again.
        InviteToGroupAction.applyInvitedMembers(requestJsonObject(InviteToGroupAction()
                .setGroupID(groupId)
                .setAccountIDs(ids.toString())))
        clearMembers()
        loadData()
        // The flag ("and others") is true when some invited accounts were left out of the names.
        showRemoveResult(accounts.size > 3, names)
    }
}

private suspend fun awaitInviteConfirm(): Boolean {
    // Suspends until the dialog reports a result; cancelling the coroutine does not close the
    // dialog.
    return suspendCancellableCoroutine { cont ->
        ConfirmDialogFragment()
                .setTitle(R.string.W1)
                .setPositiveText(R.string.W2)
                .setNegativeText(R.string.n2)
                .setResultListener { cont.resume(it == 0) }
                .showOnTopActivity()
    }
}
