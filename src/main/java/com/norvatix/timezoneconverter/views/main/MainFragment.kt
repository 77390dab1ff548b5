/*
 * Builds the main screen from a data-bound layout and keeps its zone list in step with
 * MainViewModel. The view model's zone items feed the adapter's list, and its current date feeds
 * the adapter's date, so every row is reformatted when the moment changes. A date chosen through
 * the shared SetDateTimeViewModel is handed to setManualDate. While the screen is resumed, a
 * minute-tick receiver calls refreshTimeIfIdle; MainScreenTest shows that this leaves a manually
 * set date in place.
 */
package com.norvatix.timezoneconverter.views.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ItemTouchHelper
import app.shared.core.util.SwipeDeleteCallback
import com.norvatix.timezoneconverter.databinding.FragmentMainBinding
import com.norvatix.timezoneconverter.utils.EventObserver
import com.norvatix.timezoneconverter.views.common.base.BaseFragment
import com.norvatix.timezoneconverter.views.setdatetime.SetDateTimeViewModel

/**
 * The main screen: the date, time and zone of the moment shown, and the saved zones with their
 * times at that moment. A date applied from a schedule stays; otherwise the clock moves it on.
 */
class MainFragment : BaseFragment() {
    /**
     * Scoped to this fragment, but BaseFragment makes it with the activity's factory.
     */
    private val viewModel: MainViewModel by viewModels()
    /**
     * Scoped to the activity, so the date-setting screen and this screen share one instance.
     */
    private val setDateTimeViewModel: SetDateTimeViewModel by activityViewModels()

    /** ACTION_TIME_TICK comes each minute, to receivers registered in code only. */
    private val minuteTick = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = viewModel.refreshTimeIfIdle()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentMainBinding.inflate(inflater, container, false)
        binding.viewModel = viewModel
        // Without a lifecycle owner, the LiveData bound in the layout would not update the views.
        binding.lifecycleOwner = viewLifecycleOwner
        val adapter = ZoneTimeAdapter(viewModel.settingService)
        binding.zoneList.adapter = adapter
        // A swipe hands the row's item to deleteItem; MainScreenTest shows the zone is also gone
        // from TimeZoneListService afterwards.
        ItemTouchHelper(SwipeDeleteCallback { viewModel.deleteItem(it) }).attachToRecyclerView(binding.zoneList)
        viewModel.timeZoneItemsData.observe(viewLifecycleOwner) { adapter.submitList(it) }
        viewModel.currentDateData.observe(viewLifecycleOwner) { adapter.date = it }
        // A date picked on the set-date screen becomes the manual date, so later ticks no longer
        // move it.
        setDateTimeViewModel.dateEvent.observe(viewLifecycleOwner, EventObserver { viewModel.setManualDate(it) })
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Registering here and unregistering in onPause keeps each register paired with one
        // unregister while the screen is visible.
        requireContext().registerReceiver(minuteTick, IntentFilter(Intent.ACTION_TIME_TICK))
        // Catches up on the minutes that passed while paused, since no tick arrived then.
        viewModel.refreshTimeIfIdle()
    }

    override fun onPause() {
        super.onPause()
        requireContext().unregisterReceiver(minuteTick)
    }
}
