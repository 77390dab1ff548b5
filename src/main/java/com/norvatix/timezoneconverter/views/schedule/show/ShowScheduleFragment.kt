/*
 * Shows one saved schedule entry whose id comes from the navigation arguments. When the view is
 * created, it dismisses any notification posted under that id and loads the entry in a coroutine.
 * It then copies the entry's fields into the activity-scoped ShowScheduleViewModel that the layout
 * binds to. The options menu works on the loaded entry through other activity-scoped view models:
 * it can copy the start time to the main screen, delete the entry or open it for editing.
 */
package com.norvatix.timezoneconverter.views.schedule.show

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.norvatix.timezoneconverter.R
import com.norvatix.timezoneconverter.views.schedule.add.AddScheduleViewModel
import com.norvatix.timezoneconverter.views.schedule.list.ScheduleListViewModel
import com.norvatix.timezoneconverter.views.setdatetime.SetDateTimeViewModel

import androidx.core.app.NotificationManagerCompat

import com.norvatix.timezoneconverter.databinding.FragmentShowScheduleBinding
import com.norvatix.timezoneconverter.model.ScheduleItem
import com.norvatix.timezoneconverter.services.ScheduleService
import com.norvatix.timezoneconverter.services.SettingService
import com.norvatix.timezoneconverter.services.TimeZoneDataService
import com.norvatix.timezoneconverter.views.common.base.BaseFragment
import app.timezone.converter.ui.schedule.show.ShowScheduleFragmentArgs

import kotlinx.coroutines.launch

import java.util.Date
import java.util.TimeZone

class ShowScheduleFragment : BaseFragment() {

    companion object {
        const val DEFAULT_ID = 0
    }

    lateinit var settingService: SettingService
    lateinit var timeZoneDataService: TimeZoneDataService
    lateinit var scheduleService: ScheduleService
    private var optionsMenu: Menu? = null
    /**
     * Stays null until the coroutine in onViewCreated finishes loading, so choosing delete before
     * then does nothing.
     */
    private var schedule: ScheduleItem? = null

    private lateinit var viewDataBinding: FragmentShowScheduleBinding
    /**
     * All four view models are scoped to the activity, so their values are shared with the other
     * screens and outlive this fragment.
     */
    private val viewModel: ShowScheduleViewModel by activityViewModels()
    private val listViewModel: ScheduleListViewModel by activityViewModels()
    private val addViewModel: AddScheduleViewModel by activityViewModels()
    private val setDateTimeViewModel: SetDateTimeViewModel by activityViewModels()
    private val navArgs: ShowScheduleFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        viewDataBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_show_schedule,
            container,
            false
        )

        return viewDataBinding.root

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.apply_main ->{
                // If no start time is set, the tap is still reported as handled but the screen
                // does not navigate.
                val date = viewModel.startTime.value ?: return true
                // The stored time is turned into a Date instant and paired with the device's
                // default zone, not with the entry's location.
                setDateTimeViewModel.setDateTime(Date(date), TimeZone.getDefault())
                setDateTimeViewModel.applyDateTime()
                findNavController().navigate(R.id.action_showScheduleFragment_to_mainFragment, Bundle())
            }
            R.id.delete_schedule -> {
                val scope = lifecycleScope
                schedule?.let {
                    // The coroutine calls navigateUp only after deleteItem returns, so the
                    // previous screen is shown once the delete has finished.
                    scope.launch {
                        listViewModel.deleteItem(it)
                        findNavController().navigateUp()
                    }
                }
            }
            R.id.edit_schedule -> {
                // The id goes to the edit screen through the shared view model, so the navigate
                // call passes an empty Bundle.
                addViewModel.setScheduleId(navArgs.scheduleId)
                findNavController().navigate(R.id.action_showScheduleFragment_to_addScheduleFragment, Bundle())
            }

            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val scheduleId = navArgs.scheduleId
        // The notification id is the schedule id, so id 7 cancels notification 7. Negative ids
        // skip this step.
        if (scheduleId >= 0) {
            with(requireContext()) { NotificationManagerCompat.from(this).cancel(scheduleId) }
        }

        val scope = lifecycleScope
        scope.launch {
            // If getSchedule returns null, the binding never gets its view model and the layout
            // stays unfilled.
            schedule = scheduleService.getSchedule(scheduleId)
            schedule?.let { scheduleItem ->
                val showViewModel = viewModel
                viewDataBinding.viewModel = showViewModel
                // Binding observes LiveData only while this view is active; without an owner
                // the view fields would not update.
                viewDataBinding.lifecycleOwner = viewLifecycleOwner
                // The view model is shared with the activity, so every field is overwritten here
                // to replace values left from a previously shown entry.
                showViewModel.apply {
                    titleData.value = scheduleItem.title
                    subtitleData.value = scheduleItem.description
                    selectedIndexData.value = scheduleItem.locationId
                    startTimeData.value = scheduleItem.time
                    pendingIndexData.value = scheduleItem.alarm
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the framework never calls onCreateOptionsMenu or onOptionsItemSelected
        // for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.show_schedule_menu, menu)
        optionsMenu = menu
        super.onCreateOptionsMenu(menu, inflater)
    }
}
