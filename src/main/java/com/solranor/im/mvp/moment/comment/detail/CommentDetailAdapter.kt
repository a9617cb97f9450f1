/*
 * Shows a comment thread as three sections: the root comment (zero or one row), one placeholder
 * row, and then one row per child comment id. Comment rows are bound through
 * MomentDetailCommentHolder using the shared cacheComments map, the accounts map and the owning
 * fragment. The fragment, accounts and ids are set from outside before a refresh is requested, and
 * comment rows are not bound until fragment and accounts are both set.
 */
package com.solranor.im.mvp.moment.comment.detail

import android.util.LongSparseArray
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.solranor.im.R
import com.solranor.im.holders.EmptyViewHolder
import com.solranor.im.holders.MomentDetailCommentHolder
import com.solranor.im.mvp.base.adapter.GroupedAdapter
import com.solranor.im.mvp.bean.parser.AccountBriefParser
import com.solranor.im.mvp.bean.parser.MomentCommentParser
import com.solranor.im.utils.ResourceUtils

class CommentDetailAdapter(
        private val cacheComments: LongSparseArray<MomentCommentParser>
) : GroupedAdapter() {
    var rootCommentId: Long? = null
    var commentIds: List<Long>? = null
    var accounts: LongSparseArray<AccountBriefParser>? = null
    var fragment: CommentDetailFragment? = null

    override fun getSectionCount(): Int {
        return 3
    }

    override fun getSectionChildCount(section: Int): Int {
        return when (section) {
            // Section 0 gets its row only once rootCommentId is non-null, so it grows from 0 to 1
            // row when the root arrives.
            0 -> rootCommentId?.let { 1 } ?: 0
            // The placeholder section always has exactly one row, even while no comments are
            // loaded.
            1 -> 1
            else -> commentIds?.let { it.size } ?: 0
        }
    }

    override fun onCreateDataViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type 101 comes only from getChildViewType for section 1; every other row gets a comment
        // holder.
        return if (viewType == 101) {
            EmptyViewHolder.create(parent).apply {
                binding.text.setText(binding.text.context.getString(R.string.We))
                binding.root.setBackgroundResource(R.drawable.N6)
                (binding.root.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    leftMargin = ResourceUtils.getDimenPixelSize(R.dimen.D)
                }.let {
                    // The edited margin params are assigned back so the view picks up the new left
                    // margin.
                    binding.root.layoutParams = it
                }
            }
        } else {
            MomentDetailCommentHolder.create(parent)
        }
    }

    override fun onBindChild(holder: RecyclerView.ViewHolder, section: Int, child: Int) {
        // The section picks the id and scene; for example, section 2 with child 3 gives
        // commentIds[3] and ChildComment, while section 1 yields no id, so the placeholder is
        // never bound here.
        val (commentId, scene) = when (section) {
            0 -> Pair(rootCommentId, MomentDetailCommentHolder.CommentScene.RootComment)
            1 -> Pair(null, null)
            2 -> Pair(commentIds?.get(child), MomentDetailCommentHolder.CommentScene.ChildComment)
            else -> Pair(null, null)
        }

        commentId?.let {
            val commentHolder = holder as MomentDetailCommentHolder
            // If fragment or accounts is still unset, binding stops and the holder is left showing
            // whatever it held before.
            val detailFragment = fragment ?: return
            val accountMap = accounts ?: return
            // The scene is never null when the id is non-null, because both come from section 0 or
            // section 2.
            commentHolder.bind(detailFragment, scene!!, cacheComments, it, null, accountMap)
            // The root row gets its own indent and background, and child rows get a 1-pixel margin
            // and a different background.
            holder.itemView.layoutParams = (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                if (section == 0) {
                    leftMargin = ResourceUtils.getDimenPixelSize(R.dimen.P)
                    holder.itemView.setBackgroundResource(R.drawable.L6)
                } else {
                    leftMargin = 1
                    holder.itemView.setBackgroundResource(R.drawable.H6)
                }
            }

        }
    }

    // Section 1 holds the placeholder row (view type 101); the others hold comments.
    override fun getChildViewType(section: Int, child: Int): Int {
        return if (section == 1) {
            101
        } else {
            100
        }
    }
}
