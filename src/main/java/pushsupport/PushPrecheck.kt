package pushsupport

import android.app.ActivityManager
import android.content.Context
import android.os.Process

/**
 * Whether push registration may run here: only in the app's main process (push SDKs start services in processes
 * of their own, which must not register again).
 */
object PushPrecheck {
    @JvmStatic
    fun check(context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager? ?: return true
        val pid = Process.myPid()
        val process = manager.runningAppProcesses?.firstOrNull { it.pid == pid } ?: return true
        return process.processName == context.packageName
    }
}
