package com.norvatix.timezoneconverter.model

/** A city of the cities file: its position in the file, its name and its IANA zone id. */
data class TimeZoneLocation(val id: Int, val name: String, val timeZoneId: String)
