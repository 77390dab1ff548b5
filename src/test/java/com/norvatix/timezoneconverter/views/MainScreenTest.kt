/*
 * Tests the main screen. A schedule applied from the list sets the shown moment, and a swiped zone
 * leaves both the list and storage. The view model lets the minute refresh move its date only
 * until a manual date is set.
 */
package com.norvatix.timezoneconverter.views

import androidx.recyclerview.widget.RecyclerView
import com.norvatix.timezoneconverter.R
import com.norvatix.timezoneconverter.app
import com.norvatix.timezoneconverter.clickMenu
import com.norvatix.timezoneconverter.rows
import com.norvatix.timezoneconverter.schedule
import com.norvatix.timezoneconverter.screen
import com.norvatix.timezoneconverter.services
import com.norvatix.timezoneconverter.services.TimeZoneListService
import com.norvatix.timezoneconverter.startMain
import com.norvatix.timezoneconverter.swipe
import com.norvatix.timezoneconverter.waitFor
import com.norvatix.timezoneconverter.views.main.MainViewModel
import com.norvatix.timezoneconverter.views.schedule.list.ScheduleListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @Test
    fun aSwipedZoneStaysDeleted() {
        schedule("Team call")
        val activity = startMain()
        (activity.screen as ScheduleListFragment).binding.scheduleList.apply { rows(1); getChildAt(0).performClick() }
        ShadowLooper.idleMainLooper()
        activity.clickMenu(R.id.apply_main)
        val zones = activity.screen.requireView().findViewById<RecyclerView>(R.id.zone_list)
        zones.rows(3)
        zones.swipe(1)
        waitFor { zones.adapter!!.itemCount == 3 } // the adapter's list without Tokyo
        // At 08:00 UTC, London shows 8:00 AM, Sydney at +11 shows 7:00 PM, and New York at -5
        // shows 3:00 AM.
        assertEquals(listOf("London | 8:00 AM", "Sydney | 7:00 PM", "New York | 3:00 AM"), zones.rows(3))
        val names = TimeZoneListService(app, services.timeZoneDataService).getTimeZoneList().value!!.map { it.name }
        assertEquals(listOf("London", "Sydney", "New York"), names)
    }

    @Test
    fun theClockMovesTheLabelsOnlyUntilADateIsApplied() {
        val viewModel = MainViewModel(services.timeZoneDataService, services.settingService, services.timeZoneListService)
        val applied = Date(1_800_000_000_000)
        viewModel.updateDisplay(applied)
        // With no manual date, the refresh replaces the date that updateDisplay set with the
        // clock's time.
        viewModel.refreshTimeIfIdle()
        assertNotEquals(applied, viewModel.currentDateData.value)
        viewModel.setManualDate(applied)
        // After setManualDate, the same refresh leaves the date alone.
        viewModel.refreshTimeIfIdle()
        assertEquals(applied, viewModel.currentDateData.value)
        // 8:00 AM is the applied instant's UTC time, as this test expects of the labels.
        assertEquals(listOf("Jan 15, 2027 Friday", "8:00 AM"), listOf(viewModel.dateLabelData.value, viewModel.timeLabelData.value))
    }
}
