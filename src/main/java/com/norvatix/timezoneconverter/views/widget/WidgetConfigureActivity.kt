/*
 * Lets the user pick a city for a home-screen widget and saves that city's time zone offset for
 * the widget. onCreate reads the widget id from the launching intent, marks the result as
 * cancelled and shows every listed city. Each keystroke in the search field re-reads and re-parses
 * the raw JSON city resource and filters it. Tapping a city stores its offset in shared
 * preferences, keyed by the widget id, then refreshes the widgets and returns RESULT_OK with that
 * id.
 */
package com.norvatix.timezoneconverter.views.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.FrameLayout

import androidx.core.content.edit
import androidx.recyclerview.widget.RecyclerView

import timezone.app.core.views.widget.AdLayoutListener
import timezone.app.core.views.widget.CityListAdapter
import timezone.app.core.model.TimeZoneCity
import com.google.android.gms.ads.AdView

import com.norvatix.timezoneconverter.R
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration

import java.util.Locale

class WidgetConfigureActivity : AppCompatActivity() {

    /**
     * This stays INVALID_APPWIDGET_ID if the intent has no extras or no id extra, and the handler
     * would then save under that value's string key.
     */
    var appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID
    lateinit var adapter: CityListAdapter
    var isInitialized = false
    lateinit var adView: AdView
    lateinit var recyclerView: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_widget_configure)
        adView = AdView(this)
        val adViewContainer = findViewById<FrameLayout>(R.id.ad_view_container)

        adViewContainer.addView(adView)
        adViewContainer.viewTreeObserver.addOnGlobalLayoutListener(AdLayoutListener(this))
        val searchView = findViewById<TextInputEditText>(
            R.id.input_search_text
        )
        recyclerView = findViewById(
            R.id.add_list
        )
        // The handler is an inner class, so it reads appWidgetId when a city is tapped, not when
        // the adapter is built.
        adapter = CityListAdapter(this, CitySelectedHandler())
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))

        searchView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // filterCities has a non-null return type, so the !! never throws here.
                adapter.submitList(filterCities(s.toString())!!)
            }
        })

        // Find the widget id from the intent.
        val intent = intent
        val extras = intent.extras
        if (extras != null) {
            // The default argument covers extras that lack the widget id key.
            appWidgetId = extras.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID
            )
        }


        // An empty query skips the text match, so every city is shown here except ones whose
        // isListed is false.
        adapter.submitList(filterCities("")!!)
        // Setting the cancelled result first means that leaving without choosing a city reports
        // cancellation to the widget host.
        setResult(RESULT_CANCELED)
    }

    fun filterCities(text: String): List<TimeZoneCity> {
        // Both the query and the names are lowercased with the same locale, so matching ignores
        // case; for example, "LON" matches "London".
        val lowercaseText = text.lowercase(Locale.getDefault())
        return resources.openRawResource(R.raw.cities_and_time_zones).bufferedReader()
            .use { it.readText() }
            .let {
                // CityListType supplies the full generic type, which a plain class literal would
                // lose to erasure.
                Gson().fromJson<Collection<TimeZoneCity>>(
                    it,
                    CityListType().type
                ).let { cities ->
                    if (lowercaseText == "")
                        // Cities whose isListed is false are dropped on both branches, whatever
                        // the query is.
                        cities.filter { city -> city.isListed }
                    else
                        cities.filter { city ->
                            city.isListed && (city.cityName.lowercase(Locale.getDefault())
                                .contains(lowercaseText) || city
                                .zoneName.lowercase(Locale.getDefault())
                                .contains(lowercaseText))
                        }
                }
            }
    }

    inner class CitySelectedHandler : (TimeZoneCity) -> Unit {
        override fun invoke(city: TimeZoneCity) {
            // The key is the id as a string, so widget 42 stores its offset under "42".
            val widgetId = appWidgetId
            val timezoneOffset = city.timezoneOffset
            val prefs = this@WidgetConfigureActivity.getSharedPreferences(
                "com.norvatix.timezoneconverter.widget",
                Context.MODE_PRIVATE
            )
            prefs.edit {
                this.putInt(widgetId.toString(), timezoneOffset)
                // commit writes synchronously, so the offset is saved before updateWidgets runs.
                commit()
            }
            StandardWidget.updateWidgets(this@WidgetConfigureActivity)
            val resultValue =
                Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            setResult(RESULT_OK, resultValue)

            // Closing here hands the OK result back to the host.
            finish()
        }

    }
}
