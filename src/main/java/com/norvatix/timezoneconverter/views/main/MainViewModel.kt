package com.norvatix.timezoneconverter.views.main

import android.os.Build
import androidx.lifecycle.LiveData
import com.norvatix.timezoneconverter.model.TimeZoneInfo
import com.norvatix.timezoneconverter.model.TimeZoneLocation
import com.norvatix.timezoneconverter.service.SettingService
import com.norvatix.timezoneconverter.service.TimeZoneDataService
import com.norvatix.timezoneconverter.service.TimeZoneListService
import com.norvatix.timezoneconverter.util.Event
import com.norvatix.timezoneconverter.util.TimeZoneUtils
import e.c.a.c.a
import e.i.b.e_2
import e.s.i0
import e.s.j0
import e.s.v
import e.s.x
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.launch

/**
 * Backs the main screen: current date and time labels in the device zone, the saved zone list, and
 * one-shot events for delete, selection and loading.
 */
class MainViewModel(
    private val timeZoneDataService: TimeZoneDataService,
    val settingService: SettingService,
    val timeZoneListService: TimeZoneListService
) : j0() {

    private val deleteResult = x<Event<Unit>>()
    val deleteResultData: LiveData<Event<Unit>> = deleteResult


    private val selectionResult = x<Event<TimeZoneLocation>>()
    val selectionResultData: LiveData<Event<TimeZoneLocation>> = selectionResult

    private val eventResult = x<Event<TimeZoneInfo>>()
    val eventResultData: LiveData<Event<TimeZoneInfo>> = eventResult

    private val loadingResult = x<Event<Boolean>>()
    val loadingResultData: LiveData<Event<Boolean>> = loadingResult

    private val dateLabel = x<String>()
    val dateLabelData: LiveData<String> = dateLabel
    private val timeLabel = x<String>()
    val timeLabelData: LiveData<String> = timeLabel
    private val zoneLabel = x<String>()
    val zoneLabelData: LiveData<String> = zoneLabel

    /**
     * Captured once at construction, so a device zone change is not seen until a new view model is
     * created.
     */
    val timeZone: TimeZone = TimeZone.getDefault()
    val currentDate = x<Date>()
    val currentDateData: LiveData<Date> = currentDate
    private val hourOfDay = x<Int>()
    val hourOfDayData: LiveData<Int> = hourOfDay
    private var manualDateSelected = x<Boolean>()
    val manualDateSelectedData: LiveData<Boolean> = manualDateSelected


    private val dateFormat = SimpleDateFormat.getDateInstance()


    private val timeZoneItems: v<List<TimeZoneLocation>> =
        v<List<TimeZoneLocation>>().also { mediatorLiveData ->

            //Mediator lifedata for the timezone location list
            mediatorLiveData.k(
                timeZoneListService.getTimeZoneList(),
                i0(object :
                    a<List<TimeZoneLocation>, LiveData<List<TimeZoneLocation>>> {
                    //Receiver event has changed from timeZoneListService
                    override fun e(o: List<TimeZoneLocation>): LiveData<List<TimeZoneLocation>> {
                        val list = o

                        val result = x<List<TimeZoneLocation>>()
                        // The list is posted from a coroutine on the view model scope, so the
                        // mediator updates asynchronously after each change from the list service.
                        e_2.A(this@MainViewModel).launch {
                            result.j(list)
                        }

                        return result
                    }

                }, mediatorLiveData))
        }

    val timeZoneItemsData: LiveData<List<TimeZoneLocation>> = timeZoneItems

    private var pendingDate: Date? = null

    init {
        dateFormat.timeZone = timeZone
        updateDisplay(Date())
        // Starts in automatic mode so refreshTimeIfIdle keeps following the clock until
        // setManualDate is called.
        manualDateSelected.j(false)
    }

    /**
     * Refresh time label from current date time
     */
    fun refreshTimeIfIdle() {
        // Comparing with false also skips the refresh while the value is still null.
        if (manualDateSelectedData.d() == false) {
            updateDisplay(Date())
        }
    }

    /**
     * Update all labels and current time
     */
    fun updateDisplay(date: Date) {
        currentDate.j(date)

        // Uses the default zone of the formatter, which matches timeZone because both come from
        // the device default.
        val formatter = SimpleDateFormat("HH")
        hourOfDay.j(Integer.parseInt(formatter.format(date)))

        // On M and below the date label has no weekday name appended.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            dateLabel.j(dateFormat.format(date))
        } else {

            //Day number of week
            //Sunday = 7
            //Monday = 1
            //Thursday = 4
            val formatterEN = SimpleDateFormat("u", Locale.US)
            dateLabel.j(
                dateFormat.format(date) + " " + timeZoneDataService.getDayOfWeekName(
                    formatterEN.format(
                        date
                    )
                )
            )
        }


        val timeFormat = if (settingService.is24HourFormat()) {
            SimpleDateFormat("HH:mm")
        } else {
            SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT)
        }

        // Set explicitly because getTimeInstance and the pattern formatter otherwise use the JVM
        // default zone.
        timeFormat.timeZone = timeZone

        timeLabel.j(timeFormat.format(date))

        zoneLabel.j(TimeZoneUtils.getZoneLabel(timeZone.id, date.time))
    }

    /**
     * Delete available timezone
     */
    fun deleteItem(position: Int) {
        // Position must be a valid index of the current list; a null list does nothing.
        timeZoneItemsData.d()?.get(position)?.let {
            e_2.A(this).launch {
                timeZoneListService.deleteTimeZone(it.id)
                // Posted with i because the coroutine may finish off the main thread.
                deleteResult.i(Event(Unit))
            }
        }
    }

    fun setManualDate(date: Date) {
        manualDateSelected.j(true)
        updateDisplay(date)
    }
}
