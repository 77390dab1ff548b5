package app.shared.core.screens.schedule.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.norvatix.timezoneconverter.model.ScheduleItem
import com.norvatix.timezoneconverter.views.schedule.list.ScheduleListViewModel
import kotlinx.coroutines.launch
import utils.extensions.formatScheduleTime

/** The schedule list's rows: each schedule's title and its time in its location's zone. */
class ScheduleListAdapter(
    private val viewModel: ScheduleListViewModel,
    private val lifecycleOwner: LifecycleOwner
) : ListAdapter<ScheduleItem, ScheduleListAdapter.ViewHolder>(SameSchedule) {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(android.R.id.text1)
        val time: TextView = view.findViewById(android.R.id.text2)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.title.text = item.title
        holder.time.text = formatScheduleTime(
            item.time, item.locationId, viewModel.timeZoneDataService, viewModel.settingService
        )
        holder.itemView.setOnClickListener { viewModel.openSchedule(item) }
    }

    /** Deletes the row's schedule from storage and from the list. */
    fun deleteItem(position: Int) {
        val item = getItem(position)
        lifecycleOwner.lifecycleScope.launch { viewModel.deleteItem(item) }
    }

    private object SameSchedule : DiffUtil.ItemCallback<ScheduleItem>() {
        override fun areItemsTheSame(oldItem: ScheduleItem, newItem: ScheduleItem) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: ScheduleItem, newItem: ScheduleItem) = oldItem == newItem
    }
}
