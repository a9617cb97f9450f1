/*
 * Shows search results on top of `LoadMoreAdapter`'s data hooks. An item whose `position` field is
 * 5 becomes a vertical-text header, and any other value becomes a `FollowUserHolder` account row.
 * For each row, a relation label and a follow flag are taken from the account's `role` bitmask,
 * and clicks and long clicks go to the inherited `onItemClickListener`. `removeFriend` and
 * `updateFriend` notify only the one index they change, while `addItem` and `clear` send no
 * notification.
 */
package com.solranor.im.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.solranor.im.R
import com.solranor.im.helper.AccountManager
import com.solranor.im.utils.DensityUtils
import com.solranor.im.holders.FollowUserHolder
import com.solranor.im.mvp.base.adapter.LoadMoreAdapter
import com.solranor.im.mvp.bean.parser.AccountBriefParser
import com.solranor.im.parser.SearchResult
import com.solranor.im.utils.ResourceUtils
import com.solranor.widgets.VerticalTextView
import java.lang.ref.WeakReference

class FriendListAdapter(
    fragment: Fragment,
    private val followListener: FollowUserHolder.FollowClickListener
) : LoadMoreAdapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<SearchResult>()
    /**
     * The fragment is held weakly, so the adapter does not keep it alive. Once it has been
     * collected, account rows are no longer bound.
     */
    private val fragmentRef = WeakReference(fragment)

    override fun onCreateDataViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // View type 5 comes from the item's own `position` field through `getDataViewType`.
        if (viewType == 5) {
            val view = inflater.inflate(R.layout.c3, parent, false)
            view.setBackgroundResource(R.drawable.I6)
            val textView = view as VerticalTextView
            textView.setTextColor(ResourceUtils.getColor(textView.context, R.color.a0))
            // The header width is fixed at 50dp, converted to pixels for the current density.
            view.getLayoutParams().width = DensityUtils.dpToPx(parent.context, 50)
            return HeaderViewHolder(view)
        }
        return FollowUserHolder.create(parent).apply {
            setFollowClickListener(followListener)
        }
    }

    override fun getDataViewType(position: Int): Int {
        // The item's field is used directly as the view type, so its value alone decides header or
        // row.
        return items[position].position
    }

    override fun onBindDataItem(holder: RecyclerView.ViewHolder, position: Int) {
        // `getItem` returns null for out-of-range positions, and then nothing is bound.
        val item = getItem(position) ?: return
        if (getItemViewType(position) == 5) {
            // header
            (holder as HeaderViewHolder).bindText(item.keyword)
            val lp = holder.itemView.getLayoutParams() as ViewGroup.MarginLayoutParams
            lp.leftMargin = ResourceUtils.getDimenPx(R.dimen.P)
            lp.rightMargin = ResourceUtils.getDimenPx(R.dimen.P)
            holder.itemView.setOnClickListener { v ->
                onItemClickListener?.onItemClick(v, ITEM_CLICK_TYPE, holder.getLayoutPosition())
            }
        } else {
            val viewHolder = holder as FollowUserHolder
            val parser = item.account
            var relationTxt: String = ""
            var isFollow: Boolean = false
            // The label is worked out only for an account other than the signed-in one. For the
            // user's own entry, the text stays empty and `isFollow` stays false.
            if (parser != null
                && parser.accountId != AccountManager.getInstance().account.accountID
            ) {
                // relation flags of the account
                val role = parser.role
                // Each bit is tested on its own, and the first true branch below wins. With role
                // 0x9, `flw` wins, giving u7 with `isFollow` false. With role 0x30, neither follow
                // bit is set but `pnd` and `friend` are, so `waiting` picks a4.
                val flw = (role and 0x1) != 0
                val flwBy = (role and 0x8) != 0
                val pnd = (role and 0x10) != 0
                val friend = (role and 0x20) != 0
                val waiting = pnd && friend

                if (flw) {
                    relationTxt = ResourceUtils.getString(R.string.u7)
                    isFollow = false
                } else if (flwBy) {
                    relationTxt = ResourceUtils.getString(R.string.A7)
                    isFollow = true
                } else if (waiting) {
                    relationTxt = ResourceUtils.getString(R.string.a4)
                } else if (pnd) {
                    relationTxt = ResourceUtils.getString(R.string.Z3)
                } else {
                    relationTxt =
                        if (friend) ResourceUtils.getString(R.string.S5) else ResourceUtils.getString(
                            R.string.R5
                        )
                    // This is the fallback when no follow or pending bit is set. The 0x20 bit
                    // chooses S5 over R5, and both cases set `isFollow` true.
                    isFollow = true
                }
            }
            if (parser != null) (fragmentRef.get())?.let {
                // A non-header result with no account is not bound here.
                viewHolder.bind(
                    it,
                    parser.profile,
                    parser.nickName,
                    0L,
                    relationTxt,
                    isFollow,
                    parser.image
                )
            }
            viewHolder.itemView.setOnClickListener { v ->
                onItemClickListener?.onItemClick(
                    v,
                    ITEM_CLICK_TYPE,
                    holder.getLayoutPosition()
                )
            }
            viewHolder.itemView.setOnLongClickListener { v ->
                onItemClickListener?.onItemLongClick(
                    v,
                    ITEM_CLICK_TYPE,
                    holder.getLayoutPosition(),
                    0,
                    0
                )
                // A long click is consumed only when a listener is present.
                onItemClickListener != null
            }
        }
    }

    override fun getDataCount() = items.size

    private inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textView = itemView as VerticalTextView
        fun bindText(text: String?) {
            this.textView.setText(text)
        }
    }

    fun addItem(result: SearchResult) {
        items.add(result)
    }

    /**
     * Only the first account with this id is removed. The `return` inside the inline lambda leaves
     * `removeFriend`, so iteration stops right after the list shifts.
     */
    fun removeFriend(id: Long) {
        items.forEachIndexed { index, searchResult ->
            if (searchResult.account != null && searchResult.account?.accountId == id) {
                items.removeAt(index)
                notifyItemRemoved(index)
                return
            }
        }
    }

    /**
     * The account of the first matching result is replaced in place, and only that index is
     * rebound.
     */
    fun updateFriend(friend: AccountBriefParser) {
        items.forEachIndexed { index, searchResult ->
            if (searchResult.account != null && searchResult.account?.accountId == friend.accountId) {
                items[index].account = friend
                notifyItemChanged(index)
                return
            }
        }
    }

    /**
     * No notification is sent, so the caller must refresh the view.
     */
    fun clear() {
        items.clear()
    }

    fun getItem(position: Int): SearchResult? {
        if (position < 0 || position >= items.size) {
            return null
        }
        return items[position]
    }

    companion object {
        /**
         * Headers and account rows report this same click type.
         */
        const val ITEM_CLICK_TYPE = 1
    }

}
