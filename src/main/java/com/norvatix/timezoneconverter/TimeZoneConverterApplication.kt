package com.norvatix.timezoneconverter

import android.app.Application
import com.norvatix.timezoneconverter.views.ViewModelFactory

/** Holds the one ViewModelFactory, and with it the one set of services, of the app's process. */
class TimeZoneConverterApplication : Application() {
    /**
     * The services are built on first use, not at process start, and are shared after that.
     */
    val viewModelFactory by lazy { ViewModelFactory(this) }
}
