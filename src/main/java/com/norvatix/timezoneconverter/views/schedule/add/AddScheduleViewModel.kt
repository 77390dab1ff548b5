/*
 * Holds the add-or-edit schedule form as LiveData and turns it into a ScheduleItem for
 * ScheduleService. setScheduleId chooses the mode: a negative id resets the form, and any other id
 * loads that schedule in viewModelScope. The chosen location's time zone sets the calendar's zone
 * and the formatted date and time strings, which updateZone recomputes whenever the location or
 * the loaded schedule changes. save checks the title, stores the item and reports the stored
 * result through one-shot Event LiveData.
 */
package com.norvatix.timezoneconverter.views.schedule.add

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norvatix.timezoneconverter.utils.Event
import com.norvatix.timezoneconverter.model.ScheduleItem
import com.norvatix.timezoneconverter.model.TimeZoneLocation
import com.norvatix.timezoneconverter.services.ScheduleService
import com.norvatix.timezoneconverter.services.SettingService
import com.norvatix.timezoneconverter.services.TimeZoneDataService
import utils.extensions.formatDate
import utils.extensions.formatTime
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class AddScheduleViewModel constructor(
    val timeZoneDataService: TimeZoneDataService,
    val settingService: SettingService,
    val scheduleService: ScheduleService
) : ViewModel() {
    /**
     * -1 marks a new schedule. save and the screen title both read only the sign of this value.
     */
    private val mutableScheduleId: MutableLiveData<Int> = MutableLiveData(-1)
    val scheduleId: LiveData<Int> = mutableScheduleId
    val mutableTitle: MutableLiveData<String> = MutableLiveData()
    val mutableDescription: MutableLiveData<String> = MutableLiveData()
    /**
     * -1 means no location is chosen.
     */
    private val mutableLocationId: MutableLiveData<Int> = MutableLiveData(-1)
    val locationId: LiveData<Int> = mutableLocationId
    /**
     * Alarm lead time in minutes: 15 at start and again after a reset to a new schedule.
     */
    private val mutableAlarm: MutableLiveData<Int> = MutableLiveData(15)
    @JvmField val alarmMinutes: LiveData<Int> = mutableAlarm
    private val mutableDate: MutableLiveData<String> = MutableLiveData()
    val date: LiveData<String> = mutableDate
    private val mutableTime: MutableLiveData<String> = MutableLiveData()
    val time: LiveData<String> = mutableTime
    /**
     * Holds the selected instant. Its timeInMillis becomes ScheduleItem.time on save.
     */
    @JvmField var calendar: Calendar = Calendar.getInstance()
    val mutableSaveEvent: MutableLiveData<Event<ScheduleItem>> = MutableLiveData()
    val saveEvent: LiveData<Event<ScheduleItem>> = mutableSaveEvent
    val mutableTitleRequiredEvent: MutableLiveData<Event<Unit>> = MutableLiveData()
    val titleRequiredEvent: LiveData<Event<Unit>> = mutableTitleRequiredEvent
    val mutableUpdateEvent: MutableLiveData<Event<ScheduleItem>> = MutableLiveData()
    val updateEvent: LiveData<Event<ScheduleItem>> = mutableUpdateEvent

    /**
     * Takes the location's time zone id, or the device default when the lookup or the id is null
     * or empty. It formats calendar's current instant in that zone and then gives calendar the
     * same zone.
     */
    fun updateZone(id: Int) {
        val item = timeZoneDataService.getLocation(id)
        val timeZoneValue = item?.timeZoneId
        val timeZone =
            if (timeZoneValue.isNullOrEmpty()) TimeZone.getDefault() else TimeZone.getTimeZone(
                timeZoneValue
            )
        mutableDate.value = calendar.time.formatDate(timeZoneDataService, timeZone)
        mutableTime.value = calendar.time.formatTime(settingService, timeZone)
        calendar.timeZone = timeZone
    }

    fun setAlarmMinutes(minutes: Int) {
        // postValue lets callers on any thread set the minutes; observers see the change later on
        // the main thread.
        mutableAlarm.postValue(minutes)
    }

    fun setTimeZone(item: TimeZoneLocation?) {
        // A null location clears the id to -1 and falls back to the default zone.
        if (item == null) {
            mutableLocationId.value = -1
            updateZone(-1)
            return
        }
        mutableLocationId.value = item.id
        updateZone((item.id))
    }

    fun setScheduleId(id: Int) {
        mutableScheduleId.value = id
        // For a negative id, the fields are posted back to their defaults and calendar restarts at
        // the current time. updateZone(-1) runs at once, while the posted values arrive later.
        if(id < 0) {
            mutableTitle.postValue("")
            mutableDescription.postValue("")
            mutableLocationId.postValue(-1)
            mutableAlarm.postValue(15)
            calendar = Calendar.getInstance()
            updateZone(-1)
            return
        }
        // Loads the schedule asynchronously. If the service returns null, the form keeps its
        // earlier values.
        viewModelScope.launch {
            val item = scheduleService.getSchedule(id)
            if(item != null) {
                mutableTitle.postValue(item.title)
                mutableDescription.postValue(item.description)
                mutableLocationId.postValue(item.locationId)
                mutableAlarm.postValue(item.alarm)
                // item.time is read as epoch milliseconds before the location's zone is applied.
                calendar.time = Date(item.time)
                updateZone(item.locationId)
            }
        }
    }

    /**
     * An empty title sends titleRequiredEvent and stores nothing; else the form is stored, as a new
     * schedule (saveEvent) when scheduleId is negative, in place of the edited one (updateEvent)
     * otherwise.
     */
    fun save() {
        val title = mutableTitle.value
        // isNullOrBlank also rejects titles made only of whitespace, such as three spaces.
        if (title.isNullOrBlank()) {
            mutableTitleRequiredEvent.value = Event(Unit)
            return
        }
        val id = scheduleId.value ?: -1
        // A missing description becomes empty text, and a missing location or alarm becomes -1.
        val item = ScheduleItem(
            id, title, mutableDescription.value ?: "", locationId.value ?: -1,
            alarmMinutes.value ?: -1, calendar.timeInMillis
        )
        viewModelScope.launch {
            val saved = scheduleService.save(item)
            // Emits the item returned by the service, not the form copy. id was captured before
            // launch, so a later setScheduleId call cannot change which event fires.
            if (id < 0) mutableSaveEvent.value = Event(saved) else mutableUpdateEvent.value = Event(saved)
        }
    }
}
