package com.norvatix.timezoneconverter.utils

import androidx.lifecycle.Observer

/**
 * A value for one reader, such as a navigation or a message: observers that come back to it later
 * (after the view is recreated) do not handle it again.
 */
open class Event<out T>(private val content: T) {
    private var hasBeenHandled = false

    /** The content the first time it is asked for; null afterwards. */
    fun getContentIfNotHandled(): T? {
        if (hasBeenHandled) return null
        // The first caller takes the content, so it is handled once in all, not once per observer.
        hasBeenHandled = true
        return content
    }
}

/** Observes a LiveData of events and hands each event's content to [onEventUnhandledContent] once. */
class EventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<Event<T>> {
    override fun onChanged(value: Event<T>) {
        // An observer that receives the same event again after recreation gets null, so nothing
        // runs.
        value.getContentIfNotHandled()?.let(onEventUnhandledContent)
    }
}
