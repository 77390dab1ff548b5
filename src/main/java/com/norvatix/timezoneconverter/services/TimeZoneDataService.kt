package com.norvatix.timezoneconverter.services

import android.content.Context
import com.google.gson.Gson
import com.norvatix.timezoneconverter.R
import com.norvatix.timezoneconverter.model.TimeZoneLocation
import com.norvatix.timezoneconverter.views.widget.CityListType
import timezone.app.core.model.TimeZoneCity
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Locale

/** The locations of the cities file, the id of each being its position in the file. */
class TimeZoneDataService(context: Context) {
    /**
     * Parsed once, in the constructor. Ids are list positions, so reordering the cities file
     * changes what stored schedules and lists point to.
     */
    private val locations: List<TimeZoneLocation> =
        context.resources.openRawResource(R.raw.cities_and_time_zones).bufferedReader().use {
            Gson().fromJson<Collection<TimeZoneCity>>(it, CityListType().type)
        }.mapIndexed { index, city -> TimeZoneLocation(index, city.cityName, city.zoneName) }

    /** All locations for an empty query, else those whose name or zone id holds it, in any case. */
    fun searchLocations(query: String): List<TimeZoneLocation> {
        // Both sides are lowercased with the same default locale.
        val text = query.lowercase(Locale.getDefault())
        return locations.filter {
            it.name.lowercase(Locale.getDefault()).contains(text) ||
                it.timeZoneId.lowercase(Locale.getDefault()).contains(text)
        }
    }

    /** Null when no location has that id. */
    fun getLocation(id: Int): TimeZoneLocation? = locations.getOrNull(id)

    /** The name of day "1" (Monday) to "7" (Sunday), the numbering of SimpleDateFormat's "u". */
    fun getDayOfWeekName(day: String): String =
        DateFormatSymbols.getInstance().weekdays[day.toInt() % 7 + Calendar.SUNDAY]
}
