/*
 * Takes a code from a masked VerificationCodeView and uses it to set the teenager password when
 * teenager mode is off, or to clear it when the mode is on. Setting needs two matching entries,
 * with the first held in memory between them. Clearing needs one entry that PropertyStore accepts.
 * Only a successful set or clear hides the keyboard and finishes the hosting activity.
 */
package com.solranor.im.mvp.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.solranor.im.R
import com.solranor.im.ZugaIM
import com.solranor.im.components.VerificationCodeView
import com.solranor.im.fragments.BaseToolbarFragment
import com.solranor.im.helper.PropertyStore
import com.solranor.im.mvp.base.Lifecycle
import com.solranor.im.utils.ActivityUtils
import com.solranor.im.utils.KeyboardUtils

import app.binding.VerificationCodeBinding

class VerifyCodeFragment : BaseToolbarFragment<Lifecycle>(),
    VerificationCodeView.OnInputCompleteListener {

    private lateinit var binding: VerificationCodeBinding
    /**
     * Empty means no first entry has been taken yet, so the next completed entry is treated as the
     * first step.
     */
    private var enteredCode = ""

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        binding = VerificationCodeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onRightButtonClick() {
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume so the soft keyboard is only open while this page is in front.
        KeyboardUtils.hideSoftInput(requireContext(), binding.codeView.editText)
    }

    override fun onResume() {
        super.onResume()
        KeyboardUtils.showSoftInput(binding.codeView.editText)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.codeView.setPassword(true)
        binding.codeView.setInputCompleteListener(this)

        val codeName = if (ZugaIM.getInstance().isTeenagerMode) getString(R.string.Z4) else getString(R.string.g5)
        binding.verticalText.setText(codeName)
    }

    override fun onInputComplete(content: String) {
        if (!ZugaIM.getInstance().isTeenagerMode) {
            // First entry is stored, the second entry must confirm it
            if (enteredCode.isEmpty()) {
                enteredCode = content
                binding.verticalText.setText(getString(R.string.W4))
                // Emptying the field lets the confirmation be typed into the same view, and the
                // return keeps the activity open.
                binding.codeView.editText.setText("")
                return
            } else {
                if (enteredCode == content) {
                    PropertyStore.setTeenagerPassword(content)
                } else {
                    binding.verticalText.setText(getString(R.string.g5))
                    binding.codeView.editText.setText("")
                    // Resetting to empty sends the next entry back to the first step; for example,
                    // 1234 followed by 1235 restarts the whole flow.
                    enteredCode = ""
                    showToast(R.string.N9)
                    return
                }
            }
        } else {
            if (PropertyStore.checkTeenagerPassword(content)) {
                PropertyStore.clearTeenagerPassword()
            } else {
                // The field is cleared for another try, and nothing is reset, since the mode-on
                // path keeps no state.
                binding.codeView.editText.setText("")
                showToast(R.string.Ua)
                return
            }
        }

        // Reached only after the password was stored or cleared, because every failure path
        // returns before this point.
        KeyboardUtils.hideSoftInput(requireContext(), binding.codeView.editText)
        ActivityUtils.finishActivity(requireActivity())
    }
}
