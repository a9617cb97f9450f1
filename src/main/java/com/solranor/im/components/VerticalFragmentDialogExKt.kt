/*
 * Turns ConfirmDialogFragment's result callback into a suspend call: it shows the dialog on the
 * top activity and suspends until onResult delivers the selected value.
 */
package com.solranor.im.components

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

suspend fun ConfirmDialogFragment.awaitSelection(): Int =
    suspendCancellableCoroutine { cont ->
        // 注册监听器
        this.setResultListener(object : ConfirmDialogFragment.ResultCallback {
            override fun onResult(result: Int) {
                // Skips resuming if the coroutine was already cancelled or resumed.
                if (cont.isActive) {
                    cont.resume(result)
                }
            }
        })

        // 请求显示对话框
        this.showOnTopActivity()
    }
