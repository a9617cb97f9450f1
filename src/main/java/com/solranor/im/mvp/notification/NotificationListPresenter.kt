/*
 * Loads notifications of the selected type page by page into one shared list and performs like,
 * delete and follow actions on single entries. Each action shows a tagged wait indicator, runs its
 * request inside launchSafeHolder, updates the list or the notification, re-renders the whole list
 * and hides the indicator in finally. Fetches are guarded by loading, so only one runs at a time.
 * A generation counter lets a refresh from onResume2 discard results from an older fetch.
 */
package com.solranor.im.mvp.notification

import com.solranor.im.actions.CommentLikeAction
import com.solranor.im.actions.DeleteNotificationAction
import com.solranor.im.actions.FollowAccount
import com.solranor.im.actions.LikeMomentAction
import com.solranor.im.actions.NotificationType
import com.solranor.im.actions.SelectNotificationAction
import com.solranor.im.events.CommentLikeEvent
import com.solranor.im.events.MomentLikeEvent
import com.solranor.im.helper.AccountManager
import com.solranor.im.helper.NotificationCounter
import com.solranor.im.model.AccountSimple
import com.solranor.im.model.Follow
import com.solranor.im.mvp.base.BasePresenter
import com.solranor.im.mvp.base.launchSafeHolder
import com.solranor.im.mvp.bean.parser.ListPageParser
import com.solranor.im.mvp.bean.parser.NotificationParser
import com.solranor.im.mvp.net.requestJsonObject
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.CancellationException

class NotificationListPresenter(view: NotificationContract.ListView2) : BasePresenter<NotificationContract.ListView2>(view), NotificationContract.View2 {
    /**
     * Pages are appended in arrival order, and the last element's id becomes the cursor for the
     * next page.
     */
    private val notifications = ArrayList<NotificationParser>()
    private var loading: Boolean = false
    private var hasMore: Boolean = true
    /**
     * A fetch captures this value at start and ignores its response, error and cleanup if it has
     * changed, so stale data never lands in a freshly cleared list.
     */
    private var generation = 0
    private var notificationType = NotificationType.Comment

    override fun isEventBusEnabled(): Boolean = false

    /**
     * Returns before showing any wait indicator when the notification carries no like. A null
     * commentId selects the moment endpoint, otherwise the comment endpoint.
     */
    override fun sendLike(notification: NotificationParser) {
        val notice = notification.like ?: return
        viewRef.get()?.showWait(false, "liking")
        val commentId = notice.commentId
        val momentId = notice.momentId

        launchSafeHolder {
            try {
                // Moment likes report an int flag, comment likes a boolean
                val liking = if (commentId == null) {
                    val request = LikeMomentAction().setMomentID(momentId)
                    val json = request.requestJsonObject()
                    json.getInt("like") == 1
                } else {
                    val request = CommentLikeAction().setCommentId(commentId)
                    val json = request.requestJsonObject()
                    json.getBoolean("like")
                }

                if (commentId != null) {
                    EventBus.getDefault().post(CommentLikeEvent(AccountManager.getInstance().account.accountID, commentId, liking))
                } else {
                    EventBus.getDefault().post(MomentLikeEvent(momentId, AccountManager.getInstance().account.accountID, liking, System.currentTimeMillis()))
                }
                // The flag is taken from the server's answer rather than toggled locally, so the
                // row shows whatever state the server reports.
                notification.like?.liked = liking
                viewRef.get()?.showList(notifications)
            } finally {
                viewRef.get()?.hideWait("liking")
            }
        }
    }

    /**
     * The entry is removed only after the request returns without throwing. On failure it stays in
     * the list.
     */
    override fun deleteNotification(notification: NotificationParser) {
        viewRef.get()?.showWait(false, "deleting")
        launchSafeHolder {
            try {
                val request = DeleteNotificationAction()
                request.setId(notification.id)
                request.requestJsonObject()
                notifications.remove(notification)
                viewRef.get()?.showList(notifications)
            }finally {
                viewRef.get()?.hideWait("deleting")
            }
        }
    }

    /**
     * Records whether more pages exist, which hasMore returns.
     */
    override fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }

    override fun followAccount(notification: NotificationParser) {
        viewRef.get()?.showWait(false, "following")
        launchSafeHolder {
            try {
                val request = FollowAccount().setAccountId(notification.account.accountId)
                val json = request.requestJsonObject()
                val follow = Follow()
                follow.accountID = notification.account.accountId
                follow.replace()
                AccountSimple.insert(json)
                // set the followed flag on the account
                notification.account.role = notification.account.role or 0x10
                viewRef.get()?.showList(notifications)
            }finally {
                viewRef.get()?.hideWait("following")
            }
        }
    }

    override fun getType(): NotificationType = notificationType

    override fun setType(type: NotificationType) {
        this.notificationType = type
    }

    override fun hasMore(): Boolean {
        return hasMore
    }

    /**
     * Fetches the next page and returns at once while another fetch is running.
     */
    override fun onCreate() {
        super.onCreate()
        if (loading) return
        viewRef.get()?.showWait(false, "notifications")
        loading = true
        val requestGeneration = generation

        launchSafeHolder {
            try {
                try {
                    val parser = ListPageParser(NotificationParser::class.java, "messages")
                    val request = SelectNotificationAction()
                    request.setType(notificationType)
                    // With an empty list no minimum is set, so the first page is requested.
                    if (notifications.isNotEmpty()) {
                        request.setMin(notifications.last().id)
                    }
                    val json = request.requestJsonObject()
                    if (requestGeneration != generation) return@launchSafeHolder
                    val page = parser.decode(json) as ListPageParser<NotificationParser>
                    // When the page is marked as clearing, it replaces the list instead of
                    // extending it.
                    if (page.isClear) {
                        notifications.clear()
                    }
                    notifications.addAll(page.list)
                    this@NotificationListPresenter.setHasMore(page.isMore)
                    viewRef.get()?.showList(notifications)
                    // The unread count for this type is reset only after a page loaded
                    // successfully.
                    NotificationCounter.getInstance().clearCount(notificationType.notificationType)
                } catch (e: Exception) {
                    // Cancellation is rethrown so the coroutine stops instead of being handled as
                    // an empty result.
                    if (e is CancellationException) throw e
                    if (requestGeneration != generation) return@launchSafeHolder
                    // When entries are already shown, the error goes on to launchSafeHolder. Only
                    // with nothing loaded does the view switch to its empty state.
                    if (notifications.isNotEmpty()) throw e
                    viewRef.get()?.showEmpty()
                }
            } finally {
                // A superseded fetch leaves loading and the wait indicator to the newer fetch.
                if (requestGeneration == generation) {
                    loading = false
                    viewRef.get()?.hideWait("notifications")
                }
            }
        }
    }

    /**
     * Restarts from the first page. Bumping generation and resetting loading lets onCreate start
     * even while an older fetch is still in flight.
     */
    override fun onResume2() {
        super.onResume2()
        notifications.clear()
        generation++
        loading = false
        onCreate()
    }
}
