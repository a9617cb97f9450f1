/*
 * Renders one comment row of a moment's comment list, or the moment's own header row, inside a
 * RecyclerView. bind stores the shared comment map, the host fragment and the comment id, fills
 * the views, then wires click, long-click, like, link and reply listeners; those setup methods
 * read the comment back through commentId, so they must run after those fields are assigned.
 * Tapping, replying, the menu and deleting all resolve the comment again through commentId and act
 * through the stored fragment, opening detail, input or profile screens. Like and delete send
 * network requests from the fragment and report results through EventBus events rather than
 * changing views directly.
 */
package com.solranor.im.holders

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.util.LongSparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.nineoldandroids.animation.AnimatorSet
import com.nineoldandroids.animation.ObjectAnimator
import com.solranor.im.R
import com.solranor.im.ZugaIM
import com.solranor.im.actions.CommentLikeAction
import com.solranor.im.actions.MomentCommentDeleteAction
import com.solranor.im.components.BorderImageView
import com.solranor.im.components.ConfirmDialogFragment
import com.solranor.im.components.ListSelectDialog
import com.solranor.im.events.CommentLikeEvent
import com.solranor.im.events.DeleteCommentEvent
import com.solranor.im.fragments.BaseFragment
import com.solranor.im.helper.AccountManager
import com.solranor.im.helper.AccountNameCache
import com.solranor.im.helper.LinkHandler
import com.solranor.im.helper.TimeFormatter
import com.solranor.im.helper.image.ImageLoader
import com.solranor.im.model.Account
import com.solranor.im.mvp.account.detail.AccountDetailFragment2
import com.solranor.im.mvp.base.Lifecycle
import com.solranor.im.mvp.base.launchSafeFragment
import com.solranor.im.mvp.bean.parser.AccountBriefParser
import com.solranor.im.mvp.bean.parser.MomentCommentParser
import com.solranor.im.mvp.moment.comment.detail.CommentDetailFragment
import com.solranor.im.mvp.moment.input.MomentCommentFragment
import com.solranor.im.mvp.net.requestJsonObject
import com.solranor.im.utils.DebugUtils
import com.solranor.im.utils.Logger
import com.solranor.im.utils.ViewUtils
import com.solranor.im.utils.ViewUtils2
import com.solranor.text.ClipboardHelper
import com.solranor.widgets.VerticalTextView
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * <pre>
 * 描述: 动态详情，动态评论的评论列表的 ViewHolder
 * </pre>
 */
class MomentDetailCommentHolder private constructor(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * create inflates with the parent but attachToRoot false, so the RecyclerView attaches the row
     * itself; the private constructor makes this the only way to build a holder.
     */
    companion object Factory {
        @JvmStatic
        fun create(parent: ViewGroup): MomentDetailCommentHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.O, parent, false)
            return MomentDetailCommentHolder(view)
        }
    }

    //头像
    private val avatar: BorderImageView = itemView.findViewById(R.id.F)

    //名称
    private val nameText: VerticalTextView = itemView.findViewById(R.id.Ic)

    //时间
    private val timeText: VerticalTextView = itemView.findViewById(R.id.Sc)

    //评论的来源
    private val quoteText: VerticalTextView = itemView.findViewById(R.id.Bc)

    //回复列表
    private val replyListText: VerticalTextView = itemView.findViewById(R.id.mc)

    //内容
    private val contentText: VerticalTextView = itemView.findViewById(R.id.qc)

    //点赞数
    private val likeCountText: VerticalTextView = itemView.findViewById(R.id.pc)

    //XX条回复
    private val replyButtonText: VerticalTextView = itemView.findViewById(R.id.Pc)

    //回复 没有回复者的 ID
    private val replyToText: VerticalTextView = itemView.findViewById(R.id.Uc)

    private val container: LinearLayout = itemView.findViewById(R.id.w5)
    /**
     * Visible only in the MomentDetail scene when the comment has at least one reply.
     */
    private val countDivider: View = itemView.findViewById(R.id.g4)
    /**
     * Target of the scale animation in onLikeClick.
     */
    private val likeIcon: View = itemView.findViewById(R.id.h4)
    /**
     * Tapping it toggles the like; bindMomentHeader hides it for the header row.
     */
    private val likeContainer: ViewGroup = itemView.findViewById(R.id.m5)

    /**
     * Key into comments; null until bind, and every setup or action method does nothing while it
     * is null or absent from the map.
     */
    private var commentId: Long? = null
    /**
     * Set only once bind finds the author; openCommentInput does nothing while it is null.
     */
    private var commentAuthor: AccountBriefParser? = null
    /**
     * Holds the same map instance passed to bind, so lookups see whatever that map contains at
     * call time.
     */
    private var comments: LongSparseArray<MomentCommentParser> = LongSparseArray()
    /**
     * Used for navigation, the wait indicator and launching requests; each of those steps is
     * skipped while it is null.
     */
    private var fragment: BaseFragment<out Lifecycle>? = null

    init {
        // The count label's height is fixed once per holder from ViewUtils.measureMaxCountWidth,
        // and requestLayout makes the new params take effect.
        likeCountText.layoutParams.height = ViewUtils.measureMaxCountWidth(likeCountText)
        likeCountText.requestLayout()
    }

    /**
     * 打开评论或回复的人的详情
     */
    private fun setupAvatarClick(authorBrief: AccountBriefParser) {
        // The lambda captures the author from this bind; the next bind replaces the listener.
        avatar.setOnClickListener { view -> openAccountDetail(authorBrief, this@MomentDetailCommentHolder, view) }
    }

    private fun openAccountDetail(authorBrief: AccountBriefParser, holder: MomentDetailCommentHolder, view: View) {
        // The tag appends the account id to the class name, so each account gets its own fragment
        // tag; 9 and 0L are passed through unchanged.
        val arguments: Bundle = AccountDetailFragment2.putAccountArgs(null, authorBrief.accountId,
                9, 0L)
        // Without a bound fragment the tap opens nothing.
        holder.fragment?.apply {
            openFragmentImpl(AccountDetailFragment2::class.java,
                    "${AccountDetailFragment2::class.java.name}${authorBrief.accountId}",
                    true, false, true, arguments)
        }
    }

    /**
     * 根据不同的场景设置点击的事件
     */
    private fun setupContentClick(scene: CommentScene) {
        // Listeners are set only when commentId resolves to a comment in the map.
        commentId?.let {
            comments.get(it)?.let { comment ->
                when (scene) {
                    CommentScene.MomentDetail -> {
                        //动态详情的评论被点击
                        itemView.setOnClickListener { view -> onMomentDetailClick(comment, this@MomentDetailCommentHolder, view) }
                    }
                    CommentScene.ChildComment -> {
                        //回复的被点击
                        itemView.setOnClickListener { view -> onChildCommentClick(this@MomentDetailCommentHolder, view) }
                    }
                    else -> {
                        // RootComment rows get no tap action; clearing removes a listener left by
                        // an earlier bind of this recycled view.
                        itemView.setOnClickListener(null)
                    }
                }
                // Long press opens the action menu in every scene.
                itemView.setOnLongClickListener { view -> onCommentLongClick(this@MomentDetailCommentHolder, view) }
            }
        }
    }

    /**
     * 动态详情的评论被点击
     */
    private fun onMomentDetailClick(comment: MomentCommentParser, holder: MomentDetailCommentHolder, view: View) {
        // With reply = 3 the detail screen opens; with reply = 0 the author gets the menu and
        // anyone else gets the reply input.
        if (comment.reply > 0) { // 有回复的评论
            holder.openCommentDetail() //打开评论详情界面，展示所有回复
        } else { //没有回复的评论
            if (holder.isOwnComment()) {
                holder.showCommentMenu()
            } else {
                holder.openCommentInput()
            }
        }
    }

    /**
     * 回复的被点击
     */
    private fun onChildCommentClick(holder: MomentDetailCommentHolder, view: View) {
        if (holder.isOwnComment()) {
            holder.showCommentMenu()
        } else {
            holder.openCommentInput()
        }
    }

    /**
     * 评论被长按
     */
    private fun onCommentLongClick(holder: MomentDetailCommentHolder, view: View): Boolean {
        // Returning true consumes the long press, so the normal click listener does not also fire.
        holder.showCommentMenu()
        return true
    }

    /**
     * 评论被赞
     */
    private fun likeComment(comment: MomentCommentParser) {
        // The event is posted with the toggled value before the request, so the UI flips at once:
        // liked = false posts true.
        val accountID: Long = AccountManager.getInstance().getAccount().getAccountID()
        val like: Boolean = comment.liked
        EventBus.getDefault().post(CommentLikeEvent(accountID, comment.commentId, !like))
        val action = CommentLikeAction()
        action.setCommentId(comment.commentId)
        fragment?.let {
            // The request runs inside the fragment's launchSafeFragment block and only when a
            // fragment is bound.
            it.launchSafeFragment {
                try {
                    val responseObject: JSONObject = requestJsonObject(action)
                    val likeAccountID: Long = responseObject.getLong("accountID")
                    val likeCommentID: Long = responseObject.getLong("commentID")
                    val newLike: Boolean = responseObject.getBoolean("like")
                    // When the server reports the same state as before the tap, its values are
                    // posted, which undoes the toggled state posted earlier.
                    if (like == newLike) { //与当前状态一致
                        EventBus.getDefault().post(CommentLikeEvent(likeAccountID, likeCommentID, newLike))
                    }
                } catch (e: Exception) {
                    Logger.getLogger().error(e.message, e)
                    // Any failure, including missing JSON keys, posts the original value to
                    // restore the pre-tap state.
                    EventBus.getDefault().post(CommentLikeEvent(accountID, comment.commentId, like))
                }
            }
        }
    }

    /**
     * 链接被点击
     */
    private fun setupTextLinks() {
        // One listener serves span clicks in both the name and content labels.
        val listener: VerticalTextView.SpanClickListener = VerticalTextView.SpanClickListener { view, span, longClick ->
            onLinkClick(this@MomentDetailCommentHolder, view, span, longClick)
        }
        nameText.setSpanClickListener(listener)
        contentText.setSpanClickListener(listener)
    }

    /**
     * 链接被点击
     */
    private fun onLinkClick(holder: MomentDetailCommentHolder, view: VerticalTextView, span: ClickableSpan, longClick: Boolean) {
        // Span clicks are ignored until a fragment is bound.
        val hostFragment: BaseFragment<out Lifecycle> = holder.fragment ?: return
        LinkHandler.handleFragmentSpan(hostFragment, span, longClick)
    }

    /**
     * 设置回复点击监听
     */
    private fun setupReplyClick(scene: CommentScene) {
        commentId?.let {
            comments.get(it)?.let { comment ->
                replyButtonText.setOnClickListener { view -> onReplyClick(scene, comment, this@MomentDetailCommentHolder, view) }
            }
        }
    }

    /**
     * 回复点击
     */
    private fun onReplyClick(scene: CommentScene, comment: MomentCommentParser, holder: MomentDetailCommentHolder, view: View) {
        // Only a MomentDetail comment with replies opens the detail screen; every other case falls
        // through to the reply input.
        if (scene == CommentScene.MomentDetail) { //在评论界面的评论
            if (comment.reply > 0) { // 有回复的评论
                holder.openCommentDetail() //打开评论详情界面
                return
            }
        }
        holder.openCommentInput()
    }

    /**
     * 显示评论动作菜单
     */
    private fun showCommentMenu() {
        val context: Context = itemView.context
        commentId?.let {
            comments.get(it)?.let { comment ->
                val listSelectDialog = ListSelectDialog(context)
                // Item ids 0, 1 and 2 must match the branches in onMenuItemSelected; delete is
                // offered only when allowDelete is true.
                listSelectDialog.addItemFromResource(0, R.string.U8) //复制
                listSelectDialog.addItemFromResource(1, R.string.Ve) //回复
                if (comment.allowDelete) {
                    listSelectDialog.addItemFromResource(2, R.string.V8) //删除
                }
                listSelectDialog.setListener { which ->
                    onMenuItemSelected(comment, this@MomentDetailCommentHolder, which)
                }
                listSelectDialog.show()
            }
        }
    }

    private fun onMenuItemSelected(comment: MomentCommentParser, holder: MomentDetailCommentHolder, which: Int) {
        when (which) {
            // Null content copies an empty string.
            0 -> ClipboardHelper.getInstance(ZugaIM.getInstance()).copyText(comment.content ?: "")
            1 -> {
                holder.openCommentInput()
            }
            2 -> {
                // The dialog result goes to onDeleteConfirmed, which treats 0 as confirmation.
                ConfirmDialogFragment()
                        .setTitle(R.string.N1)
                        .setPositiveText(R.string.X2)
                        .setNegativeText(R.string.n2)
                        .setResultListener { which -> onDeleteConfirmed(holder, which) }
                        .showOnTopActivity()
            }
        }
    }

    private fun onDeleteConfirmed(holder: MomentDetailCommentHolder, which: Int) {
        if (which == 0) { //确认删除
            holder.deleteComment()
        }
    }

    /**
     * 删除评论
     */
    private fun deleteComment() {
        commentId?.let {
            comments.get(it)?.let { comment ->
                //删除评论
                fragment?.showWait(true, "deleting comment")
                fragment?.launchSafeFragment {
                    val action = MomentCommentDeleteAction()
                    action.setCommentId(comment.commentId);
                    try {
                        val responseObject: JSONObject = requestJsonObject(action)
                        val momentID: Long = responseObject.getLong("momentID")
                        val deletedCommentID: Long = responseObject.getLong("commentID")
                        // The count covers the comment plus its replies: reply = 4 gives 5.
                        EventBus.getDefault().post(DeleteCommentEvent(momentID, deletedCommentID, comment.reply + 1))
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    } finally {
                        // In finally, so the wait indicator is hidden after both success and
                        // failure.
                        fragment?.hideWait("deleting comment")
                    }
                }
            }
        }
    }

    /**
     * 打开评论详情界面，展示所有回复
     */
    private fun openCommentDetail() {
        commentId?.let {
            comments.get(it)?.let { comment ->
                val arguments = Bundle()
                // The detail screen receives the comment id under "commentID" and a tag unique to
                // that comment.
                arguments.putLong("commentID", comment.commentId)
                fragment?.startFragment(CommentDetailFragment::class.java, arguments,
                        "${CommentDetailFragment::class.java.name}${comment.commentId}")
            }
        }
    }

    /**
     * 打开输入文本框，进行回复
     */
    private fun openCommentInput() {
        commentId?.let {
            comments.get(it)?.let { comment ->
                commentAuthor?.let { authorBrief ->
                    val arguments = Bundle()
                    // Reply input gets the moment and comment ids plus a hint of "@" followed by
                    // the author's cached name.
                    arguments.putLong("momentID", comment.momentId)
                    arguments.putLong("commentID", comment.commentId)
                    arguments.putString("hint", "@${AccountNameCache.getInstance().getNameFromBrief(authorBrief)}")
                    fragment?.startFragment(MomentCommentFragment::class.java, arguments)
                }
            }
        }
    }

    /**
     * 是否为自己的评论
     */
    private fun isOwnComment(): Boolean {
        // With no current account the comment is never treated as one's own.
        val account: Account = AccountManager.getInstance().getAccount()
                ?: return false
        commentId?.let {
            comments.get(it)?.let { comment ->
                return comment.accountId == account.accountID
            }
        }
        return false
    }

    /**
     * 绑定动态头部信息，用于 Header
     */
    fun bindMomentHeader(fragment: Fragment, avatarUrl: String?, name: String?, timestamp: Long, content: String?) {
        // Header path: sets no commentId, comment map or listeners, so the action methods stay
        // inert for this row unless an earlier bind set them.
        ImageLoader
                .withFragment(fragment)
                .load(avatarUrl)
                .placeholder(R.drawable.Ng)
                .circle()
                .into(avatar)
        nameText.setText(name)
        timeText.setText(TimeFormatter.formatDefault(timestamp))
        contentText.setText(content)
        // The header row shows no like control.
        ViewUtils2.setVisibility(likeContainer, View.GONE)
    }

    /**
     * 绑定数据
     *
     * @param commentID 直接评论的 ID
     * @param subCommentIDs 显示在回复列表中的子评论的 ID
     */
    fun bind(fragment: BaseFragment<out Lifecycle>, scene: CommentScene, comments: LongSparseArray<MomentCommentParser>,
             commentID: Long, subCommentIDs: List<Long>?, accounts: LongSparseArray<AccountBriefParser>) {
        // Fields are assigned before the lookup, so even when the comment is missing the holder
        // already refers to the new id and map.
        this.comments = comments
        this.fragment = fragment
        this.commentId = commentID
        val comment: MomentCommentParser = comments.get(commentID) ?: return
        val authorBrief: AccountBriefParser? = accounts[comment.accountId]
        // Missing author: debug builds throw, other builds return, leaving the views filled from
        // any earlier bind.
        if (authorBrief == null) {
            if (DebugUtils.isAppDebuggable()) {
                throw NullPointerException("account is null")
            }
            return
        }
        this.commentAuthor = authorBrief
        //头像
        ImageLoader
                .withFragment(fragment)
                .load(authorBrief.image)
                .placeholder(R.drawable.Ng)
                .circle()
                .into(avatar)
        //名字
        nameText.setText(LinkHandler.formatTemplate(9,
                AccountNameCache.getInstance().getNameFromBrief(authorBrief),
                authorBrief.accountId.toString(),
                "9"))
        //时间
        timeText.setText(TimeFormatter.formatDefault(comment.timestamp))
        contentText.setText(comment.content)

        //来源
        val ipRegion: String? = comment.ipRegion
        // Null or empty region hides the label; otherwise it is shown with the text.
        if (TextUtils.isEmpty(ipRegion)) {
            ViewUtils2.setVisibility(quoteText, View.GONE)
        } else {
            quoteText.setText(ipRegion)
            ViewUtils2.setVisibility(quoteText, View.VISIBLE)
        }

        val context = replyToText.context
        //根据不同的场景设置点击的事件
        setupContentClick(scene)
        //打开评论或回复的人的详情
        setupAvatarClick(authorBrief)
        //评论赞
        setupLikeButton()
        //链接被点击
        setupTextLinks()
        // The scene decides the reply-to line, the divider and the reply button text.
        when (scene) {
            CommentScene.MomentDetail -> {
                //动态详情中的评论
                replyToText.visibility = View.GONE //隐藏 reply to xxx
                //XX条回复
                if (comment.reply > 0) {
                    countDivider.visibility = View.VISIBLE
                    // With reply = 3, R.string.Xe is formatted with "3"; with 0 the button shows
                    // R.string.Ve and the divider is hidden.
                    replyButtonText.setText(replyButtonText.context.getString(
                            R.string.Xe, comment.reply.toString()))
                } else {
                    countDivider.visibility = View.GONE
                    replyButtonText.setText(replyButtonText.context.getString(R.string.Ve))
                }
            }
            CommentScene.RootComment -> {
                //顶级评论
                replyToText.visibility = View.GONE //隐藏 reply to xxx
                countDivider.visibility = View.GONE
                //回复
                replyButtonText.setText(replyButtonText.context.getString(R.string.Ve))
            }
            CommentScene.ChildComment -> {
                //子评论
                if (comment.rootCommentId != comment.toCommentId) {
                    //显示 "回复 xxx : xxxx"
                    val targetComment: MomentCommentParser? = comments.get(comment.toCommentId)
                    // If the target comment or its author is not in the maps, R.string.s4 is shown
                    // instead.
                    val targetAuthor: AccountBriefParser? = if (targetComment != null) accounts[targetComment.accountId] else null
                    if (targetComment != null && targetAuthor != null) {
                        replyToText.setText("${targetAuthor.nickName} \ue238 ${targetComment.content}")
                    } else {
                        replyToText.setText(context.getString(R.string.s4))
                    }
                    replyToText.visibility = View.VISIBLE
                } else {
                    replyToText.visibility = View.GONE //隐藏 reply to xxx
                }
                countDivider.visibility = View.GONE
                //回复
                replyButtonText.setText(replyButtonText.context.getString(R.string.Ve))
            }
        }

        //回复
        setupReplyClick(scene)

        //回复列表
        if (!subCommentIDs.isNullOrEmpty()) {
            // Each resolvable sub-comment adds one line of author name, separator and content; ids
            // missing from either map are skipped.
            val replyBuilder = StringBuilder()
            for (id: Long in subCommentIDs) {
                val subComment: MomentCommentParser = comments.get(id) ?: continue
                val subAuthor: AccountBriefParser = accounts[subComment.accountId] ?: continue
                replyBuilder.append(LinkHandler.formatWithId(0, 0, subAuthor.nickName))
                replyBuilder.append(" \ue238 ")
                replyBuilder.append(subComment.content)
                replyBuilder.append("\n")
            }
            if (replyBuilder.length > 0) {
                // Drops the trailing newline left by the last appended line.
                replyBuilder.delete(replyBuilder.length - 1, replyBuilder.length)
            }
            replyListText.setText(replyBuilder.toString())
            // If every id was skipped, the list is hidden even though ids were given.
            if (replyBuilder.isEmpty()) {
                replyListText.visibility = View.GONE
            } else {
                replyListText.visibility = View.VISIBLE
            }
        } else {
            replyListText.visibility = View.GONE
        }
    }

    /**
     * 设置点赞
     */
    fun setupLikeButton() {
        // Reads the current comment, so calling it again after the map changes refreshes the count
        // and selected state.
        commentId?.let {
            comments.get(it)?.let { comment ->
                likeContainer.setOnClickListener { view -> onLikeClick(this@MomentDetailCommentHolder, comment, view) }
                likeCountText.setText(ViewUtils.formatCount(comment.likeCount))
                // Selected state mirrors liked, so the container's selected-state styling shows
                // the like.
                likeContainer.isSelected = comment.liked
            }
        }
    }

    /**
     * 点赞事件被触发
     */
    private fun onLikeClick(holder: MomentDetailCommentHolder, comment: MomentCommentParser, view: View) {
        //点赞或取消点赞
        holder.likeComment(comment)
        //赞的动画
        val scaleX: ObjectAnimator = ObjectAnimator.ofFloat(holder.likeIcon, "scaleX", 1.0f, 1.2f, 1.0f)
        val scaleY: ObjectAnimator = ObjectAnimator.ofFloat(holder.likeIcon, "scaleY", 1.0f, 1.2f, 1.0f)
        AnimatorSet().apply {
            playTogether(scaleX, scaleY)
            duration = 300L
            start()
        }
    }

    /**
     * 评论场景
     * MomentDetail 动态详情中的评论
     * RootComment 顶级评论
     * ChildComment 子评论
     */
    enum class CommentScene {
        /**
         * bind, setupContentClick and onReplyClick branch on these values to pick layout and tap
         * behaviour.
         */
        MomentDetail, RootComment, ChildComment
    }
}
