/*
 * Binds notification rows: each row shows the sender's avatar and a clickable name caption, an
 * optional tag, the time, optional content text, an optional preview of the attached source, and
 * action buttons that appear only when the matching optional field is present. The adapter changes
 * no data itself. Like, reply, follow and delete clicks are forwarded to whichever listener the
 * owner has set, and a click does nothing while that listener is null. Holders are recycled, so
 * each optional view is explicitly shown or hidden, and its click listener is set or cleared, on
 * every bind. sourceType is passed unchanged into account navigation and into the caption's link
 * template.
 */
package com.solranor.im.mvp.notification

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.ConstraintMainBinding
import com.nineoldandroids.animation.AnimatorSet
import com.nineoldandroids.animation.ObjectAnimator
import com.solranor.im.R
import com.solranor.im.components.ListSelectDialog
import com.solranor.im.fragments.BaseFragment
import com.solranor.im.helper.LinkHandler
import com.solranor.im.helper.TimeFormatter
import com.solranor.im.helper.image.ImageLoader
import com.solranor.im.holders.NotificationViewHolder
import com.solranor.im.manager.ActivityLauncher
import com.solranor.im.mvp.base.Lifecycle
import com.solranor.im.mvp.base.adapter.LoadMoreAdapter
import com.solranor.im.mvp.bean.parser.NotificationParser
import com.solranor.im.utils.ViewUtils2

class NotificationAdapter2(
    val fragment: BaseFragment<out Lifecycle>,
) : LoadMoreAdapter<NotificationViewHolder>(){
    
    /**
     * Backing list for all data rows; getDataCount reads its size. The owning fragment edits it in
     * place and must call a notify method afterwards.
     */
    var notifications:MutableList<NotificationParser>
    /**
     * Stays 9 unless the owner changes it. It is passed as-is to openAccountDetail and, as a
     * string, to the caption template.
     */
    var sourceType:Int = 9
    
    /**
     * Each of these callbacks receives the bound row's notification; a null callback makes the
     * matching click a no-op.
     */
    var deleteListener: ((NotificationParser) -> Unit)? = null
    var likeListener: ((NotificationParser) -> Unit)? = null
    var followListener: ((NotificationParser) -> Unit)? = null
    var replyListener: ((NotificationParser) -> Unit)? = null
    
    init {
        notifications = mutableListOf<NotificationParser>()
    }
    
    override fun onBindDataItem(holder:NotificationViewHolder, position:Int) {
        val binding = holder.binding
        // A position past the end of the list leaves the holder as it was, instead of throwing
        // from get.
        if (position >= notifications.size) {
            return
        }
        val notification = notifications.get(position)
        val account = notification.account
        
        ImageLoader.withFragment(fragment).load(account.profile)
            .placeholder(R.drawable.Ng)
            .centerCrop()
            .into(binding.coverImage)
        binding.coverImage.setOnClickListener {
            ActivityLauncher.openAccountDetail(fragment.requireActivity(), account.accountId, sourceType)
        }
        
        // The caption is built from template 9 with the nickname, the account id and sourceType as
        // strings. With link checking on and filter 7, its clickable spans are handed to
        // LinkHandler.
        val info = LinkHandler.formatTemplate(9, account.nickName, account.accountId.toString(), sourceType.toString())
        
        binding.captionView.apply {
            setCheckLink(true)
            setLinkFilter(7)
            setText(info)
            setSpanClickListener{ view, span, longClick ->
                LinkHandler.handleFragmentSpan(fragment, span, longClick)
            }
        }
        
        val detail:CharSequence? = notification.tag
        // A null or empty tag hides the detail view, so a recycled holder never shows the previous
        // row's text.
        if (detail == null || detail.length == 0) {
            ViewUtils2.setVisibility(binding.detailView, View.GONE)
        } else {
            binding.detailView.setText(detail)
            ViewUtils2.setVisibility(binding.detailView, View.VISIBLE)
        }
        binding.statusView.setText(TimeFormatter.formatDefault(notification.time))
        
        val content:CharSequence? = notification.content
        if (content == null || content.length == 0) {
            ViewUtils2.setVisibility(binding.titleView, View.GONE)
        } else {
            binding.titleView.setText(content)
            binding.titleView.apply {
                setCheckLink(true)
                setLinkFilter(7)
                setSpanClickListener{ view, span, longClick ->
                    LinkHandler.handleFragmentSpan(fragment, span, longClick)
                }
            }
            ViewUtils2.setVisibility(binding.titleView, View.VISIBLE)
        }
        
        // The preview checks video, then image, then webpage. For example, a source with both a
        // video and an image shows the video cover with the badge icon, and the image is ignored.
        val source = notification.source
        if (source == null) {
            ViewUtils2.setVisibility(binding.contentContainer, View.GONE)
        } else {
            ViewUtils2.setVisibility(binding.contentContainer, View.VISIBLE)
            
            val video = source.video
            val image = source.image
            val link = source.webpage
            if (video != null) {
                binding.badgeIcon.setVisibility(View.VISIBLE)
                binding.bannerImage.setVisibility(View.VISIBLE)
                binding.toolbar.itemLayout.setVisibility(View.GONE)
                ImageLoader.withFragment(fragment).load(video.coverUrl)
                    .placeholder(R.drawable.Ng)
                    .centerCrop()
                    .into(binding.bannerImage)
            } else if (image != null) {
                binding.badgeIcon.setVisibility(View.GONE)
                binding.bannerImage.setVisibility(View.VISIBLE)
                binding.toolbar.itemLayout.setVisibility(View.GONE)
                ImageLoader.withFragment(fragment).load(image.uri)
                    .placeholder(R.drawable.Ng)
                    .centerCrop()
                    .into(binding.bannerImage)
            } else if (link != null) {
                binding.badgeIcon.setVisibility(View.GONE)
                binding.bannerImage.setVisibility(View.GONE)
                binding.toolbar.itemLayout.setVisibility(View.VISIBLE)
                ImageLoader.withFragment(fragment).load(link.image)
                    .placeholder(R.drawable.Ng)
                    .centerCrop()
                    .into(binding.toolbar.borderImage)
                binding.toolbar.labelText.setText(link.title)
            } else {
                binding.badgeIcon.setVisibility(View.GONE)
                binding.bannerImage.setVisibility(View.GONE)
                binding.toolbar.itemLayout.setVisibility(View.GONE)
            }
            // The source text is set whichever preview branch ran, including the branch with no
            // preview.
            binding.nameView.setText(source.text)
        }
        
        val notice = notification.like
        // The like button appears only when like data exists. Its selected state is taken from
        // notice.liked at bind time and is not changed by the click itself.
        if (notice == null) {
            ViewUtils2.setVisibility(binding.menuButton, View.GONE)
            binding.menuButton.setOnClickListener(null)
        } else {
            ViewUtils2.setVisibility(binding.menuButton, View.VISIBLE)
            binding.menuButton.setSelected(notice.liked)
            binding.menuButton.setOnClickListener{
                //do animation
                val animatorSet = AnimatorSet()
                // This plays a 300 ms pulse that scales both axes from 1.0 up to 1.2 and back to
                // 1.0.
                animatorSet.playTogether(
                    ObjectAnimator.ofFloat(binding.menuButton, "scaleX", 1.0f, 1.2f, 1.0f),
                    ObjectAnimator.ofFloat(binding.menuButton, "scaleY", 1.0f, 1.2f, 1.0f)
                )
                animatorSet.setDuration((300L))
                    .start()
                // The listener is called right after the animation starts, not when it ends.
                likeListener?.invoke(notification)
            }
        }
        
        val comment = notification.comment
        if (comment == null) {
            ViewUtils2.setVisibility(binding.backButton, View.GONE)
            binding.backButton.setOnClickListener(null)
        } else {
            ViewUtils2.setVisibility(binding.backButton, View.VISIBLE)
            // The back button hands off to replyListener, which opens the comment input, not
            // to followListener.
            binding.backButton.setOnClickListener {
                replyListener?.invoke(notification)
            }
        }
        
        // Tapping the row opens the notification's link as a short click. Without a link the
        // listener is cleared, so a recycled row keeps no old target.
        val link = notification.link
        if (link == null) {
            binding.root.setOnClickListener(null)
        } else {
            binding.root.setOnClickListener {
                LinkHandler.handleFragmentSpan(fragment, link.buildText(), false)
            }
        }
        // The dialog has a single item, so every selection leads to deleteListener whatever
        // viewType it reports.
        binding.shareButton.setOnClickListener {
            // A new dialog is built on each tap and holds one item from resource V8, with code 11.
            val dialog = ListSelectDialog(fragment.requireContext())
            dialog.addItemFromResource(11, R.string.V8)
            dialog.setListener { viewType:Int ->
                deleteListener?.invoke(notification)
            }
            dialog.show()
        }
        
        val role = account.role
        // The 0x10 bit is checked first. Role 0x30 hides the button, 0x20 shows text S5, and 0
        // shows text R5. Both visible cases call followListener.
        if ((role and 0x10) != 0) {
            binding.subtitleView.setOnClickListener(null)
            binding.subtitleView.setVisibility(View.GONE)
        } else if ((role and 0x20) != 0) {
            binding.subtitleView.setVisibility(View.VISIBLE)
            binding.subtitleView.setOnClickListener {
                followListener?.invoke(notification)
            }
            binding.subtitleView.setText(binding.subtitleView.getContext().getText(R.string.S5))
        } else {
            binding.subtitleView.setVisibility(View.VISIBLE)
            binding.subtitleView.setOnClickListener {
                followListener?.invoke(notification)
            }
            binding.subtitleView.setText(binding.subtitleView.getContext().getText(R.string.R5))
        }
    }
    
    override fun getDataViewType(position:Int): Int {
        // Every data row reports view type 10, so one holder layout serves all of them.
        return 10
    }
    
    override fun onCreateDataViewHolder(container:ViewGroup, viewType:Int): NotificationViewHolder {
        val inflater = LayoutInflater.from(container.getContext())
        val binding = ConstraintMainBinding.inflate(inflater, container, false)
        // The link-preview background is set once when the holder is created, not on each bind.
        binding.toolbar.itemLayout.setBackgroundResource(R.drawable.w8)
        return NotificationViewHolder(binding);
    }
    
    override fun getDataCount(): Int {
        return notifications.size
    }
}
