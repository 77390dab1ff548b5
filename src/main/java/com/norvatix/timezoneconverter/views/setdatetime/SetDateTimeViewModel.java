/*
 * Uses a Calendar as the working date and time of the set-date-time screen. setDateTime loads a
 * zone and an instant into the calendar, and applyDateTime publishes that calendar's instant,
 * wrapped in an Event, through dateEventData. setDateTime must therefore be called first, or
 * applyDateTime publishes the current time from construction. The other fields hold screen state
 * and event channels.
 */
package com.norvatix.timezoneconverter.views.setdatetime;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.norvatix.timezoneconverter.utils.Event;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * SetDateTimeViewModel
 *
 * View model class for SetDateTime view.
 */
public final class SetDateTimeViewModel extends ViewModel {

    public String zoneLabel = "";
    public Calendar calendar;
    public int selectedField;
    public final     MutableLiveData<Event<Date>>         dateEventData;
    public final     LiveData<Event<Date>>                dateEvent;
    public final     MutableLiveData<Event<Unit>>         timeZoneEventData;
    public final     MutableLiveData<Event<Integer>>      timeEventData;
    public final     LiveData<Event<Integer>>             timeEvent;
    public           boolean                              isRunning;
    public final     MutableLiveData<Boolean>             loadingData;

    /**
     * constructor
     */
    public SetDateTimeViewModel() {

        // Calendar.getInstance returns a calendar set to the current time in the default time
        // zone.
        Calendar instance = Calendar.getInstance();
        Intrinsics.checkNotNullExpressionValue(instance, "Calendar.getInstance()");
        this.calendar = instance;
        dateEventData = new MutableLiveData<>();
        dateEvent = dateEventData;
        timeZoneEventData = new MutableLiveData<>();
        timeEventData = new MutableLiveData<>();
        timeEvent = timeEventData;
        // Starts true, so the screen begins in its loading state.
        loadingData = new MutableLiveData<>(true);
    }

    /**
     * Puts the date and zone into the calendar.
     */
    public void setDateTime(Date date, TimeZone timeZone) {
        // The zone changes only the field values the calendar reports, such as hour and day;
        // calendar.getTime() later returns the same instant that was passed in as date.
        calendar.setTimeZone(timeZone);
        calendar.setTime(date);
    }

    /**
     * Sends the calendar's date as dateEvent, which the main screen shows.
     */
    public void applyDateTime() {
        // Calendar.getTime returns a new Date, so later changes to the calendar do not alter the
        // published value. setValue notifies observers even when the date is unchanged, and it
        // must run on the main thread.
        dateEventData.setValue(new Event<>(calendar.getTime()));
    }

    @Override
    public void onCleared() {}
}
