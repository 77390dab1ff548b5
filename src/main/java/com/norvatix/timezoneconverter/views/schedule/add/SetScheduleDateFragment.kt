/*
 * Shows a date picker opened on the view model's calendar. Each change writes the year, month and
 * day into that same calendar, leaving its hour and minute as they were, then asks the view model
 * to update for the current location.
 */
package com.norvatix.timezoneconverter.views.schedule.add

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import androidx.fragment.app.activityViewModels
import com.norvatix.timezoneconverter.views.common.base.BaseFragment
import java.util.Calendar

/** Sets the day of the schedule being edited, in its location's zone. */
class SetScheduleDateFragment : BaseFragment() {
    private val viewModel: AddScheduleViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        DatePicker(requireContext()).apply {
            val calendar = viewModel.calendar
            // Calendar and DatePicker both count months from zero, so the values pass across
            // unchanged.
            init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)) { _, year, month, day ->
                calendar.set(year, month, day)
                // With no location set yet, -1 is passed; ServicesTest shows that getLocation(-1)
                // gives null.
                viewModel.updateZone(viewModel.locationId.value ?: -1)
            }
        }
}
