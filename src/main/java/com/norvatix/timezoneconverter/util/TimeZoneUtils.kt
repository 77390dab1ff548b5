package com.norvatix.timezoneconverter.util

import java.util.Date
import java.util.TimeZone
import kotlin.math.abs

object TimeZoneUtils {
    /** The zone's name and its offset from GMT at that moment, as "Japan Standard Time GMT+09:00". */
    fun getZoneLabel(zoneId: String, millis: Long): String {
        val zone = TimeZone.getTimeZone(zoneId)
        // The offset includes daylight saving at that moment: -12600000 ms gives -210 minutes,
        // shown as "-03:30". An unknown zone id gives GMT.
        val minutes = zone.getOffset(millis) / 60_000
        // The daylight name is used when daylight saving is in effect at that moment.
        val name = zone.getDisplayName(zone.inDaylightTime(Date(millis)), TimeZone.LONG)
        val sign = if (minutes < 0) "-" else "+"
        return "%s GMT%s%02d:%02d".format(name, sign, abs(minutes) / 60, abs(minutes) % 60)
    }
}
