/*
 * Fetches an HMS push token and reports it to the callback that register stores. Calls must go in
 * the order register, then initialize2: initialize2 checks the app id and starts
 * HuaweiTokenThread. Every result is posted back through the main-looper handler, so the callback
 * runs on the main thread. A result produced while no callback is stored is dropped.
 */
package com.solranor.push.huawei

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.common.ApiException
import com.solranor.push.PushChannel
import com.solranor.push.PushMessageListener
import com.solranor.push.PushRegisterCallback
import com.solranor.push.PushChannel.PushVendor
import pushsupport.ManifestMetaData
import pushsupport.PushPrecheck

class HuaweiPushProvider : PushChannel {
    private var callback: PushRegisterCallback? = null
    private val handler = Handler(Looper.getMainLooper())

    override fun initialize2(activity: Activity) {
        // If the precheck fails, this returns without reporting anything to the callback.
        if (!PushPrecheck.check(activity)) return
        val appId = ManifestMetaData.get(activity, "HUAWEI_APP_ID")
        if (appId.isNullOrEmpty()) {
            callback?.onFailure(
                -1, "AndroidManifest.xml metadata HUAWEI_APP_ID is null, please check manifestPlaceholders in build.gradle to set them"
            )
            return
        }
        // getToken is a synchronous call, so it runs on a separate thread rather than on the
        // caller's thread.
        HuaweiTokenThread(activity, appId, this).start()
    }

    override fun register(application: Application?, callback: PushRegisterCallback?) {
        // 仅保存回调，令牌在 [initialize2] 中获取。
        this.callback = callback
    }

    override fun setListener(listener: PushMessageListener?) {
    }

    private class HuaweiTokenThread(
        private val activity: Activity,
        private val appId: String,
        private val provider: HuaweiPushProvider,
    ) : Thread() {
        override fun run() {
            try {
                val token = HmsInstanceId.getInstance(activity).getToken(appId, "HCM")
                // A null or empty token counts as a failure and is reported with code -1.
                if (token.isNullOrEmpty()) {
                    provider.handler.post { notifyTokenFailure(provider) }
                    return
                }
                provider.handler.post { notifyTokenSuccess(provider, token) }
            } catch (e: ApiException) {
                // The exception's statusCode and message are forwarded as the failure. Exceptions
                // other than ApiException are not caught here.
                e.printStackTrace()
                provider.handler.post { notifyTokenError(provider, e) }
            }
        }

        companion object {
            private fun notifyTokenSuccess(provider: HuaweiPushProvider, token: String) {
                provider.callback?.onClientId(PushVendor.HUAWEI, token)
            }

            private fun notifyTokenFailure(provider: HuaweiPushProvider) {
                provider.callback?.onFailure(-1, "get token failed")
            }

            private fun notifyTokenError(provider: HuaweiPushProvider, e: ApiException) {
                provider.callback?.onFailure(e.statusCode, e.message)
            }
        }
    }
}
