/*
 * Shows a settings screen with one text entry whose label depends on whether teenager mode is on,
 * and tapping that entry opens VerifyCodeFragment.
 */
package com.solranor.im.mvp.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.solranor.im.R
import com.solranor.im.ZugaIM
import com.solranor.im.fragments.BaseToolbarFragment
import com.solranor.im.mvp.base.Lifecycle

import app.binding.HorizontalScrollBinding

class SecuritySettingFragment() : BaseToolbarFragment<Lifecycle>() {

    private lateinit var binding: HorizontalScrollBinding

    override fun createContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = HorizontalScrollBinding.inflate(inflater!!, container, false)
        return binding.root
    }

    override fun onRightButtonClick() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val isTeen = ZugaIM.getInstance().isTeenagerMode
        // The label is picked from the global teenager-mode flag only here, once per view
        // creation, so it is not refreshed on resume.
        val codeName = if (isTeen) getString(R.string.Vb) else getString(R.string.bd)
        binding.firstText.setText(codeName)

        binding.firstText.setOnClickListener(this::openNextPage)
    }

    private fun openNextPage(view: View?) {
        // No arguments are passed, because the next page reads the same global flag to decide
        // whether to set or check a password.
        startFragment(VerifyCodeFragment::class.java, null, null)
    }
}
