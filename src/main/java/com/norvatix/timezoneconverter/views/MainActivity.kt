package com.norvatix.timezoneconverter.views

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.norvatix.timezoneconverter.R
import com.norvatix.timezoneconverter.TimeZoneConverterApplication
import com.norvatix.timezoneconverter.databinding.ActivityMainBinding
import com.norvatix.timezoneconverter.views.schedule.location.ScheduleLocationFragment
import com.norvatix.timezoneconverter.views.schedule.show.ShowScheduleFragment
import com.norvatix.timezoneconverter.views.setting.SettingsFragment

/**
 * The app's start: the toolbar over the navigation host, whose graph opens on the schedule list.
 * A "link" extra (WidgetService's notification sends "timezone://setting") opens that screen.
 */
class MainActivity : AppCompatActivity() {
    lateinit var binding: ActivityMainBinding

    private val factory get() = (application as TimeZoneConverterApplication).viewModelFactory

    /**
     * Valid only after setContentView has inflated nav_host_fragment.
     */
    private val navController: NavController
        get() = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered first, so that fragments restored by super.onCreate get their services too.
        supportFragmentManager.registerFragmentLifecycleCallbacks(ServiceInjector(), true)
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.myToolbar)
        navController.addOnDestinationChangedListener { controller, destination, _ ->
            // The add screen has no label: it titles itself for adding or editing.
            destination.label?.let { title = it }
            // The up arrow is hidden only on the start destination.
            supportActionBar?.setDisplayHomeAsUpEnabled(destination.id != controller.graph.startDestination)
        }
        // A recreated activity has already opened its link.
        if (savedInstanceState == null) openLink(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A link sent to the running activity arrives here rather than in onCreate.
        openLink(intent)
    }

    private fun openLink(intent: Intent) {
        // navigate(Uri) throws if no destination in the graph has a deep link matching the link.
        intent.getStringExtra("link")?.let { navController.navigate(Uri.parse(it)) }
    }

    /**
     * On the start destination navigateUp returns false, and the default handling runs.
     */
    override fun onSupportNavigateUp(): Boolean = navController.navigateUp() || super.onSupportNavigateUp()

    /**
     * ViewModels requested from this activity are built by the shared factory, with its services.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory get() = factory

    /** Sets the service fields that screens declare for injection, as each one attaches. */
    private inner class ServiceInjector : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
            // Called after onAttach and before the fragment's onCreate, so the fields are set
            // before onCreate runs. Other fragment types get nothing.
            when (f) {
                is ScheduleLocationFragment -> f.vibrateService = factory.vibrateService
                is SettingsFragment -> f.vibrateService = factory.vibrateService
                is ShowScheduleFragment -> {
                    f.settingService = factory.settingService
                    f.timeZoneDataService = factory.timeZoneDataService
                    f.scheduleService = factory.scheduleService
                }
            }
        }
    }
}
