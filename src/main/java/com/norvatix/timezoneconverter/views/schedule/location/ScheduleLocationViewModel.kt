/*
 * Holds the state of the location search screen. The layout binding writes query and the fragment
 * observes it. timeZones holds the locations shown, and selection carries the one picked. On
 * creation it searches once with an empty string to fill timeZones.
 */
package com.norvatix.timezoneconverter.views.schedule.location

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norvatix.timezoneconverter.model.TimeZoneLocation
import com.norvatix.timezoneconverter.services.TimeZoneDataService
import com.norvatix.timezoneconverter.services.TimeZoneListService
import com.norvatix.timezoneconverter.utils.Event
import kotlinx.coroutines.launch

class ScheduleLocationViewModel(
    private val timeZoneListService: TimeZoneListService,
    val timeZoneDataService: TimeZoneDataService
) : ViewModel() {
    val query = MutableLiveData<String>()
    val timeZones = MutableLiveData<List<TimeZoneLocation>>()
    val selection: LiveData<Event<TimeZoneLocation>>
        get() = _selection
    private val _selection = MutableLiveData<Event<TimeZoneLocation>>()

    init {
        viewModelScope.launch {
            // FIRST TIME ONLY
            val liveData = timeZoneDataService.searchLocations("")
            // viewModelScope runs on the main thread, so value can be set directly.
            timeZones.value = liveData
        }
    }

    /** Sends the picked location as selection. */
    fun select(location: TimeZoneLocation) {
        // setValue must be called on the main thread.
        _selection.value = Event(location)
    }
}
