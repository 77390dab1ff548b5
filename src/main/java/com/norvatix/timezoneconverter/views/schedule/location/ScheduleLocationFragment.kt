/*
 * Lets the user pick a time zone location for a schedule being added. The search layout binds to
 * ScheduleLocationViewModel, and each change to its query reruns searchTimeZones in that view
 * model's coroutine scope. The matches reach LocationAdapter through TimeZoneListObserver. When
 * selection fires, the location goes to the activity-scoped AddScheduleViewModel, then the
 * fragment navigates up and hides the keyboard. The home item does the same after a vibration.
 * vibrateService is lateinit, so it must be assigned before that item is pressed.
 */
package com.norvatix.timezoneconverter.views.schedule.location

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.DividerItemDecoration
import com.norvatix.timezoneconverter.R
import com.norvatix.timezoneconverter.databinding.FragmentScheduleLocationBinding
import com.norvatix.timezoneconverter.views.schedule.add.AddScheduleViewModel
import com.norvatix.timezoneconverter.model.TimeZoneLocation
import com.norvatix.timezoneconverter.services.VibrateService
import com.norvatix.timezoneconverter.utils.EventObserver
import com.norvatix.timezoneconverter.views.common.base.BaseFragment
import app.timezone.shared.views.schedule.location.LocationAdapter
import app.timezone.shared.views.schedule.location.TimeZoneListObserver
import app.timezone.shared.views.schedule.location.searchTimeZones
import kotlinx.coroutines.launch
import java.util.Locale

class ScheduleLocationFragment : BaseFragment() {
    private lateinit var viewDataBinding: FragmentScheduleLocationBinding
    /**
     * Scoped to the activity, so other fragments in the same activity see the time zone set here.
     */
    private val addScheduleViewModel: AddScheduleViewModel by activityViewModels()
    /**
     * Scoped to this fragment, so its query and results are dropped with the fragment.
     */
    private val locationViewModel: ScheduleLocationViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root itself.
        viewDataBinding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_schedule_location, container, false
        )
        // TIME ZONE LIST
        val adapter = LocationAdapter(locationViewModel, this)
        viewDataBinding.addList.adapter = adapter
        viewDataBinding.addList.addItemDecoration(
            DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            )
        )
        val timeZoneListObserver = TimeZoneListObserver(adapter)
        // Tied to viewLifecycleOwner, so the observer is removed when the view is destroyed and is
        // not added twice when the view is rebuilt.
        locationViewModel.timeZones.observe(viewLifecycleOwner, timeZoneListObserver)
        // QUERY
        viewDataBinding.lifecycleOwner = this
        viewDataBinding.viewModel = locationViewModel
        locationViewModel.query.observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(query: String) {
                // Search async
                locationViewModel.viewModelScope.launch {
                    // The query is lowercased with the device's default locale before searching,
                    // so "Paris" becomes "paris".
                    searchTimeZones(locationViewModel, query.lowercase(Locale.getDefault()))
                }
            }
        })
        // SELECTION
        val selectionObserver = EventObserver<TimeZoneLocation> { timeZone ->
            addScheduleViewModel.setTimeZone(timeZone)
            navigateBackAndHideKeyboard()
        }
        locationViewModel.selection.observe(viewLifecycleOwner, selectionObserver)
        // BACK BUTTON
        val actionBar = requireActivity().actionBar
        // Uses the framework action bar; on an AppCompat activity this can be null and the up
        // arrow comes from MainActivity, which shows it on every screen but the start.
        actionBar?.setDisplayHomeAsUpEnabled(true)

        return viewDataBinding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onOptionsItemSelected is not called for the home item.
        setHasOptionsMenu(true)
    }

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var vibrateService: VibrateService

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // android.R.id.home is the up arrow in the action bar. Returning true marks the click
            // as handled.
            android.R.id.home -> {
                vibrateService.vibrate()
                navigateBackAndHideKeyboard()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun navigateBackAndHideKeyboard() {
        NavHostFragment.findNavController(this@ScheduleLocationFragment).navigateUp()
        val inputMethodManager =
            requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the focused view's window token, or a new View's token when nothing has focus. Flag
        // 0 adds no hide conditions.
        inputMethodManager.hideSoftInputFromWindow(
            requireActivity().currentFocus?.windowToken ?: View(
                requireActivity()
            ).windowToken,
            0
        )
    }
}
