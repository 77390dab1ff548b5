package timezone.app.core.views.widget

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.norvatix.timezoneconverter.views.common.EqualItems
import com.norvatix.timezoneconverter.views.common.TwoLineViewHolder
import timezone.app.core.model.TimeZoneCity

/** The widget configure screen's rows: each city and its zone; a tap hands the city to the handler. */
class CityListAdapter(context: Context, private val handler: (city: TimeZoneCity) -> Unit) :
    ListAdapter<TimeZoneCity, TwoLineViewHolder>(EqualItems()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TwoLineViewHolder(parent)

    override fun onBindViewHolder(holder: TwoLineViewHolder, position: Int) {
        val city = getItem(position)
        holder.first.text = city.cityName
        holder.second.text = city.zoneName
        // The listener is set again on each bind, so a recycled row hands over the city it now
        // shows.
        holder.itemView.setOnClickListener { handler(city) }
    }
}
