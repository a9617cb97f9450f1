/*
 * Shows a list of image sources as a full-size swipeable pager paired with a horizontal strip of
 * thumbnails, keeping both on the same selected item. Both adapters read the shared profiles list
 * and the selectedProfile string, so every selection change is followed by a thumbnail refresh
 * that moves the border. Swiping the pager, tapping an unselected thumbnail, or calling
 * selectProfile each set selectedProfile before moving the other view, and an equality check in
 * the page callback stops the resulting echo. Tapping the selected thumbnail or any pager image
 * reports selectedProfile through onProfileClick. setProfiles must run before any image can bind,
 * because binding loads through the stored fragment.
 */
package com.solranor.im.components

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.binding.RecyclerPagerBinding
import com.solranor.im.R
import com.solranor.im.helper.image.ImageLoader
import com.solranor.im.utils.DensityUtils
import com.solranor.im.utils.ScreenUtils

class AccountProfileViewer : FrameLayout {

    private lateinit var binding: RecyclerPagerBinding
    private val profiles: MutableList<String> = mutableListOf()
    /**
     * Compared by string equality, so if the list holds the same string twice every copy is drawn
     * as selected, while moves based on indexOf go to the first copy.
     */
    private var selectedProfile: String = ""
    private val pagerAdapter = ImagePagerAdapter()
    private val thumbnailAdapter = ThumbnailAdapter()
    /**
     * Set only by setProfiles and read only while binding, which cannot happen earlier because
     * both item counts are zero until then.
     */
    private lateinit var fragment: Fragment
    var onProfileClick: ((String) -> Unit)? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) : super(
        context, attrs, defStyle, defStyleRes
    ) {
        init(context)
    }

    /**
     * Shared by all constructors: inflates the layout into this view, wires the pager and the
     * thumbnail strip to their adapters, and listens for page changes.
     */
    private fun init(context: Context) {
        val inflater = LayoutInflater.from(context)
        binding = RecyclerPagerBinding.inflate(inflater, this, true)
        binding.pager.adapter = pagerAdapter
        binding.recyclerView.run {
            // Uses the centering layout manager below, so smoothScrollToPosition brings the chosen
            // thumbnail to the middle of the strip instead of just into view.
            layoutManager = CenterLayoutManager(context, RecyclerView.HORIZONTAL, false)
            addItemDecoration(SpacingDecoration(DensityUtils.dpToPx(context, 5f)))
            adapter = thumbnailAdapter
        }
        binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                val profile = profiles[position]
                // Returns early when a thumbnail tap, selectProfile or setProfiles already set
                // this selection before moving the pager, so the strip is not refreshed or
                // scrolled twice.
                if (selectedProfile == profile) return
                selectedProfile = profile
                thumbnailAdapter.notifyDataSetChanged()
                binding.recyclerView.smoothScrollToPosition(position)
            }
        })
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setProfiles(fragment: Fragment, profiles: List<String>) {
        this.fragment = fragment
        this.profiles.clear()
        this.profiles.addAll(profiles)
        // An empty list leaves nothing selected; otherwise the first item starts selected to match
        // page 0.
        selectedProfile = this.profiles.firstOrNull() ?: ""
        pagerAdapter.notifyDataSetChanged()
        // Jumps without animation; any page callback this triggers finds the first item already
        // selected and returns early.
        binding.pager.setCurrentItem(0, false)
        thumbnailAdapter.notifyDataSetChanged()
    }

    /**
     * Stores the selection and redraws the thumbnails even when the value is not in the list; in
     * that case no thumbnail gets a border and the pager and strip stay where they are.
     */
    fun selectProfile(selected: String) {
        selectedProfile = selected
        thumbnailAdapter.notifyDataSetChanged()
        val position = profiles.indexOf(selected)
        if (position == -1) return
        binding.pager.setCurrentItem(position, false)
        binding.recyclerView.smoothScrollToPosition(position)
    }

    class CenterLayoutManager(
        context: Context?,
        orientation: Int,
        reverseLayout: Boolean
    ) : LinearLayoutManager(context, orientation, reverseLayout) {

        /**
         * Ignores state and starts a centering scroller in place of the default one; the target
         * position must be set before the scroll starts.
         */
        override fun smoothScrollToPosition(
            recyclerView: RecyclerView,
            state: RecyclerView.State,
            position: Int
        ) {
            val smoothScroller: RecyclerView.SmoothScroller =
                CenterSmoothScroller(recyclerView.context)
            smoothScroller.targetPosition = position
            startSmoothScroll(smoothScroller)
        }

        // Scrolls so that the target view's center lines up with the center of the list
        private class CenterSmoothScroller(context: Context?) : LinearSmoothScroller(context) {
            override fun calculateDtToFit(
                viewStart: Int,
                viewEnd: Int,
                boxStart: Int,
                boxEnd: Int,
                snapPreference: Int
            ): Int {
                // With a box from 0 to 1000 and a view from 100 to 200, this returns 500 - 150 =
                // 350, the shift that puts the view's center on the box's center; snapPreference
                // is ignored.
                return (boxStart + (boxEnd - boxStart) / 2) -
                        (viewStart + (viewEnd - viewStart) / 2)
            }
        }
    }

    inner class ThumbnailAdapter : RecyclerView.Adapter<ProfileViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfileViewHolder {
            return ProfileViewHolder(
                BorderImageView(parent.context).apply {
                    setBorderColor(Color.WHITE)
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    setPaddings(8, 8, 8, 8)
                    // The square side is the screen width minus eight 5dp gaps, divided by 7.5; at
                    // 1080 px wide and 3 px per dp that is (1080 - 120) / 7.5 = 128 px.
                    layoutParams = RecyclerView.LayoutParams(
                        ((ScreenUtils.getScreenWidth(parent.context) - DensityUtils.dpToPx(this@AccountProfileViewer.context, 5f) * 8) / 7.5f).toInt(),
                        ((ScreenUtils.getScreenWidth(parent.context) - DensityUtils.dpToPx(this@AccountProfileViewer.context, 5f) * 8) / 7.5f).toInt()
                    )
                })
        }

        override fun onBindViewHolder(holder: ProfileViewHolder, position: Int) {
            val imageView = holder.itemView as BorderImageView
            val profile = profiles[position]
            ImageLoader.withFragment(fragment)
                .placeholder(R.drawable.Ng)
                .load(profile)
                .transform()
                .into(imageView)

            // The cast holds because the item's params were created as RecyclerView.LayoutParams,
            // which extend MarginLayoutParams.
            val params = imageView.layoutParams as ViewGroup.MarginLayoutParams

            // The selected thumbnail gets a 2dp border and 5dp side margins; other thumbnails get
            // neither, and both branches must set them because views are recycled.
            if (selectedProfile == profile) {
                imageView.setBorderWidthDp(2)
                params.setMargins(DensityUtils.dpToPx(context, 5f), 0, DensityUtils.dpToPx(context, 5f), 0)
            } else {
                imageView.setBorderWidthDp(0)
                params.setMargins(0, 0, 0, 0)
            }
            // The margins were changed on the existing params object, so a new layout pass is
            // needed for them to take effect.
            imageView.requestLayout()
            imageView.setOnClickListener {

                // A tap on the thumbnail that is already selected reports it instead of selecting
                // again.
                if (selectedProfile == profile) {
                    onProfileClick?.invoke(selectedProfile)
                    return@setOnClickListener
                }

                selectedProfile = profile
                notifyDataSetChanged()
                // Animated pager move; the page callback it fires finds this profile already
                // selected and returns early.
                binding.pager.setCurrentItem(position, true)
                binding.recyclerView.smoothScrollToPosition(position)
            }
        }

        override fun getItemCount(): Int = profiles.size

    }

    inner class ImagePagerAdapter : RecyclerView.Adapter<ProfileViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfileViewHolder {
            return ProfileViewHolder(ImageView(parent.context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            })
        }

        override fun onBindViewHolder(holder: ProfileViewHolder, position: Int) {
            val imageView = holder.itemView as ImageView
            val profile = profiles[position]
            ImageLoader.withFragment(fragment)
                .placeholder(R.drawable.Ng)
                .load(profile).into(imageView)
            // Reports the current selectedProfile rather than the string bound to this page.
            imageView.setOnClickListener { onImageClick() }
        }

        override fun getItemCount(): Int = profiles.size

        private fun onImageClick() {
            onProfileClick?.invoke(selectedProfile)
        }
    }

    inner class ProfileViewHolder(item: View) : RecyclerView.ViewHolder(item)
}
