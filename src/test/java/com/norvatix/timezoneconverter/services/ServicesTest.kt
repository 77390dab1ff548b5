/*
 * Checks the services against the app's bundled data under Robolectric. It covers location search
 * by name or zone id, weekday names, schedule storage, the saved zone list and zone labels. Most
 * tests build a new service object for each step, so results that match show the state is kept in
 * storage rather than in one object.
 */
package com.norvatix.timezoneconverter.services

import com.norvatix.timezoneconverter.app
import com.norvatix.timezoneconverter.model.ScheduleItem
import com.norvatix.timezoneconverter.util.TimeZoneUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ServicesTest {
    private val data = TimeZoneDataService(app)

    @Test
    fun searchMatchesNameOrZoneInAnyCase() {
        // Case is ignored, and part of a name is enough.
        assertEquals(listOf("Tokyo"), data.searchLocations("tOKy").map { it.name })
        // Zone ids are matched too, also without regard to case.
        assertEquals(listOf("Santiago", "Sao Paulo"), data.searchLocations("AMERICA/S").map { it.name })
        // An empty query matches every location, 49 here.
        assertEquals(49, data.searchLocations("").size)
        assertEquals("Asia/Tokyo", data.getLocation(29)!!.timeZoneId)
        assertNull(data.getLocation(49))
        assertNull(data.getLocation(-1))
    }

    @Test
    fun weekdayNamesRunFromMonday() {
        // Day numbers run 1 to 7 from Monday, the numbering that formatDate's "u" pattern gives.
        assertEquals(
            listOf("Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"),
            (1..7).map { data.getDayOfWeekName(it.toString()) }
        )
    }

    @Test
    fun schedulesSurviveANewServiceAndIdsAreNotReused() {
        val first = ScheduleService(app).save(ScheduleItem(-1, "a", "", 0, 5, 1L))
        val second = ScheduleService(app).save(ScheduleItem(-1, "b", "", 1, -1, 2L))
        // In a fresh store, ids count up from 0.
        assertEquals(listOf(0, 1), listOf(first.id, second.id))
        ScheduleService(app).save(first.copy(title = "a2"))
        ScheduleService(app).delete(second)
        val third = ScheduleService(app).save(ScheduleItem(-1, "c", "", 2, 0, 3L))
        // Id 1 was deleted, yet the next id is 2, so ids are not reused.
        assertEquals(2, third.id)
        // getAll keeps the order of saving, and the edit replaced its item in place.
        assertEquals(listOf(first.copy(title = "a2"), third), ScheduleService(app).getAll())
        assertEquals(third, ScheduleService(app).getSchedule(2))
        assertNull(ScheduleService(app).getSchedule(1))
    }

    @Test
    fun savedZonesStartWithTheDefaultsAndKeepDeletes() {
        val names = { TimeZoneListService(app, data).getTimeZoneList().value!!.map { it.name } }
        assertEquals(listOf("London", "Tokyo", "Sydney", "New York"), names())
        // Location 29 is Tokyo, as the first test shows; a new service still sees it gone.
        TimeZoneListService(app, data).deleteTimeZone(29)
        assertEquals(listOf("London", "Sydney", "New York"), names())
    }

    @Test
    fun zoneLabelGivesTheOffsetOfThatMoment() {
        val summer = 1_783_000_000_000 // 2026-07-02
        // The offset is the one in force at the given moment, so New York shows its summer offset
        // of -04:00, and a half-hour offset prints as +05:30.
        assertEquals("Japan Standard Time GMT+09:00", TimeZoneUtils.getZoneLabel("Asia/Tokyo", summer))
        assertEquals("Eastern Daylight Time GMT-04:00", TimeZoneUtils.getZoneLabel("America/New_York", summer))
        assertEquals("India Standard Time GMT+05:30", TimeZoneUtils.getZoneLabel("Asia/Kolkata", summer))
    }
}
