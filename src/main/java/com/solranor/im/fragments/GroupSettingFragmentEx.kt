/*
 * Lets the current account leave a group from GroupInfoFragment. awaitQuitConfirm shows a two-item
 * list dialog and suspends until it closes, returning a Boolean or null. quitGroup then sends
 * DissolveGroup or QuitGroupAction with that Boolean as the reserve-message flag. Only after the
 * request succeeds does the same Boolean pick the local cleanup: true drops the account from the
 * stored group and closes this screen, while false deletes the group and its chat entry and
 * reopens TabActivity. Both paths post an OrderIdEvent with the group id.
 */
package com.solranor.im.fragments

import android.content.Intent
import com.solranor.im.R
import com.solranor.im.activities.TabActivity
import com.solranor.im.actions.DissolveGroup
import com.solranor.im.actions.QuitGroupAction
import com.solranor.im.adapters.ChatListAdapter
import com.solranor.im.components.ListSelectDialog
import com.solranor.im.events.OrderIdEvent
import com.solranor.im.helper.AccountManager
import com.solranor.im.model.Group
import com.solranor.im.mvp.base.launchSafeFragment
import com.solranor.im.mvp.net.NetworkException
import com.solranor.im.mvp.net.ResponseException
import com.solranor.im.mvp.net.requestJsonObject
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import org.greenrobot.eventbus.EventBus

fun GroupInfoFragment.quitGroup() {
    launchSafeFragment {
        // On null nothing is sent and the fragment stays open.
        val remain = awaitQuitConfirm() ?: return@launchSafeFragment

        // The creator's leaving dissolves the group; any other member only quits it. A refused or
        // failed request is told, and the group stays as it is.
        try {
            if (group.creater == AccountManager.getInstance().account.accountID) {
                requestJsonObject(DissolveGroup().setGroupId(group.groupID).setReserveMessage(remain))
            } else {
                requestJsonObject(QuitGroupAction().setGroupID(group.groupID).setReserveMessage(remain))
            }
        } catch (e: ResponseException) {
            // Only these two exception types are caught here, and each ends the coroutine before
            // any local state changes.
            showFailureToast()
            return@launchSafeFragment
        } catch (e: NetworkException) {
            showFailureToast()
            return@launchSafeFragment
        }

        if (remain) {
            val theGroup = Group.find(group.groupID)
            // If Group.find returns null, no member is removed, but the screen still closes and
            // the event is still posted.
            theGroup?.removeMember(AccountManager.getInstance().account.accountID)
            finish()
            EventBus.getDefault().post(OrderIdEvent(group.groupID))
        } else {
            group.delete()
            ChatListAdapter.getInstance().deleteChat(2, group.groupID)
            val it = Intent()
            it.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            it.setClass(activity!!, TabActivity::class.java)
            startActivity(it)
            EventBus.getDefault().post(OrderIdEvent(group.groupID))
        }
    }
}

// Resumes with null when the dialog is dismissed without a selection
private suspend fun GroupInfoFragment.awaitQuitConfirm(): Boolean? {
    // The select listener writes this value and the dismiss listener reads it, so the last item
    // chosen before the dialog closes wins.
    var remain: Boolean? = null
    return suspendCancellableCoroutine { cont ->
        val dlg = ListSelectDialog(activity)
        // Value 1 gives true and value 0 gives false in onSelected below.
        dlg.addItemFromResource(1, R.string.ud)
        dlg.addItemFromResource(0, R.string.vd)
        if (group.creater == AccountManager.getInstance().account.accountID) {
            dlg.setTitle(R.string.oe)
        } else {
            dlg.setTitle(R.string.we)
        }
        dlg.setSubtitleResource(R.string.i3)
        dlg.setListener(object : ListSelectDialog.SelectListener {
            override fun onSelected(value: Int) {
                remain = value == 1
            }
        })
        dlg.setOnDismissListener {
            cont.resume(remain)
        }
        dlg.show()
    }
}
