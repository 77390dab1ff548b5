package com.norvatix.timezoneconverter.views.main

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.norvatix.timezoneconverter.model.TimeZoneLocation
import com.norvatix.timezoneconverter.services.SettingService
import utils.extensions.formatTime
import java.util.Date
import java.util.TimeZone

/** The main screen's saved zones: each location's name and its time at the date shown. */
class ZoneTimeAdapter(private val settingService: SettingService) :
    ListAdapter<TimeZoneLocation, ZoneTimeAdapter.ViewHolder>(SameLocation) {

    var date = Date()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(android.R.id.text1)
        val time: TextView = view.findViewById(android.R.id.text2)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val location = getItem(position)
        holder.name.text = location.name
        holder.time.text = date.formatTime(settingService, TimeZone.getTimeZone(location.timeZoneId))
    }

    private object SameLocation : DiffUtil.ItemCallback<TimeZoneLocation>() {
        override fun areItemsTheSame(oldItem: TimeZoneLocation, newItem: TimeZoneLocation) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: TimeZoneLocation, newItem: TimeZoneLocation) = oldItem == newItem
    }
}
