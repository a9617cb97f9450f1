/*
 * Shows recommended accounts passed in through the "friends" argument and lets the user open a
 * profile, or follow or accept each account. onViewCreated wraps each account in a SearchResult
 * for FriendListAdapter and gives the same list to the presenter. The presenter's event handlers
 * change role bits and call showAccount, which forwards the account to adapter.updateFriend. Item
 * clicks and follow-button clicks both look up the adapter item by position. Closing pops the back
 * stack up to and including the "ContactsUploadFragment" entry.
 */
package com.solranor.im.mvp.account

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.binding.FrameListBinding3
import com.solranor.horizontalrefreshlayout.OnItemClickListener
import com.solranor.im.R
import com.solranor.im.activities.PhoneContactActivity
import com.solranor.im.adapters.FriendListAdapter
import com.solranor.im.components.EdgeSpacingDecoration
import com.solranor.im.fragments.BaseToolbarFragment
import com.solranor.im.holders.FollowUserHolder
import com.solranor.im.manager.ActivityLauncher
import com.solranor.im.mvp.base.launchSafeFragment
import com.solranor.im.mvp.bean.parser.AccountBriefParser
import com.solranor.im.parser.SearchResult
import com.solranor.im.utils.ResourceUtils

class ContactsFriendRecommendFragment : BaseToolbarFragment<AccountContract.Presenter>(), AccountContract.View2, FollowUserHolder.FollowClickListener, OnItemClickListener {

    private lateinit var binding: FrameListBinding3
    private lateinit var adapter: FriendListAdapter

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        binding = FrameListBinding3.inflate(inflater, container, false)
        return binding.getRoot()
    }

    /**
     * The toolbar's right button closes the screen the same way finish does.
     */
    override fun onRightButtonClick() {
        finish()
    }

    override fun finish() {
        popBackStackTo("ContactsUploadFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    override fun showAccount(account: AccountBriefParser) {
        adapter.updateFriend(account)
    }

    override fun onItemClick(v: View?, type: Int, position: Int) {
        // Only click type 1 is handled; all other types are ignored.
        if (type != 1) {
            return
        }
        val item = adapter.getItem(position)
        if (item != null) {
            // A result with no account opens PhoneContactActivity instead of a profile.
            if (item.account == null) {
                ActivityLauncher.launchActivity(requireActivity(), PhoneContactActivity::class.java, false)
            } else {
                val accountId = item.account?.accountId ?: return
                ActivityLauncher.openAccountDetail(activity, accountId, 6)
            }
        }
    }

    override fun onItemLongClick(v: View?, type: Int, position: Int, x: Int, y: Int) {}

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val topSpacing = ResourceUtils.getDimensionPixelSize(R.dimen.S)
        val decoration = EdgeSpacingDecoration(0, topSpacing, 0, 0)
        adapter = FriendListAdapter(this, this)
        binding.trListview2.setOnItemClickListener(this)
        binding.trListview2.recyclerView.addItemDecoration(decoration)
        binding.trListview2.setEnableRefresh(false)
        binding.trListview2.setAdapter(adapter)
        binding.trListview2.setShowEndDivider(true)
        binding.trVerticalTextview13.visibility = View.GONE
        // API 33 and later use the typed getParcelableArrayList overload; older versions use the
        // deprecated untyped one.
        val friends: MutableList<AccountBriefParser>? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireArguments().getParcelableArrayList("friends", AccountBriefParser::class.java)
        } else {
            @Suppress("DEPRECATION")
            requireArguments().getParcelableArrayList("friends")
        }
        // A missing argument gives the presenter an empty list, so its event handlers never find a
        // match.
        presenter.accountBriefs = friends ?: emptyList()

        // Each SearchResult holds the same AccountBriefParser object that the presenter holds, so
        // role changes made by the presenter also show up in the adapter item.
        friends?.forEach {
            val result = SearchResult()
            result.position = 6
            result.account = it
            adapter.addItem(result)
        }
        // A non-empty list calls showError, and an empty or missing list calls showLoading, before
        // the whole list is redrawn.
        if (!friends.isNullOrEmpty()) {
            adapter.showError()
        } else {
            adapter.showLoading()
        }
        adapter.notifyDataSetChanged()
    }

    override fun createPresenter(): ContactsFriendRecommendPresenter {
        return ContactsFriendRecommendPresenter(this)
    }

    override fun onPositionClicked(position: Int) {
        val item = adapter.getItem(position)
        if (item != null) {
            item.account?.let {
                // 关系标志位 8 决定是接受好友请求还是关注
                val follow = (it.role and 8) != 0
                launchSafeFragment {
                    if (follow) presenter.acceptFriend(it) else presenter.followFriend(it)
                }
            }
        }
    }
}
