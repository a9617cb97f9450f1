/*
 * Holds the recommended account list for the fragment, sends follow and accept requests, and keeps
 * each account's role bits in step with EventBus events. acceptFriend and followFriend each await
 * requestJsonObject and then write a local Friend or Follow record; if the request throws, no
 * record is written. The four main-thread subscribers are active because isEventBusEnabled returns
 * true. Each one finds the account whose accountId matches the event id, sets or clears role bits,
 * and pushes the account to the view only when a bit actually changed.
 */
package com.solranor.im.mvp.account

import com.solranor.im.actions.FollowAccount
import com.solranor.im.actions.FriendAcceptAction
import com.solranor.im.events.ChatIdEvent
import com.solranor.im.events.RoomEvent
import com.solranor.im.events.SourceIdEvent
import com.solranor.im.events.TargetIdEvent
import com.solranor.im.model.AccountSimple
import com.solranor.im.model.Follow
import com.solranor.im.model.Friend
import com.solranor.im.mvp.base.BasePresenter
import com.solranor.im.mvp.bean.parser.AccountBriefParser
import com.solranor.im.mvp.net.requestJsonObject
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ContactsFriendRecommendPresenter(view: AccountContract.View2) : BasePresenter<AccountContract.View2>(view), AccountContract.Presenter {

    private var friends: List<AccountBriefParser>? = null

    override fun isEventBusEnabled(): Boolean {
        return true
    }

    override var accountBriefs: List<AccountBriefParser>?
        get() = friends
        set(briefs) {
            friends = briefs
        }

    override suspend fun acceptFriend(friend: AccountBriefParser) {
        val action = FriendAcceptAction().setAccountId(friend.accountId)
        requestJsonObject(action)
        val record = Friend()
        record.accountID = friend.accountId
        record.insert()
    }

    override suspend fun followFriend(friend: AccountBriefParser) {
        val action = FollowAccount().setAccountId(friend.accountId)
        val result = requestJsonObject(action)
        val record = Follow()
        record.accountID = (friend.accountId)
        record.replace()
        // The follow request's result is also stored through AccountSimple.insert.
        AccountSimple.insert(result)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddFriendEvent(event: RoomEvent) {
        var isUpdate = true
        val friend = friends?.firstOrNull {
            event.roomId == it.accountId
        }
        if (friend != null) {
            val isFollow = friend.role and 1 > 0
            val isFollowed = friend.role and 2 > 0
            // For example, role 1 becomes 3 and is shown again; role 3 already has both bits, so
            // it is left as is and not shown.
            if (isFollow && isFollowed) {
                isUpdate = false
            } else {
                friend.role = friend.role or 1
                friend.role = friend.role or 2
            }
            if (isUpdate) {
                // When viewRef.get() returns null, the role change is kept but nothing is shown.
                viewRef.get()?.showAccount(friend)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFriendFollowEvent(event: ChatIdEvent) {
        val friend = friends?.firstOrNull {
            event.chatId == it.accountId
        } ?: return
        // 已带有关注标志位时无需更新
        if (friend.role and 0x10 > 0) {
            return
        }
        friend.role = friend.role or 0x10
        viewRef.get()?.showAccount(friend)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFriendUnFollowEvent(event: SourceIdEvent) {
        val friend = friends?.firstOrNull {
            event.sourceId == it.accountId
        } ?: return
        // Only an account that has bit 0x10 set is changed.
        if (friend.role and 0x10 == 0) {
            return
        }
        // Because the bit is known to be set here, xor clears it; for example, role 0x13 becomes
        // 0x03.
        friend.role = friend.role xor 0x10
        viewRef.get()?.showAccount(friend)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRemoveFriendEvent(event: TargetIdEvent) {
        val friend = friends?.firstOrNull {
            event.targetId == it.accountId
        } ?: return
        // An account without bit 1 is left unchanged and not shown.
        if (friend.role and 1 == 0) {
            return
        }
        // Only bit 1 is cleared and bit 2 is kept; for example, role 3 becomes 2.
        friend.role = friend.role xor 1
        viewRef.get()?.showAccount(friend)
    }
}
