/*
 * Holds the state for choosing a widget's location: on creation it loads the location list from
 * the time zone data service into observable data, and it offers location and save events through
 * read-only LiveData backed by private mutable ones.
 */
package com.norvatix.timezoneconverter.views.widgetconfig.setlocation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.norvatix.timezoneconverter.utils.Event
import com.norvatix.timezoneconverter.model.TimeZoneLocation
import com.norvatix.timezoneconverter.services.TimeZoneDataService

import kotlinx.coroutines.launch

class WidgetSetLocationViewModel(val timeZoneDataService: TimeZoneDataService) : ViewModel() {
    val queryText = MutableLiveData<String>()

    var isFirstLoad = true

    val locations = MutableLiveData<List<TimeZoneLocation>>()

    /**
     * Private so only this view model can post events; observers subscribe through the read-only
     * property below.
     */
    private val locationEvents = MutableLiveData<Event<TimeZoneLocation>>()
    val exposedLocationEvents: LiveData<Event<TimeZoneLocation>> = locationEvents

    private val saveEvents = MutableLiveData<Event<Unit>>()
    val exposedSaveEvents: LiveData<Event<Unit>> = saveEvents

    init {
        // An empty query loads the full location list.
        viewModelScope.launch { locations.postValue(timeZoneDataService.searchLocations("")) }
    }
}
