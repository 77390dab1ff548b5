package com.norvatix.timezoneconverter.views.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceInflater;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.norvatix.timezoneconverter.R;
import com.norvatix.timezoneconverter.services.VibrateService;
import com.norvatix.timezoneconverter.views.base.BasePreferenceFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * Settings screen that buzzes on every preference change while its view exists.
 */
public final class SettingsFragment extends BasePreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    public final String notificationKey;

    public SettingsFragment(){
        this.notificationKey = "notification";
    }


    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // Only the notification row is handled here; returning false passes any other click on.
        if (Intrinsics.a(preference.o, notificationKey)) {
            // Opens the system notification settings of this app
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            Context context = this.m;
            // Older systems read the package and uid extras; newer ones read the provider package
            // extra, so all three are sent.
            intent.putExtra("app_package", context != null ? context.getPackageName() : null);
            Context uidContext = this.m;
            ApplicationInfo applicationInfo = uidContext != null ? uidContext.getApplicationInfo() : null;
            // The uid is boxed; with no context it is sent as null.
            intent.putExtra("app_uid", applicationInfo != null ? applicationInfo.uid : null);

            Context packageContext = this.m;
            intent.putExtra("android.provider.extra.APP_PACKAGE", packageContext != null ? packageContext.getPackageName() : null);


            startActivity(intent);

            return true;

        }

        return false;
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        // The preference manager exists only after the base onCreate, hence the explicit failure.
        PreferenceManager preferenceManager = this.f_4;
        if (preferenceManager == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        }
        PreferenceScreen preferenceScreen;
        Context context = this.getContext();
        // Set while inflating so default values can be written; it is cleared once the edits are
        // applied.
        preferenceManager.e = true;
        PreferenceInflater inflater = new PreferenceInflater(context, preferenceManager);
        XmlResourceParser parser = context.getResources().getXml(R.xml.setting);

        try {
            // The parser is closed even if inflation throws.
            preferenceScreen = (PreferenceScreen) inflater.inflate(parser, null);
        } finally {
            parser.close();
        }

        Preference preferenceScreen1 = preferenceScreen;
        preferenceScreen1.J(preferenceManager);
        SharedPreferences.Editor editor = preferenceManager.d;
        if (editor != null) {
            editor.apply();
        }
        preferenceManager.e = false;
        // With a root key, only that nested screen is shown, and it must itself be a
        // PreferenceScreen.
        if (rootKey != null) {
            preferenceScreen1 = preferenceScreen.findPreference(rootKey);
            if (!(preferenceScreen1 instanceof PreferenceScreen)) {
                throw new IllegalArgumentException("Preference object with key " + rootKey + " is not a PreferenceScreen");
            }
        }

        preferenceScreen = (PreferenceScreen) preferenceScreen1;
        PreferenceManager currentManager = this.f_4;
        PreferenceGroup   currentScreen  = currentManager.g;
        // Swapping the screen detaches the old one first; re-setting the same screen does nothing.
        if (preferenceScreen != currentScreen) {
            if (currentScreen != null) {
                currentScreen.N();
            }

            currentManager.g = preferenceScreen;

            if (preferenceScreen != null) {
                h = true;
                // Binding is posted once; an already queued message is not duplicated.
                if (i && !k.hasMessages(1)) {
                    k.obtainMessage(1).sendToTarget();
                }
            }
        }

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
        Intrinsics.e(inflater, "inflater");

        View v = super.onCreateView(inflater, container, bundle);
        TypedValue profileImageTypeValue = new TypedValue();


        Preference screen = f_4.g;
        Intrinsics.d(screen, "preferenceScreen");
        // Registered here and unregistered in onDestroyView, so changes vibrate only while the
        // view exists.
        screen.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        // Reads colorSecondary from the theme for the background; 0 (transparent) if the attribute
        // is missing.
        TypedArray attributes = requireContext()
                .obtainStyledAttributes(profileImageTypeValue.data, new int[]{R.attr.colorSecondary});

        Intrinsics.d(attributes, "requireContext()\n       …f(R.attr.colorSecondary))");

        v.setBackgroundColor(attributes.getColor(0, 0));

        return v;
    }

    @Override
    public void onDestroyView() {
        // Unregistered after the base teardown; the screen must still be set at this point.
        super.onDestroyView();
        Preference screen = f_4.g;
        Intrinsics.d(screen, "preferenceScreen");
        screen.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);

    }

    
    /** dependencies */
    public VibrateService vibrateService;


    /**
     * On shared preference change
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        // Must be injected before any change arrives; otherwise an uninitialized-property error is
        // thrown.
        VibrateService vibrateService = this.vibrateService;
        if (vibrateService == null) {
            Intrinsics.k("vibrateService");
            throw null;
        }
        vibrateService.vibrate();
    }

}
