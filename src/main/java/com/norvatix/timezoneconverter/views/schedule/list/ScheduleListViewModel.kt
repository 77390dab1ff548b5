package com.norvatix.timezoneconverter.views.schedule.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.timezone.shared.model.ScheduleItem
import app.timezone.shared.service.ScheduleService
import app.timezone.shared.service.SettingService
import app.timezone.shared.service.TimeZoneDataService
import app.timezone.shared.event.Event
import kotlinx.coroutines.launch

class ScheduleListViewModel(
    private val scheduleService: ScheduleService,
    val settingService: SettingService,
    val timeZoneDataService: TimeZoneDataService
) : ViewModel() {
    val deleteResult: LiveData<Event<ScheduleItem?>>
        get() = _deleteResult
    private val _deleteResult = MutableLiveData<Event<ScheduleItem?>>()

    val deleteEvent: LiveData<Event<Unit>>
        get() = _deleteEvent
    private val _deleteEvent = MutableLiveData<Event<Unit>>()

    val items: LiveData<List<ScheduleItem>>
        get() = _items
    private val _items = MutableLiveData<List<ScheduleItem>>()

    init {
        // Emits an empty list at once so observers have a value before the stored items load.
        _items.postValue(listOf())
        viewModelScope.launch {
            val items = scheduleService.getAll()
            _items.postValue(items)
        }
    }

    suspend fun deleteItem(itemToDelete: ScheduleItem) {
        scheduleService.delete(itemToDelete)
        // Copies the current list; if nothing has been posted yet, falls back to an empty list so
        // the removal is a no-op.
        val items = items.value?.toMutableList() ?: ArrayList()
        // Removes by equality, so only the first matching item is dropped.
        items.remove(itemToDelete)
        _items.postValue(items)
        // Fires after the list update is posted, so listeners see the shortened list.
        _deleteEvent.postValue(Event(Unit))
    }
}
