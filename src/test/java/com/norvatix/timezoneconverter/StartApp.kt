package com.norvatix.timezoneconverter

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.norvatix.timezoneconverter.model.ScheduleItem
import com.norvatix.timezoneconverter.views.MainActivity
import com.norvatix.timezoneconverter.views.widget.WidgetConfigureActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The texts an activity's window shows, top down (the README's start command prints them). */
fun screenTexts(activity: Activity): List<String> = screenTextsOf(activity.window.decorView)

fun screenTextsOf(root: View): List<String> {
    // Lets a frame pass, so that views changed last are laid out again.
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
    val found = mutableListOf<Pair<IntArray, String>>()
    fun walk(view: View) {
        // isShown is false when this view or any parent is hidden, so a hidden subtree is skipped
        // whole.
        if (!view.isShown) return
        // An empty field shows its hint in brackets, so empty inputs still show up in the list.
        val text = if (view !is TextView) null else view.text.ifEmpty { view.hint?.let { "[$it]" } }
        if (!text.isNullOrEmpty()) {
            // Ordered by the view's middle, so that texts of one row keep their order left to right.
            val place = IntArray(2).also { view.getLocationOnScreen(it) }
            found += intArrayOf(place[1] + view.height / 2, place[0]) to text.toString()
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
    }
    walk(root)
    // Top to bottom by middle, then left to right where middles are equal.
    return found.sortedWith(compareBy({ it.first[0] }, { it.first[1] })).map { it.second }
}

/**
 * Not a test: starts the app under Robolectric and prints its screens. Run by the README's start
 * command (surefire runs it only when named).
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val app = ApplicationProvider.getApplicationContext<TimeZoneConverterApplication>()
        // Stored before the activity starts, so the schedule list opens with one row.
        app.viewModelFactory.scheduleService.save(
            ScheduleItem(-1, "Team call", "Weekly sync", 29, 15, System.currentTimeMillis())
        )
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        println("== MainActivity (one schedule stored first) ==")
        screenTexts(main).forEach(::println)

        val intent = Intent(app, WidgetConfigureActivity::class.java)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 1)
        val configure = Robolectric.buildActivity(WidgetConfigureActivity::class.java, intent).setup().get()
        println("== WidgetConfigureActivity ==")
        screenTexts(configure).forEach(::println)
    }
}
