/*
 * A fragment that lists recommended accounts under a title row and drives loading through the
 * FriendRecommendPresenter made in createPresenter. The first load starts when the enter animation
 * ends with presenter.onStart2; load-more calls presenter.onCreate and refresh calls
 * presenter.onResume2. The presenter answers through showAccountsPage, which rebuilds the whole
 * list, and showAccount, which updates one row. Taps open a detail or contact screen, the follow
 * button accepts or follows, and a long press offers a delete routed to deleteFriendAt. binding
 * and adapter are lateinit, set in createContentView and onViewCreated before any callback reads
 * them.
 */
package com.solranor.im.mvp.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.FrameListBinding3
import com.solranor.horizontalrefreshlayout.HorizontalRefreshLayout
import com.solranor.horizontalrefreshlayout.OnItemClickListener
import com.solranor.im.R
import com.solranor.im.activities.PhoneContactActivity
import com.solranor.im.adapters.FriendListAdapter
import com.solranor.im.components.EdgeSpacingDecoration
import com.solranor.im.components.ListSelectDialog
import com.solranor.im.fragments.BaseToolbarFragment
import com.solranor.im.holders.FollowUserHolder
import com.solranor.im.manager.ActivityLauncher
import com.solranor.im.mvp.base.launchSafeFragment
import com.solranor.im.mvp.bean.parser.AccountBriefParser
import com.solranor.im.parser.SearchResult
import com.solranor.im.utils.ResourceUtils

class FriendRecommendFragment :
    BaseToolbarFragment<AccountActionContract.Presenter>(),
    AccountActionContract.View2,
    FollowUserHolder.FollowClickListener,
    OnItemClickListener,
    HorizontalRefreshLayout.RefreshListener {

    private lateinit var binding: FrameListBinding3
    private lateinit var adapter: FriendListAdapter

    /**
     * Acts only when the dialog returns 1, the id of the single item added in onItemLongClick; a
     * position whose item or account is null does nothing.
     */
    private fun deleteFriendAt(position: Int, type: Int) {
        if (type == 1) {
            adapter.getItem(position)?.account?.let { account ->
                launchSafeFragment {
                    presenter.remove(account)
                    // The row is removed only after remove returns inside the coroutine, so a remove
                    // that throws leaves the list unchanged.
                    adapter.removeFriend(account.accountId)
                }
            }
        }
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        binding = FrameListBinding3.inflate(inflater, container, false)
        return binding.root
    }

    override fun showAccountsPage(accounts: List<AccountBriefParser>, hasMore: Boolean) {
        // Each page replaces the earlier rows rather than appending to them; the title row always
        // comes first with position 5, and each account row uses position 6.
        adapter.clear()
        val title = SearchResult()
        title.position = 5
        title.keyword = getString(R.string.O3)
        adapter.addItem(title)
        accounts.forEach { account ->
            val result = SearchResult()
            result.position = 6
            result.account = account
            adapter.addItem(result)
        }
        if (hasMore) adapter.resetFooter() else adapter.showError()
        // A full refresh is used because every row may have changed after the clear and rebuild.
        adapter.notifyDataSetChanged()
    }

    override fun onRightButtonClick() {}

    /**
     * Returns true at once; the accounts arrive later through showAccountsPage.
     */
    override fun onLoadMore(layout: HorizontalRefreshLayout?) = true.also {
        presenter.onCreate()
    }

    override fun showAccount(account: AccountBriefParser) {
        adapter.updateFriend(account)
    }

    override fun onItemClick(parent: View?, type: Int, position: Int) {
        if (type == 1) {
            val item = adapter.getItem(position) ?: return
            // An item with no account, such as the title row, opens the phone contact screen; any
            // other opens that account's detail page.
            if (item.account == null) {
                ActivityLauncher.launchActivity(requireActivity(), PhoneContactActivity::class.java, false)
            } else {
                item.account?.let { account ->
                    ActivityLauncher.openAccountDetail(activity, account.accountId, 6)
                }
            }
        }
    }

    /**
     * type, screenX and screenY are ignored, so every row, the title row included, gets the same
     * one-item dialog.
     */
    override fun onItemLongClick(parent: View?, type: Int, position: Int, screenX: Int, screenY: Int) {
        ListSelectDialog(requireActivity()).apply {
            addItemFromResource(1, R.string.V8)
            setListener { deleteFriendAt(position, it) }
            show()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val endOffset = ResourceUtils.getDimensionPixelSize(R.dimen.S)
        val decoration = EdgeSpacingDecoration(0, endOffset, 0, 0)
        // The fragment is passed twice, serving as both listener arguments of the adapter.
        adapter = FriendListAdapter(this, this)
        binding.trListview2.setOnItemClickListener(this)
        binding.trListview2.recyclerView.addItemDecoration(decoration)
        binding.trListview2.setRefreshListener(this)
        binding.trListview2.setEnableRefresh(false)
        binding.trListview2.setAdapter(adapter)
        binding.trListview2.setShowEndDivider(true)
        binding.trVerticalTextview13.setVisibility(View.GONE)
        hideRightButton()
    }

    override fun onPositionChanged(state: Int) {}

    override fun onRefresh(layout: HorizontalRefreshLayout?) {
        presenter.onResume2()
    }

    override fun createPresenter(): FriendRecommendPresenter {
        return FriendRecommendPresenter(this)
    }

    override fun onPositionClicked(position: Int) {
        val account = adapter.getItem(position)?.account ?: return
        // Flag bit 8 (the account asked to be friends) selects accepting over following
        val shouldFollow = account.role and 8 != 0
        // shouldFollow is worked out before the coroutine starts, so the choice follows the role
        // seen at tap time.
        launchSafeFragment {
            if (shouldFollow) presenter.acceptFriend(account) else presenter.followFriend(account)
        }
    }

    override fun onEnterAnimationEnd() {
        super.onEnterAnimationEnd()
        // Loading waits for the enter animation to finish instead of starting in onViewCreated.
        presenter.onStart2()
    }
}
