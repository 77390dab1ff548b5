/*
 * Drives the add-schedule flow through the real main activity. It fills in the title and
 * description, picks a location by search, sets the date and time on the picker screens, chooses
 * an alarm, saves, and checks both the list row and the stored item. Other tests cover the
 * required title, the alarm dialog's default and close button, the up button from the location
 * picker, and the form's LiveData losing its observers once its view is gone. The helpers look
 * views up in whichever screen is on top, so they follow navigation.
 */
package com.norvatix.timezoneconverter.views

import android.os.Vibrator
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import android.widget.TimePicker
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.norvatix.timezoneconverter.R
import com.norvatix.timezoneconverter.clickMenu
import com.norvatix.timezoneconverter.rows
import com.norvatix.timezoneconverter.schedule
import com.norvatix.timezoneconverter.screen
import com.norvatix.timezoneconverter.services
import com.norvatix.timezoneconverter.startMain
import com.norvatix.timezoneconverter.views.schedule.add.AddScheduleFragment
import com.norvatix.timezoneconverter.views.schedule.add.AddScheduleViewModel
import com.norvatix.timezoneconverter.views.schedule.add.selectalarm.SelectAlarmDialog
import com.norvatix.timezoneconverter.views.schedule.list.ScheduleListFragment
import com.norvatix.timezoneconverter.views.schedule.location.ScheduleLocationFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AddScheduleTest {
    /**
     * JUnit makes a new instance for each test method, so each test starts its own activity.
     */
    private val activity = startMain()
    private fun <T : View> find(id: Int): T = activity.screen.requireView().findViewById(id)
    private fun text(id: Int) = find<TextView>(id).text.toString()
    /**
     * Idling the looper lets navigation and bound text settle before the next lookup.
     */
    private fun click(id: Int) = find<View>(id).performClick().also { ShadowLooper.idleMainLooper() }
    private fun pickLocation(query: String, row: String) {
        click(R.id.location_view)
        find<EditText>(R.id.search_edit).setText(query)
        val list = find<RecyclerView>(R.id.add_list)
        // Checks that the search gives exactly one row before that row is tapped.
        assertEquals(listOf(row), list.rows(1))
        list.getChildAt(0).performClick()
    }

    @Test
    fun addsAScheduleWithEveryField() {
        activity.clickMenu(R.id.add_schedule)
        assertEquals("Add schedule", activity.binding.myToolbar.title)
        find<EditText>(R.id.title_edit).setText("Flight")
        find<EditText>(R.id.description_edit).setText("To Osaka")
        pickLocation("TOK", "Tokyo | Asia/Tokyo")
        assertEquals("Tokyo", text(R.id.location_view))

        click(R.id.date_view)
        (activity.screen.requireView() as DatePicker).updateDate(2027, 0, 15)
        // Going back returns to the form, which shows the updated calendar.
        activity.onBackPressed()
        click(R.id.time_view)
        (activity.screen.requireView() as TimePicker).apply { hour = 9; minute = 30 }
        activity.onBackPressed()
        ShadowLooper.idleMainLooper()
        // Shown in Tokyo's zone, the location picked.
        assertEquals("Jan 15, 2027 Friday", text(R.id.date_view))
        assertEquals("9:30 AM", text(R.id.time_view))
        // The same moment, shown in the zone of another location.
        pickLocation("europe/lond", "London | Europe/London")
        // 9:30 in Tokyo, nine hours ahead of UTC, is 0:30 in London, which is on UTC in January.
        assertEquals("12:30 AM", text(R.id.time_view))

        click(R.id.alarm_view)
        (activity.screen as SelectAlarmDialog).binding.radioButtonBefore5Min.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("5 minutes before", text(R.id.alarm_view))

        click(R.id.save_button)
        assertTrue(activity.screen is ScheduleListFragment)
        // The row shows the schedule in its saved location's zone, London.
        assertEquals(listOf("Flight | Jan 15, 2027 Friday 12:30 AM"), find<RecyclerView>(R.id.schedule_list).rows(1))
        val saved = services.scheduleService.getAll().single()
        assertEquals(listOf("Flight", "To Osaka", "London"), listOf(saved.title, saved.description,
            services.timeZoneDataService.getLocation(saved.locationId)!!.name))
        assertEquals(5, saved.alarm)
        // The stored instant is the one picked in Tokyo; switching to London did not change it.
        assertEquals(1_799_973_000_000, saved.time) // 2027-01-15 09:30 in Tokyo
    }

    @Test
    fun anEmptyTitleIsRefused() {
        activity.clickMenu(R.id.add_schedule)
        // With no title typed, saving only shows a toast and stores nothing.
        click(R.id.save_button)
        assertEquals("Title is required", ShadowToast.getTextOfLatestToast())
        assertTrue(services.scheduleService.getAll().isEmpty())
    }

    @Test
    fun theAlarmDialogShowsTheChoiceAndCloseKeepsIt() {
        activity.clickMenu(R.id.add_schedule)
        click(R.id.alarm_view)
        val dialog = activity.screen as SelectAlarmDialog
        // 15 minutes before is preselected.
        assertTrue(dialog.binding.radioButtonBefore15Mins.isChecked)
        // Closing without a pick keeps the previous choice.
        dialog.binding.closeButton.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("15 minutes before", text(R.id.alarm_view))
        click(R.id.alarm_view)
        (activity.screen as SelectAlarmDialog).binding.radioButtonNone.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("No alarm", text(R.id.alarm_view))
    }

    @Test
    fun upFromTheLocationPickerVibratesAndGoesBack() {
        activity.clickMenu(R.id.add_schedule)
        click(R.id.location_view)
        assertTrue(activity.screen is ScheduleLocationFragment)
        // android.R.id.home is the toolbar's up button.
        activity.clickMenu(android.R.id.home)
        assertTrue(shadowOf(activity.getSystemService(Vibrator::class.java)).isVibrating)
        assertTrue(activity.screen is AddScheduleFragment)
    }

    @Test
    fun theFormIsNoLongerObservedByAViewThatIsGone() {
        activity.clickMenu(R.id.add_schedule)
        click(R.id.location_view)
        // Once the form's view is gone, no observer should remain on the title.
        assertFalse(ViewModelProvider(activity)[AddScheduleViewModel::class.java].mutableTitle.hasObservers())
    }
}
