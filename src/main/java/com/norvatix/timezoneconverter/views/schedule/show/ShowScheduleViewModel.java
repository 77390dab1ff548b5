/*
 * Holds the observable state of the schedule screen. Each value is a MutableLiveData paired with a
 * LiveData field that points at the same object, so observers read through the LiveData while
 * updates go through the mutable one. The constructor stores the two services but never calls them
 * itself.
 */
package com.norvatix.timezoneconverter.views.schedule.show;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.norvatix.timezoneconverter.services.SettingService;
import com.norvatix.timezoneconverter.services.TimeZoneDataService;

import kotlin.jvm.internal.Intrinsics;

import java.util.Date;

public final class ShowScheduleViewModel extends ViewModel {

    /**
     * Service fields
     */
    public final SettingService settingService;
    public final TimeZoneDataService timeZoneDataService;

    public final MutableLiveData<String> titleData;
    public final LiveData<String> title;

    public final MutableLiveData<String> subtitleData;
    public final LiveData<String> subtitle;

    public final MutableLiveData<Integer> selectedIndexData;
    public final LiveData<Integer> selectedIndex;

    public final MutableLiveData<Long> startTimeData;
    public final LiveData<Long> startTime;

    public final MutableLiveData<Integer> pendingIndexData;
    public final LiveData<Integer> pendingIndex;

    /**
     * Constructs the viewModel fields, including services
     *
     * @param settingService     settings service
     * @param timeZoneDataService data service
     */
    public ShowScheduleViewModel(
            SettingService settingService,
            TimeZoneDataService timeZoneDataService
    ) {

        // Fails fast with an exception naming the parameter if either service is null.
        Intrinsics.checkNotNullParameter(settingService, "settingService");
        Intrinsics.checkNotNullParameter(timeZoneDataService, "timeZoneDataService");

        this.settingService = settingService;
        this.timeZoneDataService = timeZoneDataService;


        titleData = new MutableLiveData<>();
        title = titleData;
        subtitleData = new MutableLiveData<>();
        subtitle = subtitleData;
        // Starts at -1, below every valid list index of 0 or more.
        selectedIndexData = new MutableLiveData<>(-1);
        selectedIndex = selectedIndexData;
        // Starts at the current epoch time in milliseconds, taken when the view model is
        // constructed.
        startTimeData = new MutableLiveData<>(new Date().getTime());
        startTime = startTimeData;
        // Like selectedIndexData, it starts at -1 rather than at a real index.
        pendingIndexData = new MutableLiveData<>(-1);
        pendingIndex = pendingIndexData;

    }
}
