/*
 * Shows the app's settings screen inflated from R.xml.setting. Tapping the preference keyed
 * "notification" opens the system notification settings, and every shared-preference change
 * triggers a vibration. The change listener is registered in onCreateView and unregistered in
 * onDestroyView, so it is active only while the view exists. vibrateService must be assigned
 * before any preference changes, or the listener throws.
 */
package com.norvatix.timezoneconverter.views.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.norvatix.timezoneconverter.R;
import com.norvatix.timezoneconverter.services.VibrateService;
import com.norvatix.timezoneconverter.views.base.BasePreferenceFragment;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsFragment extends BasePreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    public final String notificationKey;

    public SettingsFragment(){
        this.notificationKey = "notification";
    }


    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // areEqual accepts null, so a preference with no key is simply not matched.
        if (Intrinsics.areEqual(preference.getKey(), notificationKey)) {
            // Opens the system notification settings of this app
            Intent intent = new Intent();
            // This action is the platform's app-notification-settings screen. Older Android
            // versions read the "app_package" and "app_uid" extras, while newer ones read
            // android.provider.extra.APP_PACKAGE, so all three are set.
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            Context context = this.getContext();
            intent.putExtra("app_package", context != null ? context.getPackageName() : null);
            Context uidContext = this.getContext();
            ApplicationInfo applicationInfo = uidContext != null ? uidContext.getApplicationInfo() : null;
            intent.putExtra("app_uid", applicationInfo != null ? applicationInfo.uid : null);

            Context packageContext = this.getContext();
            intent.putExtra("android.provider.extra.APP_PACKAGE", packageContext != null ? packageContext.getPackageName() : null);


            startActivity(intent);

            // Returning true marks the click as handled, so the framework does nothing more for
            // it.
            return true;

        }

        // Preferences with any other key return false, leaving them to the framework's default
        // click handling.
        return false;
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        PreferenceManager preferenceManager = getPreferenceManager();
        // The preference manager only exists after the fragment's onCreate, so calling this
        // earlier fails here with a message.
        if (preferenceManager == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        }
        PreferenceScreen preferenceScreen;
        Context context = this.getContext();
        // Inflates the screen and writes the default values of its preferences.
        preferenceScreen = preferenceManager.inflateFromResource(context, R.xml.setting, null);

        Preference preferenceScreen1 = preferenceScreen;
        // A null rootKey shows the whole inflated screen. Otherwise the nested preference with
        // that key becomes the root, and it must itself be a PreferenceScreen.
        if (rootKey != null) {
            preferenceScreen1 = preferenceScreen.findPreference(rootKey);
            if (!(preferenceScreen1 instanceof PreferenceScreen)) {
                throw new IllegalArgumentException("Preference object with key " + rootKey + " is not a PreferenceScreen");
            }
        }

        preferenceScreen = (PreferenceScreen) preferenceScreen1;
        setPreferenceScreen(preferenceScreen);

    }

    /**
     * Registers the preference change listener and sets the background to colorSecondary
     * @param inflater   inflater to provide a view
     * @param container  different view container
     * @param bundle     bundle object
     * @return view
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");

        View v = super.onCreateView(inflater, container, bundle);
        TypedValue typedValue = new TypedValue();


        // Registers on the SharedPreferences of the screen set in onCreatePreferences;
        // onDestroyView removes this same listener.
        Preference screen = getPreferenceManager().getPreferenceScreen();
        Intrinsics.checkNotNullExpressionValue(screen, "preferenceScreen");
        screen.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        TypedArray attributes = requireContext()
                .obtainStyledAttributes(typedValue.data, new int[]{R.attr.colorSecondary});

        Intrinsics.checkNotNullExpressionValue(attributes, "requireContext()\n       …f(R.attr.colorSecondary))");

        // Reads colorSecondary as a color at index 0. If the attribute does not resolve, it falls
        // back to 0, which is fully transparent ARGB.
        v.setBackgroundColor(attributes.getColor(0, 0));
        // Returns the TypedArray to the system, so it must not be read after this line.
        attributes.recycle();

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Preference screen = getPreferenceManager().getPreferenceScreen();
        Intrinsics.checkNotNullExpressionValue(screen, "preferenceScreen");
        // Unregistering here pairs with the registration in onCreateView, so no callbacks arrive
        // for a destroyed view.
        screen.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);

    }

    
    /** dependencies */
    public VibrateService vibrateService;


    /**
     * On shared preference change
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        VibrateService vibrateService = this.vibrateService;
        // An unassigned service throws UninitializedPropertyAccessException naming vibrateService,
        // and the following throw is never reached.
        if (vibrateService == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vibrateService");
            throw null;
        }
        // Vibrates on any preference change, whatever its key.
        vibrateService.vibrate();
    }

}
