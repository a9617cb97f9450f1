/*
 * Sells membership products in a bottom sheet. It reads the account, profile, products and
 * privileges from its arguments, fetches the products from the server when none were passed, and
 * lays out a privilege strip, a horizontal product list and two payment channel cards.
 * onViewCreated runs bindProfile, buildPrivileges, setUpProducts, setUpPay and updatePrice in that
 * order inside one coroutine; updatePrice must run last because its click handler reads the
 * adapter and the channel selection made by the earlier steps. The sheet is also the PayCallback:
 * it posts the payment's JSON requests and shows a non-cancelable progress dialog from onPayStart
 * until onFinish.
 */
package com.solranor.im.mvp.member

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.CheckableItemBinding3
import app.binding.ImageItemBinding2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.solranor.im.R
import com.solranor.im.ZugaIM
import com.solranor.im.actions.MemberPresentAction
import com.solranor.im.activities.WebActivity
import com.solranor.im.components.ConfirmDialogFragment
import com.solranor.im.components.ListSpacingDecoration
import com.solranor.im.components.ProgressTextDialog
import com.solranor.im.components.awaitSelection
import com.solranor.im.helper.DeviceInfoUtils
import com.solranor.im.helper.NetworkClient
import com.solranor.im.helper.image.ImageLoader
import com.solranor.im.helper.postBlock
import com.solranor.im.model.AccountSimple
import com.solranor.im.mvp.base.launchSafeFragment
import com.solranor.im.mvp.bean.parser.MemberPrivilegeParser
import com.solranor.im.mvp.bean.parser.MemberProductParser
import com.solranor.im.mvp.net.requestJsonObject
import com.solranor.im.utils.Logger
import com.solranor.im.utils.ResourceUtils
import com.solranor.im.utils.ScreenUtils
import com.solranor.widgets.VerticalTextView
import kotlinx.coroutines.delay
import org.json.JSONObject
import pay.AlipayPayment
import pay.PayCallback
import pay.PayResult
import pay.WechatPayment

class MemberPaySheet : BottomSheetDialogFragment(), PayCallback {

    private val logger = Logger(MemberPaySheet::class.java)
    private lateinit var binding: CheckableItemBinding3

    /**
     * Stays null until it is filled from the arguments or by the fetch in setUpProducts; a fetch
     * that finds no "products" array leaves an empty list, not null.
     */
    private var products: ArrayList<MemberProductParser>? = null
    private var privileges: ArrayList<MemberPrivilegeParser>? = null
    /**
     * Width shared by the product cards and the payment cards. It is a third of the screen width
     * left after two general margins and two large gaps, e.g. (1080 - 2*30 - 2*20) / 3 = 326.
     */
    private var cardWidth = 0
    private var accountId: Long? = null
    private var profileUrl: String? = null
    private var bainuId: String? = null
    /**
     * Created by setUpProducts; its selectedProduct is what a payment is made for.
     */
    private var productAdapter: MemberProductAdapter? = null
    /**
     * Created on the first onPayStart and reused for later payments.
     */
    private var loadingDialog: ProgressTextDialog? = null

    /**
     * Shows the first product's cost as the starting price, and hides the price text when there
     * are no products. The tap handler runs in launchSafeFragment so it can suspend on the
     * agreement dialog.
     */
    private fun updatePrice() {
        val safeProducts = products
        if (safeProducts.isNullOrEmpty()) {
            binding.titleText.visibility = View.GONE
            return
        }
        binding.titleText.text = "¥" + safeProducts[0].cost
        binding.titleText.setOnClickListener {
            // 检测同意协议
            launchSafeFragment {
                if (!binding.checkBox.isChecked) {
                    val confirm = ConfirmDialogFragment()
                        .setTitle(R.string.r4)
                        .setPositiveText(R.string.Q2)
                        .setNegativeButton(R.string.n2)
                    // Any result other than 0 abandons the payment; on 0 the agreement box is
                    // ticked for the user and the payment goes on.
                    if (confirm.awaitSelection() != 0) {
                        return@launchSafeFragment
                    }
                    binding.checkBox.isChecked = true
                    delay(100)
                }
                // With no selected product, or a context that is not an Activity, the tap does
                // nothing.
                val product = productAdapter?.selectedProduct ?: return@launchSafeFragment
                val activity = context as? Activity ?: return@launchSafeFragment
                // The channel comes from the isSelected flags set in setUpPay, which keep exactly
                // one card selected.
                if (binding.leftItem.root.isSelected) {
                    val payment = AlipayPayment(activity, this@MemberPaySheet)
                    payment.pay(product.productId, accountId)
                } else if (binding.rightItem.root.isSelected) {
                    val payment =
                        WechatPayment(activity, this@MemberPaySheet, "YOUR_WECHAT_APP_ID")
                    payment.pay(product.productId, accountId)
                }
            }
        }
    }

    /**
     * Turns the map into the JSON body (a null map sends a null body) and returns what postBlock
     * gives back.
     */
    override fun requestJson(url: String, infoMap: Map<String, String>?): JSONObject? {
        val input =
            if (infoMap != null) JSONObject(infoMap) else null
        return NetworkClient.getInstance().postBlock(
            url,
            input,
            true
        )
    }

    /**
     * Non-cancelable so the user cannot dismiss it mid-payment; the early return stops a repeated
     * start from showing it twice.
     */
    override fun onPayStart() {
        if (loadingDialog == null) {
            loadingDialog = ProgressTextDialog(activity)
        }
        loadingDialog?.setCancelable(false)
        if (loadingDialog?.isShowing == true) return
        loadingDialog?.show()
    }

    override fun onResult(result: PayResult?) {
    }

    /**
     * Dismisses only a dialog that is showing, so a finish without a start does nothing.
     */
    override fun onFinish() {
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
    }

    /**
     * Fills tagsLayout with one card per privilege. Each card gets a largeSize spacer before it,
     * and one generalSize spacer closes the row. Only a null list hides the strip; an empty list
     * shows just the closing spacer.
     */
    private fun buildPrivileges(widthPixels: Int, generalSize: Int, largeSize: Int) {
        val safePrivileges = privileges
        if (safePrivileges == null) {
            binding.scrollView.visibility = View.GONE
            return
        }
        binding.tagsLayout.removeAllViews()
        // Two cards fit across the screen width, with an aspect of 350:180, e.g. (1080 - 60 - 20)
        // / 2 = 500 wide and 500 * 180 / 350 = 257 high.
        var width = (widthPixels - generalSize * 2 - largeSize) / 2
        var height = width * 180 / 350
        for (item in safePrivileges) {
            // This local binding shadows the field, so the container is reached through
            // this.binding.
            val binding = ImageItemBinding2.inflate(layoutInflater)
            binding.icon.setImageResource(item.iconResource)
            // VerticalTextView is checked first so its own setText is used before the plain
            // TextView branch.
            if (binding.divider is VerticalTextView) {
                (binding.divider as VerticalTextView).setText(item.title)
            } else if (binding.divider is TextView) {
                (binding.divider as TextView).text = item.title
            }
            val space = View(context)
            space.layoutParams = LinearLayout.LayoutParams(largeSize, 0)
            space.setBackgroundColor(Color.TRANSPARENT)
            this.binding.tagsLayout.addView(space)
            binding.root.layoutParams = LinearLayout.LayoutParams(width, height)
            this.binding.tagsLayout.addView(binding.root)
        }
        val space = View(context)
        space.layoutParams = LinearLayout.LayoutParams(generalSize, 0)
        space.setBackgroundColor(Color.TRANSPARENT)
        binding.tagsLayout.addView(space)
        binding.scrollView.visibility = View.VISIBLE
    }

    /**
     * Fetches products only when an account id is known and none came from the arguments. Each
     * array element is decoded by a new MemberProductParser. The list is hidden only while
     * products is still null, which means there was no account id and nothing was passed.
     */
    private suspend fun setUpProducts(largeSize: Int, generalSize: Int) {
        val accountID = accountId
        if (accountID != null && products == null) {
            // 查询会员商品列表
            val action = MemberPresentAction()
            action.setToAccountId(accountID)
            val response = requestJsonObject(action)
            val optProducts = response.optJSONArray("products")
            products = ArrayList()
            if (optProducts != null && optProducts.length() != 0) {
                for (index in 0 until optProducts.length()) {
                    val parser = MemberProductParser::class.java.newInstance()
                        .decode(optProducts.optJSONObject(index)) as MemberProductParser
                    products?.add(parser)
                }
            }
        }
        if (products == null) {
            binding.recyclerView.visibility = View.GONE
        }

        val itemDecoration = ListSpacingDecoration(
            0,
            largeSize
        )
        itemDecoration.setFirstSpacing(generalSize)
        itemDecoration.setLastSpacing(generalSize)
        binding.recyclerView.addItemDecoration(itemDecoration)
        binding.recyclerView.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Picking a product in the adapter replaces the price text with that product's cost.
        productAdapter = MemberProductAdapter(
            products,
            cardWidth
        ) { product: MemberProductParser ->
            binding.titleText.text = "¥" + product.cost
        }
        binding.recyclerView.adapter = productAdapter
    }

    /**
     * When no profile URL was passed, it fills profileUrl and bainuId from the cached
     * AccountSimple for the account. The avatar block is shown only when a URL is then available.
     */
    private fun bindProfile() {
        // 绑定缩略头像
        if (accountId != null) {
            if (profileUrl.isNullOrEmpty()) {
                val account = AccountSimple.find(accountId!!)
                if (account != null) {
                    profileUrl = account.profile
                    bainuId = account.zugaID
                }
            }
        }
        if (!profileUrl.isNullOrEmpty()) {
            ImageLoader.withFragment(this)
                .load2(profileUrl!!)
                .enableCdn()
                .loadIntoScaled(binding.borderImage)
            // Shows an empty id rather than null text when no id is known.
            binding.footerText.text = bainuId ?: ""
            binding.content.visibility = View.VISIBLE
        } else {
            binding.content.visibility = View.GONE
        }
    }

    /**
     * Sizes both channel cards to cardWidth by three quarters of it (326 gives 244) and selects
     * WeChat by default. Each click handler selects its own card and clears the other, which the
     * payment branch in updatePrice relies on.
     */
    private fun setUpPay() {
        // 设置支付渠道
        val rightBinding = binding.rightItem
        rightBinding.imageView.setImageResource(R.drawable.B3)
        rightBinding.textView.text = "wechat"
        rightBinding.root.layoutParams.width = cardWidth
        rightBinding.root.layoutParams.height = cardWidth * 3 / 4
        rightBinding.root.isSelected = true
        rightBinding.root.setOnClickListener {
            rightBinding.root.isSelected = true
            binding.leftItem.root.isSelected = false
        }
        // 设置支付渠道
        val leftBinding = binding.leftItem
        leftBinding.imageView.setImageResource(R.drawable.B0)
        leftBinding.textView.text = "alipay"
        leftBinding.root.layoutParams.width = cardWidth
        leftBinding.root.layoutParams.height = cardWidth * 3 / 4
        leftBinding.root.isSelected = false
        leftBinding.root.setOnClickListener {
            leftBinding.root.isSelected = true
            binding.rightItem.root.isSelected = false
        }
    }

    @Suppress("DEPRECATION", "OVERRIDE_DEPRECATION")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates with the fragment's own layoutInflater; the view is not attached to the
        // container here.
        binding = CheckableItemBinding3.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Checked first because getLong would return 0 for a missing key instead of leaving
        // accountId null.
        if (requireArguments().containsKey("accountID")) {
            accountId = requireArguments().getLong("accountID")
        }
        profileUrl = requireArguments().getString("profile")
        bainuId = requireArguments().getString("bainuID")
        @Suppress("DEPRECATION")
        products = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireArguments().getParcelableArrayList(
                "products",
                MemberProductParser::class.java
            )
        } else {
            requireArguments().getParcelableArrayList("products")
        }
        @Suppress("DEPRECATION")
        privileges = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireArguments().getParcelableArrayList(
                "privileges",
                MemberPrivilegeParser::class.java
            )
        } else {
            requireArguments().getParcelableArrayList("privileges")
        }

        val widthPixels = ScreenUtils.getScreenWidth(ZugaIM.getInstance())
        val generalSize = ResourceUtils.getDimension(R.dimen.D)
        val largeSize = ResourceUtils.getDimension(R.dimen.F)
        cardWidth = (widthPixels - generalSize * 2 - largeSize * 2) / 3
        // The agreement text is HTML in a string resource and is parsed into spans before a link
        // is added to it.
        val builder = SpannableStringBuilder(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(
                    getString(R.string.q4),
                    Html.FROM_HTML_MODE_LEGACY
                )
            } else {
                @Suppress("DEPRECATION")
                Html.fromHtml(getString(R.string.q4))
            }
        )
        val flag = getString(R.string.p4)
        // Finds where the link phrase starts in the rendered text, so that only that phrase
        // becomes clickable.
        val index = builder.toString().indexOf(flag)
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                // Opens the member protocol web page in the device's language.
                WebActivity.open(
                    context,
                    "https://app.example/web/protocol/member/lang/${DeviceInfoUtils.getLanguageCode()}"
                )
            }
        }, index, index + flag.length, 0)
        binding.checkBox.text = builder
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        binding.checkBox.movementMethod = LinkMovementMethod.getInstance()
        // Runs in this order because updatePrice needs the adapter from setUpProducts and the
        // channel selection from setUpPay.
        launchSafeFragment {
            bindProfile()
            buildPrivileges(widthPixels, generalSize, largeSize)
            setUpProducts(largeSize, generalSize)
            setUpPay()
            updatePrice()
        }
    }

    @Suppress("DEPRECATION", "OVERRIDE_DEPRECATION")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Set before super.onCreateDialog so that the dialog is built with this theme.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.n)
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val behavior = dialog.behavior
        // Together with STATE_EXPANDED, this opens the sheet fully, and dragging it down dismisses
        // it instead of leaving it collapsed.
        behavior.skipCollapsed = true
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        return dialog
    }
}
