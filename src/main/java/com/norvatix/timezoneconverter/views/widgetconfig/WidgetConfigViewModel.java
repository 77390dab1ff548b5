/*
 * Holds the widget configuration screen's state: the chosen color, the save-button state, the
 * opacity, the target widget id, and two Event channels, each exposed read-only through a LiveData
 * field.
 */
package com.norvatix.timezoneconverter.views.widgetconfig;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.norvatix.timezoneconverter.utils.Event;

import kotlin.Unit;

public final class WidgetConfigViewModel extends ViewModel {

    /**
     * Starts at -1, as selectedColor does, before any color is picked.
     */
    public final MutableLiveData<Integer> colorIntData = new MutableLiveData<>(-1);
    /**
     * Saving starts disabled until something sets this to true.
     */
    public final MutableLiveData<Boolean> saveEnabledData = new MutableLiveData<>(false);
    public int appWidgetId;
    /**
     * Opacity starts at 1f, which is fully opaque.
     */
    public final MutableLiveData<Float> alphaData  = new MutableLiveData<>(1f);
    public final MutableLiveData<Event<String>>        textEventData = new MutableLiveData<>();
    public final LiveData<Event<String>>               textEvent = textEventData;
    public final MutableLiveData<Event<Unit>>          colorEventData = new MutableLiveData<>();
    public final LiveData<Event<Unit>>                 colorEvent = colorEventData;
    public int selectedColor = -1;
    public int lastSelectedIndex;



}
