package timezone.app.core.views.widget

import android.view.ViewTreeObserver
import com.norvatix.timezoneconverter.views.widget.WidgetConfigureActivity

/** Sets the configure screen's banner going once, when its container has first been laid out. */
class AdLayoutListener(private val activity: WidgetConfigureActivity) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Global layout fires on every layout pass; the flag keeps the ad to a single load.
        if (!activity.isInitialized) {
            activity.isInitialized = true
            activity.adView.loadAd()
        }
    }
}
