package com.norvatix.timezoneconverter.services

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.norvatix.timezoneconverter.model.ScheduleItem

/** The schedules, kept in id order as JSON in the app's shared preferences. */
class ScheduleService(context: Context) {
    private val preferences = context.getSharedPreferences("schedules", Context.MODE_PRIVATE)
    private val gson = Gson()

    fun getAll(): List<ScheduleItem> {
        // When nothing has been saved yet, the result is an empty list.
        val json = preferences.getString(ITEMS, null) ?: return listOf()
        // The TypeToken keeps the element type, so Gson builds ScheduleItems rather than maps.
        return gson.fromJson(json, object : TypeToken<List<ScheduleItem>>() {}.type)
    }

    fun getSchedule(id: Int): ScheduleItem? = getAll().firstOrNull { it.id == id }

    /**
     * Stores the item in place of the one with its id, or beside the others when there is none; an
     * item with a negative id is new and gets an id never given before. Returns the stored item.
     */
    fun save(item: ScheduleItem): ScheduleItem {
        val editor = preferences.edit()
        val saved = if (item.id >= 0) item else {
            // The counter starts at 0 and only grows, so the ids of deleted schedules are never
            // reused.
            val id = preferences.getInt(NEXT_ID, 0)
            editor.putInt(NEXT_ID, id + 1)
            item.copy(id = id)
        }
        val items = getAll().filter { it.id != saved.id } + saved
        // The new counter and the list go in one apply, so they change together.
        editor.putString(ITEMS, gson.toJson(items.sortedBy { it.id })).apply()
        return saved
    }

    fun delete(item: ScheduleItem) {
        // An id that is not stored leaves the list as it was.
        preferences.edit().putString(ITEMS, gson.toJson(getAll().filter { it.id != item.id })).apply()
    }

    private companion object {
        const val ITEMS = "items"
        const val NEXT_ID = "next_id"
    }
}
