/*
 * Fills every home-screen widget of this provider with the device's current date in full style and
 * time in short style. One RemoteViews is built and pushed to all the provider's ids at once.
 * onUpdate refreshes right away and then starts WidgetService as a foreground service.
 */
package com.norvatix.timezoneconverter.views.largewidget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import com.norvatix.timezoneconverter.R
import com.norvatix.timezoneconverter.WidgetService
import java.text.DateFormat
import java.util.Date

/** Home-screen widget with the device's date and time. */
class LargeWidget : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        updateWidgets(context)
        // The service's minute tick keeps the widgets' times current.
        ContextCompat.startForegroundService(context, Intent(context, WidgetService::class.java))
    }

    companion object {
        /** Shows every large widget the device's current date and time. */
        @JvmStatic
        fun updateWidgets(context: Context) {
            // A single Date serves both texts, so the date and the time always come from the same
            // instant, even near midnight.
            val now = Date()
            val views = RemoteViews(context.packageName, R.layout.widget_large)
            views.setTextViewText(R.id.widget_date, DateFormat.getDateInstance(DateFormat.FULL).format(now))
            views.setTextViewText(R.id.widget_time, DateFormat.getTimeInstance(DateFormat.SHORT).format(now))
            val manager = AppWidgetManager.getInstance(context)
            // Every id gets the same views; when no widget is placed, the id array is empty and no
            // widget is changed.
            manager.updateAppWidget(manager.getAppWidgetIds(ComponentName(context, LargeWidget::class.java)), views)
        }
    }
}
