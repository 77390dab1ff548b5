/*
 * Holds a list of licenses and a license event. Each is a MutableLiveData paired with a LiveData
 * field that refers to the same object.
 */
package com.norvatix.timezoneconverter.views.opensource;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.shared.core.model.License;
import app.shared.core.util.Event;

import java.util.List;

public final class OpenSourceLicenseViewModel extends ViewModel {

    public final MutableLiveData<List<License>> mutableLicenses = new MutableLiveData<>();
    /**
     * The same instance as mutableLicenses, typed as LiveData so callers see no setters.
     */
    public final LiveData<List<License>> licenses = mutableLicenses;

    public final MutableLiveData<Event<License>> mutableLicenseEvent = new MutableLiveData<>();
    public final LiveData<Event<License>> licenseEvent = mutableLicenseEvent;

}
