package app.monitor

import android.content.Context
import android.os.Build
import android.provider.Settings

object PermissionUtils {
    /** Whether the app may draw windows over other apps; before Android 6 the manifest grants it. */
    @JvmStatic
    fun hasOverlayPermission(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)
}
