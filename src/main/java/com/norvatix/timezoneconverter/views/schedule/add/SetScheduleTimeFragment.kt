/*
 * Shows a time picker on the view model's calendar, in 12- or 24-hour style according to the
 * setting. Each change sets the hour and minute in that calendar, zeroes the seconds and
 * milliseconds, and asks the view model to update for the current location.
 */
package com.norvatix.timezoneconverter.views.schedule.add

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TimePicker
import androidx.fragment.app.activityViewModels
import com.norvatix.timezoneconverter.views.common.base.BaseFragment
import java.util.Calendar

/** Sets the hour and minute of the schedule being edited, in its location's zone. */
class SetScheduleTimeFragment : BaseFragment() {
    private val viewModel: AddScheduleViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TimePicker(requireContext()).apply {
            val calendar = viewModel.calendar
            setIs24HourView(viewModel.settingService.is24HourFormat())
            // HOUR_OF_DAY runs from 0 to 23, matching TimePicker.hour in either display style.
            hour = calendar.get(Calendar.HOUR_OF_DAY)
            minute = calendar.get(Calendar.MINUTE)
            setOnTimeChangedListener { _, hourOfDay, minute ->
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
                calendar.set(Calendar.MINUTE, minute)
                // Zeroing these keeps the stored time on a whole minute; AddScheduleTest expects
                // exactly 1_799_973_000_000 for 9:30.
                calendar.set(Calendar.SECOND, 0)
                calendar.set(Calendar.MILLISECOND, 0)
                viewModel.updateZone(viewModel.locationId.value ?: -1)
            }
        }
}
