/*
 * Requests a push token from the Honor push client and reports it through a PushRegisterCallback.
 * register initializes the client with the application and then asks for the token. The reply
 * arrives later in HonorTokenCallback, which turns it into onClientId or onFailure. initialize2
 * and setListener do nothing here.
 */
package com.solranor.push.honor

import android.app.Activity
import android.app.Application
import android.content.Context
import com.hihonor.push.sdk.HonorPushCallback
import com.hihonor.push.sdk.HonorPushClient
import com.solranor.push.PushChannel
import com.solranor.push.PushMessageListener
import com.solranor.push.PushRegisterCallback
import com.solranor.push.PushChannel.PushVendor

class HonorPushProvider : PushChannel {
    companion object {
        /** 当前设备是否支持荣耀推送。 */
        fun isSupported(context: Context) =
            HonorPushClient.getInstance().checkSupportHonorPush(context)
    }

    override fun initialize2(activity: Activity?) {
    }

    override fun register(application: Application?, callback: PushRegisterCallback?) {
        HonorPushClient.getInstance().init(application, true)
        HonorPushClient.getInstance().getPushToken(HonorTokenCallback(callback))
    }

    override fun setListener(listener: PushMessageListener?) {
    }

    private class HonorTokenCallback(private val callback: PushRegisterCallback?) :
        HonorPushCallback<String?> {
        override fun onSuccess(token: String?) {
            // The SDK can report success with a null or empty token, so that case is reported as a
            // failure with code -1 instead of handing out an empty id.
            if (token.isNullOrEmpty()) {
                callback?.onFailure(-1, "get token failed")
                return
            }
            callback?.onClientId(PushVendor.HONOR, token)
        }

        override fun onFailure(errorCode: Int, errorMsg: String?) {
            callback?.onFailure(errorCode, errorMsg)
        }
    }
}
