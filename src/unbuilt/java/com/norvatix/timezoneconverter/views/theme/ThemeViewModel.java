/*
 * Builds a fixed list of seven ThemeItem entries in the constructor and stores it in themesData,
 * which is exposed read-only as themes. messageData and the two stored services are not used in
 * this class.
 */
package com.norvatix.timezoneconverter.views.theme;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.norvatix.timezoneconverter.models.ThemeItem;
import com.norvatix.timezoneconverter.services.SettingService;
import com.norvatix.timezoneconverter.services.VibrateService;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class ThemeViewModel extends ViewModel {

    public final SettingService settingService;


    public final VibrateService vibrateService;
    public final MutableLiveData<String>             messageData;
    public final MutableLiveData<List<ThemeItem>>    themesData;
    public final LiveData<List<ThemeItem>> themes;

    public ThemeViewModel(
            SettingService settingService,
            VibrateService vibrateService
    ) {
        Intrinsics.e(settingService, "settingService");
        Intrinsics.e(vibrateService, "vibrateService");
        this.settingService = settingService;
        this.vibrateService = vibrateService;
        messageData = new MutableLiveData<>();
        themesData = new MutableLiveData<>();
        themes = themesData;

        // Each item's first argument equals its position in the list, running 0 to 6; for example,
        // index 4 holds the item with id 4, "PURPLE".
        List<ThemeItem> data = new ArrayList<>();
        data.add(new ThemeItem(0, "LIGHT MODE", "Light"));
        data.add(new ThemeItem(1, "DARK_MODE", "Dark"));
        data.add(new ThemeItem(2, "FOLLOW_SYSTEM_MODE", "System"));
        data.add(new ThemeItem(3, "AUTO_BATTERY_MODE", "Auto-battery"));
        data.add(new ThemeItem(4, "PURPLE", "Purple"));
        data.add(new ThemeItem(5, "BLACK", "Black"));
        data.add(new ThemeItem(6, "WHITE", "White"));
        themesData.i(data);

    }

}
