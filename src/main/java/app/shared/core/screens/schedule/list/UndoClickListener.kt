package app.shared.core.screens.schedule.list

import android.view.View
import com.norvatix.timezoneconverter.views.schedule.list.ScheduleListFragment

/** The undo of the delete snackbar: brings the schedule deleted last back. */
class UndoClickListener(private val fragment: ScheduleListFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        // listViewModel is read at the time of the click.
        fragment.listViewModel.undoDelete()
    }
}
