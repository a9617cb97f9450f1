/*
 * Feeds a two-section grouped RecyclerView for one moment's detail screen. Section 0 shows the
 * moment body and, in some cases, an actions row beneath it. Section 1 shows one row per top-level
 * comment entry. Callers push state through the setters (bundle, comment list, listeners) and then
 * refresh the list, and counts, view types and binding all read that state whenever the list asks.
 * getChildViewType picks a type from the moment and its forwarded moment, createDetailViewHolder
 * builds the matching holder, and onBindChild fills it from the bundle, the comment ids and the
 * shared comment cache.
 */
package com.solranor.im.mvp.moment.detail

import android.util.LongSparseArray
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solranor.im.R
import com.solranor.im.fragments.BaseFragment
import com.solranor.im.helper.AccountManager
import com.solranor.im.holders.BaseViewHolder
import com.solranor.im.holders.ForwardListViewHolder
import com.solranor.im.holders.LinkViewHolder
import com.solranor.im.holders.MomentActionsHolder
import com.solranor.im.holders.MomentDetailCommentHolder
import com.solranor.im.holders.MomentDetailListener
import com.solranor.im.holders.MomentForwardHolder2
import com.solranor.im.holders.MomentImagesHolder2
import com.solranor.im.holders.PlaceholderHolder2
import com.solranor.im.holders.SimpleMessageHolder
import com.solranor.im.holders.StickerPanelHolder
import com.solranor.im.holders.VideoMomentHolder
import com.solranor.im.manager.MomentActionManager
import com.solranor.im.mvp.base.Lifecycle
import com.solranor.im.mvp.base.adapter.GroupedAdapter
import com.solranor.im.mvp.bean.parser.MomentBundle
import com.solranor.im.mvp.bean.parser.MomentCommentParser

/**
 * mCacheComments is handed unchanged to every comment holder, so comment data is looked up there
 * by id rather than held in this adapter.
 */
class MomentDetailAdapter(
    private val mFragment: BaseFragment<out Lifecycle>,
    private val mCacheComments: LongSparseArray<MomentCommentParser>
) : GroupedAdapter() {

    private var detailBundle: MomentBundle? = null
    /**
     * Each pair is a top-level comment id with a list of ids under it; the pair's index is its
     * child position in section 1.
     */
    private var comments: List<Pair<Long, List<Long>>>? = null

    private var actionListener: MomentDetailListener.MomentActionListener? = null
    private var headerListener: MomentActionsHolder.MomentActionListener? = null

    fun setHeaderListener(listener: MomentActionsHolder.MomentActionListener?) {
        headerListener = listener
    }

    /**
     * These setters only store the reference and refresh nothing, so the caller must notify the
     * list afterwards for new counts and types to show.
     */
    fun setComments(comments: List<Pair<Long, List<Long>>>) {
        this.comments = comments
    }

    fun setDetailBundle(detailBundle: MomentBundle?) {
        this.detailBundle = detailBundle
    }

    fun setActionListener(listener: MomentDetailListener.MomentActionListener?) {
        actionListener = listener
    }

    override fun getSectionCount(): Int {
        // SECTION_ROOT is 1, so there are always two sections: 0 for the moment and 1 for
        // comments.
        return SECTION_ROOT + 1
    }

    override fun getSectionChildCount(section: Int) = when (section) {
        0 -> {
            val detail = detailBundle?.momentDetail
            when (detail) {
                null -> 0
                else -> {
                    // The brief is looked up by the moment's parentId; if it or the signed-in
                    // account is missing, only the body row is shown.
                    val brief = detailBundle!!.accountBriefs[detail.parentId]
                    val account = AccountManager.getInstance().getAccount()

                    if (null == brief || null == account) {
                        1
                    } else {
                        // Status 4 hides the actions row, status 1 shows it only to the matching
                        // account or to a qualifying role, and any other status shows it. For
                        // example, with status 1 another account with role 3 gets 2 rows, and with
                        // role 1 gets 1.
                        when (detail.status) {
                            4 -> 1
                            1 -> {
                                when (brief.accountId) {
                                    account.accountID -> 2
                                    else -> {
                                        val role = brief.role
                                        when {
                                            // the author's role must carry both bits 1 and 2
                                            (role and 1) != 0 && (role and 2) != 0 -> 2
                                            else -> 1
                                        }
                                    }
                                }
                            }
                            else -> 2
                        }
                    }
                }
            }
        }
        else -> {
            // The comment count does not depend on the bundle, so section 1 can have rows while
            // section 0 is empty.
            when (comments) {
                null -> 0
                else -> comments!!.size
            }
        }
    }

    override fun onBindChild(holder: RecyclerView.ViewHolder, section: Int, child: Int) {
        // Nothing is bound while no bundle is set, including comment rows that the count may
        // already report.
        when (detailBundle) {
            null -> {
                // do nothing
            }
            else -> {
                when (holder) {
                    is BaseViewHolder -> {
                        holder.setCallback(actionListener)
                        // The body holder's own actions are switched off; in this list, actions
                        // come from the separate TYPE_HEADER row.
                        holder.setShowActions(false)
                        // momentDetail is force-unwrapped; section 0 reports no rows when it is
                        // null, so a body holder is only bound once it is set.
                        holder.bind(
                            MomentActionManager.Scene.DETAIL,
                            mFragment,
                            detailBundle!!.extraId,
                            null,
                            detailBundle!!.momentDetail!!,
                            detailBundle!!.accountBriefs,
                            detailBundle?.location,
                            detailBundle?.forwardedMoment
                        )
                    }
                    is MomentActionsHolder -> {
                        holder.setActionListener(headerListener)
                        holder.bind(detailBundle?.momentDetail)
                    }
                    is MomentDetailCommentHolder -> {
                        val scene = MomentDetailCommentHolder.CommentScene.MomentDetail
                        // child indexes the comment list directly: first is the parent comment id
                        // and second its listed ids, resolved through mCacheComments with the
                        // bundle's account briefs.
                        comments?.get(child)?.let { parent ->
                            holder.bind(
                                mFragment,
                                scene,
                                mCacheComments,
                                parent.first,
                                parent.second,
                                detailBundle!!.accountBriefs
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onCreateDataViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        return createDetailViewHolder(parent, viewType)?.also {
            // Every BaseViewHolder created here is made non-expandable, whatever its view type.
            if (it is BaseViewHolder) {
                it.setExpandable(false)
            }
        }
    }

    /**
     * Unknown view types return null rather than a holder.
     */
    private fun createDetailViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? = when (viewType) {
        TYPE_HEADER -> {
            MomentActionsHolder.create(parent)
        }
        TYPE_COMMENT_LIST -> {
            MomentDetailCommentHolder.create(parent)
        }
        // Each body type gets the L6 background and applyDefaults; only the deleted-forward row
        // skips applyDefaults.
        TYPE_TEXT_ONLY -> {
            PlaceholderHolder2.create(parent).also {
                it.itemView.setBackgroundResource(R.drawable.L6)
                it.applyDefaults()
            }
        }
        TYPE_IMAGE -> {
            MomentImagesHolder2.create(parent).also {
                it.itemView.setBackgroundResource(R.drawable.L6)
                it.applyDefaults()
            }
        }
        TYPE_VIDEO -> {
            VideoMomentHolder.create(parent).also {
                it.itemView.setBackgroundResource(R.drawable.L6)
                it.applyDefaults()
            }
        }
        TYPE_SHARE -> {
            LinkViewHolder.create(parent).also {
                it.itemView.setBackgroundResource(R.drawable.L6)
                it.applyDefaults()
            }
        }
        TYPE_FORWARD_TEXT -> {
            MomentForwardHolder2.create(parent).also {
                it.itemView.setBackgroundResource(R.drawable.L6)
                it.applyDefaults()
            }
        }
        TYPE_FORWARD_IMAGE -> {
            ForwardListViewHolder.create(parent).also {
                it.itemView.setBackgroundResource(R.drawable.L6)
                it.applyDefaults()
            }
        }
        TYPE_FORWARD_VIDEO -> {
            StickerPanelHolder.create(parent).also {
                it.itemView.setBackgroundResource(R.drawable.L6)
                it.applyDefaults()
            }
        }
        TYPE_FORWARD_SHARE -> {
            SimpleMessageHolder.create(parent).also {
                it.itemView.setBackgroundResource(R.drawable.L6)
                it.applyDefaults()
            }
        }
        // Uses the same holder class as TYPE_SHARE but skips applyDefaults, so only the background
        // is applied.
        TYPE_FORWARD_DELETED -> {
            LinkViewHolder.create(parent).also {
                it.itemView.setBackgroundResource(R.drawable.L6)
            }
        }
        else -> null
    }

    /**
     * In section 0, child 0 is the body and every later child (at most one) is the actions row;
     * every row in another section is a comment.
     */
    override fun getChildViewType(section: Int, child: Int) = when (section) {
        0 -> {
            when (child) {
                0 -> {
                    resolveDetailViewType()
                }
                else -> {
                    TYPE_HEADER
                }
            }
        }
        else -> TYPE_COMMENT_LIST
    }

    /**
     * Type 2, any unlisted type, and a null type or missing detail all fall through to the forward
     * lookup.
     */
    private fun resolveDetailViewType(): Int = when (detailBundle?.momentDetail?.type) {
        1 -> {
            TYPE_IMAGE
        }
        0 -> {
            TYPE_TEXT_ONLY
        }
        4 -> {
            TYPE_VIDEO
        }
        3 -> {
            TYPE_SHARE
        }
        2 -> {
            resolveForwardViewType()
        }
        else -> resolveForwardViewType()
    }

    /**
     * A missing forwarded moment means TYPE_FORWARD_DELETED. Forwarded type 3, any other type, and
     * a null type all map to TYPE_FORWARD_SHARE.
     */
    private fun resolveForwardViewType(): Int = when (detailBundle?.forwardedMoment) {
        null -> {
            TYPE_FORWARD_DELETED
        }
        else -> {
            when (detailBundle?.forwardedMoment?.type) {
                1 -> {
                    TYPE_FORWARD_IMAGE
                }
                0 -> {
                    TYPE_FORWARD_TEXT
                }
                4 -> {
                    TYPE_FORWARD_VIDEO
                }
                3 -> {
                    TYPE_FORWARD_SHARE
                }
                else -> TYPE_FORWARD_SHARE
            }
        }
    }

    /**
     * Each view type value is distinct, so createDetailViewHolder can map every one to exactly one
     * holder; only SECTION_ROOT and TYPE_HEADER are visible outside this class.
     */
    companion object {
        const val SECTION_ROOT = 1

        const val TYPE_HEADER = 100001
        private const val TYPE_COMMENT_LIST = 100002

        private const val TYPE_TEXT_ONLY = 100003
        private const val TYPE_IMAGE = 100004
        private const val TYPE_VIDEO = 100005
        private const val TYPE_SHARE = 100006

        private const val TYPE_FORWARD_TEXT = 100007
        private const val TYPE_FORWARD_IMAGE = 100008
        private const val TYPE_FORWARD_VIDEO = 100009
        private const val TYPE_FORWARD_SHARE = 100010
        private const val TYPE_FORWARD_DELETED = 100012
    }
}
