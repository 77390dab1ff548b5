/*
 * Lazily supplies a ViewModelProvider.Factory for ScheduleListFragment's two view models, with the
 * branch picked by index. Indices 0 and 1 both return the host activity's default factory, and
 * only those two produce a value.
 */
package com.norvatix.timezoneconverter.views.schedule.list;

import androidx.fragment.app.Fragment;

import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ViewModelFactoryProvider extends Lambda<ViewModelProvider.Factory> implements Function0<ViewModelProvider.Factory> {

    public final int index;
    /**
     * Typed as Object and cast to Fragment on use, so an owner that is not a Fragment fails with a
     * ClassCastException when invoke runs.
     */
    public final Object owner;

    @Override
    public final ViewModelProvider.Factory invoke() {
        ViewModelProvider.Factory factory;
        switch (index) {
            case 0:
                factory = ((Fragment)owner).requireActivity().getDefaultViewModelProviderFactory();
                Intrinsics.checkNotNullExpressionValue(factory,
                        "requireActivity().defaultViewModelProviderFactory");
                return factory;
            case 1:
                factory = ((Fragment)owner).requireActivity().getDefaultViewModelProviderFactory();
                Intrinsics.checkNotNullExpressionValue(factory,
                        "requireActivity().defaultViewModelProviderFactory");
                return factory;
            default:
                throw (RuntimeException)null;
        }
    }

    public ViewModelFactoryProvider(int index, Object owner) {
        // Arity 0 for Kotlin's Lambda, matching the argument-less invoke.
        super(0);
        this.index = index;
        this.owner = owner;
    }
}
