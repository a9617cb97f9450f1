/*
 * Keeps a paged list of recommended accounts and shows it through the view. The list loads when
 * the presenter is created and again from the first page on each resume. Accept, follow and remove
 * each send a server action and then update the local store or the list. Event-bus handlers run on
 * the main thread: each finds the matching account, changes bits in its role, and redraws only
 * that account. The list and the `lastId` cursor are shared by loading, removal and the handlers.
 */
package com.solranor.im.mvp.account

import com.solranor.im.actions.DeleteFriendCandidatesAction
import com.solranor.im.actions.FollowAccount
import com.solranor.im.actions.FriendAcceptAction
import com.solranor.im.actions.FriendCandidatesAction
import com.solranor.im.events.ChatIdEvent
import com.solranor.im.events.RoomEvent
import com.solranor.im.events.SourceIdEvent
import com.solranor.im.events.TargetIdEvent
import com.solranor.im.model.AccountSimple
import com.solranor.im.model.Follow
import com.solranor.im.model.Friend
import com.solranor.im.mvp.base.BasePresenter
import com.solranor.im.mvp.base.launchSafeHolder
import com.solranor.im.mvp.bean.parser.AccountBriefParser
import com.solranor.im.mvp.net.requestJsonObject
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray

class FriendRecommendPresenter(view: AccountActionContract.View2) :
    BasePresenter<AccountActionContract.View2>(view),
    AccountActionContract.Presenter {
    override fun isEventBusEnabled(): Boolean = true
    /**
     * The view is given these same objects, so role changes made by the event handlers show on the
     * next redraw.
     */
    private val recommendations = mutableListOf<AccountBriefParser>()
    /**
     * Paging cursor: 0 asks for the first page, otherwise the id of the last account loaded so
     * far.
     */
    private var lastId = 0L

    override suspend fun acceptFriend(accountBrief: AccountBriefParser) {
        val action = FriendAcceptAction().setAccountId(accountBrief.accountId)
        requestJsonObject(action)

        // The local `Friend` row is written only after the request has returned.
        val friend = Friend()
        friend.setAccountID(accountBrief.accountId)
        friend.insert()
    }

    override suspend fun followFriend(accountBrief: AccountBriefParser) {
        val action = FollowAccount().setAccountId(accountBrief.accountId)
        val result = requestJsonObject(action)

        val follow = Follow()
        follow.setAccountID(accountBrief.accountId)
        follow.replace()

        // The follow response itself is stored as an `AccountSimple`.
        AccountSimple.insert(result)
    }

    override fun onCreate() {
        super.onCreate()

        loadRecommendFriends()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddFriendEvent(event: RoomEvent) {
        // Only the first account with a matching id is updated, because of the `break`.
        for (accountBrief in recommendations) {
            if (event.roomId == accountBrief.accountId) {
                val requesting0 = accountBrief.role and 1 > 0
                val requesting1 = accountBrief.role and 2 > 0
                // Returns only when both bits are already set; with one bit set, such as role 1,
                // both are set and role becomes 3.
                if (requesting0 && requesting1) return

                accountBrief.role = accountBrief.role or 1
                accountBrief.role = accountBrief.role or 2
                viewRef.get()?.showAccount(accountBrief)
                break
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFriendFollowEvent(event: ChatIdEvent) {
        for (accountBrief in recommendations) {
            if (event.chatId == accountBrief.accountId) {
                // If the bit is already set, nothing changes and nothing is redrawn.
                if (accountBrief.role and 0x10 > 0) return

                accountBrief.role = accountBrief.role or 0x10
                viewRef.get()?.showAccount(accountBrief)
                break
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFriendUnFollowEvent(event: SourceIdEvent) {
        for (accountBrief in recommendations) {
            if (event.sourceId == accountBrief.accountId) {
                if (accountBrief.role and 0x10 == 0) return

                // The guard above ensures the bit is set, so `xor` clears it, for example 0x13
                // becomes 0x03.
                accountBrief.role = accountBrief.role xor 0x10
                viewRef.get()?.showAccount(accountBrief)
                break
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRemoveFriendEvent(event: TargetIdEvent) {
        for (accountBrief in recommendations) {
            if (event.targetId == accountBrief.accountId) {
                if (accountBrief.role and 1 == 0) return

                // The guard ensures bit 1 is set, so `xor` clears it: role 3 becomes 2.
                accountBrief.role = accountBrief.role xor 1
                viewRef.get()?.showAccount(accountBrief)
                break
            }
        }
    }

    override suspend fun remove(accountBrief: AccountBriefParser) {
        val array = JSONArray()
        array.put(accountBrief.accountId)
        val action = DeleteFriendCandidatesAction().setAccountIDs(array)
        requestJsonObject(action)
        // Removes by equality only after the server call returns; the view is not refreshed here.
        recommendations.remove(accountBrief)
    }

    private fun loadRecommendFriends() {
        launchSafeHolder {
            val action = FriendCandidatesAction().setLastID(lastId)
            val result = requestJsonObject(action)
            val array = result.getJSONArray("accounts")

            // Clears only for a first-page load, and only after the response arrives, so the old
            // list stays until the request succeeds.
            if (lastId == 0L) recommendations.clear()

            for (i in 0 until array.length()) {
                val accountJson = array.getJSONObject(i)
                val parser = AccountBriefParser().decode(accountJson) as AccountBriefParser
                recommendations.add(parser)
            }
            // The next page starts after the last account shown.
            if (array.length() > 0) lastId = recommendations.last().accountId

            // Passes the whole accumulated list, not just this page, with the server's `more`
            // flag.
            viewRef.get()?.showAccountsPage(recommendations, result.getBoolean("more"))
        }
    }

    override fun onResume2() {
        super.onResume2()
        // Resetting the cursor makes the load replace the list instead of appending to it.
        lastId = 0
        loadRecommendFriends()
    }
}
