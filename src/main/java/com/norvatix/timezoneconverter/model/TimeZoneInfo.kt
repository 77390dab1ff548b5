package com.norvatix.timezoneconverter.model

/** What MainViewModel's eventResult carries; nothing sends it yet. */
class TimeZoneInfo
