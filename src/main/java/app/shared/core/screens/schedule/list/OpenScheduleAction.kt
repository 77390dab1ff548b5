package app.shared.core.screens.schedule.list

import android.os.Bundle
import androidx.navigation.NavDirections
import com.norvatix.timezoneconverter.R

/** From the schedule list to the schedule with that id. */
class OpenScheduleAction(private val scheduleId: Int) : NavDirections {
    override fun getActionId() = R.id.action_scheduleListFragment_to_showScheduleFragment

    /**
     * The key "scheduleId" must match the one ShowScheduleFragmentArgs.fromBundle reads.
     */
    override fun getArguments() = Bundle().apply { putInt("scheduleId", scheduleId) }
}
