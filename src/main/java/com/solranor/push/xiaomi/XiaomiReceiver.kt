/*
 * Receives MiPush command results and forwards the outcome of the register command to the callback
 * held in XiaomiCallbackHolder. Other commands are ignored, and nothing is reported while that
 * callback is null.
 */
package com.solranor.push.xiaomi

import android.content.Context
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver
import com.solranor.push.PushChannel.PushVendor
import xiaomi.XiaomiCallbackHolder

class XiaomiReceiver : PushMessageReceiver() {
    override fun onCommandResult(context: Context, message: MiPushCommandMessage) {
        super.onCommandResult(context, message)
        val command = message.command
        // getOrNull avoids an exception when the argument list is empty. For register, the first
        // argument is the regId on success and is used as the error message otherwise.
        val cmdArg1 = message.commandArguments.getOrNull(0)
        if ("register" == command) {
            if (message.resultCode.toInt() == 0) {
                // Result code 0 with no regId is still reported as a failure, and it carries code
                // 0.
                if (cmdArg1.isNullOrEmpty()) {
                    XiaomiCallbackHolder.callback?.onFailure(
                        message.resultCode.toInt(), "regId is null or empty"
                    )
                    return
                }
                XiaomiCallbackHolder.callback?.onClientId(PushVendor.XIAOMI, cmdArg1)
            } else {
                XiaomiCallbackHolder.callback?.onFailure(
                    message.resultCode.toInt(), cmdArg1 ?: "unknown error"
                )
            }
        }
    }
}
