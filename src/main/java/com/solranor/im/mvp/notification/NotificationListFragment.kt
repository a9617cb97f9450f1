/*
 * Shows the notifications of one type in a HorizontalListView backed by NotificationAdapter2.
 * onViewCreated reads the type from the "type" argument and gives it to the presenter before
 * calling onStart2. It then connects the adapter's callbacks: like, delete and follow go to the
 * presenter, and reply opens MomentCommentFragment. Refresh and load-more gestures are sent to the
 * presenter. The presenter answers through showList, showEmpty, showWait and hideWait, and waits
 * tagged "notifications" are shown through the list's own refresh state instead of the base wait
 * UI.
 */
package com.solranor.im.mvp.notification

import android.graphics.drawable.ShapeDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.solranor.horizontalrefreshlayout.HorizontalListView
import com.solranor.horizontalrefreshlayout.HorizontalRefreshLayout
import com.solranor.im.R
import com.solranor.im.actions.NotificationType
import com.solranor.im.fragments.BaseToolbarFragment
import com.solranor.im.mvp.bean.parser.AccountBriefParser
import com.solranor.im.mvp.bean.parser.NotificationCommentParser
import com.solranor.im.mvp.bean.parser.NotificationParser
import com.solranor.im.mvp.moment.input.MomentCommentFragment
import com.solranor.im.utils.dimenToPixels

class NotificationListFragment : BaseToolbarFragment<NotificationContract.View2>(),
    NotificationContract.ListView2,
    HorizontalRefreshLayout.RefreshListener {
    
    /**
     * Built with this fragment, which the adapter uses for image loading, navigation and dialogs.
     */
    private val adapter: NotificationAdapter2 = NotificationAdapter2(this)
    /**
     * Assigned in createContentView, which runs before onViewCreated uses it.
     */
    private lateinit var listView: HorizontalListView
    
    override fun createContentView(
        inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        val context = getContext()
        listView = HorizontalListView(context)
        listView.setLayoutParams(ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ))
        return listView
    }
    
    override fun onRightButtonClick() {
    
    }
    
    override fun createPresenter(): NotificationListPresenter {
        return NotificationListPresenter(this)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    
        //get type
        val bundle = requireArguments()
        // Bundle.getInt gives 0 when the "type" key is absent.
        val typeCode: Int = bundle.getInt("type")
        val type: NotificationType = NotificationType.fromCode(typeCode)
        presenter.setType(type)
        // The System type gives rows sourceType 0; every other type keeps 9.
        adapter.sourceType = if (type == NotificationType.System) 0 else  9
    
        val context = requireContext()
        // An empty shape whose intrinsic width is R.dimen.F, so the divider only adds that much
        // space between items.
        val shapeDrawable = ShapeDrawable().apply {
            setIntrinsicWidth(context.dimenToPixels(R.dimen.F))
        }
        listView.setDivider(shapeDrawable)
        val recyclerView = listView.recyclerView
        recyclerView.setPadding(
            requireContext().dimenToPixels(R.dimen.F),
            recyclerView.getPaddingTop(),
            recyclerView.getPaddingRight(),
            recyclerView.getPaddingBottom()
        )
        // With the same dimension as left padding and clipToPadding off, items scroll through the
        // padding instead of being cut off at it.
        listView.recyclerView.setClipToPadding(false)
        listView.setAdapter(adapter)
        listView.setRefreshListener(this)
    
        presenter.onStart2()
        
        adapter.deleteListener = { notification: NotificationParser ->
            presenter.deleteNotification(notification)
        }
        adapter.likeListener = { notification: NotificationParser ->
            presenter.sendLike(notification)
        }
        // A reply opens only when the notification has a comment. If there is a commentId, the
        // reply targets that comment with an "@nickname" hint. Otherwise it targets the moment
        // with the generic hint. Both cases allow up to 1000 characters and an empty input.
        adapter.replyListener = { notification: NotificationParser ->
            val comment: NotificationCommentParser? = notification.comment
            val account: AccountBriefParser = notification.account
            if (comment != null) {
                val bundle = Bundle()
                bundle.putLong("momentID", comment.momentId)
                val commentId: Long? = comment.commentId
                if (commentId != null) {
                    bundle.putLong("commentID", commentId)
                    bundle.putString("hint", "@" + account.nickName)
                } else {
                    bundle.putString("hint", getString(R.string.ce))
                }
                bundle.putInt("maxChar", 1000)
                bundle.putBoolean("allowEmpty", true)
                startFragment(MomentCommentFragment::class.java, bundle, null)
            }
        }
        adapter.followListener = { notification: NotificationParser ->
            presenter.followAccount(notification)
        }
    }
    
    override fun onRefresh(layout: HorizontalRefreshLayout?) {
        presenter.onResume2();
    }
    
    override fun onPositionChanged(position: Int) {
    }
    
    /**
     * Returns true after asking the presenter, without waiting for the result.
     */
    override fun onLoadMore(layout: HorizontalRefreshLayout?): Boolean {
        presenter.onCreate()
        return true
    }
    
    /**
     * Replaces the whole list, then picks the footer state from presenter.hasMore and from whether
     * the list is empty, then redraws everything.
     */
    override fun showList(notifications: List<NotificationParser>) {
        adapter.notifications.clear()
        adapter.notifications.addAll(notifications)
        if (presenter.hasMore()) {
            adapter.resetFooterNotify(false)
        } else if (notifications.isEmpty()) {
            adapter.showLoadingNotify(false)
        } else {
            adapter.showErrorNotify(false)
        }
        adapter.notifyDataSetChanged()
    }
    
    override fun showEmpty() {
        adapter.showEndNotify(true)
    }
    
    override fun showWait(cancelable: Boolean, tag: String?) {
        // A "notifications" wait shows nothing here, because the list's own refresh indicator
        // covers it.
        if("notifications" != tag) {
            super.showWait(cancelable, tag)
        }
    }
    
    override fun hideWait(tag: String?) {
        if("notifications" != tag) {
            super.hideWait(tag)
        } else {
            // Both indicators are stopped whichever gesture started the wait.
            listView.finishRefresh()
            listView.finishLoadMore()
        }
    }
}
