/*
 * Turns a broadcast into a reminder notification. When the intent has the expected action, its
 * "data" extra becomes the text of a notification titled with the app name plus " Reminder". On
 * API 26 and later, sound, vibration and importance go on a notification channel, which is
 * registered before notify. On older releases the same effects are set on the Notification itself.
 * Exceptions inside the build-and-post block are printed, and no notification is shown.
 */
package com.belterix.fragment.schedule

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import com.belterix.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AlarmBroadcastReceiver : BroadcastReceiver() {
    /**
     * Assigned only when SDK_INT >= O and read only inside the matching O-guarded branch, so on
     * older releases the lateinit is never touched before it is set.
     */
    private lateinit var mChannel: NotificationChannel

    override fun onReceive(context: Context?, intent: Intent?) {
        // Create date
        val now = System.currentTimeMillis()
        // The formatted time is only printed to standard output; nothing else reads it.
        val date = SimpleDateFormat("MMM dd,yyyy HH:mm", Locale.ENGLISH)
        println(date.format(Date(now)))
        if (intent != null && intent.action == "com.belterix.ACTION") {
            // Intents with any other action, or a null intent, are ignored. `!!` requires a "data"
            // string extra, and this line sits outside the try below, so that block does not catch
            // a missing extra.
            val message = intent.getStringExtra("data")!!
            val largeIcon = BitmapFactory.decodeResource(
                context!!.getResources(), R.mipmap.ic_launcher
            )
            val `when` = System.currentTimeMillis()
            val title =
                context.getResources().getString(R.string.app_name) + " Reminder"
            try {
                // The app name serves as both the channel id and the visible channel name. Once a
                // channel with that id exists, later sound or importance changes made here do not
                // alter it.
                val CHANNEL_ID = context.getString(R.string.app_name) // The id of the channel.
                val name: CharSequence =
                    context.getString(R.string.app_name) // The user-visible name of the channel.
                // Because the id is fixed, each new reminder replaces the one still shown instead
                // of stacking.
                val NOTIFICATION_ID = 1
                // Stays 0 below API 24, but it is only read when the channel is created on API
                // 26+, where it is always IMPORTANCE_HIGH.
                var importance = 0
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    importance = NotificationManager.IMPORTANCE_HIGH
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mChannel = NotificationChannel(CHANNEL_ID, name, importance)
                }

                val notification: Notification
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notification = Notification.Builder(context, CHANNEL_ID)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setSmallIcon(R.drawable.ic_alarm)
                        .setLargeIcon(largeIcon)
                        .setAutoCancel(true)
                        .setTicker(title)
                        .setWhen(`when`)
                        .setChannelId(CHANNEL_ID)
                        .build()
                } else {
                    // Pre-O has no channels, so PRIORITY_MAX takes the role of channel importance
                    // in ranking the notification.
                    notification = Notification.Builder(context)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setSmallIcon(R.drawable.ic_alarm)
                        .setLargeIcon(largeIcon)
                        .setAutoCancel(true)
                        .setTicker(title)
                        .setWhen(`when`)
                        .setPriority(Notification.PRIORITY_MAX)
                        .build()
                }
                val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val audioAttributes = AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build()
                    mChannel.setSound(
                        Uri.parse("android.resource://" + context.packageName + "/" + R.raw.reminder),
                        audioAttributes
                    )

                    // Configure the notification channel.
                    mChannel.enableVibration(true)
                    notificationManager.createNotificationChannel(mChannel)
                } else {
                    notification.defaults = notification.defaults or Notification.DEFAULT_VIBRATE
                    notification.sound =
                        Uri.parse("android.resource://" + context.packageName + "/" + R.raw.reminder)
                }
                notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
                notificationManager.notify(NOTIFICATION_ID, notification)

            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

    }
}
