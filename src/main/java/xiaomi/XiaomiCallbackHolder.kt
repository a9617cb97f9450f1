package xiaomi

import android.app.Activity
import android.app.Application
import com.solranor.push.PushChannel
import com.solranor.push.PushMessageListener
import com.solranor.push.PushRegisterCallback
import com.xiaomi.mipush.sdk.MiPushClient
import pushsupport.ManifestMetaData
import pushsupport.PushPrecheck

/**
 * The Xiaomi push channel, one for the app: registration goes to Xiaomi's push service with the manifest's
 * XIAOMI_APP_ID and XIAOMI_APP_KEY, and its result comes back through XiaomiReceiver to the callback kept here.
 */
object XiaomiCallbackHolder : PushChannel {
    @JvmStatic
    var callback: PushRegisterCallback? = null

    override fun setListener(listener: PushMessageListener?) {
    }

    override fun initialize2(activity: Activity?) {
    }

    override fun register(application: Application, registerCallback: PushRegisterCallback?) {
        if (!PushPrecheck.check(application)) return
        callback = registerCallback
        val appId = ManifestMetaData.get(application, "XIAOMI_APP_ID")
        val appKey = ManifestMetaData.get(application, "XIAOMI_APP_KEY")
        if (appId.isNullOrEmpty() || appKey.isNullOrEmpty()) {
            registerCallback?.onFailure(-1, "AndroidManifest.xml metadata XIAOMI_APP_ID or XIAOMI_APP_KEY is null")
            return
        }
        MiPushClient.registerPush(application, appId, appKey)
    }
}
