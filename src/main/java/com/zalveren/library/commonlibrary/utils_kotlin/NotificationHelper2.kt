package com.zalveren.library.commonlibrary.utils_kotlin

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.zalveren.library.commonlibrary.App

/**
 * Status-bar notifications for the custom notifications received from other IM accounts.
 */
object NotificationHelper2 {

    private const val CHANNEL_ID = "custom_notification"

    /**
     * Shows the text; one notification per sender and type, a newer one replacing the older.
     * Tapping it opens the app.
     */
    fun showNotification(content: String, notifyType: Int, fromAccount: String?) {
        val context = App.instance()
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "消息通知", NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(context.applicationInfo.icon)
            .setContentTitle(context.applicationInfo.loadLabel(context.packageManager))
            .setContentText(content)
            .setAutoCancel(true)
        if (launch != null) {
            builder.setContentIntent(
                PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            )
        }
        manager.notify("$fromAccount", notifyType, builder.build())
    }
}
