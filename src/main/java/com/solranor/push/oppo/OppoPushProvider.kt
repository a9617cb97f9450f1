/*
 * Registers with the Heytap push service using the app id and secret read from manifest metadata,
 * and reports the registration id through a PushRegisterCallback. register runs the precheck,
 * checks both keys, initializes the SDK and then calls register with an anonymous listener. Only
 * onRegister and onError reach the callback; the other listener methods are left empty.
 * initialize2 and setListener do nothing.
 */
package com.solranor.push.oppo

import android.app.Activity
import android.app.Application
import android.content.Context
import com.heytap.msp.push.HeytapPushManager
import com.heytap.msp.push.callback.ICallBackResultService
import com.solranor.push.PushChannel
import com.solranor.push.PushMessageListener
import com.solranor.push.PushRegisterCallback
import com.solranor.push.PushChannel.PushVendor
import pushsupport.ManifestMetaData
import pushsupport.PushPrecheck

class OppoPushProvider : PushChannel {
    /**
     * Holds the id from the latest successful onRegister and stays empty until one arrives.
     */
    private var registerId: String = ""

    override fun initialize2(activity: Activity) {
    }

    override fun register(app: Application, callback: PushRegisterCallback?) {
        // A failed precheck returns without calling the callback.
        if (!PushPrecheck.check(app)) return
        val appId = ManifestMetaData.get(app, "OPPO_APP_ID")
        val appSecret = ManifestMetaData.get(app, "OPPO_APP_SECRET")
        // Both keys are required. If either one is missing or empty, this reports code -1 before
        // the SDK is touched.
        if (appId.isNullOrEmpty() || appSecret.isNullOrEmpty()) {
            callback?.onFailure(
                -1,
                "AndroidManifest.xml metadata OPPO_APP_ID or OPPO_APP_SECRET is null, please check manifestPlaceholders in build.gradle to set them"
            )
            return
        }
        HeytapPushManager.init(app.applicationContext, true)
        HeytapPushManager.register(
            app.applicationContext,
            appId,
            appSecret,
            object : ICallBackResultService {
                override fun onRegister(code: Int, regId: String?, packageName: String?, miniPackageName: String?) {
                    // Success needs code 0 and a non-empty id. Code 0 with a null regId, or any
                    // non-zero code, becomes onFailure(-1), so the SDK's own code is not passed on
                    // here.
                    if (code != 0 || regId.isNullOrEmpty()) {
                        callback?.onFailure(-1, "registerID is null")
                        return
                    }
                    registerId = regId
                    callback?.onClientId(PushVendor.OPPO, regId)
                }

                override fun onUnRegister(code: Int, packageName: String?, miniPackageName: String?) {
                }

                override fun onGetPushStatus(code: Int, status: Int) {
                }

                override fun onGetNotificationStatus(code: Int, status: Int) {
                }

                override fun onError(code: Int, message: String?, packageName: String?, miniPackageName: String?) {
                    // Unlike onRegister, this passes the SDK's code and message through unchanged.
                    callback?.onFailure(code, message)
                }

                override fun onSetPushTime(code: Int, result: String?) {
                }
            })
    }

    override fun setListener(listener: PushMessageListener?) {
    }

    companion object {
        fun isSupported(context: Context) = HeytapPushManager.isSupportPush(context)
    }
}
