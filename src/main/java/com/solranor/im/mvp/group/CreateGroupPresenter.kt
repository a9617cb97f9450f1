/*
 * Backs the create-group screen with two network requests. Each runs inside launchSafeHolder and
 * reports through viewRef, and the call is skipped when the view is gone. onStart2 loads the info
 * and button texts. submit creates the group, stores it with Group.insertWithAccounts and passes
 * its id to the view.
 */
package com.solranor.im.mvp.group

import com.solranor.im.actions.GroupCreateAction
import com.solranor.im.actions.GroupCreateInfoAction
import com.solranor.im.model.Group
import com.solranor.im.mvp.base.BasePresenter
import com.solranor.im.mvp.base.launchSafeHolder
import com.solranor.im.mvp.net.requestJsonObject

class CreateGroupPresenter(view: GroupContract.GroupView) : BasePresenter<GroupContract.GroupView>(view),
    GroupContract.GroupPresenter {
    override fun onStart2() {
        super.onStart2()
        launchSafeHolder {
            val json = requestJsonObject(GroupCreateInfoAction())
            viewRef.get()?.showGroup(
                json.getString("info"),
                json.getString("button")
            )
        }
    }

    override fun submit(groupName: String) {
        viewRef.get()?.showWait(false, "creating group")
        launchSafeHolder {
            val groupId = try {
                val action = GroupCreateAction()
                action.name = groupName
                val json = requestJsonObject(action)
                val groupId = json.getLong("groupID")
                Group.insertWithAccounts(json)
                groupId
            } finally {
                viewRef.get()?.hideWait("creating group")
            }
            viewRef.get()?.setGroupId(groupId)
        }
    }

    override fun isEventBusEnabled(): Boolean = false
}
