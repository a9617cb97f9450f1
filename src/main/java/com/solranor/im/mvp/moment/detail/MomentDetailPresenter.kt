/*
 * Drives a moment-detail screen: it fetches one moment and then pages its root comments, keeping
 * the results in presenter-owned state that the view reads back. loadMoment fills momentPackage,
 * resets the page cursor and runs loadComments(false); loadMoreComments later runs
 * loadComments(true) with the stored cursor. Both loads share the loadingMore flag, so only one
 * network load runs at a time. Event-bus handlers on the main thread then patch counts, role bits
 * and comment groups in place and tell the view which part to redraw.
 */
package com.solranor.im.mvp.moment.detail

import android.text.TextUtils
import android.util.LongSparseArray
import com.solranor.im.actions.MomentDetail
import com.solranor.im.actions.RootCommentsAction
import com.solranor.im.events.ChatIdEvent
import com.solranor.im.events.CommentEvent
import com.solranor.im.events.CommentLikeEvent
import com.solranor.im.events.DeleteCommentEvent
import com.solranor.im.events.MomentCommentEvent
import com.solranor.im.events.MomentEditEvent
import com.solranor.im.events.MomentLikeEvent
import com.solranor.im.events.MomentPresentEvent
import com.solranor.im.events.MuteEvent
import com.solranor.im.events.RoomEvent
import com.solranor.im.events.SourceIdEvent
import com.solranor.im.events.TargetIdEvent
import com.solranor.im.events.TimestampEvent
import com.solranor.im.events.ToggleStateEvent
import com.solranor.im.helper.AccountManager
import com.solranor.im.model.AccountSimple
import com.solranor.im.mvp.base.launchSafeHolder
import com.solranor.im.mvp.bean.parser.AccountBriefParser
import com.solranor.im.mvp.bean.parser.MomentCommentParser
import com.solranor.im.mvp.bean.parser.MomentBundle
import com.solranor.im.mvp.bean.parser.MomentDetailParser
import com.solranor.im.mvp.moment.BaseMomentPresenter
import com.solranor.im.mvp.moment.MomentMenuState
import com.solranor.im.mvp.moment.forward.MomentForwardFragment
import com.solranor.im.mvp.moment.like.LikeListFragment
import com.solranor.im.mvp.net.requestJsonObject
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MomentDetailPresenter(view: MomentDetailContract.DetailView) : BaseMomentPresenter<MomentDetailContract.DetailView>(view), MomentDetailContract.DetailPresenter {
    /**
     * Last "more" flag from the server. loadMoreComments does not read it; the reply-insertion
     * rule in onCommentEvent does.
     */
    private var hasMore: Boolean = false
    /**
     * Guards both loadMoment and loadMoreComments, so a detail load in flight also blocks paging,
     * and the reverse. Each coroutine clears it in its finally block.
     */
    private var loadingMore: Boolean = false
    /**
     * Paging cursor returned by the server. It is sent back on the next request and set to null
     * before a fresh detail load so the first page is fetched again.
     */
    private var commentKey: String? = null

    private val momentPackage = MomentBundle()
    /**
     * Ordered root comments as shown: each pair is a root comment id and its visible reply ids, or
     * null when the server sent no reply list.
     */
    private val commentGroups = ArrayList<Pair<Long, List<Long>?>>()
    /**
     * Comment bodies keyed by comment id, covering both roots and visible replies. Loads only add
     * or overwrite entries; nothing here clears it.
     */
    private val comments = LongSparseArray<MomentCommentParser>()

    override fun isEventBusEnabled(): Boolean = true

    /**
     * Needs momentPackage.momentDetail to be set already, since the !! below throws otherwise;
     * both callers only reach it after the detail is present.
     */
    private suspend fun loadComments(loadMore: Boolean) {
        val action = RootCommentsAction()
        action.setMomentId(momentPackage.momentDetail!!.id)
        commentKey?.let {
            action.setKey(it)
        }
        val response = requestJsonObject(action)

        // The cursor and the "more" flag are stored before parsing the rest, so a parse failure
        // later in this method still leaves the advanced cursor in place.
        commentKey = response.getString("key")
        hasMore = response.getBoolean("more")
        val commentArray = response.getJSONArray("comments")

        for (i in 0 until commentArray.length()) {
            val jsonComment = commentArray.getJSONObject(i)
            val momentComment = MomentCommentParser().decode(jsonComment) as MomentCommentParser
            comments.put(momentComment.commentId, momentComment)
        }

        // Authors are merged into the bundle's shared account map; an id seen on an earlier page
        // is overwritten by the newer copy.
        val accountArray = response.getJSONArray("accounts")
        for (i in 0 until accountArray.length()) {
            val jsonAccount = accountArray.getJSONObject(i)
            val account = AccountBriefParser().decode(jsonAccount) as AccountBriefParser
            momentPackage.accountBriefs.put(account.accountId, account)
        }

        // A first page replaces the group list, while a later page appends. The comments map is
        // left as it is either way.
        if (!loadMore) {
            commentGroups.clear()
        }

        val itemArray = response.getJSONArray("items")
        for (i in 0 until itemArray.length()) {
            val jsonItem = itemArray.getJSONObject(i)
            val commentId = jsonItem.getLong("commentId")
            // reply
            var replies: ArrayList<Long>? = null
            // Missing childCommentIds yields a null reply list, not an empty one; later code
            // treats null as empty when reading.
            if (jsonItem.has("childCommentIds")) {
                val replyArray = jsonItem.getJSONArray("childCommentIds")
                replies = ArrayList()
                for (j in 0 until replyArray.length()) {
                    replies.add(replyArray.getLong(j))
                }
            }

            commentGroups.add(Pair(commentId, replies))
        }

        if (loadMore) {
            // showCommentPage receives the whole accumulated group list, not just the page that
            // was added.
            viewRef.get()?.showCommentPage(commentGroups, hasMore)
        } else {
            viewRef.get()?.showMomentDetail(momentPackage, commentGroups, hasMore)
        }
    }

    override fun openForwardList() {
        // Nothing opens before the detail has loaded, because the moment id comes from it.
        val momentDetail = momentPackage.momentDetail ?: return
        if (viewRef.get() == null) {
            return
        }

        val arguments = MomentForwardFragment.newArguments(null, momentDetail.id)
        // The tag includes the moment id, so lists for different moments get different fragment
        // tags.
        viewRef.get()?.startFragment(MomentForwardFragment::class.java, arguments, MomentForwardFragment::class.java.name + momentDetail.id)
    }

    /**
     * The early return ties paging to a loaded detail, which keeps the !! in loadComments from
     * failing.
     */
    override fun loadMoreComments() {
        val momentDetail = momentPackage?.momentDetail ?: return
        if (loadingMore) {
            return
        }
        loadingMore = true
        // The finally block clears the flag even when loadComments throws, so a failed page does
        // not block later loads.
        launchSafeHolder {
            try {
                loadComments(true)
            } finally {
                loadingMore = false
            }
        }
    }

    override fun openLikeList() { // 查看喜欢列表
        val momentDetail = momentPackage?.momentDetail ?: return
        if (viewRef.get() == null) {
            return
        }

        val momentId = momentDetail.id
        val arguments = LikeListFragment.putMomentId(null, momentId)
        val tag = LikeListFragment::class.java.name + momentId
        viewRef.get()?.startFragment(LikeListFragment::class.java, arguments, tag)
    }

    /**
     * Returns the presenter's own map, not a copy, so the view sees later changes made by the
     * event handlers.
     */
    override fun getComments(): LongSparseArray<MomentCommentParser> = comments

    override fun getAccountBrief(accountId: Long): AccountBriefParser? = momentPackage?.accountBriefs?.get(accountId)

    override fun buildForwardInfo(
        menu: MomentMenuState,
        momentDetail: MomentDetailParser
    ): MomentMenuState {
        return menu.applyDetail(momentDetail, momentPackage)
    }

    /**
     * A non-zero momentId takes precedence; hashId is used only when momentId is 0. If both are
     * absent, nothing happens.
     */
    override fun loadMoment(momentId: Long, hashId: String?, extraId: Long?) {
        if (momentId == 0L && TextUtils.isEmpty(hashId)) {
            return
        }

        // The extra id is stored before the view and loading checks, so it is kept even when the
        // request below is skipped.
        momentPackage?.setExtraId(extraId)

        val action = MomentDetail()
        if (momentId != 0L) {
            action.setMomentId(momentId)
        } else {
            action.setHashId(hashId)
        }
        extraId?.let {
            action.setPresenterId(it)
        }

        if (viewRef.get() == null) {
            return
        }
        if (loadingMore) {
            return
        }

        loadingMore = true

        launchSafeHolder {
            try {
                val response = requestJsonObject(action)
                val momentBundle = MomentBundle().decode(response) as MomentBundle
                // The decoded bundle is copied into the existing momentPackage rather than
                // replacing it, so the reference the view holds stays valid.
                momentPackage.copyFrom(momentBundle)
                commentKey = null
                loadComments(false)
            } catch (ex: Throwable) {
                // Any failure in either the detail request or the first comment page ends in
                // showLoadError.
                ex.printStackTrace()
                viewRef.get()?.showLoadError()
            } finally {
                loadingMore = false
            }
        }
    }

    //BEGIN:eventbus
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddFriendEvent(event: RoomEvent) {//同意添加朋友
        // The event's roomId is read as an account id and used to look up that account's brief.
        val accountId = event.roomId
        val accountBrief = momentPackage?.accountBriefs?.get(accountId) ?: return
        // Returns only when bits 1 and 2 are both set already; otherwise both are set, for any
        // cached account, and the view is told only when that account has the moment's parentId.
        if (accountBrief.role and 1 > 0
                && accountBrief.role and 2 > 0) {
            return
        }

        accountBrief.role = accountBrief.role or 1
        accountBrief.role = accountBrief.role or 2
        val momentDetail = momentPackage?.momentDetail
        if (momentDetail == null || momentDetail.parentId != event.roomId) {
            return
        }

        viewRef.get()?.onAuthorRelationChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentEvent(event: MomentCommentEvent) {
        val momentDetail = momentPackage?.momentDetail ?: return
        if (momentDetail.id != event.momentId) {
            return
        }

        // The duplicate check covers only root ids in commentGroups. A repeated reply event, or a
        // root on a page not yet loaded, still raises commentCount.
        val commentIds = commentGroups.map { it.first }
        if (commentIds.contains(event.comment.commentId)) {
            return
        }

        // The count rises for both roots and replies, before the branch below decides whether the
        // comment is shown.
        momentDetail.commentCount += 1
        viewRef.get()?.onCommentStateChanged()

        //评论者也要增加信息
        if (event.comment.rootCommentId == 0L) {
            val accountId = event.comment.accountId
            val accountBrief = momentPackage?.accountBriefs?.get(accountId)
            if (accountBrief == null) {
                // With no brief cached and no local account found, the method returns here:
                // commentCount has already risen, but the comment is not inserted.
                val accountSimple = AccountSimple.find(accountId) ?:return
                val commenterBrief = AccountBriefParser.fromAccountSimple(accountSimple)
                momentPackage?.accountBriefs?.put(commenterBrief.accountId, commenterBrief)
            }

            //添加一条评论
            comments.put(event.comment.commentId, event.comment)
            //评论的信息还没有加载
            commentGroups.add(0, Pair(event.comment.commentId, null))
            viewRef.get()?.onCommentGroupInserted(0)
        } else {
            val commentId = event.comment.rootCommentId
            // A reply whose root is not in the comments map changes nothing beyond commentCount.
            val comment = comments[commentId]
            if (comment != null) {
                // The root's reply count always rises, but the reply is shown only when every page
                // is loaded, there are at most 5 groups, and the group has fewer than 5 replies. A
                // group holding 4 replies gets the new one appended as the fifth; at 5, only the
                // count changes.
                comment.reply += 1
                var groupIndex = commentGroups.indexOfFirst { it.first == commentId }
                if (groupIndex >= 0 && !hasMore && commentGroups.size <= 5) {
                    // A root comment that is in comments but not in commentGroups has groupIndex
                    // -1 and is skipped here.
                    var replies = ArrayList(commentGroups[groupIndex].second ?: emptyList())
                    if (replies.size < 5) {
                        replies.add(replies.size, event.comment.commentId)
                        // The reply body goes into the comments map only when it is shown.
                        comments.put(event.comment.commentId, event.comment)
                        commentGroups[groupIndex] = Pair(commentGroups[groupIndex].first, replies)
                    }
                }

                if (groupIndex >= 0) {
                    viewRef.get()?.onCommentGroupChanged(groupIndex)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteCommentEvent(event: DeleteCommentEvent) {
        val momentDetail = momentPackage?.momentDetail ?: return
        if (momentDetail.id != event.momentId) {
            return
        }

        // Only comments already in the map can be deleted here. The map entry itself is kept; only
        // the group or the reply id is dropped.
        val comment = comments[event.commentId] ?: return
        var groupIndex: Int
        var removeCount = 1
        // Deleting a root removes its group and counts all its replies as deleted too (the
        // event's count). For example, a root with 3 replies lowers commentCount by 4.
        if (comment.rootCommentId == 0L) {
            groupIndex = commentGroups.indexOfFirst { it.first == comment.commentId }
            if (groupIndex == -1) {
                return
            }
            //这里对评论的评论也一并删除
            removeCount = event.count
            commentGroups.removeAt(groupIndex)
            viewRef.get()?.onCommentRemoved(groupIndex)
        } else {
            val commentId = comment.rootCommentId
            groupIndex = commentGroups.indexOfFirst { it.first == comment.rootCommentId }
            if (groupIndex == -1) {
                return
            }
            // The reply list is rebuilt without the deleted id. A null list stays null, since the
            // write-back below is skipped.
            val replies = commentGroups[groupIndex].second

            val newReplies = ArrayList<Long>()
            for (reply in replies ?: emptyList()) {
                if (reply != event.commentId) {
                    newReplies.add(reply)
                }
            }
            if (replies != null) commentGroups[groupIndex] = Pair(commentId, newReplies)

            // If the root body is missing, the method returns before commentCount is lowered.
            val rootComment = comments[commentId] ?: return
            rootComment.reply -= 1
            if (rootComment.reply < 0) {
                rootComment.reply = 0
            }

            viewRef.get()?.onCommentGroupChanged(groupIndex)
        }
        // Floors at 0. For example, a count of 2 with removeCount 4 ends at 0.
        momentDetail.commentCount -= removeCount
        if (momentDetail.commentCount < 0) {
            momentDetail.commentCount = 0
        }
        viewRef.get()?.onCommentStateChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFriendFollowEvent(event: ChatIdEvent) {
        val accountId = event.chatId
        val accountBrief = momentPackage?.accountBriefs?.get(accountId) ?: return //获取好友资料
        // Bit 0x10 is set for any cached account, but the view is told only when that account has
        // the moment's parentId. If the bit is already set, nothing changes.
        if (accountBrief.role and 0x10 > 0) {
            return
        }

        accountBrief.role = accountBrief.role or 0x10
        val momentDetail = momentPackage?.momentDetail ?: return //获取朋友圍信息
        if (momentDetail.parentId != accountId) {
            return
        }

        viewRef.get()?.onAuthorRelationChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFriendUnFollowEvent(event: SourceIdEvent) {
        val accountId = event.sourceId
        val accountBrief = momentPackage?.accountBriefs?.get(accountId) ?: return //获取好友资料
        // The check above ensures the bit is set, so the xor clears bit 0x10 and never sets it.
        if (accountBrief.role and 0x10 == 0) {
            return
        }

        accountBrief.role = accountBrief.role xor 0x10
        val momentDetail = momentPackage?.momentDetail ?: return //获取朋友圍信息
        if (momentDetail.parentId != accountId) {
            return
        }

        viewRef.get()?.onAuthorRelationChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMomentAllowCommentEvent(event: ToggleStateEvent) {
        val momentDetail = momentPackage?.momentDetail ?: return //获取朋友圍信息
        // The event's sequence is matched against the moment id. An unchanged flag is ignored, so
        // the view is not redrawn for no change.
        if (momentDetail.id != event.sequence || momentDetail.isAllowComment == event.flag) {
            return
        }

        momentDetail.isAllowComment = event.flag
        viewRef.get()?.let {
            it.onCommentStateChanged()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMomentCommentsLikeEvent(event: CommentLikeEvent) {
        // Only root comments present in commentGroups are handled; like events for replies are
        // ignored.
        val commentId = commentGroups.firstOrNull { it.first == event.commentId }?.first ?: return
        val comment = comments[commentId] ?: return

        val account = AccountManager.getInstance().getAccount()
        val self = account != null && account.accountID == event.accountId

        // A repeated own event with the same state is dropped. Events from other accounts always
        // change the count, and only own events change the liked flag.
        if (comment.liked == event.liked && self) {
            return
        }

        if (self) {
            comment.liked = event.liked
        }
        if (event.liked) {
            comment.likeCount += 1
        } else {
            comment.likeCount -= 1
            if (comment.likeCount < 0) {
                comment.likeCount = 0
            }
        }

        viewRef.get()?.let {
            val index = commentGroups.indexOfFirst { it.first == commentId }
            if (index != -1) {
                it.onCommentLikeChanged(index)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMomentDeleteEvent(event: TimestampEvent) {
        val momentDetail = momentPackage?.momentDetail ?: return
        // The event's timestamp is compared with the moment id; on a match the screen is closed.
        if (event.timestamp != momentDetail.id) {
            return
        }

        viewRef.get()?.let {
            it.finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMomentEditEvent(event: MomentEditEvent) {
        val momentDetail = momentPackage?.momentDetail ?: return
        val momentId = event.momentId
        val momentText = event.text
        if (momentId == momentDetail.id) {//更新当前帖子
            val momentContent = momentDetail.content
            // Texts that are both null, or equal, count as unchanged, so the view is not redrawn
            // for no change.
            if (momentContent.text == null && momentText == null
                    || momentContent.text != null && momentContent.text!! == momentText) {
                return
            }

            momentContent.text = momentText
            // The essence value is updated only for the main moment, never for the forwarded one.
            momentDetail.essence = event.essence

            viewRef.get()?.let {
                it.onMomentTextChanged()
            }
        } else if (momentDetail.type == 2) {//更新被转发的帖子
            val forwardMoment = momentPackage?.forwardedMoment ?: return
            if (forwardMoment.id != momentId) {
                return
            }

            val content = forwardMoment.content
            if (content.text == null && momentText == null
                    || content.text != null && content.text!! == momentText) {
                return
            }

            content.text = momentText
            viewRef.get()?.let {
                // the view's onForwardedTextChanged redraws the forwarded card's text
                it.onForwardedTextChanged()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMomentForwardEvent(event: CommentEvent) {
        val momentDetail = momentPackage?.momentDetail ?: return
        if (momentDetail.id != event.momentId) {
            return
        }

        // The forward count rises even when no view is attached. An attached comment is only
        // processed while the view exists, and it then follows onCommentEvent's rules, including
        // its own commentCount increase.
        momentDetail.forwardCount += 1
        viewRef.get()?.let {
            it.onForwardCountChanged()
            val comment = event.comment
            if (comment != null) {
                onCommentEvent(MomentCommentEvent(event.momentId, comment))
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMomentLikeEvent(event: MomentLikeEvent) {
        // Without a signed-in account the event is ignored, since own and other accounts cannot be
        // told apart.
        val account = AccountManager.getInstance().getAccount() ?: return
        val momentId = event.momentId
        val accountId = event.accountId
        val like = event.liked
        val momentDetail = momentPackage?.momentDetail ?: return
        // A repeated own like with the same state is dropped. Other accounts' events always move
        // likeCount, floored at 0, while isLiked follows only own events.
        if (momentDetail.id != momentId || momentDetail.isLiked == like && accountId == account.accountID) {
            return
        }

        if (like) {
            momentDetail.likeCount += 1
        } else {
            momentDetail.likeCount -= 1
            if (momentDetail.likeCount < 0) {
                momentDetail.likeCount = 0
            }
        }
        if (accountId == account.accountID) {
            momentDetail.isLiked = like
        }

        viewRef.get()?.onMomentLikeChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMomentMuteEvent(event: MuteEvent) {
        val momentDetail = momentPackage?.momentDetail ?: return
        val momentId = event.targetId
        val mute = event.muted

        // Only the bundle's mute state changes here; the view is not notified.
        if (momentDetail.id != momentId || mute == momentPackage?.isMute) {
            return
        }

        momentPackage?.setMute(mute)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMomentPresentEvent(event: MomentPresentEvent) {
        val account = AccountManager.getInstance().getAccount() ?: return
        val momentDetail = momentPackage?.momentDetail ?: return
        val momentId = event.momentId
        val forwarded = event.present

        val accountId = event.accountId
        if (momentDetail.id == momentId) {
            // For the signed-in account, isFollowed acts as a duplicate guard: a repeated own
            // event is dropped before the count moves. Events from other accounts always move
            // forwardCount.
            if (forwarded) {//转发
                if (account.accountID == accountId) {
                    if (momentDetail.isFollowed) {
                        return
                    }

                    momentDetail.isFollowed = true
                }

                momentDetail.forwardCount += 1
                viewRef.get()?.onForwardCountChanged()
            } else {//取消转发
                if (account.accountID == accountId) {
                    if (!momentDetail.isFollowed) {
                        return
                    }

                    momentDetail.isFollowed = false
                }

                // Floors at 0. For example, a count of 0 followed by an un-forward stays at 0.
                momentDetail.forwardCount -= 1
                if (momentDetail.forwardCount < 0) {
                    momentDetail.forwardCount = 0
                }
                viewRef.get()?.onForwardCountChanged()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRemvoveFriendEvent(event: TargetIdEvent) {
        val accountId = event.targetId
        val accountBrief = momentPackage?.accountBriefs?.get(accountId) ?: return
        // Only bit 1 is cleared, by xor after the check that it is set. Bit 2, set by
        // onAddFriendEvent, is left as it is.
        if (accountBrief.role and 1 == 0) {
            return
        }

        accountBrief.role = accountBrief.role xor 1
        val momentDetail = momentPackage?.momentDetail ?: return
        if (momentDetail.parentId != event.targetId) {
            return
        }

        viewRef.get()?.onAuthorRelationChanged()
    }

    //ENDOF:eventbus
}
