/*
 * Builds one photo-picker launcher for each allowed selection count, so a caller can later open
 * the picker capped at an exact number of items. The companion's create registers all launchers at
 * once, and launch later picks one by its count. Both the single and the multiple result paths
 * hand their result to the same callback as a list of Uris, so the caller handles one shape.
 */
package com.solranor.im.mvp.activity.contract

import android.net.Uri
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import com.solranor.im.utils.Logger
import kotlin.jvm.JvmStatic

class SpecifiedAmountMediaPicker private constructor(
    private val launchers: List<ActivityResultLauncher<PickVisualMediaRequest>>
) {
    val logger = Logger("PickSpecifiedAmountMediaLaunchers")

    companion object {
        /**
         * Registers one launcher per selectable amount, from 1 up to [maxItems];
         * a single item uses the single-media picker, larger amounts the multiple picker.
         */
        @JvmStatic
        fun ActivityResultCaller.create(
            maxItems: Int, result: ActivityResultCallback<List<Uri>>
        ): SpecifiedAmountMediaPicker {
            val launchers = mutableListOf<ActivityResultLauncher<PickVisualMediaRequest>>()

            // The launcher for count i is stored at index i - 1; with maxItems 3, indexes 0, 1 and
            // 2 cap the picker at 1, 2 and 3 items.
            for (i in 1..maxItems) {
                if (i == 1) {
                    val single = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) {
                        onSingleResult(result, it)
                    }
                    launchers.add(single)
                } else {
                    val multiple = registerForActivityResult(ActivityResultContracts.PickMultipleVisualMedia(i)) {
                        onMultipleResult(result, it)
                    }
                    launchers.add(multiple)
                }
            }

            return SpecifiedAmountMediaPicker(launchers)
        }

        // The single picker gives a null Uri when nothing is chosen, and that becomes an empty
        // list, so the callback always gets a list.
        private fun onSingleResult(result: ActivityResultCallback<List<Uri>>, uri: Uri?) {
            uri?.let {
                result.onActivityResult(listOf(it))
            } ?: result.onActivityResult(emptyList())
        }

        private fun onMultipleResult(result: ActivityResultCallback<List<Uri>>, uris: List<Uri>) {
            result.onActivityResult(uris)
        }
    }

    fun launch(maxItems: Int, request: PickVisualMediaRequest) {
        logger.log("launch maxItems: $maxItems")
        // maxItems must lie between 1 and the maxItems given to create; for example 3 selects
        // launchers[2].
        launchers[maxItems - 1].launch(request)
    }
}
