package app.timezone.shared.views.schedule.location

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.norvatix.timezoneconverter.model.TimeZoneLocation
import com.norvatix.timezoneconverter.views.schedule.location.ScheduleLocationViewModel

/** The location picker's rows: each location's name and zone; a tap selects it. */
class LocationAdapter(
    private val viewModel: ScheduleLocationViewModel,
    lifecycleOwner: LifecycleOwner
) : ListAdapter<TimeZoneLocation, LocationAdapter.ViewHolder>(SameLocation) {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(android.R.id.text1)
        val zone: TextView = view.findViewById(android.R.id.text2)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val location = getItem(position)
        holder.name.text = location.name
        holder.zone.text = location.timeZoneId
        holder.itemView.setOnClickListener { viewModel.select(location) }
    }

    private object SameLocation : DiffUtil.ItemCallback<TimeZoneLocation>() {
        override fun areItemsTheSame(oldItem: TimeZoneLocation, newItem: TimeZoneLocation) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: TimeZoneLocation, newItem: TimeZoneLocation) = oldItem == newItem
    }
}
