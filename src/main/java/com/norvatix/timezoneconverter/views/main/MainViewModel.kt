/*
 * Holds the main screen's state as LiveData: date, time and zone labels, the current date and
 * hour, whether the user picked a date, and the saved time zone list. updateDisplay derives every
 * label from one Date. refreshTimeIfIdle feeds it the current time only until setManualDate is
 * called; after that the shown date stays fixed. The list comes from the list service through
 * switchMap, and deleteItem removes an entry by its position in that list.
 */
package com.norvatix.timezoneconverter.views.main

import android.os.Build
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.norvatix.timezoneconverter.model.TimeZoneInfo
import com.norvatix.timezoneconverter.model.TimeZoneLocation
import com.norvatix.timezoneconverter.services.SettingService
import com.norvatix.timezoneconverter.services.TimeZoneDataService
import com.norvatix.timezoneconverter.services.TimeZoneListService
import com.norvatix.timezoneconverter.utils.Event
import com.norvatix.timezoneconverter.util.TimeZoneUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.launch

class MainViewModel(
    private val timeZoneDataService: TimeZoneDataService,
    val settingService: SettingService,
    val timeZoneListService: TimeZoneListService
) : ViewModel() {

    private val deleteResult = MutableLiveData<Event<Unit>>()
    val deleteResultData: LiveData<Event<Unit>> = deleteResult


    private val selectionResult = MutableLiveData<Event<TimeZoneLocation>>()
    val selectionResultData: LiveData<Event<TimeZoneLocation>> = selectionResult

    private val eventResult = MutableLiveData<Event<TimeZoneInfo>>()
    val eventResultData: LiveData<Event<TimeZoneInfo>> = eventResult

    private val loadingResult = MutableLiveData<Event<Boolean>>()
    val loadingResultData: LiveData<Event<Boolean>> = loadingResult

    private val dateLabel = MutableLiveData<String>()
    val dateLabelData: LiveData<String> = dateLabel
    private val timeLabel = MutableLiveData<String>()
    val timeLabelData: LiveData<String> = timeLabel
    private val zoneLabel = MutableLiveData<String>()
    val zoneLabelData: LiveData<String> = zoneLabel

    /**
     * Captured once at construction, so later changes to the device default zone do not reach the
     * labels.
     */
    val timeZone: TimeZone = TimeZone.getDefault()
    val currentDate = MutableLiveData<Date>()
    val currentDateData: LiveData<Date> = currentDate
    private val hourOfDay = MutableLiveData<Int>()
    val hourOfDayData: LiveData<Int> = hourOfDay
    private var manualDateSelected = MutableLiveData<Boolean>()
    val manualDateSelectedData: LiveData<Boolean> = manualDateSelected


    /**
     * Default-style date format in the default locale; init sets its zone to timeZone.
     */
    private val dateFormat = SimpleDateFormat.getDateInstance()


    private val timeZoneItems: LiveData<List<TimeZoneLocation>> =

        //Mediator lifedata for the timezone location list
        timeZoneListService.getTimeZoneList().switchMap { o ->
            //Receiver event has changed from timeZoneListService
            val list = o

            val result = MutableLiveData<List<TimeZoneLocation>>()
            // The list is set from a coroutine on the view model scope, so the
            // switchMap result updates after each change from the list service.
            this@MainViewModel.viewModelScope.launch {
                result.setValue(list)
            }

            result
        }

    val timeZoneItemsData: LiveData<List<TimeZoneLocation>> = timeZoneItems

    private var pendingDate: Date? = null

    init {
        dateFormat.timeZone = timeZone
        // Fills every label at construction so observers get values right away.
        updateDisplay(Date())
        manualDateSelected.setValue(false)
    }

    /**
     * Refresh time label from current date time
     */
    fun refreshTimeIfIdle() {
        // Compared with false, so a null flag also skips the refresh; once setManualDate sets it
        // to true, nothing here resets it.
        if (manualDateSelectedData.getValue() == false) {
            updateDisplay(Date())
        }
    }

    /**
     * Update all labels and current time
     */
    fun updateDisplay(date: Date) {
        currentDate.setValue(date)

        // Hour of day from 0 to 23 in the formatter's default zone, e.g. 14:30 gives 14.
        val formatter = SimpleDateFormat("HH")
        hourOfDay.setValue(Integer.parseInt(formatter.format(date)))

        // Up to API 23 the label is the date alone; later versions append a day name.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            dateLabel.setValue(dateFormat.format(date))
        } else {

            //Day number of week
            //Sunday = 7
            //Monday = 1
            //Thursday = 4
            val formatterEN = SimpleDateFormat("u", Locale.US)
            // The ISO day number, e.g. "3" for a Wednesday, goes to getDayOfWeekName, and its
            // result is appended after the date.
            dateLabel.setValue(
                dateFormat.format(date) + " " + timeZoneDataService.getDayOfWeekName(
                    formatterEN.format(
                        date
                    )
                )
            )
        }


        // The 24-hour setting gives e.g. 14:30; otherwise the locale's short style applies, e.g.
        // 2:30 PM in US English.
        val timeFormat = if (settingService.is24HourFormat()) {
            SimpleDateFormat("HH:mm")
        } else {
            SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT)
        }

        timeFormat.timeZone = timeZone

        timeLabel.setValue(timeFormat.format(date))

        zoneLabel.setValue(TimeZoneUtils.getZoneLabel(timeZone.id, date.time))
    }

    /**
     * Delete available timezone
     */
    fun deleteItem(position: Int) {
        // Only a null list is guarded; a position outside the list makes get throw.
        timeZoneItemsData.getValue()?.get(position)?.let {
            viewModelScope.launch {
                // Deletes by the item's id, so the removal does not depend on the position staying
                // valid once the coroutine runs.
                timeZoneListService.deleteTimeZone(it.id)
                // Posted because the coroutine may finish off the main thread.
                deleteResult.postValue(Event(Unit))
            }
        }
    }

    fun setManualDate(date: Date) {
        manualDateSelected.setValue(true)
        updateDisplay(date)
    }
}
