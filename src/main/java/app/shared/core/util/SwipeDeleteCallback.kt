package app.shared.core.util

import android.content.Context
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.shared.core.screens.schedule.list.ScheduleListAdapter

/** A row swiped to either side is deleted by its position. */
class SwipeDeleteCallback(private val delete: (position: Int) -> Unit) :
    ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

    /** The schedule list's swipe, which deletes the schedule through the adapter. */
    constructor(adapter: ScheduleListAdapter, context: Context?) : this(adapter::deleteItem)

    /**
     * There are no drag directions, and rows are never reordered.
     */
    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ) = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // The adapter's own index is used, not the index of the row's position in the layout.
        delete(viewHolder.bindingAdapterPosition)
    }
}
