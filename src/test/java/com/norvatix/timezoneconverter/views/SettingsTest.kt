package com.norvatix.timezoneconverter.views

import android.content.Intent
import android.os.Vibrator
import androidx.recyclerview.widget.RecyclerView
import com.norvatix.timezoneconverter.R
import com.norvatix.timezoneconverter.app
import com.norvatix.timezoneconverter.clickMenu
import com.norvatix.timezoneconverter.rows
import com.norvatix.timezoneconverter.schedule
import com.norvatix.timezoneconverter.screen
import com.norvatix.timezoneconverter.startMain
import com.norvatix.timezoneconverter.views.schedule.list.ScheduleListFragment
import com.norvatix.timezoneconverter.views.setting.SettingsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * The settings link travels as a string extra named link, not as the intent's data URI.
     */
    private val link = Intent(app, MainActivity::class.java).putExtra("link", "timezone://setting")

    private fun MainActivity.clickRow(title: String) {
        val rows = (screen as SettingsFragment).listView
        rows.rows(2)
        (0 until rows.childCount).map { rows.getChildAt(it) }.first { title in rows.rowText(it) }.performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * Joins every text shown in the row with ", ", so a title matches wherever it sits in the row.
     */
    private fun RecyclerView.rowText(view: android.view.View) =
        com.norvatix.timezoneconverter.screenTextsOf(view).joinToString()

    @Test
    fun theLinkOpensSettingsAtStartAndWhileRunning() {
        val started = startMain(link)
        assertTrue(started.screen is SettingsFragment)
        assertEquals("Settings", started.title)

        // A second activity built without the link must start on the schedule list, so the switch
        // to settings below can only come from newIntent.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(controller.get().screen is ScheduleListFragment)
        controller.newIntent(link)
        assertTrue(controller.get().screen is SettingsFragment)
    }

    @Test
    fun theNotificationRowOpensTheAppsNotificationSettings() {
        val activity = startMain(link)
        activity.clickRow("Notifications")
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", intent.action)
        // Both the app_package and app_uid extras and Settings.EXTRA_APP_PACKAGE are asserted, so
        // dropping either set fails this test.
        assertEquals(app.packageName, intent.getStringExtra("app_package"))
        assertEquals(app.packageName, intent.getStringExtra("android.provider.extra.APP_PACKAGE"))
        assertEquals(app.applicationInfo.uid, intent.getIntExtra("app_uid", -1))
    }

    @Test
    fun the24HourSwitchVibratesAndChangesTheTimesShown() {
        schedule("Team call")
        val activity = startMain(link)
        val vibrator = shadowOf(activity.getSystemService(Vibrator::class.java))
        // Starting from zero makes sure that any vibration measured after the click comes from the
        // switch itself.
        assertEquals(0, vibrator.milliseconds)
        activity.clickRow("24-hour time")
        assertTrue(vibrator.milliseconds > 0)

        activity.onBackPressed()
        val list = (activity.screen as ScheduleListFragment).binding.scheduleList
        // With the switch on, the row reads 17:00, where ShowScheduleTest, which never touches the
        // switch, expects 5:00 PM for the same schedule.
        assertEquals("Team call | Jan 15, 2027 Friday 17:00", list.rows(1).single())
        list.getChildAt(0).performClick()
        ShadowLooper.idleMainLooper()
        activity.clickMenu(R.id.apply_main)
        val main = com.norvatix.timezoneconverter.screenTextsOf(activity.screen.requireView())
        // Index 1 of the main screen's texts is the applied time, and indices 3 to 6 are the first
        // two zone rows as name and time pairs. All of them must be in 24-hour form.
        assertEquals("08:00", main[1])
        assertEquals(listOf("London", "08:00", "Tokyo", "17:00"), main.subList(3, 7))
    }
}
