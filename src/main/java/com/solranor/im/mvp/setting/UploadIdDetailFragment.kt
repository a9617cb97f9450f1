/*
 * Collects an identity type plus two text inputs and hands them to UploadIdDetailPresenter,
 * enabling the send button only when the inputs fit the chosen type. The type is picked from a
 * popup whose keys 0 and 1 are stored in identityType, and that value drives the label, the
 * validation rule and the screen opened after onProfileSaved. The binding is created in
 * createContentView and must exist before onViewCreated, which wires fonts and listeners.
 */
package com.solranor.im.mvp.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.addTextChangedListener
import app.binding.ComposerBinding
import com.solranor.im.R
import com.solranor.im.components.ActionPopupWindow
import com.solranor.im.fragments.BaseToolbarFragment
import com.solranor.text.MongolFonts

class UploadIdDetailFragment : BaseToolbarFragment<ProfileContract.Presenter>(), ProfileContract.View2 {
    /**
     * 0 or 1, matching the popup item keys; it starts at 0.
     */
    private var identityType = 0
    private lateinit var binding: ComposerBinding

    override fun createPresenter(): ProfileContract.Presenter {
        return UploadIdDetailPresenter(this)
    }

    override fun onRightButtonClick() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val font = MongolFonts.getCurrentFont()
        val typeface = MongolFonts.loadTypeface(requireContext(), font)
        // Running these before any typing gives the right label and a disabled button for the
        // default type.
        updateTypeLabel()
        updateSubmitEnabled()
        binding.disabledText.typeface = typeface
        binding.inputField.typeface = typeface
        binding.secondInput.typeface = typeface
        binding.inputField.addTextChangedListener { updateSubmitEnabled() }
        binding.secondInput.addTextChangedListener { updateSubmitEnabled() }
        binding.disabledText.setOnClickListener { onTypeClick(it) }
        binding.sendButton.setOnClickListener { onUploadClick(it) }
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ComposerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onProfileSaved() {
        if (identityType == 0) {
            // Type 0 continues to the two-photo screen; any other type goes to the image picker.
            startFragment(DualPhotoFragment::class.java, null)
        } else {
            startFragment(ImagePickerFragment::class.java, null)
        }
    }

    private fun onUploadClick(view: View) {
        presenter.saveProfile(identityType, binding.inputField.text.toString(), binding.secondInput.text.toString())
    }

    private fun updateTypeLabel() {
        binding.disabledText.text = if (identityType == 0) getString(R.string.vc) else getString(R.string.L9)
    }

    private fun updateSubmitEnabled() {
        val first = binding.inputField.text?.toString().orEmpty()
        val second = binding.secondInput.text?.toString().orEmpty()
        binding.sendButton.isEnabled = if (identityType == 0) {
            // For type 0 the second field must be exactly 15 or 18 characters, so 17 characters
            // keeps the button off.
            first.isNotEmpty() && (second.length == 18 || second.length == 15)
        } else {
            first.isNotEmpty() && second.isNotEmpty()
        }
    }


    private fun onTypeClick(view: View) {
        val popup = ActionPopupWindow(activity)
        popup.setSelectListener { onTypeSelected(it) }
        popup.clearItems()
        popup.addItemFromResource(0, R.string.vc)
        popup.addItemFromResource(1, R.string.L9)
        popup.showCentered(view)
    }

    private fun onTypeSelected(key: Int) {
        // The button is rechecked because the rule depends on the type; a 10-character code valid
        // for type 1 disables the button when switching to type 0.
        identityType = key
        updateTypeLabel()
        updateSubmitEnabled()
    }
}
