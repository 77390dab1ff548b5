/*
 * Shows ScheduleItem rows as the title over the time that formatScheduleTime builds with the view
 * model's zone and setting services. Rows come from submitList, diffed by SameSchedule; taps go to
 * viewModel.openSchedule.
 */
package app.shared.core.screens.schedule.list

import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.norvatix.timezoneconverter.model.ScheduleItem
import com.norvatix.timezoneconverter.views.common.TwoLineViewHolder
import com.norvatix.timezoneconverter.views.schedule.list.ScheduleListViewModel
import kotlinx.coroutines.launch
import utils.extensions.formatScheduleTime

/** The schedule list's rows: each schedule's title and its time in its location's zone. */
class ScheduleListAdapter(
    private val viewModel: ScheduleListViewModel,
    private val lifecycleOwner: LifecycleOwner
) : ListAdapter<ScheduleItem, TwoLineViewHolder>(SameSchedule) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TwoLineViewHolder(parent)

    override fun onBindViewHolder(holder: TwoLineViewHolder, position: Int) {
        val item = getItem(position)
        holder.first.text = item.title
        holder.second.text = formatScheduleTime(
            item.time, item.locationId, viewModel.timeZoneDataService, viewModel.settingService
        )
        // Set on every bind, so a recycled view opens the item it now shows.
        holder.itemView.setOnClickListener { viewModel.openSchedule(item) }
    }

    /** Deletes the row's schedule from storage and from the list. */
    fun deleteItem(position: Int) {
        val item = getItem(position)
        // The item is taken before launching, so the coroutine deletes that schedule even if the
        // list changes first; lifecycleScope cancels it with the owner.
        lifecycleOwner.lifecycleScope.launch { viewModel.deleteItem(item) }
    }

    /** An edited schedule is the same row, changed. */
    private object SameSchedule : DiffUtil.ItemCallback<ScheduleItem>() {
        /**
         * Matching by id makes DiffUtil treat an edited schedule as a change in place, not a
         * removal plus insert.
         */
        override fun areItemsTheSame(oldItem: ScheduleItem, newItem: ScheduleItem) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: ScheduleItem, newItem: ScheduleItem) = oldItem == newItem
    }
}
