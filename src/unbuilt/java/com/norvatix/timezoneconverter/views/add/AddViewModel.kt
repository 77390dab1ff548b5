/*
 * Holds the add screen's search query, search results and selection event. When created it
 * launches a coroutine that searches time zones with an empty query and hands the result to
 * searchResults.
 */
package com.norvatix.timezoneconverter.views.add

import androidx.lifecycle.LiveData
import com.norvatix.timezoneconverter.model.TimeZoneLocation
import com.norvatix.timezoneconverter.service.TimeZoneDataService
import com.norvatix.timezoneconverter.service.TimeZoneListService
import com.norvatix.timezoneconverter.util.Event
import e.i.b.e_2
import e.s.j0
import e.s.x
import kotlinx.coroutines.launch

class AddViewModel(
    private val timeZoneListService: TimeZoneListService,
    private val timeZoneDataService: TimeZoneDataService
) : j0() {
    val query = x<String>()

    val searchResults = x<List<TimeZoneLocation>>()
    private val selectionEvent = x<Event<TimeZoneLocation>>()
    /**
     * Selection is exposed only as read-only LiveData; the writable holder stays private.
     */
    val selection: LiveData<Event<TimeZoneLocation>> = selectionEvent

    init {
        e_2.A(this).launch {
            val result = timeZoneDataService.searchTimeZones("")
            searchResults.j(result)
        }
    }
}
