/*
 * Runs the create-group screen. The presenter fills in an info text and a button label, and the
 * user picks a name on a separate screen launched through CreateGroupContract. The submit button
 * starts disabled and gets its click listener only after a non-blank name comes back. When the
 * presenter reports the new group id, the fragment opens ChatActivity and closes itself.
 */
package com.solranor.im.mvp.group

import android.os.Bundle
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import app.binding.TabStripBinding
import com.solranor.im.R
import com.solranor.im.activities.ChatActivity
import com.solranor.im.fragments.BaseToolbarFragment
import com.solranor.im.helper.AppForeground
import com.solranor.im.helper.LinkHandler
import com.solranor.im.manager.ActivityLauncher
import com.solranor.widgets.VerticalTextView
import textinput.CreateGroupContract
import textinput.CreateGroupInput

class CreateGroupFragment : BaseToolbarFragment<GroupContract.GroupPresenter>(), GroupContract.GroupView,
    View.OnClickListener, VerticalTextView.SpanClickListener {
    private lateinit var binding: TabStripBinding
    private lateinit var launcher: ActivityResultLauncher<CreateGroupInput>
    private val linkHandler = AppForeground(this)

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        binding = TabStripBinding.inflate(inflater, container, /*attach=*/false)
        return binding.root
    }

    override fun onSpanClick(view: VerticalTextView?, span: ClickableSpan?, pressed: Boolean) {
        LinkHandler.handleSpan(context, span, pressed, linkHandler)
    }

    override fun onRightButtonClick() {}

    /**
     * tabOne receives this listener only after a name is chosen, so its branch cannot fire before
     * then.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            binding.tabContainer.id -> {
                // Passes the current name as the starting value, together with a string resource.
                launcher.launch(
                    CreateGroupInput(
                        binding.tabThree.text,
                        getString(R.string.ue)
                    )
                )
            }

            binding.tabOne.id -> presenter.submit(binding.tabThree.text)
        }
    }

    override fun showGroup(info: String, btn: String) {
        binding.tabTwo.setText(info)
        binding.tabOne.setText(btn)
    }

    override fun setGroupId(groupId: Long) {
        val extras = Bundle().apply {
            // The extras name the chat to open: a short session type of 2, with the new group id
            // as the value.
            putShort("sessionType", 2.toShort())
            putLong("sessionValue", groupId)
        }
        ActivityLauncher.launchActivity(
            requireActivity(),
            ChatActivity::class.java,
            false,
            extras
        )
        finish()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Turning on link detection and setting the span listener together route taps on links in
        // the info text to onSpanClick.
        binding.tabTwo.setCheckLink(true)
        binding.tabTwo.setSpanClickListener(this)
        binding.tabContainer.setOnClickListener(this)
        binding.tabOne.setEnabled(false);

        /** Activity Result API  */
        launcher = registerForActivityResult(CreateGroupContract()) { text ->
            if (text.isBlank()) return@registerForActivityResult
            binding.tabThree.setText(text)
            val enabled = text.isNotBlank()
            binding.tabOne.isEnabled = enabled
            binding.tabOne.setOnClickListener(if (enabled) this else null)
        }
        // Called last, so the views and listeners set up above exist before showGroup can arrive.
        presenter.onStart2()
    }

    override fun createPresenter(): GroupContract.GroupPresenter = CreateGroupPresenter(this)
}
