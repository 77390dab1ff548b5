package app.timezone.converter.ui.schedule.show

import android.os.Bundle
import androidx.navigation.NavArgs

/** The show screen's argument: the id of the schedule it shows. */
class ShowScheduleFragmentArgs(val scheduleId: Int) : NavArgs {
    companion object {
        /**
         * Reads the key OpenScheduleAction puts. A missing key gives 0.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle) = ShowScheduleFragmentArgs(bundle.getInt("scheduleId"))
    }
}
