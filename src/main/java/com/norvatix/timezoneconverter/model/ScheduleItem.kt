package com.norvatix.timezoneconverter.model

/**
 * A stored schedule. locationId is the TimeZoneLocation whose zone the time is shown in, alarm the
 * minutes before the event (-1 for none) and time the moment in epoch milliseconds.
 */
data class ScheduleItem(
    @JvmField val id: Int,
    val title: String,
    val description: String,
    val locationId: Int,
    val alarm: Int,
    val time: Long
)
