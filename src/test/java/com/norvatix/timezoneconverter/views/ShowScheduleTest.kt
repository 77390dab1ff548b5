/*
 * Checks the screen that shows one stored schedule, reached by clicking it in the schedule list.
 * The tests cover opening it, which cancels its notification, then deleting it, editing it in
 * place, releasing view observers once it is gone, and applying its moment to the main screen.
 * Every test starts from a freshly stored schedule and a newly started main activity. Asserts read
 * screen texts in the order screenTextsOf returns them, so layout order matters.
 */
package com.norvatix.timezoneconverter.views

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.norvatix.timezoneconverter.R
import com.norvatix.timezoneconverter.app
import com.norvatix.timezoneconverter.clickMenu
import com.norvatix.timezoneconverter.rows
import com.norvatix.timezoneconverter.schedule
import com.norvatix.timezoneconverter.screen
import com.norvatix.timezoneconverter.screenTextsOf
import com.norvatix.timezoneconverter.services
import com.norvatix.timezoneconverter.startMain
import com.norvatix.timezoneconverter.views.main.MainFragment
import com.norvatix.timezoneconverter.views.schedule.add.selectalarm.SelectAlarmDialog
import com.norvatix.timezoneconverter.views.schedule.list.ScheduleListFragment
import com.norvatix.timezoneconverter.views.schedule.show.ShowScheduleViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ShowScheduleTest {
    /**
     * JUnit makes a new instance for each test, so these run in declaration order before every
     * test: the schedule is stored before startMain, and each test starts on the list showing it.
     */
    private val notifications = app.getSystemService(NotificationManager::class.java)
    private val stored = schedule("Team call")
    private val activity = startMain()

    private fun open() {
        val list = (activity.screen as ScheduleListFragment).binding.scheduleList
        list.rows(1)
        list.getChildAt(0).performClick()
        // Idling the main looper lets the queued navigation run before texts() reads the screen.
        ShadowLooper.idleMainLooper()
    }

    /**
     * The expected lists below depend on the order in which screenTextsOf returns the view's
     * texts.
     */
    private fun texts() = screenTextsOf(activity.screen.requireView())

    @Test
    fun opensTheScheduleAndCancelsItsNotification() {
        // The notification is posted under the schedule's own id, so the null check below proves
        // that opening the schedule cancels by that id.
        notifications.notify(stored.id, Notification())
        open()
        // The order is title, description, location, the time in 12-hour form, then the alarm
        // text.
        assertEquals(
            listOf("Team call", "about Team call", "Tokyo", "Jan 15, 2027 Friday 5:00 PM", "15 minutes before"),
            texts()
        )
        assertNull(shadowOf(notifications).getNotification(stored.id))
    }

    @Test
    fun deleteRemovesItAndGoesBack() {
        open()
        activity.clickMenu(R.id.delete_schedule)
        assertTrue(activity.screen is ScheduleListFragment)
        // Both storage and the shown list must be empty, so removing the schedule from storage
        // without refreshing the list fails.
        assertTrue(services.scheduleService.getAll().isEmpty())
        assertEquals(0, activity.screen.requireView().findViewById<RecyclerView>(R.id.schedule_list).rows(0).size)
    }

    @Test
    fun editChangesTheScheduleInPlace() {
        open()
        activity.clickMenu(R.id.edit_schedule)
        assertEquals("Edit schedule", activity.binding.myToolbar.title)
        val title = activity.screen.requireView().findViewById<EditText>(R.id.title_edit)
        assertEquals("Team call", title.text.toString())
        assertEquals("Tokyo", activity.screen.requireView().findViewById<TextView>(R.id.location_view).text)
        // Opening the alarm dialog and closing it must leave the toolbar title as Edit schedule,
        // so coming back from the dialog must not reset it.
        activity.screen.requireView().findViewById<TextView>(R.id.alarm_view).performClick()
        ShadowLooper.idleMainLooper()
        (activity.screen as SelectAlarmDialog).binding.closeButton.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("Edit schedule", activity.binding.myToolbar.title)
        title.setText("Board call")
        activity.screen.requireView().findViewById<TextView>(R.id.save_button).performClick()
        ShadowLooper.idleMainLooper()
        // The whole list must equal the stored schedule with only its title changed: the same id
        // and other fields, and no second entry, so saving must update in place rather than add.
        assertEquals(listOf(stored.copy(title = "Board call")), services.scheduleService.getAll())
        assertEquals("Board call | Jan 15, 2027 Friday 5:00 PM",
            activity.screen.requireView().findViewById<RecyclerView>(R.id.schedule_list).rows(1).single())
    }

    @Test
    fun theShownScheduleIsNoLongerObservedByAViewThatIsGone() {
        open()
        activity.clickMenu(R.id.edit_schedule)
        // Once the edit screen has replaced the show screen, titleData in the activity-scoped view
        // model must have no observers left, so observation has to end along with the show
        // screen's view.
        assertFalse(ViewModelProvider(activity)[ShowScheduleViewModel::class.java].titleData.hasObservers())
    }

    @Test
    fun applyToMainShowsItsMomentUntilTheViewModelIsNew() {
        open()
        activity.clickMenu(R.id.apply_main)
        assertTrue(activity.screen is MainFragment)
        val zones = activity.screen.requireView().findViewById<RecyclerView>(R.id.zone_list)
        // The main screen shows the schedule's moment, 8:00 AM UTC, rather than the current time.
        // The zone rows follow from that moment: London at 8:00 AM, Tokyo at 5:00 PM and Sydney at
        // 7:00 PM.
        val expected = listOf("Jan 15, 2027 Friday", "8:00 AM", "Coordinated Universal Time GMT+00:00")
        assertEquals(expected, texts().take(3))
        assertEquals(listOf("London | 8:00 AM", "Tokyo | 5:00 PM", "Sydney | 7:00 PM"), zones.rows(3))
        // rows(3) checks three zone rows while the adapter holds four items, so the item count is
        // pinned separately.
        assertEquals(4, zones.adapter!!.itemCount)
        // After a minute-tick broadcast, the first three texts must still show the applied moment,
        // so the tick must not replace it with the current time.
        app.sendBroadcast(Intent(Intent.ACTION_TIME_TICK))
        assertEquals(expected, texts().take(3))
    }
}
