/*
 * update turns the type string into a notification id. It then either cancels that id or posts a
 * notification on one shared channel. The same id also serves as the PendingIntent request code,
 * so each type keeps its own tap intent. Callers share a single lazily created instance.
 */
package notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat

/**
 * Shows the status notification Dart asks for ("updateNotification"): one notification per
 * [type], with the "title" and "content" of its arguments; tapping it opens the app. Null
 * arguments take that type's notification away.
 */
class NotificationUpdater private constructor() {

    fun update(context: Context, type: String?, arguments: Map<String, Any?>?) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A null type uses the id of the empty type, and a given type always maps to the same id,
        // so a later update replaces the earlier notification in place.
        val id = (type ?: "").hashCode()
        if (arguments == null) {
            manager.cancel(id)
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists leaves that channel as it is, so doing it
            // on every call costs nothing. Below Android O there are no channels.
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "status", NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        // When the package has no launch activity, the fallback intent names only the package.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: Intent().setPackage(context.packageName)
        // Values of the wrong type are dropped: a title or content that isn't a String shows as
        // null, and an "ongoing" that is missing or not a Boolean counts as false.
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(context.applicationInfo.icon)
            .setContentTitle(arguments["title"] as? String)
            .setContentText(arguments["content"] as? String)
            .setOngoing(arguments["ongoing"] as? Boolean ?: false)
            .setContentIntent(PendingIntent.getActivity(context, id, launch, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            .build()
        manager.notify(id, notification)
    }

    companion object {
        private const val CHANNEL_ID = "status_notification"
        val instance: NotificationUpdater by lazy { NotificationUpdater() }
    }
}
