/*
 * Builds the member home screen: a header with VIP level, points progress and paid expiry, a strip
 * of daily check-in cells, a two-column grid of privilege tiles, and a price label that opens a
 * pay sheet. The presenter from createPresenter is started in onViewCreated and fills the screen
 * through the MemberListView callbacks. Every callback writes into the binding inflated in
 * createContentView. showMemberInfo stores paidExpireTime, and showProducts reads it later to
 * activate cells, so member info has to arrive before the check-in list for those cells to be
 * right.
 */
package com.solranor.im.mvp.member

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.solranor.im.R
import com.solranor.im.activities.WebActivity
import com.solranor.im.fragments.BaseToolbarFragment
import com.solranor.im.helper.AccountManager
import com.solranor.im.helper.DeviceInfoUtils
import com.solranor.im.helper.TimeFormatter
import com.solranor.im.helper.image.ImageLoader
import com.solranor.im.mvp.bean.parser.DailyScore
import com.solranor.im.mvp.bean.parser.MemberPrivilegeParser
import com.solranor.im.mvp.bean.parser.MemberProductParser
import com.solranor.im.mvp.member.MemberContract.MemberListView
import com.solranor.im.mvp.member.MemberContract.MemberView
import com.solranor.im.utils.DimenUtils
import com.solranor.im.utils.Logger
import com.solranor.im.utils.ScreenUtils
import com.solranor.im.utils.ViewUtils2
import com.solranor.widgets.VerticalTextView
import app.binding.ImageItemBinding2
import app.binding.ProgressItemBinding
import java.util.Locale

class MemberHomeFragment : BaseToolbarFragment<MemberView>(), MemberListView {
    private val log = Logger(MemberHomeFragment::class.java)
    /**
     * Set in createContentView. Every show callback needs it, so none of them may run before the
     * view is created.
     */
    private lateinit var binding: ProgressItemBinding
    private var privileges: ArrayList<MemberPrivilegeParser>? = null
    /**
     * Paid expiry in epoch milliseconds, compared with System.currentTimeMillis. A value of 0
     * shows the placeholder date in showMemberInfo, and the field stays 0 until that method runs.
     */
    private var paidExpireTime: Long = 0

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        binding = ProgressItemBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Opens the member protocol page in WebActivity. The device language code fills the %s slot of
     * the URL.
     */
    override fun onRightButtonClick() {
        val context = requireContext()
        val lang = DeviceInfoUtils.getLanguageCode()
        val url = String.format("https://app.example/web/protocol/member/lang/%s", lang)
        WebActivity.open(context, url)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        hideActionBar()

        // 设置右边的按钮图标
        setRightIcon(R.drawable.C)
        presenter.onStart2()
    }

    override fun createPresenter(): MemberView {
        return MemberHomePresenter(this)
    }

    /**
     * Rebuilds the check-in strip with one inflated cell per entry. An empty list skips the
     * rebuild, so the cells shown before stay.
     */
    override fun showProducts(checkIns: List<DailyScore>) {
        if (checkIns.isNotEmpty()) {
            binding.footerLayout.removeAllViews()
            checkIns.forEachIndexed { index, product ->
                val dayContainer = LayoutInflater.from(context).inflate(R.layout.q0, binding.footerLayout, false)
                val leftDivider = dayContainer.findViewById<View>(R.id.Ra)
                val rightDivider = dayContainer.findViewById<View>(R.id.Ta)
                val scoreLayout = dayContainer.findViewById<TextView>(R.id.ka)
                dayContainer.findViewById<TextView>(R.id.ja).apply {
                    text = product.date
                }
                scoreLayout.apply {
                    // Enabled marks a completed day. Activated marks whether paid membership is
                    // still current when the cell is built.
                    isEnabled = product.isComplete
                    log.debug("paidExpireTime: $paidExpireTime currentTime: ${System.currentTimeMillis()}")
                    if (paidExpireTime >= System.currentTimeMillis()) {
                        isActivated = true
                    } else {
                        isActivated = false
                    }
                }
                // Completed days show no text, and only today's completed cell is selected.
                // Pending days show their score, e.g. a score of 5 reads "+5".
                if (product.isComplete) {
                    scoreLayout.text = null
                    scoreLayout.isSelected = product.isToday
                } else {
                    scoreLayout.text = String.format(Locale.US, "+%d", product.score)
                }
                // The outer dividers are hidden so the line joins only neighbouring cells. With a
                // single entry only the index-0 branch runs, so its right divider stays visible.
                if (index == 0) {
                    ViewUtils2.setVisibility(leftDivider, View.INVISIBLE)
                    ViewUtils2.setVisibility(rightDivider, View.VISIBLE)
                } else if (index == checkIns.size - 1) {
                    ViewUtils2.setVisibility(leftDivider, View.VISIBLE)
                    ViewUtils2.setVisibility(rightDivider, View.INVISIBLE)
                } else {
                    ViewUtils2.setVisibilityAll(View.VISIBLE, leftDivider, rightDivider)
                }
                binding.footerLayout.addView(dayContainer)
            }
        }
    }

    /**
     * The progress bar counts from the start of the current level. For example, min 100, max 300
     * and score 180 give bar max 200, progress 80 and the label "180/300".
     */
    override fun showMemberInfo(icon: String, level: Int, min: Int, score: Int, max: Int, paidExpireTime: Long) {
        this.paidExpireTime = paidExpireTime

        ImageLoader.withFragment(this)
                .load2(icon)
                .enableCdn()
                .loadIntoScaled(binding.avatarImage)

        val locale = Locale.US
        binding.countText.text = String.format(locale, "VIP%d", level)
        binding.progressBar.max = max - min
        // The animated setProgress overload exists only from API 24 (N).
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            binding.progressBar.setProgress(score - min, true)
        } else {
            binding.progressBar.progress = score - min
        }
        if (paidExpireTime == 0L) {
            binding.subtitleText.text = "0000-00-00"
        } else {
            binding.subtitleText.text = TimeFormatter.formatFullDate(paidExpireTime)
        }
        binding.actionText.text = String.format(locale,"%d/%d", score, max)
        // At exactly the expiry time, both this check (>=) and the one below (>) count the
        // membership as still paid, so the icon and texts agree.
        binding.iconImage.isSelected = paidExpireTime >= System.currentTimeMillis()
        if (System.currentTimeMillis() > paidExpireTime) {
            binding.countText.isSelected = false
            binding.subtitleText.isSelected = false
            binding.actionText.isSelected = false
            binding.progressBar.isSelected = false
        } else {
            binding.countText.isSelected = true
            binding.subtitleText.isSelected = true
            binding.actionText.isSelected = true
            binding.progressBar.isSelected = true
        }
    }

    /**
     * Lays tiles out two per row. An even index opens a new horizontal row, and an odd index joins
     * the row opened just before it. An odd count leaves the last row with one tile.
     */
    override fun showPrivileges(privileges: ArrayList<MemberPrivilegeParser>) {
        this.privileges = privileges
        val inflater = LayoutInflater.from(context)
        val containerView = binding.contentLayout
        // Each account update shows the list again: the rows shown before go first.
        containerView.removeAllViews()
        var row: LinearLayout? = null
        val dividerWidth = DimenUtils.getDimenPx(requireContext(), R.dimen.D)
        val spaceWidth = dividerWidth / 2
        // 每行两项,高度按 350:180 的比例计算
        val childWidth = (ScreenUtils.getScreenWidth(requireContext()) - (dividerWidth * 2) - spaceWidth) / 2
        val childHeight = childWidth * 180 / 350
        privileges.forEachIndexed { index, privilege ->
            val itemBinding = ImageItemBinding2.inflate(inflater, containerView, false)
            // The title goes to whichever of the two view types the layout's divider view matches
            // first. Any other type gets no title.
            when (val leftTextView = itemBinding.divider) {
                is TextView -> leftTextView.text = privilege.title
                is VerticalTextView -> leftTextView.setText(privilege.title)
            }
            itemBinding.icon.setImageResource(privilege.iconResource)
            val childParams = LinearLayout.LayoutParams(childWidth, childHeight)
            if (index % 2 == 0) {
                row = LinearLayout(requireContext()).apply {
                    orientation = LinearLayout.HORIZONTAL
                    val rowParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        // leftMargin, rightMargin and bottomMargin are this params object's own
                        // current values, so only the top margin changes, to spaceWidth.
                        setMargins(leftMargin, spaceWidth, rightMargin, bottomMargin)
                    }
                    layoutParams = rowParams
                }
                containerView.addView(row)
                row?.addView(itemBinding.root, childParams)
            } else {
                // The gap between the two tiles of a row comes only from the second tile's start
                // margin.
                childParams.marginStart = spaceWidth
                row?.addView(itemBinding.root, childParams)
            }
        }
    }

    /**
     * Expects at least one product. The first product's cost, after a ¥ sign, is the price label.
     */
    override fun showProductList(products: ArrayList<MemberProductParser>) {
        binding.titleText.text = "¥" +products[0].cost
        // Each call replaces the listener, so a tap always opens the sheet with the latest list.
        binding.titleText.setOnClickListener {
            openPaySheet(this@MemberHomeFragment, products, it)
        }
    }

    private fun openPaySheet(fragment: MemberHomeFragment, products: ArrayList<MemberProductParser>, view: View) {
        // With no current account the tap does nothing.
        val account = AccountManager.getInstance().currentAccount ?: return

        // The sheet receives the account ID and the whole product list as arguments, and is shown
        // on the child fragment manager under a fixed tag.
        MemberPaySheet().apply {
            arguments = Bundle().apply {
                putLong("accountID", account.accountID)
                putParcelableArrayList("products", products)
            }
        }.show(fragment.childFragmentManager, "MemberPaySheet")
    }
}
