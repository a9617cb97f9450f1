/*
 * Presents a moments timeline. It fetches a menu of feed sources once, loads the first page for
 * the selected menu entry, appends later pages, and keeps the loaded page in step with EventBus
 * events. The menu list and the current TimelineParser are cached in fields. Loading, menu
 * selection and the event handlers all read or change that shared timeline and then tell the view
 * which list positions to redraw or remove. loadInitDataFromNet needs insureMenus to return an
 * entry marked selected. The timeline-editing handlers do nothing until a first page has been
 * stored.
 */
package com.solranor.im.mvp.timeline

import com.solranor.im.R
import com.solranor.im.ZugaIM
import com.solranor.im.actions.MomentMenuAction
import com.solranor.im.actions.MomentTimelineAction
import com.solranor.im.events.AccountIdEvent
import com.solranor.im.events.ChatIdEvent
import com.solranor.im.events.ClosedEvent
import com.solranor.im.events.CommentEvent
import com.solranor.im.events.DeleteCommentEvent
import com.solranor.im.events.GroupIdEvent
import com.solranor.im.events.MessageIdEvent
import com.solranor.im.events.MomentCommentEvent
import com.solranor.im.events.MomentEditEvent
import com.solranor.im.events.MomentLikeEvent
import com.solranor.im.events.MomentPresentEvent
import com.solranor.im.events.MuteEvent
import com.solranor.im.events.RoomEvent
import com.solranor.im.events.SourceIdEvent
import com.solranor.im.events.TargetIdEvent
import com.solranor.im.events.TextEvent
import com.solranor.im.events.TimestampEvent
import com.solranor.im.events.ToggleStateEvent
import com.solranor.im.events.UserIdEvent
import com.solranor.im.helper.AccountManager
import com.solranor.im.helper.LocationHelper
import com.solranor.im.helper.NotificationCounter
import com.solranor.im.helper.PropertyStore
import com.solranor.im.manager.MomentActionManager
import com.solranor.im.mvp.base.launchSafeHolder
import com.solranor.im.mvp.bean.parser.AccountBriefParser
import com.solranor.im.mvp.bean.parser.MomentDetailParser
import com.solranor.im.mvp.bean.parser.MessageRef
import com.solranor.im.mvp.bean.parser.TimelineItem
import com.solranor.im.mvp.bean.parser.TimelineParser
import com.solranor.im.mvp.moment.BaseMomentPresenter
import com.solranor.im.mvp.moment.MomentMenuState
import com.solranor.im.mvp.net.requestJsonObject
import com.solranor.im.parser.MediaParser
import com.solranor.im.utils.Logger
import com.solranor.im.utils.ResourceUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Declared open so subclasses can reuse the loading and event handling; they see the loaded page
 * through the protected timeline field.
 */
open class TimelinePresenter<V : TimelineContract.TimelineView>(view: V) :
        BaseMomentPresenter<V>(view), TimelineContract.TimelinePresenter {

    companion object {
        private val logger = Logger(TimelinePresenter::class.java)

        @JvmStatic
        val menuLimit: Int
            get() {
                val limit: Int
                limit = if (ZugaIM.getInstance().isTeenagerMode || PropertyStore.getMomentRecommend() == 0) {
                    0
                } else {
                    3
                }
                return limit
            }
    }

    override fun isEventBusEnabled(): Boolean {
        return true
    }

    /**
     * Reloads page one for the selected menu entry and replaces the cached timeline outright. The
     * finally block hides the load-more and wait indicators whether the request succeeds, throws
     * or returns early.
     */
    override fun loadInitDataFromNet() {
        launchSafeHolder(block = {
            try {
                val menus = insureMenus()
                // first throws if the list is empty or nothing is selected; the catch below turns
                // that into a view error.
                val item = menus.first { it.isSelected }
                val action = MomentTimelineAction()
                action.source = item.flag
                // The nearby feed needs coordinates: a missing fix, or exactly (0.0, 0.0), ends
                // the load with an error message and no request is sent.
                if (item.flag == MomentActionManager.Scene.NEARBY.value) {
                    val location = LocationHelper.getLocation(true, true)
                    if (location == null ||
                            location.longitude == 0.0 && location.latitude == 0.0) {
                        notifyError(ResourceUtils.getString(R.string.H9))
                        // Returning from the launch block still runs the finally block, so the
                        // indicators are hidden on this path too.
                        return@launchSafeHolder
                    }
                    // The coordinates are narrowed from Double to Float, which keeps only about
                    // seven significant digits.
                    action.latitude = location.latitude.toFloat()
                    action.longitude = location.longitude.toFloat()
                    action.locationType = 1
                }
                // The viewed-moment ids must be read here, before clearTimelineShownLog below
                // wipes them.
                applyUserInfo(action)
                val response = requestJsonObject(action)
                val parser = TimelineParser().decode(response) as TimelineParser
                // The log is cleared only after the response has decoded, so a failed request
                // keeps the ids for the next attempt.
                PropertyStore.clearTimelineShownLog()
                timeline = parser
                // Loading the follow feed resets its new_moment counter.
                if (item.flag == MomentActionManager.Scene.FOLLOW.value) {
                    NotificationCounter.getInstance().clearCount("new_moment")
                }
                viewRef.get()?.showContent(timeline)
            } catch (e: Throwable) {
                Logger.getDefault().error(e.message, e)
                notifyError()
            } finally {
                viewRef.get()?.hideLoadMore()
                viewRef.get()?.hideWait("loadInitDataFromNet")
            }
        })
    }

    @JvmField
    protected var timeline: TimelineParser? = null
    /**
     * Marks only the entry at index as selected. An index out of range leaves no entry selected,
     * so the following load reports an error. A placeholder page with isLoading set is shown
     * before the reload starts.
     */
    override fun selectMenu(index: Int) {
        launchSafeHolder(block = {
            val menus = insureMenus()
            menus.forEachIndexed { i, m -> m.isSelected = i == index }
            viewRef.get()?.showItems(menus)
            viewRef.get()?.showContent(TimelineParser().also { it.isLoading = true })
            loadInitDataFromNet()
        })
    }

    /**
     * Looks the id up in the accounts map of the loaded page; the result is null before the first
     * load or for ids that page lacks.
     */
    override fun getAccountBrief(accountId: Long): AccountBriefParser? {
        return timeline?.accounts?.get(accountId)
    }

    /**
     * Does nothing until a first page exists. The index of the last loaded item is sent as a
     * cursor; when the list is empty, no cursor is set. The decoded page is merged into the
     * existing timeline rather than replacing it.
     */
    override fun loadNextPageData() {
        val items = timeline?.list ?: return
        launchSafeHolder(block = {
            try {
                val menus = insureMenus()
                val item = menus.first { it.isSelected }
                val action = MomentTimelineAction()
                action.source = item.flag
                applyUserInfo(action)
                if (items.isNotEmpty()) {
                    action.index = items.last().index
                }
                val response = requestJsonObject(action)
                val page = TimelineParser().decode(response) as TimelineParser
                PropertyStore.clearTimelineShownLog()
                page.list
                // The list size before the merge is passed to the view as the position for the new
                // page; for example, 20 loaded items gives position 20.
                val position = timeline?.list?.size ?: 0
                timeline?.merge(page)
                viewRef.get()?.onPageLoaded(timeline, position)
            } catch (t: Throwable) {
                notifyError()
            } finally {
                viewRef.get()?.hideLoadMore()
            }
        })
    }

    /**
     * Starting the screen and refreshing both do a full first-page reload.
     */
    override fun onStart2() {
        loadInitDataFromNet()
    }

    override fun onRefresh() {
        loadInitDataFromNet()
    }

    /**
     * Passes the loaded timeline, which may still be null, so the menu state can build forward
     * info from it.
     */
    override fun buildForwardInfo(menu: MomentMenuState, momentDetail: MomentDetailParser): MomentMenuState {
        return menu.applyTimeline(momentDetail, timeline, null)
    }


    /**
     * Removes every row that removeMomentsOfAccount matches for the event's userId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddBlackEvent(event: UserIdEvent) {
        removeMomentsOfAccount(event.userId)
    }

    /**
     * Uses the event's roomId as the account id. Accounts missing from the loaded page are
     * ignored. If both role bits 1 and 2 are already set, the handler returns.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddFriendEvent(event: RoomEvent) {
        val userId = event.roomId
        if (timeline == null) {
            return
        }
        val brief = timeline?.accounts?.get(userId)
        if (brief != null) {
            // Infix and binds tighter than the comparison, so this reads (role and 1) > 0 and
            // (role and 2) > 0.
            if (brief.role and 1 > 0 && brief.role and 2 > 0) {
                return
            }
            brief.role = brief.role or 1
            brief.role = brief.role or 2
            // Rows are redrawn only while bit 0x10 is clear. For example, a role of 0x11 becomes
            // 0x13 with no redraw.
            if (brief.role and 0x10 <= 0) {
                notifyForwardedMoments(userId, object : ItemCallback {
                    override fun onItemUpdated(index: Int, item: TimelineItem) {
                        viewRef.get()?.onItemForwarded(index, item)
                    }
                })
            }
        }
    }

    /**
     * Uses the event's chatId as the account id. Bit 0x10 is set only once, so a repeat event
     * re-renders nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFriendFollowEvent(event: ChatIdEvent) {
        val userId = event.chatId
        if (timeline == null) {
            return
        }
        val brief = timeline?.accounts?.get(userId) ?: return
        if (brief.role and 0x10 > 0) {
            return
        }
        brief.role = brief.role or 0x10
        notifyForwardedMoments(userId, object : ItemCallback {
            override fun onItemUpdated(index: Int, item: TimelineItem) {
                viewRef.get()?.onItemForwarded(index, item)
            }
        })
    }

    /**
     * 取消关注
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFriendUnFollowEvent(event: SourceIdEvent) {
        if (timeline == null) {
            return
        }
        // Rows are only touched for accounts present in the loaded page whose role has bit 0x10
        // set.
        val source = timeline?.accounts?.get(event.sourceId) ?: return
        if (source.role and 0x10 == 0) {
            return
        }
        // xor clears bit 0x10 here because the check above guarantees it was set.
        source.role = source.role xor 0x10
        notifyForwardedMoments(event.sourceId, object : ItemCallback {
            override fun onItemUpdated(index: Int, item: TimelineItem) {
                viewRef.get()?.onItemForwarded(index, item)
            }
        })
        // If role bits 1 and 2 are both still set, the account's rows stay in the list; otherwise
        // matching rows are removed below.
        if (source.role and 1 > 0 && source.role and 2 > 0) {
            return
        }
        val items = timeline?.list ?: return
        var drops: ArrayList<TimelineItem>? = null
        for (item in items) {
            // Only items of type 2 carry a MessageRef; the cast below relies on this filter.
            if (item.type != TimelineItem.TYPE_GENERIC) {
                continue
            }
            val ref = item.content as MessageRef
            val forwarderId = ref.parentId
            // A row whose ref parentId is this account is dropped; continue keeps the same row
            // from being added twice.
            if (forwarderId != null && forwarderId == event.sourceId) {
                if (drops == null) {
                    drops = ArrayList()
                }
                drops.add(item)
                continue
            }
            val moment = timeline?.momentDetails?.get(ref.id)
            if (moment != null) {
                if (moment.parentId == event.sourceId) {
                    // A row whose moment's parentId is this account is dropped only when the ref's
                    // own parentId is null or 0.
                    if (forwarderId == null || forwarderId == 0L) {
                        if (drops == null) {
                            drops = ArrayList()
                        }
                        drops.add(item)
                    }
                }
            }
        }
        // Rows are removed after the scan so positions do not shift during it. indexOf is run
        // again for each row because every removal shifts later rows, and the view gets the
        // position each row had when it was removed.
        if (drops != null && drops.isNotEmpty()) {
            for (item in drops) {
                val index = items.indexOf(item!!)
                val removed = items.removeAt(index)
                viewRef.get()?.onItemReported(index, removed)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMomentAllowCommentEvent(event: ToggleStateEvent) {
        if (timeline == null) {
            return
        }
        val momentId = event.sequence
        val allowComment = event.flag
        val moment = timeline?.momentDetails?.get(momentId)
        if (moment == null || moment.isAllowComment == allowComment) {
            return
        }
        moment.setAllowComment(allowComment)
        val items = timeline?.list
        if (items != null) {
            for (index in items.indices) {
                val item = items[index]
                if (item.type != TimelineItem.TYPE_GENERIC) {
                    continue
                }
                val ref = item.content as MessageRef
                if (moment.id == ref.id) {
                    viewRef.get()?.onItemShared(index, item)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMomentCommentDeleteEvent(event: DeleteCommentEvent) {
        if (timeline == null) {
            return
        }
        val moment = timeline?.momentDetails?.get(event.momentId)
        if (moment != null) {
            var count = moment.commentCount - event.count
            if (count < 0) {
                count = 0
            }
            moment.commentCount = count
            notifyMomentItems(moment.id, object : ItemCallback {
                override fun onItemUpdated(index: Int, item: TimelineItem) {
                    viewRef.get()?.onItemShared(index, item)
                }
            })
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMomentCommentEvent(event: MomentCommentEvent) {
        if (timeline == null) {
            return
        }
        val momentId = event.momentId
        val comment = event.comment
        val moment = timeline?.momentDetails?.get(momentId)
        if (moment != null && AccountManager.getInstance().account != null) {
            moment.commentCount = moment.commentCount + 1
            notifyMomentItems(moment.id, object : ItemCallback {
                override fun onItemUpdated(index: Int, item: TimelineItem) {
                    viewRef.get()?.onItemShared(index, item)
                }
            })
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMomentDeleteEvent(event: TimestampEvent) {
        val items = timeline?.list ?: return
        var drops: ArrayList<TimelineItem>? = null
        for (index in items.indices) {
            val item = items[index]
            if (item.type != TimelineItem.TYPE_GENERIC) {
                continue
            }
            val ref = item.content as MessageRef
            if (ref.id == event.timestamp) {
                if (drops == null) {
                    drops = ArrayList()
                }
                drops.add(item)
            }
        }
        if (drops != null && drops.isNotEmpty()) {
            for (index in drops.indices) {
                val target = drops[index]
                val item = items.indexOf(target)
                items.removeAt(item)
                viewRef.get()?.onItemReported(item, target)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMomentEditEvent(event: MomentEditEvent) {
        if (timeline == null) {
            return
        }
        val momentId = event.momentId
        val text = event.text
        val moment = timeline?.momentDetails?.get(momentId)
        if (moment != null) {
            val content = moment.content
            val oldText = content.text
            // Returns when the text is unchanged: both null, or equal. A null old text with
            // non-null new text falls through and is applied. The essence is changed only when the
            // text changes.
            if (oldText == null && text == null || oldText != null && oldText == text) {
                return
            }
            content.text = text
            moment.setEssence(event.essence)
            val forward = timeline?.momentForwards?.get(momentId)
            forward?.content?.text = text
            val items = timeline?.list
            if (items != null) {
                for (index in items.indices) {
                    val item = items[index]
                    if (item.type != TimelineItem.TYPE_GENERIC) {
                        continue
                    }
                    val ref = item.content as MessageRef
                    if (ref.id == moment.id) {
                        viewRef.get()?.onItemDeleted(index, item)
                    } else {
                        val targetMoment = timeline?.momentDetails?.get(ref.id)
                        if (targetMoment != null && targetMoment.type == 2
                                && targetMoment.content.time == momentId) {
                            viewRef.get()?.onItemFavorited(index, item)
                        }
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMomentForwardEvent(event: CommentEvent) {
        if (timeline == null) {
            return
        }
        val moment = timeline?.momentDetails?.get(event.momentId)
        if (moment != null) {
            moment.forwardCount = moment.forwardCount + 1
            // Captured once so the callback below sees the same decision as the count update.
            val hasComment = event.comment != null
            if (hasComment) {
                moment.commentCount = moment.commentCount + 1
            }
            notifyMomentItems(moment.id, object : ItemCallback {
                override fun onItemUpdated(index: Int, item: TimelineItem) {
                    viewRef.get()?.onCommentAdded(index, item)
                    if (hasComment) {
                        viewRef.get()?.onItemShared(index, item)
                    }
                }
            })
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMomentIgnoreFriendEvent(event: GroupIdEvent) {
        val userId = event.groupId
        removeMomentsOfAccount(userId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMomentLikeEvent(event: MomentLikeEvent) {
        val account = AccountManager.getInstance().account ?: return
        val momentId = event.momentId
        val fromId = event.accountId
        val liked = event.isLiked
        val moment = timeline?.momentDetails?.get(momentId)
        if (moment != null && (moment.isLiked != liked || fromId != account.getAccountID())) {
            if (liked) {
                moment.likeCount = moment.likeCount + 1
            } else {
                // An unlike at count 0 stays at 0 instead of going negative.
                var count = moment.likeCount - 1
                if (count < 0) {
                    count = 0
                }
                moment.likeCount = count
            }
            // Only the current account's own events change isLiked; likes from others change just
            // the count.
            if (fromId == account.getAccountID()) {
                moment.isLiked = liked
            }
            notifyMomentItems(moment.id, object : ItemCallback {
                override fun onItemUpdated(index: Int, item: TimelineItem) {
                    viewRef.get()?.onItemCommented(index, item)
                }
            })
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMomentMuteEvent(event: MuteEvent) {
        if (timeline == null) {
            return
        }
        val momentId = event.targetId
        val muted = event.isMuted
        val exist = timeline?.mutes?.contains(momentId)
        if (muted != exist) {
            if (muted) {
                timeline?.mutes?.add(momentId)
            } else {
                timeline?.mutes?.remove(momentId)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMomentNewEvent(event: AccountIdEvent) {
        if (timeline == null) {
            return
        }
        if (event.accountId >= timeline!!.refreshTime) {
            NotificationCounter.getInstance().addCount("new_moment", 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMomentPresentEvent(event: MomentPresentEvent) {
        if (timeline == null) {
            return
        }
        val momentId = event.momentId
        val forwarded = event.isPresented
        val forwardId = event.accountId
        val account = AccountManager.getInstance().account ?: return
        var reported: TimelineItem? = null
        val moment = timeline?.momentDetails?.get(momentId)
        if (moment != null) {
            if (forwarded) {
                // If the current account presents a moment whose isFollowed is already true, the
                // event is a repeat and nothing changes; presents by others only add to
                // forwardCount.
                if (forwardId == account.getAccountID()) {
                    if (moment.isFollowed) {
                        return
                    }
                    moment.isFollowed = true
                }
                moment.forwardCount = moment.forwardCount + 1
                notifyMomentItems(moment.id, object : ItemCallback {
                    override fun onItemUpdated(index: Int, item: TimelineItem) {
                        viewRef.get()?.onCommentAdded(index, item)
                    }
                })
                // The success toast appears only for the current account's own present.
                if (forwardId == account.getAccountID()) {
                    viewRef.get()?.showSuccessToast()
                }
            } else {
                // The undo path mirrors the present path. The current account's undo is ignored
                // unless isFollowed is set, and the count is clamped at zero.
                if (account.getAccountID() == forwardId) {
                    if (!moment.isFollowed) {
                        return
                    }
                    moment.isFollowed = false
                }
                var count = moment.forwardCount - 1
                if (count < 0) {
                    count = 0
                }
                moment.forwardCount = count
                val items = timeline?.list
                if (items != null) {
                    for (index in items.indices) {
                        val item = items[index]
                        if (item.type != TimelineItem.TYPE_GENERIC) {
                            continue
                        }
                        val ref = item.content as MessageRef
                        // A row of this moment whose ref parentId is the undoing account is held
                        // for removal and not redrawn; the other rows of the moment get
                        // onCommentAdded.
                        if (ref.id == moment.id) {
                            val forwarderId = ref.parentId
                            if (forwarderId != null && forwarderId == forwardId) {
                                reported = item
                                continue
                            }
                        }
                        if (moment.id == ref.id) {
                            viewRef.get()?.onCommentAdded(index, item)
                        }
                    }
                    // The row held in reported is removed after the loop so indices stay stable
                    // during the scan.
                    if (reported != null) {
                        val index = items.indexOf(reported)
                        val item = items.removeAt(index)
                        viewRef.get()?.onItemReported(index, item)
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMomentPublishEvent(messageIdEvent: MessageIdEvent?) {
        if (timeline == null) {
            return
        }
        viewRef.get()?.hideLoading()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRemoveFriendEvent(event: TargetIdEvent) {
        val userId = event.targetId
        if (timeline == null) {
            return
        }
        val brief = timeline?.accounts?.get(userId) ?: return
        if (brief.role and 1 == 0) {
            return
        }
        // xor clears bit 1 because the check above ensures it was set.
        brief.role = brief.role xor 1
        notifyForwardedMoments(event.targetId, object : ItemCallback {
            override fun onItemUpdated(index: Int, item: TimelineItem) {
                viewRef.get()?.onItemForwarded(index, item)
            }
        })
        val items = timeline?.list ?: return
        var drops: ArrayList<TimelineItem>? = null
        // While bit 0x10 is still set, only rows whose moment's parentId is this account and whose
        // status is 1, 2 or 3 are dropped. Otherwise the same parentId rules as the unfollow
        // handler apply.
        val keepFollowed = brief.role and 0x10 > 0
        for (index in items.indices) {
            val item = items[index]
            if (item.type != TimelineItem.TYPE_GENERIC) {
                continue
            }
            val ref = item.content as MessageRef
            val targetMoment = timeline?.momentDetails?.get(ref.id)
            if (keepFollowed) {
                if (targetMoment != null && targetMoment.parentId == event.targetId) {
                    if (targetMoment.status == 1
                            || targetMoment.status == 2
                            || targetMoment.status == 3) {
                        if (drops == null) {
                            drops = ArrayList()
                        }
                        drops.add(item)
                    }
                }
            } else {
                val forwarderId = ref.parentId
                if (forwarderId != null && forwarderId == event.targetId) {
                    if (drops == null) {
                        drops = ArrayList()
                    }
                    drops.add(item)
                    continue
                }
                if (targetMoment != null) {
                    if (targetMoment.parentId == event.targetId) {
                        if (forwarderId == null || forwarderId == 0L) {
                            if (drops == null) {
                                drops = ArrayList()
                            }
                            drops.add(item)
                        }
                    }
                }
            }
        }
        if (drops != null && drops.isNotEmpty()) {
            for (index in drops.indices) {
                val target = drops[index]
                val item = items.indexOf(target!!)
                items.removeAt(item)
                viewRef.get()?.onItemReported(item, target)
            }
        }
    }

    /**
     * Unlike the unfollow and remove-friend paths, a row whose moment's parentId matches is
     * dropped whatever the ref's own parentId is.
     */
    private fun removeMomentsOfAccount(accountId: Long) {
        val items = timeline?.list ?: return
        var drops: ArrayList<TimelineItem>? = null
        for (i in items.indices) {
            val item = items[i]
            if (item.type != TimelineItem.TYPE_GENERIC) {
                continue
            }
            val ref = item.content as MessageRef
            val forwarderId = ref.parentId
            if (forwarderId != null && forwarderId == accountId) {
                if (drops == null) {
                    drops = ArrayList()
                }
                drops.add(item)
            } else {
                val targetMoment = timeline?.momentDetails?.get(ref.id)
                if (targetMoment != null) {
                    if (targetMoment.parentId == accountId) {
                        if (drops == null) {
                            drops = ArrayList()
                        }
                        drops.add(item)
                    }
                }
            }
        }
        if (drops != null && drops.isNotEmpty()) {
            for (index in drops.indices) {
                val target = drops[index]
                val item = items.indexOf(target!!)
                items.removeAt(item)
                viewRef.get()?.onItemReported(item, target)
            }
        }
    }

    /**
     * Calls back with the current position of every generic row whose ref id is momentId; a moment
     * in several rows is reported once per row.
     */
    private fun notifyMomentItems(momentId: Long, callback: ItemCallback) {
        val items = timeline?.list ?: return
        for (index in items.indices) {
            val item = items[index]
            if (item.type != TimelineItem.TYPE_GENERIC) {
                continue
            }
            val ref = item.content as MessageRef
            if (ref.id == momentId) {
                callback.onItemUpdated(index, item)
            }
        }
    }

    /**
     * Reports rows whose cached moment has accountId as parentId. Rows with no cached moment
     * detail are skipped. The scan stops at the first match found after the view has been
     * released.
     */
    private fun notifyForwardedMoments(accountId: Long, callback: ItemCallback) {
        val items = timeline?.list ?: return
        for (index in items.indices) {
            val item = items[index]
            if (item.type != TimelineItem.TYPE_GENERIC) {
                continue
            }
            val ref = item.content as MessageRef
            val targetMoment = timeline?.momentDetails?.get(ref.id)
            if (targetMoment == null || targetMoment.parentId != accountId) {
                continue
            }
            if (viewRef.get() == null) {
                return
            }
            callback.onItemUpdated(index, item)
        }
    }

    /**
     * Lets each handler choose which view method redraws a matched row while sharing one scan.
     */
    interface ItemCallback {
        fun onItemUpdated(index: Int, item: TimelineItem)
    }

    /**
     * Cached menu entries. Null means insureMenus will fetch them again, which the ClosedEvent
     * handler forces.
     */
    private var menus: List<MediaParser>? = null

    /**
     * Sends the locally logged ids of moments already shown along with the timeline request.
     */
    private fun applyUserInfo(action: MomentTimelineAction) {
        action.viewedMomentIds = PropertyStore.getTimelineShownLogIds()
    }

    /**
     * Fetches the menus only on the first call and then returns the cached list. A missing or
     * empty items array gives an empty list, which is cached as well, so later loads fail on first
     * until the cache is reset. The view receives the list each time it is fetched.
     */
    private suspend fun insureMenus(): List<MediaParser> {
        if (menus != null) {
            return menus!!
        }
        val action = MomentMenuAction()
        action.setAdolescent(ZugaIM.getInstance().isTeenagerMode)
        action.setRecommend(PropertyStore.getMomentRecommend() == 1)
        val response = requestJsonObject(action)
        val items = response.optJSONArray("items")
        val list = ArrayList<MediaParser>()
        if (items != null && items.length() != 0) {
            for (i in 0 until items.length()) {
                val item = items.optJSONObject(i)
                // Each entry is decoded into a MediaParser created by reflection through its
                // no-argument constructor.
                val parser = MediaParser::class.java.newInstance().decode(item) as MediaParser
                list.add(parser)
            }
        }
        list.forEach { m ->
            if (m.flag == MomentActionManager.Scene.FOLLOW.value) {
                // Only the follow entry carries a badge, seeded from the new_moment counter.
                m.badge = NotificationCounter.getInstance().getTagSummary("new_moment")
            }
        }
        menus = list
        viewRef.get()?.showItems(list)
        return list
    }

    @JvmOverloads
    protected fun notifyError(msg: String? = null) {
        viewRef.get()?.showError(msg)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TextEvent) {
        when (val tag = event.text) {
            "new_moment" -> {
                // Read before launching, so the badge shows the count at the time of the event.
                val value = NotificationCounter.getInstance().getTagSummary(tag)
                launchSafeHolder(block = {
                    val list = insureMenus()
                    list.forEach {
                        if (it.flag == MomentActionManager.Scene.FOLLOW.value) {
                            it.badge = value
                        }
                    }
                    viewRef.get()?.showItems(list)
                })
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ClosedEvent) {
        menus = null
        viewRef.get()?.showContent(TimelineParser().also { it.isLoading = true })
        loadInitDataFromNet()
    }

}
