/*
 * Bottom sheet that hosts a StickerPanel inside the ConstraintContainerBinding root. Both the
 * sticker-selected listener and the plus-click listener are taken from the parent fragment first,
 * then from the activity. The panel is built and shown only once both are found.
 */
package com.solranor.im.components

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.solranor.im.helper.StickerPanel
import app.binding.ConstraintContainerBinding

class InputSheetFragment: BaseBottomSheetFragment() {
    private lateinit var binding: ConstraintContainerBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ConstraintContainerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // If neither host implements one of the two interfaces, the method returns early and the
        // sheet stays empty.
        val listener = parentFragment as? StickerPanel.OnStickerSelectedListener
                ?: activity
                        as? StickerPanel.OnStickerSelectedListener
                ?: return

        val plusClickListener =
            parentFragment as? StickerPanel.OnPlusClickListener
                    ?: activity as? StickerPanel.OnPlusClickListener
                    ?: return

        val panel = StickerPanel(binding.root, listener)
        panel.setPanelListener(plusClickListener)
        panel.show()

    }
}
