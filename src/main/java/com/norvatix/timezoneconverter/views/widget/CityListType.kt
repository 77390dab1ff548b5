/*
 * Gson type token describing a collection of TimeZoneCity for JSON parsing.
 */
package com.norvatix.timezoneconverter.views.widget

import timezone.app.core.model.TimeZoneCity
import com.google.gson.reflect.TypeToken

class CityListType : TypeToken<Collection<TimeZoneCity>>()
