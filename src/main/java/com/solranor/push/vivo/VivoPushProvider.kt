/*
 * Registers with the vivo push client and reports its regid through a PushRegisterCallback.
 * register runs the precheck, initializes the client with a config that agrees to the privacy
 * statement, and then turns push on. onTurnOnResult receives that result and, on code 0, asks for
 * the regid, which VivoRegIdCallback forwards. A failure at any step ends the chain with
 * onFailure.
 */
package com.solranor.push.vivo

import android.app.Activity
import android.app.Application
import com.vivo.push.PushClient
import com.vivo.push.PushConfig
import com.vivo.push.listener.IPushQueryActionListener
import com.vivo.push.util.VivoPushException
import com.solranor.push.PushChannel
import com.solranor.push.PushMessageListener
import com.solranor.push.PushRegisterCallback
import com.solranor.push.PushChannel.PushVendor
import pushsupport.PushPrecheck

class VivoPushProvider : PushChannel {
    companion object {
        /** 当前设备是否是支持 vivo 推送。 */
        fun isSupported(app: Application) = PushClient.getInstance(app).isSupport
    }

    override fun initialize2(activity: Activity?) {
    }

    override fun register(app: Application, callback: PushRegisterCallback?) {
        // A failed precheck returns without notifying the callback.
        if (!PushPrecheck.check(app)) return
        try {
            val config = PushConfig.Builder()
                .agreePrivacyStatement(true)
                .build()
            PushClient.getInstance(app).initialize(config)
        } catch (e: VivoPushException) {
            // An initialization error is reported with code -1, and push is not turned on.
            callback?.onFailure(-1, e.message)
            return
        }

        PushClient.getInstance(app).turnOnPush { code -> onTurnOnResult(app, callback, code) }
    }

    override fun setListener(listener: PushMessageListener?) {
    }

    private class VivoRegIdCallback(private val callback: PushRegisterCallback?) :
        IPushQueryActionListener {
        override fun onSuccess(regid: String) {
            callback?.onClientId(PushVendor.VIVO, regid)
        }

        /**
         * The SDK's state value is passed on as the failure code.
         */
        override fun onFail(state: Int) {
            callback?.onFailure(state, "get regid failed")
        }
    }

    private fun onTurnOnResult(
        app: Application,
        callback: PushRegisterCallback?,
        code: Int,
    ) {
        // 0 表示推送开启成功
        if (code != 0) {
            callback?.onFailure(code, "turn on push failed")
            return
        }
        PushClient.getInstance(app).getRegId(VivoRegIdCallback(callback))
    }
}
