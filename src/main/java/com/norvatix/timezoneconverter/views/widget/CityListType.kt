package com.norvatix.timezoneconverter.views.widget

import timezone.app.core.model.TimeZoneCity
import b.c.e.v.a

/**
 * Carries the generic Collection<TimeZoneCity> type so Gson can parse the city list.
 */
class CityListType : a<Collection<TimeZoneCity>>()
