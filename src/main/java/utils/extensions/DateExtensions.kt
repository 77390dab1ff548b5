@file:JvmName("DateExtensions")

package utils.extensions

import com.norvatix.timezoneconverter.services.SettingService
import com.norvatix.timezoneconverter.services.TimeZoneDataService
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** The date in that zone, followed by its weekday's name. */
fun Date.formatDate(timeZoneDataService: TimeZoneDataService, timeZone: TimeZone): String {
    // The locale's default date style, such as "Jan 15, 2027" in the tests.
    val dateFormat = DateFormat.getDateInstance()
    dateFormat.timeZone = timeZone
    // "u" numbers the days from Monday = 1, as getDayOfWeekName expects.
    val dayFormat = SimpleDateFormat("u", Locale.US)
    dayFormat.timeZone = timeZone
    // Gives, for example, "Jan 15, 2027 Friday".
    return dateFormat.format(this) + " " + timeZoneDataService.getDayOfWeekName(dayFormat.format(this))
}

/** The time in that zone: HH:mm with the 24-hour setting on, else the locale's short time. */
fun Date.formatTime(settingService: SettingService, timeZone: TimeZone): String {
    val timeFormat = if (settingService.is24HourFormat()) {
        // HH always runs 0 to 23 whatever the locale.
        SimpleDateFormat("HH:mm", Locale.getDefault())
    } else {
        DateFormat.getTimeInstance(DateFormat.SHORT)
    }
    timeFormat.timeZone = timeZone
    return timeFormat.format(this)
}

/**
 * A schedule's date and time in the zone of its location, or of the device when the location is
 * unknown; for the schedule list's rows and the show screen.
 */
fun formatScheduleTime(
    time: Long,
    locationId: Int,
    timeZoneDataService: TimeZoneDataService,
    settingService: SettingService
): String {
    val zoneId = timeZoneDataService.getLocation(locationId)?.timeZoneId
    // An unknown location, such as id -1, falls back to the device's zone.
    val timeZone = if (zoneId == null) TimeZone.getDefault() else TimeZone.getTimeZone(zoneId)
    val date = Date(time)
    return date.formatDate(timeZoneDataService, timeZone) + " " + date.formatTime(settingService, timeZone)
}
