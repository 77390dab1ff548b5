/*
 * Builds each service once, when the factory is constructed, and shares those instances among the
 * view models it creates. create compares the requested class with each known view model class and
 * passes the services that constructor takes. Any other class is made through its no-argument
 * constructor by reflection, which throws if it has none.
 */
package com.norvatix.timezoneconverter.views

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.norvatix.timezoneconverter.services.ScheduleService
import com.norvatix.timezoneconverter.services.SettingService
import com.norvatix.timezoneconverter.services.TimeZoneDataService
import com.norvatix.timezoneconverter.services.TimeZoneListService
import com.norvatix.timezoneconverter.services.VibrateService
import com.norvatix.timezoneconverter.views.main.MainViewModel
import com.norvatix.timezoneconverter.views.schedule.add.AddScheduleViewModel
import com.norvatix.timezoneconverter.views.schedule.list.ScheduleListViewModel
import com.norvatix.timezoneconverter.views.schedule.location.ScheduleLocationViewModel
import com.norvatix.timezoneconverter.views.schedule.show.ShowScheduleViewModel
import com.norvatix.timezoneconverter.views.widgetconfig.setlocation.WidgetSetLocationViewModel

/** Creates the app's services once and hands them to the view models that take them. */
class ViewModelFactory(context: Context) : ViewModelProvider.Factory {
    val settingService = SettingService(context)
    /**
     * Its constructor reads and parses the cities file, so building the factory does that work up
     * front.
     */
    val timeZoneDataService = TimeZoneDataService(context)
    /**
     * Gets the same TimeZoneDataService instance the view models receive; it is declared above
     * because properties initialise in order.
     */
    val timeZoneListService = TimeZoneListService(context, timeZoneDataService)
    val scheduleService = ScheduleService(context)
    val vibrateService = VibrateService(context)

    /**
     * The cast is unchecked, but each branch builds the class it matched, so the result is of type
     * T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
        ScheduleListViewModel::class.java ->
            ScheduleListViewModel(scheduleService, settingService, timeZoneDataService)
        AddScheduleViewModel::class.java ->
            AddScheduleViewModel(timeZoneDataService, settingService, scheduleService)
        ScheduleLocationViewModel::class.java ->
            ScheduleLocationViewModel(timeZoneListService, timeZoneDataService)
        ShowScheduleViewModel::class.java -> ShowScheduleViewModel(settingService, timeZoneDataService)
        MainViewModel::class.java -> MainViewModel(timeZoneDataService, settingService, timeZoneListService)
        WidgetSetLocationViewModel::class.java -> WidgetSetLocationViewModel(timeZoneDataService)
        else -> modelClass.getDeclaredConstructor().newInstance()
    } as T
}
