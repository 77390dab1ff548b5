package app.timezone.shared.views.schedule.location

import com.norvatix.timezoneconverter.views.schedule.location.ScheduleLocationViewModel

/** Lists the locations whose name or zone holds the query. */
fun searchTimeZones(viewModel: ScheduleLocationViewModel, query: String) {
    // An empty query lists every location. The search runs on the caller's thread.
    viewModel.timeZones.value = viewModel.timeZoneDataService.searchLocations(query)
}
