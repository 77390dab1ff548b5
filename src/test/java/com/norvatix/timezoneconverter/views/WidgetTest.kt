/*
 * Covers the two home-screen widgets and their configuration. Creating the widgets starts
 * WidgetService, and the foreground notification of that service links to settings. Each minute
 * tick redraws both widgets. StandardWidget.timeAt turns an instant and an offset in minutes into
 * a 24-hour time. The configure activity lists cities, filters them as the user types, and on a
 * pick saves the city's offset under the widget id, redraws the widget and returns the id. A fresh
 * pair of widgets and the same preferences file are set up for each test.
 */
package com.norvatix.timezoneconverter.views

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.norvatix.timezoneconverter.R
import com.norvatix.timezoneconverter.WidgetService
import com.norvatix.timezoneconverter.app
import com.norvatix.timezoneconverter.rows
import com.norvatix.timezoneconverter.startMain
import com.norvatix.timezoneconverter.views.largewidget.LargeWidget
import com.norvatix.timezoneconverter.views.widget.StandardWidget
import com.norvatix.timezoneconverter.views.widget.WidgetConfigureActivity
import com.norvatix.timezoneconverter.views.widgetconfig.setlocation.WidgetSetLocationViewModel
import com.norvatix.timezoneconverter.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    private val widgets = shadowOf(AppWidgetManager.getInstance(app))
    /**
     * The widgets are created in the field initializers for every test instance, and the first
     * test relies on that creation having already started WidgetService.
     */
    private val standard = widgets.createWidget(StandardWidget::class.java, R.layout.widget_standard)
    private val large = widgets.createWidget(LargeWidget::class.java, R.layout.widget_large)
    /**
     * Offsets are kept in minutes under the widget id written as a string key, as the tick and
     * pick tests write and read them.
     */
    private val offsets = app.getSharedPreferences("com.norvatix.timezoneconverter.widget", Context.MODE_PRIVATE)
    private fun text(widget: Int, id: Int) = widgets.getViewFor(widget).findViewById<TextView>(id).text.toString()

    private fun configure() = Robolectric.buildActivity(
        WidgetConfigureActivity::class.java,
        Intent(app, WidgetConfigureActivity::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, standard)
    ).setup().get()

    @Test
    fun theWidgetsStartTheServiceWhoseNotificationLinksToSettings() {
        // The service start being checked is the one that creating the widgets triggered, before
        // the test body runs.
        assertEquals(WidgetService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        val service = Robolectric.buildService(WidgetService::class.java).create().startCommand(0, 1).get()
        val notification = shadowOf(service).lastForegroundNotification
        // savedIntent is the intent wrapped in the notification's PendingIntent. It must open
        // MainActivity with the same settings link that SettingsTest opens.
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        assertEquals("timezone://setting", intent.getStringExtra("link"))
    }

    @Test
    fun eachMinuteTickUpdatesBothWidgets() {
        Robolectric.buildService(WidgetService::class.java).create().startCommand(0, 1)
        // 330 minutes is written straight to the preferences before the tick, so the standard
        // widget must read its offset again on each tick.
        offsets.edit().putInt(standard.toString(), 330).commit()
        // Clearing the large widget's date first means that a non-empty date after the tick proves
        // the tick rewrote it.
        widgets.getViewFor(large).findViewById<TextView>(R.id.widget_date).text = ""
        app.sendBroadcast(Intent(Intent.ACTION_TIME_TICK))
        ShadowLooper.idleMainLooper()
        assertEquals(StandardWidget.timeAt(System.currentTimeMillis(), 330), text(standard, R.id.widget_time))
        assertTrue(text(large, R.id.widget_date).isNotEmpty())
    }

    @Test
    fun theStandardWidgetShowsTheTimeAtItsOffset() {
        val noon = 1_800_000_000_000 + 4 * 3_600_000 // 2027-01-15 12:00 UTC
        // timeAt adds the offset in minutes to the instant and formats the result as 24-hour
        // HH:mm. For example, 12:00 plus 330 is 17:30, 12:00 minus 300 is 07:00 with its leading
        // zero, and 12:00 plus 585 is 21:45.
        assertEquals(listOf("12:00", "17:30", "07:00", "21:45"),
            listOf(0, 330, -300, 585).map { StandardWidget.timeAt(noon, it) })
    }

    @Test
    fun aPickedCitySavesItsOffsetAndUpdatesTheWidget() {
        val activity = configure()
        val list = activity.findViewById<RecyclerView>(R.id.add_list)
        // coerceAtLeast(1) asks for at least one row even when no child has been laid out yet.
        list.rows(list.childCount.coerceAtLeast(1))
        assertEquals(47, list.adapter!!.itemCount) // an empty search lists every listed city
        // Matching ignores case and also checks the zone id: asia/KOL finds Kolkata through
        // Asia/Kolkata.
        activity.findViewById<EditText>(R.id.input_search_text).setText("asia/KOL")
        assertEquals(listOf("Kolkata | Asia/Kolkata"), list.rows(1))
        activity.findViewById<EditText>(R.id.input_search_text).setText("calc") // not listed
        // waitFor keeps checking until the list is empty, so a search with no match must clear the
        // previous rows rather than keep them.
        waitFor { list.adapter!!.itemCount == 0 }
        activity.findViewById<EditText>(R.id.input_search_text).setText("kolk")
        list.rows(1)
        list.getChildAt(0).performClick()

        // Picking Kolkata stores 330, the same offset that gives 17:30 from noon in the test
        // above.
        assertEquals(330, offsets.getInt(standard.toString(), 0))
        assertEquals(StandardWidget.timeAt(System.currentTimeMillis(), 330), text(standard, R.id.widget_time))
        // The activity must finish with RESULT_OK and the widget id in its result intent, which
        // the widget host needs before it keeps a configured widget.
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(standard, shadowOf(activity).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))
    }

    @Test
    fun leavingWithoutAPickCancels() {
        val activity = configure()
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
        // RESULT_CANCELED on back tells the widget host that configuration was not completed.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun theWidgetLocationViewModelLoadsEveryLocation() {
        val viewModel = ViewModelProvider(startMain())[WidgetSetLocationViewModel::class.java]
        ShadowLooper.idleMainLooper()
        // The view model is scoped to the main activity and holds 49 locations once the main
        // looper has run, two more than the 47 the configure list shows for an empty search. Both
        // counts are exact, so changing the location data breaks these asserts.
        assertEquals(49, viewModel.locations.value!!.size)
    }
}
