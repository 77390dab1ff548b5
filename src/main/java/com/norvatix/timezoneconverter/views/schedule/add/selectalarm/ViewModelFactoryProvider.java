/*
 * Supplies the activity's default ViewModelProvider.Factory to the lazy view model in
 * SelectAlarmDialog, so the view model is built by the same factory the activity itself uses.
 */
package com.norvatix.timezoneconverter.views.schedule.add.selectalarm;

import androidx.fragment.app.Fragment;

import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ViewModelFactoryProvider extends Lambda<ViewModelProvider.Factory> implements Function0<ViewModelProvider.Factory> {

    public final Fragment fragment;

    @Override
    public final ViewModelProvider.Factory invoke() {
        // requireActivity() throws if the fragment is not attached, so the lazy value must be read
        // while the fragment is attached.
        ViewModelProvider.Factory factory = this.fragment.requireActivity().getDefaultViewModelProviderFactory();
        Intrinsics.checkNotNullExpressionValue(factory, "requireActivity().defaultViewModelProviderFactory");
        return factory;
    }

    public ViewModelFactoryProvider(Fragment fragment) {
        // Arity 0, since invoke takes no arguments.
        super(0);
        this.fragment = fragment;
    }
}
