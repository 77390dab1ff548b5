package com.norvatix.timezoneconverter

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.norvatix.timezoneconverter.model.ScheduleItem
import com.norvatix.timezoneconverter.views.MainActivity
import com.norvatix.timezoneconverter.views.ViewModelFactory
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

val app: TimeZoneConverterApplication get() = ApplicationProvider.getApplicationContext()
val services: ViewModelFactory get() = app.viewModelFactory

fun startMain(intent: Intent? = null): MainActivity =
    Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

/**
 * Defaults: location 29 is Tokyo, and 1_800_000_000_000 is 2027-01-15 08:00 UTC.
 */
fun schedule(title: String, locationId: Int = 29, alarm: Int = 15, time: Long = 1_800_000_000_000) =
    services.scheduleService.save(ScheduleItem(-1, title, "about $title", locationId, alarm, time))

/** Runs the main looper until the condition holds; list diffs arrive from a background thread. */
fun waitFor(condition: () -> Boolean) {
    // At most 200 rounds of about 10 ms each, roughly two seconds, before the wait fails.
    repeat(200) {
        ShadowLooper.idleMainLooper()
        if (condition()) return
        Thread.sleep(10)
    }
    throw AssertionError("condition never held")
}

val MainActivity.screen: Fragment
    get() {
        ShadowLooper.idleMainLooper()
        val host = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // The last fragment is the screen on top of the back stack.
        return host.childFragmentManager.fragments.last()
    }

fun MainActivity.clickMenu(id: Int) {
    shadowOf(this).clickMenuItem(id)
    ShadowLooper.idleMainLooper()
}

/** The texts of a list's rows, once it shows the expected number of them and its row animations have ended. */
fun RecyclerView.rows(count: Int): List<String> {
    // Rows still animating or awaiting updates could show old text, so the wait covers all three
    // conditions.
    waitFor { childCount == count && !hasPendingAdapterUpdates() && !isAnimating }
    return (0 until childCount).map { screenTextsOf(getChildAt(it)).joinToString(" | ") }
}

/** Swipes a row away, through the ItemTouchHelper that the screen attached to the list. */
fun RecyclerView.swipe(position: Int) {
    val helper = (0 until itemDecorationCount).map { getItemDecorationAt(it) }
        .filterIsInstance<ItemTouchHelper>().single()
    // ItemTouchHelper has no getter for its callback, so the private field is read by reflection
    // and depends on the library's field name.
    val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback")
        .apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
    // Calls onSwiped directly, which skips the drag and its animation.
    callback.onSwiped(findViewHolderForAdapterPosition(position)!!, ItemTouchHelper.LEFT)
}
