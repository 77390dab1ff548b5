package timezone.app.core.model

/**
 * An entry of res/raw/cities_and_time_zones.json: timezoneOffset is in minutes east of UTC, and an
 * entry that is not listed is left out of searches.
 */
data class TimeZoneCity(
    val cityName: String,
    val zoneName: String,
    val timezoneOffset: Int,
    val isListed: Boolean
)
