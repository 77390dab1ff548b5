/*
 * Shows TimeZoneLocation rows as the name over the zone id and passes a tapped location to
 * viewModel.select. Rows come from submitList, diffed with EqualItems, so a location is the same
 * row only when all its fields are equal.
 */
package app.timezone.shared.views.schedule.location

import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.ListAdapter
import com.norvatix.timezoneconverter.model.TimeZoneLocation
import com.norvatix.timezoneconverter.views.common.EqualItems
import com.norvatix.timezoneconverter.views.common.TwoLineViewHolder
import com.norvatix.timezoneconverter.views.schedule.location.ScheduleLocationViewModel

/** The location picker's rows: each location's name and zone; a tap selects it. */
class LocationAdapter(
    private val viewModel: ScheduleLocationViewModel,
    lifecycleOwner: LifecycleOwner
) : ListAdapter<TimeZoneLocation, TwoLineViewHolder>(EqualItems()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TwoLineViewHolder(parent)

    override fun onBindViewHolder(holder: TwoLineViewHolder, position: Int) {
        val location = getItem(position)
        holder.first.text = location.name
        holder.second.text = location.timeZoneId
        // Reset on each bind, so a recycled row selects the location it now shows.
        holder.itemView.setOnClickListener { viewModel.select(location) }
    }
}
