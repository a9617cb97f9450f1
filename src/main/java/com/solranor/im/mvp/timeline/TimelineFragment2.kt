/*
 * Shows a timeline as a horizontally scrolling list, with a tab bar overlaid on its left edge and
 * an optional header image above it. createContentView builds the view tree, and it must run
 * before onViewCreated and showItems because both use the lateinit frameLayout and tabView.
 * showItems takes the selected tab item from the presenter's list and either installs or reuses
 * the header, or removes it. A pre-draw listener moves the header sideways every frame so it
 * follows the tab bar or its shadow. Scroll and fling listeners slide the tab bar out and back in,
 * and reselecting the tab either refreshes the list or scrolls it back to the start.
 */
package com.solranor.im.mvp.timeline

import android.animation.Animator
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solranor.horizontalrefreshlayout.HorizontalListView
import com.solranor.horizontalrefreshlayout.HorizontalRefreshLayout
import com.solranor.im.R
import com.solranor.im.components.BorderImageView
import com.solranor.im.components.TimelineTabBarView
import com.solranor.im.fragments.MainTabFragment
import com.solranor.im.helper.AppForeground
import com.solranor.im.helper.LinkHandler
import com.solranor.im.helper.image.ImageLoader
import com.solranor.im.manager.MomentActionManager
import com.solranor.im.mvp.bean.MediaData
import com.solranor.im.mvp.bean.parser.TimelineParser
import com.solranor.im.mvp.meidaviewer.MediaViewer
import com.solranor.im.mvp.search.SearchTabsFragment
import com.solranor.im.parser.MediaParser
import com.solranor.im.utils.DensityUtils
import com.solranor.im.utils.Logger
import com.solranor.im.utils.ResourceUtils
import com.solranor.im.utils.ScreenUtils

class TimelineFragment2 : TimelineFragment<TimelinePresenter<TimelineContract.TimelineView>>(), TimelineContract.TimelineView, HorizontalRefreshLayout.RefreshListener, MainTabFragment.Reselectable {
    companion object {
        private val logger = Logger(TimelineFragment2::class.java)
        /**
         * Minimum gap in milliseconds between two refreshes started by onReselected, compared
         * against lastScrollTime.
         */
        private const val AUTO_SCROLL_DELAY_MS = 5000

    }


    /**
     * Overlay tab bar, also handed to the adapter; it is hidden until animateTabIn shows it.
     */
    private lateinit var tabView: TimelineTabBarView

    private lateinit var frameLayout: FrameLayout
    /**
     * Only read in onBackKeyPressed here; it is cleared after dismiss so the next back press goes
     * to super.
     */
    private var mediaViewer2: MediaViewer? = null
    private var headerImage: ImageView? = null
    /**
     * Kept so the previous listener is removed before a new one is added, leaving at most one
     * listener from this fragment on frameLayout's observer.
     */
    private var headerPreDrawListener: ViewTreeObserver.OnPreDrawListener? = null
    /**
     * Starts as an empty MediaParser so getMomentScene has a value before the first showItems
     * call.
     */
    private var selectedItem: MediaParser = MediaParser()

    /**
     * Time of the last refresh started by onReselected; at 0 the first refresh always passes the
     * 5000 ms check.
     */
    private var lastScrollTime: Long = 0


    /**
     * The scene follows the selected tab item, so it changes whenever showItems finds a new
     * selected item.
     */
    override fun getMomentScene(): MomentActionManager.Scene {
        return MomentActionManager.Scene.fromValue(selectedItem.getSceneType())
    }

    override fun showContent(timelineParser: TimelineParser) {
        super.showContent(timelineParser)
    }

    override fun deliverMediaResult(requestCode: Int, vararg path: MediaData?) {

    }

    override fun onReselected() {
        listView?.let { listView ->
            val layoutManager = listView.recyclerView.layoutManager as LinearLayoutManager?
            val firstCompletelyVisibleItemPosition = layoutManager?.findFirstCompletelyVisibleItemPosition() ?: -1

            // Position -1 (no layout manager or no fully visible item) makes reselecting do
            // nothing.
            if (firstCompletelyVisibleItemPosition >= 0) {
                listView.getViewHolderAt(firstCompletelyVisibleItemPosition)
                    ?.let { holder ->
                        val parentPadding = if (listView.recyclerView.itemDecorationCount > 0 && firstCompletelyVisibleItemPosition == 0) {
                            val dialogDecoration = listView.recyclerView.getItemDecorationAt(0)
                            val dialogPadding = Rect()
                            dialogDecoration.getItemOffsets(dialogPadding, holder.itemView, listView.recyclerView, RecyclerView.State())
                            dialogPadding.left
                        } else {
                            0
                        }

                        when {
                            // At the start (item 0 fully visible, left edge at or past the inset)
                            // a refresh runs instead of a scroll, rate-limited; e.g. a reselect at
                            // t=10000 after a refresh at t=7000 has a gap of 3000, which is not
                            // over 5000, so it is ignored.
                            firstCompletelyVisibleItemPosition == 0 && (holder.itemView.left >= parentPadding) -> {
                                val currentTime = System.currentTimeMillis()
                                if (currentTime - lastScrollTime > AUTO_SCROLL_DELAY_MS) {
                                    lastScrollTime = currentTime
                                    this.listView.smoothRefresh()
                                }
                            }

                            // Nearer positions, including an unaligned position 0, animate back to
                            // the start; positions 15 and beyond jump there without animation.
                            firstCompletelyVisibleItemPosition < 15 -> listView.recyclerView.smoothScrollToPosition(0)
                            else -> listView.recyclerView.scrollToPosition(0)
                        }
                    }
            }
        }
    }

    /**
     * Slides the tab bar 50dp left over 300 ms and sets it GONE when done; the visibility check
     * stops repeated scroll events from restarting the slide.
     */
    private fun animateTabOut() {
        if (tabView.visibility != View.VISIBLE) return
        tabView.animate()
            .translationX(-DensityUtils.dpToPx(50).toFloat())
            .setDuration(300)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    tabView.visibility = View.GONE
                }

                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationStart(animation: Animator) {

                }
            })
    }

    /**
     * Runs only from GONE, and only when the tab bar is not inside a list item's view; the bar
     * starts 50dp to the left and slides to 0.
     */
    private fun animateTabIn() {
        if (tabView.visibility != View.GONE) return
        if (listView.recyclerView.findContainingItemView(tabView) != null) return
        tabView.visibility = View.VISIBLE

        tabView.setPadding(DensityUtils.dpToPx(5), 0, DensityUtils.dpToPx(5), 0)
        tabView.translationX = -DensityUtils.dpToPx(50).toFloat()
        tabView.animate()
            .translationX(0f)
            .setDuration(300)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    // If the list reached its start while the bar slid in, the bar is hidden
                    // again, matching the scroll listener's rule at the start.
                    if (!listView.recyclerView.canScrollHorizontally(-1)) {
                        tabView.visibility = View.GONE
                    }
                }

                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationStart(animation: Animator) {

                }
            })

    }


    /**
     * Adds listView before tabView, so the tab bar draws above the list.
     */
    override fun createContentView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        frameLayout = FrameLayout(requireContext()).apply {
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        listView = HorizontalListView(requireContext()).apply {
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        listView.setScrollToLeftMargin(DensityUtils.dpToPx(60))
        tabView = TimelineTabBarView(requireContext(), null, 0, true).apply {
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            visibility = View.GONE
        }
        adapter.setTabBarView(tabView)

        frameLayout.addView(listView)
        frameLayout.addView(tabView)
        return frameLayout
    }

    /**
     * Rather than closing, this opens SearchTabsFragment, and it does nothing when the fragment
     * has no activity.
     */
    override fun closeScreen() {
        if (activity == null) return
        startFragment(SearchTabsFragment::class.java, null)
    }

    override fun createAdapter(): TimelineAdapter {
        return TimelineAdapter(this@TimelineFragment2)
    }

    override fun onLoadMore(refreshLayout: HorizontalRefreshLayout): Boolean {
        return super.onLoadMore(refreshLayout)
    }


    /**
     * Header state changes only when some item has isSelected; otherwise only the tabs are
     * refreshed.
     */
    override fun showItems(items: List<MediaParser>) {
        super.showItems(items)
        items.find { it.isSelected }?.apply {
            selectedItem = this
        }?.let { selectItem ->
            val item = selectItem.getContent()
            if (item != null) {
                // The header is the screen width minus 55dp, and a quarter of that tall; e.g. a
                // 1080px screen at density 3 gives 915px by 228px, and the list top margin becomes
                // 228+15=243px.
                val recyclerWidth = ScreenUtils.getScreenWidth(requireContext()) - DensityUtils.dpToPx(55)
                val topMargin = recyclerWidth / 4
                adapter.setTopMargin(topMargin + DensityUtils.dpToPx(5))
                // An existing header found by id is reused; otherwise the one-time setup in apply
                // runs (margins, listener, addView), including after the else branch has removed
                // the header.
                val imageView: ImageView = frameLayout.findViewById<ImageView>(R.id.timeline_header_image) ?: BorderImageView(requireContext()).apply {
                    id = R.id.timeline_header_image
                    layoutParams = FrameLayout.LayoutParams(recyclerWidth, topMargin).apply {
                        leftMargin = DensityUtils.dpToPx(50)
                    }
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    val radius = ResourceUtils.getDimension(R.dimen.timeline_header_corner_radius).toFloat()
                    setCornerRadii(radius, radius, radius, radius)
                    // Children that are already laid out get the new top margin directly, since
                    // the adapter value only reaches holders bound later. The tab bar holder
                    // (TYPE_TAB_BAR) is left as it is.
                    listView.recyclerView.children.forEach { child ->
                        listView.recyclerView.findContainingViewHolder(child)?.let { holder ->
                            if (holder.itemViewType != TimelineAdapter.TYPE_TAB_BAR) {
                                (holder.itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = topMargin + DensityUtils.dpToPx(5)
                            }
                        }
                    }
                    // Keep the header image aligned with the tab bar (or its shadow) on every frame
                    headerPreDrawListener?.let { frameLayout.viewTreeObserver.removeOnPreDrawListener(it) }
                    val preDrawListener = ViewTreeObserver.OnPreDrawListener {
                        // Target x is the tab bar's screen x when visible, else the shadow's x
                        // minus 5dp when it is attached, else -45dp.
                        val targetTranslationX = when {
                            tabView.visibility == View.VISIBLE -> {
                                val location = IntArray(2)
                                tabView.getLocationOnScreen(location)
                                location[0].toFloat()
                            }

                            tabView.shadowView?.isAttachedToWindow == true -> {
                                val location = IntArray(2)
                                tabView.shadowView?.getLocationOnScreen(location)
                                location[0] - DensityUtils.dpToPx(5).toFloat()
                            }

                            else -> -DensityUtils.dpToPx(45).toFloat()
                        }

                        // Clamps the header so it never sits further left than -45dp; a shadow at
                        // x=-300px on a density-3 screen gives -135px.
                        val adjustmentThreshold = DensityUtils.dpToPx(-45).toFloat()
                        val adjustedTranslationX = if (targetTranslationX < adjustmentThreshold) {
                            -DensityUtils.dpToPx(45).toFloat()
                        } else {
                            targetTranslationX
                        }

                        // Positions are compared as Int, so sub-pixel changes do not reset the
                        // translation; returning true lets every frame draw.
                        if ((headerImage?.translationX?.toInt() ?: 0) != adjustedTranslationX.toInt()) {
                            headerImage?.translationX = adjustedTranslationX
                        }

                        true
                    }
                    headerPreDrawListener = preDrawListener
                    frameLayout.viewTreeObserver.addOnPreDrawListener(preDrawListener)
                    frameLayout.addView(this)
                }
                // Stored so the pre-draw listener and the else branch can reach the current
                // header.
                headerImage = imageView

                // The image string is passed through Uri.decode before loading.
                ImageLoader.withFragment(this@TimelineFragment2).load(Uri.decode(item.image)).into(imageView)

                // The click listener is set again on every call, so it opens the latest item's
                // link.
                imageView.setOnClickListener {
                    LinkHandler.openUrlWithOptions(requireContext(), item.link.value, AppForeground(this@TimelineFragment2), false)
                }
            } else {
                // Without content, the margin is 0 and the header is taken out of the layout, and
                // laid-out list items lose their top margin too.
                adapter.setTopMargin(0)
                headerImage?.apply {
                    if (parent == frameLayout) {
                        frameLayout.removeView(this)
                    }
                }
                listView.recyclerView.children.forEach { child ->
                    listView.recyclerView.findContainingViewHolder(child)?.let { holder ->
                        if (holder.itemViewType != TimelineAdapter.TYPE_TAB_BAR) {
                            (holder.itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = 0
                        }
                    }
                }
            }
        }
        // The tabs are updated on every call, whether or not a selected item was found.
        tabView.setTabs(items)
    }

    override fun createPresenter(): TimelinePresenter<TimelineContract.TimelineView> {
        return TimelinePresenter(this)
    }

    override fun onPageLoaded(timelineParser: TimelineParser, request: Int) {
        super.onPageLoaded(timelineParser, request)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The progress state is refreshed both when the fragment's hidden state changes and on
        // resume.
        refreshProgressState()
    }

    override fun onResume() {
        super.onResume()
        refreshProgressState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.setLeftIcon(R.drawable.ic_timeline_left)
        // Tab clicks reach the presenter only by position.
        tabView.tabSelectedListener = { _, position ->
            presenter.selectMenu(position)
        }

        listView.recyclerView.setOnFlingListener(object : RecyclerView.OnFlingListener() {
            override fun onFling(velocityX: Int, velocityY: Int): Boolean {
                // A negative velocityX beyond 600dp per second is a fling toward the start, which
                // brings the tab bar in; returning false keeps the default fling.
                if (velocityX < DensityUtils.dpToPx(-600)) {
                    animateTabIn()
                }
                return false
            }
        })
        listView.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                when {
                    // Moving toward the end by more than 2dp hides the bar with the slide; at the
                    // start it is hidden at once, unless the view's Animation has started and not
                    // ended.
                    dx > DensityUtils.dpToPx(2) -> {
                        animateTabOut()
                    }

                    !recyclerView.canScrollHorizontally(-1) -> {
                        if (tabView.animation != null && tabView.animation.hasStarted()
                            && tabView.animation != null && !tabView.animation.hasEnded()
                        ) {
                            return
                        }
                        tabView.visibility = View.GONE
                    }
                }
            }
        })


    }

    override fun onBackKeyPressed(keyCode: Int): Boolean {
        // While the media viewer is showing, back only dismisses it and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && mediaViewer2?.isShowing() == true) {
            mediaViewer2?.dismiss()
            mediaViewer2 = null
            return true
        }
        return super.onBackKeyPressed(keyCode)
    }


}
