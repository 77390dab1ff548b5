/*
 * Tests the schedule list the main activity opens on. Stored schedules show in saving order, each
 * with its time in its location's zone. A swipe deletes a schedule, and Undo restores it with the
 * same id. Going to another screen and back leaves the list fragment's lifecycle with as many
 * observers as before.
 */
package com.norvatix.timezoneconverter.views

import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleRegistry
import com.norvatix.timezoneconverter.R
import com.norvatix.timezoneconverter.clickMenu
import com.norvatix.timezoneconverter.rows
import com.norvatix.timezoneconverter.schedule
import com.norvatix.timezoneconverter.screen
import com.norvatix.timezoneconverter.services
import com.norvatix.timezoneconverter.swipe
import com.norvatix.timezoneconverter.startMain
import com.norvatix.timezoneconverter.views.schedule.list.ScheduleListFragment
import com.norvatix.timezoneconverter.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ScheduleListTest {
    @Test
    fun startsOnTheStoredSchedules() {
        schedule("Team call")
        // Location 0 is London, as the expected row below shows.
        schedule("Dentist", locationId = 0)
        val activity = startMain()
        assertEquals("Schedules", activity.title)
        val rows = (activity.screen as ScheduleListFragment).binding.scheduleList.rows(2)
        // 1_800_000_000_000 is 2027-01-15 08:00 UTC: 17:00 in Tokyo, 08:00 in London.
        assertEquals("Team call | Jan 15, 2027 Friday 5:00 PM", rows[0])
        assertEquals("Dentist | Jan 15, 2027 Friday 8:00 AM", rows[1])
    }

    @Test
    fun swipeDeletesAndUndoBringsBack() {
        schedule("Team call")
        val dentist = schedule("Dentist")
        val activity = startMain()
        val list = (activity.screen as ScheduleListFragment).binding.scheduleList
        list.rows(2)
        // Position 1 is the second schedule saved, Dentist.
        list.swipe(1)
        assertEquals(listOf("Team call"), list.rows(1).map { it.substringBefore(" |") })
        // The delete is already stored before any Undo.
        assertEquals(listOf("Team call"), services.scheduleService.getAll().map { it.title })

        // The Undo view is searched for across the whole window, not within the list.
        val undo = activity.window.decorView.findViewWithText("Undo")
        undo.performClick()
        assertEquals(2, list.rows(2).size)
        assertEquals(listOf("Team call", "Dentist"), services.scheduleService.getAll().map { it.title })
        // Undo saves the same item back, id included.
        assertEquals(dentist, services.scheduleService.getSchedule(dentist.id))
    }

    @Test
    fun aNewListViewLeavesNoListenerOfTheOldOneBehind() {
        val activity = startMain()
        val lifecycle = activity.screen.lifecycle as LifecycleRegistry
        val observers = lifecycle.observerCount
        activity.clickMenu(R.id.add_schedule)
        activity.onBackPressed()
        ShadowLooper.idleMainLooper()
        // Equal counts mean the replaced view's observers were removed.
        assertEquals(observers, lifecycle.observerCount)
    }
}

/**
 * Uses waitFor, so it throws AssertionError if no visible match appears within its tries.
 */
fun View.findViewWithText(text: String): View {
    val found = ArrayList<View>()
    waitFor {
        findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        found.any { it is TextView && it.isShown }
    }
    // Takes the first shown match, since hidden views can match the text too.
    return found.first { it.isShown }
}
