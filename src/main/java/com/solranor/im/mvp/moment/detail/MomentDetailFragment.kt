/*
 * Shows one moment with its comment pages in a HorizontalListView and relays list events to a
 * MomentDetailPresenter. createContentView reads the moment id, hash id and optional presenter id
 * from the arguments and builds the list. onEnterAnimationEnd attaches the adapter and starts the
 * first load. The presenter then answers through showMomentDetail, showCommentPage, showLoadError
 * and the narrower change callbacks. Those callbacks rebind the on-screen holder at adapter
 * position 0 (header) or 1 (actions row) in place, or fall back to an adapter notification, while
 * hasMore decides whether swipe-to-load asks for another comment page.
 */
package com.solranor.im.mvp.moment.detail

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.solranor.horizontalrefreshlayout.HorizontalListView
import com.solranor.horizontalrefreshlayout.HorizontalRefreshLayout
import com.solranor.im.R
import com.solranor.im.components.EdgeSpacingDecoration
import com.solranor.im.holders.AbstractMomentForwardHolder
import com.solranor.im.holders.BaseViewHolder
import com.solranor.im.holders.MomentActionsHolder
import com.solranor.im.holders.MomentDetailCommentHolder
import com.solranor.im.manager.ExposureTracker
import com.solranor.im.manager.MomentActionManager
import com.solranor.im.manager.MomentActionManager.Scene
import com.solranor.im.mvp.bean.MediaData
import com.solranor.im.mvp.bean.parser.MomentBundle
import com.solranor.im.mvp.bean.parser.MomentDetailParser
import com.solranor.im.mvp.bean.parser.MomentForwardParser
import com.solranor.im.mvp.moment.BaseMomentFragment
import com.solranor.im.utils.DebugUtils
import com.solranor.im.utils.ResourceUtils

class MomentDetailFragment : BaseMomentFragment<MomentDetailContract.DetailPresenter>(),
    HorizontalRefreshLayout.RefreshListener, MomentDetailContract.DetailView,
    MomentActionsHolder.MomentActionListener {

	private lateinit var mListView: HorizontalListView

	private var momentId: Long = 0L
	private var hashId: String? = null
	private var presenterId: Long? = null
	/**
	 * Set after the first showMomentDetail that has a detail parser, so later refreshes do not
	 * report the detail exposure again.
	 */
	private var detailReported: Boolean = false
	private var momentDetailParser: MomentDetailParser? = null
	private val sourceQueue: ExposureTracker = ExposureTracker()
	/**
	 * Written by showMomentDetail and showCommentPage; onLoadMore refuses to load while this is
	 * false.
	 */
	private var hasMore: Boolean = true
	/**
	 * Lazy creation defers reading presenter.comments until the adapter is first used, after the
	 * presenter has been created.
	 */
	private val adapter by lazy { MomentDetailAdapter(this, presenter.comments) }

	protected override fun getListView(): HorizontalListView? = mListView

	override fun createPresenter(): MomentDetailContract.DetailPresenter = MomentDetailPresenter(this)

	override fun getMomentScene(): Scene = Scene.DETAIL

	/**
	 * The adapter is attached and loading starts only once the enter animation has finished, so
	 * the list stays empty until then.
	 */
	override fun onEnterAnimationEnd() {
		super.onEnterAnimationEnd()

		adapter.setActionListener(this)
		adapter.setHeaderListener(this)
		adapter.resetFooter()
		mListView.setAdapter(adapter)
		presenter?.loadMoment(momentId, hashId, presenterId)
	}

	protected override fun deliverMediaResult(requestCode: Int, vararg path: MediaData) {

	}

	override fun showMomentDetail(momentDetailPackage: MomentBundle, comments: List<Pair<Long, List<Long>>>, hasMore: Boolean) {
		momentDetailParser = momentDetailPackage.momentDetail
		adapter.setDetailBundle(momentDetailPackage)
		adapter.setComments(comments)
		mListView.finishRefresh()
		mListView.finishLoadMore()
		// With more pages the footer is reset; otherwise it switches to its other state, both
		// without notifying, because notifyDataSetChanged follows.
		if (hasMore) {
			adapter.resetFooterNotify(false)
		} else {
			adapter.showErrorNotify(false)
		}
		adapter.notifyDataSetChanged()
		if (!detailReported) {
			// track the exposure of the detail only once.
			sourceQueue.trackHolder(MomentPairProvider(momentDetailParser ?: return))
			detailReported = true
		}

		this.hasMore = hasMore
	}

	/**
	 * Gives the exposure tracker the detail paired with Scene.DETAIL each time it reads
	 * exposureInfo.
	 */
	private class MomentPairProvider constructor(val momentDetail: MomentDetailParser) : ExposureTracker.ExposureHolder {
		override val exposureInfo: Pair<MomentDetailParser, Scene>
			get() = momentDetail to Scene.DETAIL

	}

	/**
	 * The base class gets the key first; onBackKeyBase runs only when the base did not consume it.
	 */
	override fun onBackKeyPressed(keyCode: Int): Boolean {
		return if (super.onBackKeyPressed(keyCode)) {
			true
		} else onBackKeyBase(keyCode)

	}

	/**
	 * Closes only when this fragment's tag equals the name of the top back stack entry, or the
	 * back stack is empty. For example, a tag of the class name plus 42 under a top entry named
	 * for another moment returns without closing. Without an activity nothing happens.
	 */
	override fun finish() {
		val fm = activity?.supportFragmentManager
		if (fm != null) {
			if (fm.backStackEntryCount > 0) {
				val backStack = fm.getBackStackEntryAt(fm.backStackEntryCount - 1)
				if (tag == null || tag != backStack.name) {
					return
				}
			}
			super.finish()
		}
	}

	override fun onCommentGroupChanged(groupIndex: Int) {
		// Maps a comment group index to a flat adapter position; a negative result means the group
		// has no row, so nothing is notified.
		val flatPosition = adapter.toFlatPosition(1, groupIndex)
		if (flatPosition < 0) return

		adapter.notifyItemChanged(flatPosition)
	}

	override fun onCommentGroupInserted(groupIndex: Int) {
		val flatPosition = adapter.toFlatPosition(1, groupIndex)
		if (flatPosition < 0) return

		adapter.notifyItemInserted(flatPosition)
	}

	override fun onCommentLikeChanged(groupIndex: Int) {
		val flatPosition = adapter.toFlatPosition(1, groupIndex)
		if (flatPosition < 0) return

		// A visible comment holder redraws only its like button; an off-screen or differently
		// typed row is rebound through the adapter instead.
		val holder = mListView.getViewHolderAt(flatPosition)
		if (holder is MomentDetailCommentHolder) {
			holder.setupLikeButton()
		} else {
			adapter.notifyItemChanged(flatPosition)
		}
	}

	override fun onCommentStateChanged() {
		val headerHolder = mListView.getViewHolderAt(0)
		if (headerHolder is BaseViewHolder) {
			headerHolder.bindCommentButton()
		} else {
			adapter.notifyItemChanged(0)
		}

		// Position 1 holds the actions row when present; the adapter is notified only if it
		// reports TYPE_HEADER there, otherwise nothing is redrawn.
		val actionsHolder = mListView.getViewHolderAt(1)
		if (actionsHolder is MomentActionsHolder) {
			actionsHolder.bindLikes()
		} else if (adapter.getDataViewType(1) == MomentDetailAdapter.TYPE_HEADER) {
			adapter.notifyItemChanged(1)
		}
	}

	override fun onAuthorRelationChanged() {
		val holder = mListView.getViewHolderAt(0)
		if (holder is BaseViewHolder) {
			holder.bindFollowButton()
		} else {
			adapter.notifyItemChanged(0)
		}
	}

	/**
	 * Pull-to-refresh reloads the whole moment with the same ids that createContentView read.
	 */
	override fun onRefresh(refreshLayout: HorizontalRefreshLayout) {
		presenter.loadMoment(momentId, hashId, presenterId)
	}

	/**
	 * Returning false tells the refresh layout that no load was started.
	 */
	override fun onLoadMore(refreshLayout: HorizontalRefreshLayout): Boolean {
		if (!hasMore) {
			return false
		}

		presenter.loadMoreComments()
		return true
	}

	override fun showLoadError() {
		adapter.showEnd()
		adapter.notifyDataSetChanged()
	}

	/**
	 * Unlike showMomentDetail, this does not finish a pull refresh and uses the footer calls that
	 * notify on their own, followed by a full data change.
	 */
	override fun showCommentPage(comments: List<Pair<Long, List<Long>>>, hasMore: Boolean) {
		adapter.setComments(comments)
		mListView.finishLoadMore()
		if (hasMore) {
			adapter.resetFooter()
		} else {
			adapter.showError()
		}

		adapter.notifyDataSetChanged()
		this.hasMore = hasMore
	}


	override fun onForwardedTextChanged() {
		val headerHolder = mListView.getViewHolderAt(0)
		if (headerHolder is AbstractMomentForwardHolder) {
			headerHolder.refreshText()
		} else {
			adapter.notifyItemChanged(0)
		}
	}

	override fun onSelected(position: Int) {

	}

	override fun onPositionChanged(position: Int) {

	}

	override fun onLikeClick(momentId: Long?, momentDetailParser: MomentDetailParser) {

	}

	override fun onCommentsClick() {
		presenter.openForwardList()
	}

	override fun onLikesClick() {

	}

	override fun onForwardClick() {
		presenter.openLikeList()
	}

	override fun onMomentLikeChanged() {

		val headerHolder = mListView.getViewHolderAt(0)
		if (headerHolder is BaseViewHolder) {
			headerHolder.bindLikeButton()
		} else {
			adapter.notifyItemChanged(0)
		}

		// Same pattern as onCommentStateChanged: rebind the header in place, then the actions row,
		// or notify when the holder is not on screen.
		val actionsHolder = mListView.getViewHolderAt(1)
		if (actionsHolder is MomentActionsHolder) {
			actionsHolder.bindForwards()
		} else if (adapter.getDataViewType(1) == MomentDetailAdapter.TYPE_HEADER) {
			adapter.notifyItemChanged(1)
		}
	}

	override fun onForwardCountChanged() {
		val headerHolder = mListView.getViewHolderAt(0)
		if (headerHolder is BaseViewHolder) {
			headerHolder.bindShareButton()
		} else {
			adapter.notifyItemChanged(0)
		}

		val actionsHolder = mListView.getViewHolderAt(1)
		if (actionsHolder is MomentActionsHolder) {
			actionsHolder.bindComments()
		} else if (adapter.getDataViewType(1) == MomentDetailAdapter.TYPE_HEADER) {
			adapter.notifyItemChanged(1)
		}

	}

	override fun onMomentTextChanged() {
		val headerHolder = mListView.getViewHolderAt(0)
		if (headerHolder is BaseViewHolder) {
			headerHolder.bindContent()
		} else {
			adapter.notifyItemChanged(0)
		}
	}

	override fun onCommentRemoved(groupIndex: Int) {
		val flatPosition = adapter.toFlatPosition(1, groupIndex)
		if (flatPosition < 0) return
		adapter.notifyItemRemoved(flatPosition)
	}

	protected override fun createContentView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View? {
		// Without arguments the fragment closes. Debuggable builds throw, and other builds return
		// no view.
		if (arguments == null) {
			finish()
			if (DebugUtils.isAppDebuggable()) {
				// crash on development mode.
				throw NullPointerException("getArguments is null")
			}
			return null
		}

		momentId = requireArguments().getLong(MOMENT_ID_KEY, 0L)
		hashId = requireArguments().getString(HASH_ID_KEY, "")

		// At least one identifier is needed. Arguments holding only hash_id "abc" give momentId 0
		// and a non-empty hashId, so loading goes on; with neither the fragment closes.
		if (momentId == 0L && TextUtils.isEmpty(hashId)) {
			finish()
			return null
		}

		// Read only when the key exists, so presenterId stays null rather than becoming 0 when no
		// presenter id was passed.
		if (requireArguments().containsKey(PRESENTER_ID_KEY)) {
			presenterId = requireArguments().getLong(PRESENTER_ID_KEY)
		}

		val rootView = FrameLayout(container.context)
		rootView.layoutParams = ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT
		)

		mListView = HorizontalListView(context)
		val listViewLp = ViewGroup.MarginLayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT
		)
		mListView.layoutParams = listViewLp
		mListView.setRefreshListener(this)
		mListView.setScrollLeftButtonEnabled(true)

		mListView.removeDivider()
		mListView.recyclerView
			.addItemDecoration(
				EdgeSpacingDecoration(0,
					ResourceUtils.getDimensionPx(R.dimen.F), 0,
					ResourceUtils.getDimensionPx(R.dimen.D)))

		rootView.addView(mListView)

		return rootView
	}

	companion object {

		private const val MOMENT_ID_KEY = "moment_id"
		private const val PRESENTER_ID_KEY = "presenter_id"
		private const val HASH_ID_KEY = "hash_id"

		@JvmStatic
		fun putMomentArgs(args: Bundle?, momentId: Long, presenterId: Long?): Bundle {
			val bundle = args ?: Bundle()
			bundle.putLong(MOMENT_ID_KEY, momentId)
			if (presenterId != null) bundle.putLong(PRESENTER_ID_KEY, presenterId)
			return bundle
		}

		@JvmStatic
		fun putHashId(args: Bundle?, hashId: String): Bundle {
			val bundle = args ?: Bundle()
			bundle.putString(HASH_ID_KEY, hashId)
			return bundle
		}
	}

	override fun onPageChanged(position: Int) {

	}

	/**
	 * Opens another detail fragment for the forwarded moment, tagged with the class name plus that
	 * moment's id; finish later compares this tag with the top back stack entry. The open is then
	 * logged as FORWARDED_MOMENT_OPEN against the original detail.
	 */
	override fun onForwardClick(momentDetail: MomentDetailParser, presenterId: Long?, momentForwardParser: MomentForwardParser) {
		val args = putMomentArgs(null, momentForwardParser.id, presenterId)
		openFragmentImpl(MomentDetailFragment::class.java,
			MomentDetailFragment::class.java.name + momentForwardParser.id,
			true,
			false,
			true,
			args)
		MomentActionManager.addLogSync(momentDetail, MomentActionManager.ActionType.FORWARDED_MOMENT_OPEN, momentScene)
	}

}
