package com.norvatix.timezoneconverter.views.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import com.norvatix.timezoneconverter.R
import com.norvatix.timezoneconverter.WidgetService
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.SimpleTimeZone
import java.util.TimeZone

/** Home-screen widget with the time at the UTC offset chosen for it in WidgetConfigureActivity. */
class StandardWidget : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        updateWidgets(context)
        // The service's minute tick keeps the widgets' times current.
        ContextCompat.startForegroundService(context, Intent(context, WidgetService::class.java))
    }

    companion object {
        /** Shows each standard widget the current time at the offset saved for its id. */
        @JvmStatic
        fun updateWidgets(context: Context) {
            val manager = AppWidgetManager.getInstance(context)
            // Each widget's offset is stored in minutes, under its id as text.
            val preferences = context.getSharedPreferences("com.norvatix.timezoneconverter.widget", Context.MODE_PRIVATE)
            // One instant serves every widget, so two widgets at the same offset always agree.
            val now = System.currentTimeMillis()
            for (id in manager.getAppWidgetIds(ComponentName(context, StandardWidget::class.java))) {
                // A widget not configured yet shows the device's own offset.
                val offset = preferences.getInt(id.toString(), TimeZone.getDefault().getOffset(now) / 60_000)
                val views = RemoteViews(context.packageName, R.layout.widget_standard)
                views.setTextViewText(R.id.widget_time, timeAt(now, offset))
                manager.updateAppWidget(id, views)
            }
        }

        /** The time of day, as HH:mm, at that many minutes east of UTC. */
        fun timeAt(millis: Long, offsetMinutes: Int): String {
            // Locale.US keeps the digits ASCII whatever the device locale is.
            val format = SimpleDateFormat("HH:mm", Locale.US)
            // Minutes to milliseconds: 330 gives 19_800_000, which is GMT+05:30. A SimpleTimeZone
            // built this way has no daylight saving, and only HH:mm is shown, so the id's name
            // never appears.
            format.timeZone = SimpleTimeZone(offsetMinutes * 60_000, "UTC")
            return format.format(Date(millis))
        }
    }
}
