package app.timezone.shared.views.schedule.location

import androidx.lifecycle.Observer
import com.norvatix.timezoneconverter.model.TimeZoneLocation

/** Hands each list of found locations to the adapter. */
class TimeZoneListObserver(private val adapter: LocationAdapter) : Observer<List<TimeZoneLocation>> {
    override fun onChanged(value: List<TimeZoneLocation>) {
        // ListAdapter ignores the same list instance passed again, so each update needs a new
        // list.
        adapter.submitList(value)
    }
}
