/*
 * Binds each saved location to a two-line row showing its name and its time at the adapter's date,
 * formatted in that location's zone with the 24-hour setting. ListAdapter diffs rows with
 * EqualItems. A new date instead redraws every row, because every row's time depends on it.
 */
package com.norvatix.timezoneconverter.views.main

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.norvatix.timezoneconverter.model.TimeZoneLocation
import com.norvatix.timezoneconverter.services.SettingService
import com.norvatix.timezoneconverter.views.common.EqualItems
import com.norvatix.timezoneconverter.views.common.TwoLineViewHolder
import utils.extensions.formatTime
import java.util.Date
import java.util.TimeZone

/** The main screen's saved zones: each location's name and its time at the date shown. */
class ZoneTimeAdapter(private val settingService: SettingService) :
    ListAdapter<TimeZoneLocation, TwoLineViewHolder>(EqualItems()) {

    var date = Date()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            // The list diff cannot see a date change, so all rows are rebound to show their new
            // times.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TwoLineViewHolder(parent)

    override fun onBindViewHolder(holder: TwoLineViewHolder, position: Int) {
        val location = getItem(position)
        holder.first.text = location.name
        // Java's TimeZone.getTimeZone falls back to GMT for an id it does not know.
        holder.second.text = date.formatTime(settingService, TimeZone.getTimeZone(location.timeZoneId))
    }
}
