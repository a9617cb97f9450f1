/*
 * Drives a comment detail screen: it loads one root comment, then pages through that root's child
 * comments over the network. Parsed comments and account briefs are cached in LongSparseArrays
 * keyed by id, and the view gets an ordered id list plus the briefs. loadComments resets the
 * cursor, fetches the root (which may supply the first page key), then fetches the first page with
 * clear set; loadMore fetches later pages from the stored key. Both share mIsLoading, so only one
 * load coroutine runs at a time. EventBus handlers on the main thread patch the caches for new,
 * deleted and liked comments and re-render the view.
 */
package com.solranor.im.mvp.moment.comment.detail

import android.util.LongSparseArray
import com.solranor.im.actions.ChildCommentsAction
import com.solranor.im.actions.MomentRootCommentAction
import com.solranor.im.events.CommentLikeEvent
import com.solranor.im.events.DeleteCommentEvent
import com.solranor.im.events.MomentCommentEvent
import com.solranor.im.helper.AccountManager
import com.solranor.im.model.AccountSimple
import com.solranor.im.mvp.base.BasePresenter
import com.solranor.im.mvp.base.getScope
import com.solranor.im.mvp.bean.parser.AccountBriefParser
import com.solranor.im.mvp.bean.parser.MomentCommentParser
import com.solranor.im.mvp.net.requestJsonObject
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CommentDetailPresenter(view: CommentDetailContract.CommentDetailView) : BasePresenter<CommentDetailContract.CommentDetailView>(view), CommentDetailContract.CommentDetailPresenter {
    /**
     * Set from the loaded root comment and stays 0 until loadRootComment succeeds, so the event
     * handlers compare incoming ids against 0 before then.
     */
    private var mRootCommentId = 0L
    /**
     * Ordered ids of the listed child comments, while the comment objects live in mComments;
     * comments arriving through events are inserted at index 0.
     */
    private val mCommentIds = mutableListOf<Long>()
    private var mCursorKey: String? = null //用于评论分页
    /**
     * Shared guard for loadComments and loadMore, reset in their finally blocks so a failed or
     * cancelled load does not block later ones.
     */
    private var mIsLoading = false
    /**
     * Holds the root and every child parsed so far, and is exposed to the view through
     * getCachedComments.
     */
    private val mComments = LongSparseArray<MomentCommentParser>()
    private val mAccountBriefs = LongSparseArray<AccountBriefParser>()
    private var mHasMore = true //是否还有更多评论

    override fun isEventBusEnabled(): Boolean {
        return true
    }

    private suspend fun loadChildComments(clear: Boolean) {
        // A null key means the root response carried none, so a clearing load shows an empty list
        // with no more pages, while loadMore simply returns.
        if(mCursorKey == null){
            //没有更多了
            if(clear){
                mHasMore = false
                mCommentIds.clear()
                viewRef.get()?.showComments(mCommentIds, mAccountBriefs, false)
            }
            return
        }

        val result = try {
            requestJsonObject(ChildCommentsAction().setKey(mCursorKey!!))
        }catch (error: Throwable){
            // A clearing load still empties the id list before rethrowing, so onLoadFailed is not
            // shown over stale entries.
            if(clear){
                mCommentIds.clear()
            }
            throw error
        }
        if(clear){
            mCommentIds.clear()
        }

        val commentArr = result.getJSONArray("comments")
        for(i in 0 until commentArr.length()){
            val json = commentArr.getJSONObject(i)
            val comment = MomentCommentParser().decode(json) as MomentCommentParser
            mComments.put(comment.commentId, comment)
        }

        val accountBriefs = result.getJSONArray("accounts")
        for(i in 0 until accountBriefs.length()){
            val accountBrief = AccountBriefParser().decode(accountBriefs.getJSONObject(i)) as AccountBriefParser
            mAccountBriefs.put(accountBrief.accountId, accountBrief)
        }

        // Only the items array decides list order; comments and accounts were merged into the
        // caches first, so an id with no entry in comments has no cached object.
        val items = result.getJSONArray("items")
        for(i in 0 until items.length()){
            val json = items.getJSONObject(i)
            mCommentIds.add(json.getLong("commentId"))
        }

        // The next key and the more flag replace the old paging state, and mHasMore tells the view
        // whether to offer further pages.
        mCursorKey = result.getString("key")
        mHasMore = result.getBoolean("more")
        viewRef.get()?.showComments(mCommentIds, mAccountBriefs, mHasMore)
    }

    private suspend fun loadRootComment(id: Long) {
        val result = requestJsonObject(MomentRootCommentAction().setCommentId(id))
        val rootComment = MomentCommentParser().decode(result.getJSONObject("comment")) as MomentCommentParser
        mRootCommentId = rootComment.commentId
        val accountBriefs = result.getJSONArray("accounts")
        for(i in 0 until accountBriefs.length()){
            val accountBrief = AccountBriefParser().decode(accountBriefs.getJSONObject(i)) as AccountBriefParser
            mAccountBriefs.put(accountBrief.accountId, accountBrief)
        }
        mComments.put(rootComment.commentId, rootComment)
        viewRef.get()?.showRootComment(rootComment.commentId, mAccountBriefs)

        // The cursor is set only when the response has a key; otherwise it stays null as
        // loadComments left it, which loadChildComments treats as no children.
        if(result.has("key")){
            mCursorKey = result.getString("key")
        }
    }

    override fun loadMore() {
        // A call made while any load is running is dropped rather than queued.
        if (mIsLoading) {
            return
        }
        mIsLoading = true
        getScope().launch {
            try {
                loadChildComments(false)
            } catch (error: Throwable) {
                // Cancellation is rethrown so the coroutine ends normally; other errors are logged
                // and reported to the view.
                if (error is CancellationException) {
                    throw error
                } else {
                    error.printStackTrace()
                    viewRef.get()?.onLoadFailed()
                }
            } finally {
                mIsLoading = false
            }
        }
    }

    override fun getCachedComments(): LongSparseArray<MomentCommentParser> {
        return mComments
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentEvent(event: MomentCommentEvent){
        val comment = event.comment
        // Only replies under the shown root are handled, and a comment already cached is treated
        // as a repeated event and skipped.
        if(comment.rootCommentId == mRootCommentId){
            val exists = mComments.indexOfKey(comment.commentId) >= 0
            if(exists)
                return
            val root = mComments.get(mRootCommentId)
            root.reply++
            viewRef.get()?.showRootComment(mRootCommentId, mAccountBriefs)
            mComments.put(comment.commentId, comment)
            val index = mCommentIds.indexOf(comment.commentId)
            if(index < 0){
                // 未找到
                val accountId = comment.accountId
                if(mAccountBriefs.indexOfKey(accountId) < 0){
                    // If the author has no brief and no local AccountSimple is found, the handler
                    // returns after caching the comment but without listing it.
                    val accountSimple = AccountSimple.find(accountId) ?: return
                    val accountBrief = AccountBriefParser.fromAccountSimple(accountSimple)
                    mAccountBriefs.put(accountBrief.accountId, accountBrief)
                }
                mCommentIds.add(0, comment.commentId)
                // A reply aimed at another child, not the root and not 0, also raises that child's
                // reply count when it is cached.
                if(comment.toCommentId != mRootCommentId && comment.toCommentId != 0L){
                    val repliedComment = mComments.get(comment.toCommentId)
                    if(repliedComment != null) repliedComment.reply++
                }
                viewRef.get()?.showComments(mCommentIds, mAccountBriefs, mHasMore)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteCommentEvent(event: DeleteCommentEvent){
        // Deleting the root closes the screen; any other id lowers the root count, even when that
        // id is not listed.
        if(event.commentId == mRootCommentId){
            viewRef.get()?.finish()
        }else{
            val root = mComments.get(mRootCommentId)
            if(root == null) {
                return
            }

            root.reply--
            if(root.reply < 0){
                root.reply = 0
            }

            val index = mCommentIds.indexOf(event.commentId)
            // Only listed comments are removed; when the deleted comment answered a child, that
            // child's count drops by one with a floor of 0.
            if(index >= 0){
                val deletedComment = mComments.get(event.commentId)
                deletedComment?.toCommentId?.let {
                    // the root comment's count was already lowered above
                    if(it != mRootCommentId){
                        val repliedComment = mComments.get(it)
                        if(repliedComment != null){
                            repliedComment.reply = (repliedComment.reply - 1).coerceAtLeast(0)
                        }
                    }
                }

                mCommentIds.removeAt(index)
                mComments.remove(event.commentId)
                viewRef.get()?.showComments(mCommentIds, mAccountBriefs, mHasMore)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMomentCommentsLikeEvent(event: CommentLikeEvent){
        val cachedComment = mComments.get(event.commentId) ?: return
        val account = AccountManager.getInstance().account
        val isAccountMatched = account != null && account.getAccountID() == event.accountId//评论操作是否是当前用户触发的
        // For the current user's event nothing changes when liked already matches, which skips
        // repeats of a local toggle. For another user's event the count always moves: true adds
        // one, false subtracts one with a floor of 0. Only the current user's event changes the
        // liked flag.
        if(cachedComment.liked != event.liked || !isAccountMatched){
            if(isAccountMatched){
                cachedComment.liked = event.liked
            }
            if(event.liked){
                cachedComment.likeCount++
            }else{
                cachedComment.likeCount--
                if(cachedComment.likeCount < 0){
                    cachedComment.likeCount = 0
                }
            }

            // Only the affected part is redrawn: the root header for the root id, otherwise the
            // whole list.
            if(mRootCommentId == event.commentId){
                viewRef.get()?.showRootComment(mRootCommentId, mAccountBriefs)
            }else{
                viewRef.get()?.showComments(mCommentIds, mAccountBriefs, mHasMore)
            }
        }
    }


    override fun loadComments(commentId: Long) {
        if (mIsLoading) {
            return
        }
        mIsLoading = true
        getScope().launch {
            try {
                // Clearing the cursor first stops a key from an earlier root being reused; a
                // failure loading the root skips the child load.
                mCursorKey = null
                loadRootComment(commentId)
                loadChildComments(true)
            } catch (error: Throwable) {
                if (error is CancellationException) {
                    throw error
                } else {
                    error.printStackTrace()
                    viewRef.get()?.onLoadFailed()
                }
            } finally {
                mIsLoading = false
            }
        }
    }
}
