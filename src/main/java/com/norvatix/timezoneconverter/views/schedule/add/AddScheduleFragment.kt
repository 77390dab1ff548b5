/*
 * Shows the add-or-edit schedule form, bound to an AddScheduleViewModel, and reacts to its
 * one-shot events. Both view models come from the host activity, so the form state outlives this
 * fragment while it navigates to the location, time, date and alarm screens and back. When the
 * view model reports a saved or updated item, the fragment posts a new list to
 * ScheduleListViewModel.mutableItems and returns to the list screen. A missing title only shows a
 * toast. The toolbar title switches between add and edit by the sign of scheduleId.
 */
package com.norvatix.timezoneconverter.views.schedule.add

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import com.norvatix.timezoneconverter.R
import com.norvatix.timezoneconverter.databinding.FragmentAddScheduleBinding
import com.norvatix.timezoneconverter.utils.EventObserver
import com.norvatix.timezoneconverter.views.MainActivity
import com.norvatix.timezoneconverter.views.common.base.BaseFragment
import com.norvatix.timezoneconverter.views.schedule.list.ScheduleListViewModel

class AddScheduleFragment : BaseFragment() {
    /**
     * Scoped to the activity, so the form values held here survive while other screens are shown
     * and this fragment's view is recreated.
     */
    private val viewModel: AddScheduleViewModel by activityViewModels()
    private val scheduleListViewModel: ScheduleListViewModel by activityViewModels()
    private lateinit var viewDataBinding: FragmentAddScheduleBinding
    /**
     * Navigates to the schedule list, then hides the soft keyboard using the focused view's window
     * token, or the token of a new View when nothing has focus.
     */
    private fun navigateBack() {
        val navController = findNavController()
        navController.navigate(ActionOnlyNavDirections(R.id.action_addScheduleFragment_to_scheduleListFragment))
        // Hide the soft keyboard after leaving the screen
        val inputManager: InputMethodManager? =
            requireActivity()?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager?.hideSoftInputFromWindow(
            (requireActivity().currentFocus ?: View(requireActivity())).windowToken,
            0
        )
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewDataBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_add_schedule, container, false
        )
        return viewDataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewDataBinding.viewModel = viewModel
        // Reformats the date and time for the location the shared view model already holds. -1
        // stands for no location, and a location without a time zone id gets the device default
        // zone.
        viewModel.updateZone(viewModel.locationId.value ?: -1)
        viewDataBinding.lifecycleOwner = viewLifecycleOwner
        viewDataBinding.locationView.setOnClickListener {
            findNavController().navigate(
                R.id.action_addScheduleFragment_to_scheduleLocationFragment,
                Bundle(),
                null
            )
        }
        viewDataBinding.timeView.setOnClickListener {
            findNavController().navigate(
                R.id.action_addScheduleFragment_to_setScheduleTimeFragment,
                Bundle(),
                null
            )
        }
        viewDataBinding.dateView.setOnClickListener {
            findNavController().navigate(
                R.id.action_addScheduleFragment_to_setScheduleDateFragment,
                Bundle(),
                null
            )
        }
        viewDataBinding.alarmView.setOnClickListener {
            findNavController().navigate(
                R.id.action_addScheduleFragment_to_selectAlarmDialogFragment,
                Bundle(),
                null
            )
        }
        viewModel.saveEvent.observe(viewLifecycleOwner, EventObserver {
            // For a new item, copies the current list (or starts an empty one if the list has no
            // value yet) and appends the saved item. Posting the copy gives observers a new list
            // instance rather than a mutated one.
            val list = scheduleListViewModel.items.value?.toMutableList() ?: mutableListOf()
            list.add(it)
            scheduleListViewModel.mutableItems.postValue(list)
            navigateBack()
        })
        viewModel.titleRequiredEvent.observe(viewLifecycleOwner, EventObserver {
            Toast.makeText(requireContext(), getString(R.string.title_is_required), Toast.LENGTH_SHORT).show()
        })
        viewModel.updateEvent.observe(viewLifecycleOwner, EventObserver {
            scheduleListViewModel.items.value?.let { list ->
                val clone = list.toMutableList()
                val index = clone.indexOfFirst { item ->
                    item.id == it.id
                }
                // If no item with the same id is in the list, nothing is posted, but the screen
                // still navigates back below.
                if(index >= 0) {
                    clone[index] = it
                    scheduleListViewModel.mutableItems.postValue(clone)
                }
            }
            navigateBack()
        })
        // Negative ids mean a new schedule, so -1 gives the add title and 3 gives the edit title.
        // The title is set only when the host is MainActivity.
        viewModel.scheduleId.observe(viewLifecycleOwner, Observer { id ->
            val title = getString(if(id < 0) R.string.add_schedule else R.string.edit_schedule)
            (activity as? MainActivity)?.let {
                it.binding.myToolbar.title = title
            }
        })
    }
}
