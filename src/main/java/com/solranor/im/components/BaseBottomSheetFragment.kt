/*
 * Base for bottom sheet dialogs. Once the activity is created, it makes the view with id i1
 * dismiss the sheet and sets the sheet's peek height to 500 dp.
 */
package com.solranor.im.components

import android.os.Bundle
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.solranor.im.R
import com.solranor.verticalwidget.dpToPx

abstract class BaseBottomSheetFragment: BottomSheetDialogFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This throws when the inflated view has no i1 view, so every subclass layout must contain
        // one.
        view?.findViewById<View>(R.id.i1)?.setOnClickListener {
            dismiss()
        }?: throw RuntimeException("please set close button")

        val bottomSheet = dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet!!)
        bottomSheetBehavior.setPeekHeight(requireContext().dpToPx(500.0f))
    }
}
