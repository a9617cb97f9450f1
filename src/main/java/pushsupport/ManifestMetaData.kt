package pushsupport

import android.content.Context
import android.content.pm.PackageManager

/**
 * A value of the app's manifest <meta-data> (the push vendors' app ids and keys), as text; null when absent.
 */
object ManifestMetaData {
    @JvmStatic
    fun get(context: Context, key: String): String? {
        return try {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData?.get(key)?.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }
}
