/*
 * Hosts a horizontal list of one comment's thread and feeds the adapter from presenter callbacks.
 * After the view is created, it asks the presenter to load the thread for the "commentID"
 * argument, and the presenter answers through showRootComment and showComments. Pull-to-refresh
 * repeats that load. Load-more is forwarded only while the last showComments reported more data.
 * The adapter reads comment contents from the presenter's cachedComments map.
 */
package com.solranor.im.mvp.moment.comment.detail

import android.os.Bundle
import android.util.LongSparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.solranor.horizontalrefreshlayout.HorizontalListView
import com.solranor.horizontalrefreshlayout.HorizontalRefreshLayout
import com.solranor.im.fragments.BaseToolbarFragment
import com.solranor.im.mvp.bean.parser.AccountBriefParser

class CommentDetailFragment : BaseToolbarFragment<CommentDetailContract.CommentDetailPresenter>(), CommentDetailContract.CommentDetailView, HorizontalRefreshLayout.RefreshListener {
    /**
     * The adapter receives the presenter's cachedComments map when the fragment is constructed, so
     * rows read that same map when bound.
     */
    private val adapter = CommentDetailAdapter(presenter.cachedComments)
    private lateinit var listView: HorizontalListView
    /**
     * Starts true so the first load-more request reaches the presenter before any page has
     * reported.
     */
    private var hasMore = true

    override fun createPresenter(): CommentDetailContract.CommentDetailPresenter {
        return CommentDetailPresenter(this)
    }


    /**
     * Replaces the ids and accounts wholesale and redraws every row, ending both indicators since
     * either a refresh or a load-more may have started this load.
     */
    override fun showComments(commentIds: List<Long>, accounts: LongSparseArray<AccountBriefParser>, more: Boolean) {
        adapter.commentIds = commentIds
        adapter.accounts = accounts
        listView.finishRefresh()
        listView.finishLoadMore()
        // With no further pages the footer is switched by showError; otherwise it is reset.
        if (!more) {
            adapter.showError()
        } else {
            adapter.resetFooter()
        }
        adapter.notifyDataSetChanged()
        hasMore = more
    }

    override fun showRootComment(rootCommentId: Long, accounts: LongSparseArray<AccountBriefParser>) {
        // Checked before assigning: the first call inserts the row (section 0 goes from 0 to 1
        // child), and later calls only redraw it.
        val insert = adapter.rootCommentId == null
        adapter.rootCommentId = rootCommentId
        adapter.accounts = accounts
        if (insert) {
            adapter.notifyChildInserted(0, 0)
        } else {
            adapter.notifyItemChanged(adapter.toFlatPosition(0, 0))
        }
    }

    override fun createContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // listView is lateinit and is assigned only here, so this must run before onViewCreated
        // uses it.
        listView = HorizontalListView(requireContext())
        listView.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        FrameLayout(requireContext()).also {
            it.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            it.addView(listView)
        }.let {
            return it
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set before the adapter is attached, so bound comment rows have a fragment.
        adapter.fragment = this
        listView.setAdapter(adapter)
        listView.setRefreshListener(this)
        listView.setScrollLeftButtonEnabled(true)
        listView.removeDivider()
        // Bundle.getLong returns 0 when the key is absent.
        val commentId = requireArguments().getLong("commentID")
        presenter.loadComments(commentId)
    }

    override fun onLoadMore(layout: HorizontalRefreshLayout?): Boolean {
        // The return value reports whether a load-more was handed to the presenter.
        return if (hasMore) {
            presenter.loadMore()
            true
        } else {
            false
        }
    }

    override fun onPositionChanged(offset: Int) {
    }

    /**
     * Stops both indicators and switches the footer with showEnd.
     */
    override fun onLoadFailed() {
        listView.finishRefresh()
        listView.finishLoadMore()
        adapter.showEnd()
    }

    override fun onRefresh(layout: HorizontalRefreshLayout?) {
        // Reloads from the same argument id; hasMore is updated only by the next showComments.
        val commentId = requireArguments().getLong("commentID")
        presenter.loadComments(commentId)
    }

    override fun onRightButtonClick() {
    }
}
