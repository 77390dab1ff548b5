/*
 * Keeps the list of schedules for the list screen. Init first posts an empty list, then loads
 * every schedule from ScheduleService and posts it to items. deleteItem deletes through the
 * service, remembers the item, takes it out of the current list and fires deleteEvent. undoDelete
 * saves that remembered item again and reloads the whole list. Only the latest deletion is kept,
 * so a second delete replaces the first.
 */
package com.norvatix.timezoneconverter.views.schedule.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norvatix.timezoneconverter.model.ScheduleItem
import com.norvatix.timezoneconverter.services.ScheduleService
import com.norvatix.timezoneconverter.services.SettingService
import com.norvatix.timezoneconverter.services.TimeZoneDataService
import com.norvatix.timezoneconverter.utils.Event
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
    val mutableItems: MutableLiveData<List<ScheduleItem>> get() = _items

    /** The schedule deleted last, which undoDelete saves back. */
    private var lastDeleted: ScheduleItem? = null

    init {
        // Observers get an empty list before getAll returns.
        _items.postValue(listOf())
        viewModelScope.launch {
            val items = scheduleService.getAll()
            _items.postValue(items)
        }
    }

    /** Sends the schedule to open as deleteResult, which the list screen opens. */
    fun openSchedule(item: ScheduleItem) {
        _deleteResult.value = Event(item)
    }

    /**
     * The service delete runs first, so if it throws, lastDeleted and the list stay as they were.
     */
    suspend fun deleteItem(itemToDelete: ScheduleItem) {
        scheduleService.delete(itemToDelete)
        lastDeleted = itemToDelete
        // If items has no value yet, this starts from an empty list.
        val items = items.value?.toMutableList() ?: ArrayList()
        // Removes only the first element equal to itemToDelete; if none matches, the list is
        // posted unchanged.
        items.remove(itemToDelete)
        _items.postValue(items)
        _deleteEvent.postValue(Event(Unit))
    }

    /** Saves the schedule deleted last back, under its id, and lists it again. */
    fun undoDelete() {
        val item = lastDeleted ?: return
        // Clearing this before the launch allows one undo per delete; a second call returns at
        // once.
        lastDeleted = null
        viewModelScope.launch {
            scheduleService.save(item)
            _items.postValue(scheduleService.getAll())
        }
    }
}
