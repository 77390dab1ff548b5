package com.norvatix.timezoneconverter.services

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.norvatix.timezoneconverter.model.TimeZoneLocation

/** The zones listed on the main screen, kept as location ids in the app's shared preferences. */
class TimeZoneListService(context: Context, private val timeZoneDataService: TimeZoneDataService) {
    private val preferences = context.getSharedPreferences("time_zone_list", Context.MODE_PRIVATE)
    private val timeZoneList = MutableLiveData(locations())

    fun getTimeZoneList(): LiveData<List<TimeZoneLocation>> = timeZoneList

    fun deleteTimeZone(id: Int) {
        // When nothing is saved yet, locations() yields the default cities. Deleting one then
        // saves the other three, and the defaults never return.
        val ids = locations().map { it.id }.filter { it != id }
        // For example "3,17,42". An empty list saves "", which reads back as no locations rather
        // than the defaults.
        preferences.edit().putString(IDS, ids.joinToString(",")).apply()
        // postValue may be called from any thread; observers see the value later.
        timeZoneList.postValue(locations())
    }

    /** The saved locations; until the list is first changed, the default cities. */
    private fun locations(): List<TimeZoneLocation> {
        val ids = preferences.getString(IDS, null)
            ?: return timeZoneDataService.searchLocations("").filter { it.name in DEFAULT_CITIES }
        return ids.split(",").filter { it.isNotEmpty() }
            .mapNotNull { timeZoneDataService.getLocation(it.toInt()) }
    }

    private companion object {
        const val IDS = "location_ids"
        val DEFAULT_CITIES = listOf("London", "New York", "Tokyo", "Sydney")
    }
}
