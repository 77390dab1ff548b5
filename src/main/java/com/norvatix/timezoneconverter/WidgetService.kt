/*
 * Runs as a foreground service that shows a low-importance notification and, once started,
 * refreshes both the standard and large home screen widgets every minute. The first start builds
 * the notification channel, the tap action and the notification, then creates a time-tick
 * receiver. That receiver is registered on the application context and unregistered in onDestroy.
 */
package com.norvatix.timezoneconverter

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import com.norvatix.timezoneconverter.views.MainActivity
import com.norvatix.timezoneconverter.views.largewidget.LargeWidget
import com.norvatix.timezoneconverter.views.widget.StandardWidget
import androidx.core.app.NotificationCompat

class WidgetService : Service() {

    private val channelId = "timezone_widget_service_channel"
    private val channelName = "TimeZone Widget Channel"

    /**
     * Stays null until the first start; a non-null value means the notification and receiver are
     * already set up.
     */
    var receiver: BroadcastReceiver? = null

    @SuppressLint("UnspecifiedImmutableFlag")
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        if (receiver == null) {


            val link = "timezone://setting"
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("link", link).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching pending intent and
            // replaces its extras with this link.
            val pendingIntent = PendingIntent.getActivity(
                this,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )

            // Notification channels exist only from API 26, so older versions skip creating one
            // and the builder's channel id goes unused.
            val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                    channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_LOW
                )
                channel.setShowBadge(false)

                val notificationManager =
                    getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.createNotificationChannel(channel)

                NotificationCompat.Builder(this@WidgetService, channelId)
            } else {
                NotificationCompat.Builder(this@WidgetService, channelId)
            }

            builder.run {
                setSmallIcon(R.drawable.ic_baseline_clock_24)

                //PendingIntent for notification
                setContentIntent(pendingIntent)

                //Style of notification
                val style = NotificationCompat.BigTextStyle()
                style.bigText(getString(R.string.notification_explain))
                setStyle(style)
            }

            // Notification id 1 stays shown while the service runs in the foreground.
            startForeground(1, builder.build())

            receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    if (intent.action != null) {
                        // ACTION_TIME_TICK is broadcast once a minute and reaches only receivers
                        // registered in code, so both widget types are redrawn each minute.
                        if (intent.action == Intent.ACTION_TIME_TICK) {
                            StandardWidget.updateWidgets(applicationContext)
                            LargeWidget.updateWidgets(applicationContext)
                        }
                    }
                }
            }
        }

        applicationContext.registerReceiver(receiver, IntentFilter().apply {
            addAction(Intent.ACTION_TIME_TICK)
        })

        // The system will not recreate the service after killing it.
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent): IBinder? = null

    override fun onDestroy() {
        super.onDestroy()

        receiver?.run {
            applicationContext.unregisterReceiver(this)
        }
    }
}
