package timezone.app.core.views.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import timezone.app.core.model.TimeZoneCity

/** The widget configure screen's rows: each city and its zone; a tap hands the city to the handler. */
class CityListAdapter(context: Context, private val handler: (city: TimeZoneCity) -> Unit) :
    ListAdapter<TimeZoneCity, CityListAdapter.ViewHolder>(SameCity) {

    private val inflater = LayoutInflater.from(context)

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val city: TextView = view.findViewById(android.R.id.text1)
        val zone: TextView = view.findViewById(android.R.id.text2)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(inflater.inflate(android.R.layout.simple_list_item_2, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val city = getItem(position)
        holder.city.text = city.cityName
        holder.zone.text = city.zoneName
        holder.itemView.setOnClickListener { handler(city) }
    }

    private object SameCity : DiffUtil.ItemCallback<TimeZoneCity>() {
        override fun areItemsTheSame(oldItem: TimeZoneCity, newItem: TimeZoneCity) = oldItem == newItem
        override fun areContentsTheSame(oldItem: TimeZoneCity, newItem: TimeZoneCity) = oldItem == newItem
    }
}
