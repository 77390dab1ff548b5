/*
 * Holds color-picker state: the current color as an int in colorData, which starts at 0, its text
 * form in colorHex, and two Event channels. colorEvent exposes colorEventData read-only.
 */
package com.norvatix.timezoneconverter.views.widgetconfig;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.norvatix.timezoneconverter.utils.Event;

import kotlin.Unit;

public final class ColorPickerViewModel extends ViewModel {

    public final MutableLiveData<Integer> colorData = new MutableLiveData<>(0);
    public String colorHex = "";
    public final MutableLiveData<Event<Integer>> colorEventData = new MutableLiveData<>();
    public final LiveData<Event<Integer>> colorEvent = colorEventData;
    public final MutableLiveData<Event<Unit>> widgetEventData = new MutableLiveData<>();

}
