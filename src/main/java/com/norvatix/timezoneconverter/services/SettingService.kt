package com.norvatix.timezoneconverter.services

import android.content.Context
import androidx.preference.PreferenceManager

/** Reads the settings screen's choices (res/xml/setting.xml) from the default shared preferences. */
class SettingService(private val context: Context) {
    /**
     * The preferences are read on every call, so a changed switch takes effect at once. The value
     * is false until the switch is set.
     */
    fun is24HourFormat(): Boolean =
        PreferenceManager.getDefaultSharedPreferences(context).getBoolean(HOUR_FORMAT_24, false)

    companion object {
        /** The key of the 24-hour switch in res/xml/setting.xml. */
        const val HOUR_FORMAT_24 = "hour_format_24"
    }
}
