/*
 * Lazily supplies the ViewModelStore for ScheduleListFragment's view models, with the branch
 * picked by index. Both index 0 and index 1 return the host activity's store, so both view models
 * live as long as the activity rather than the fragment.
 */
package com.norvatix.timezoneconverter.views.schedule.list;

import androidx.fragment.app.Fragment;

import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ViewModelStoreProvider extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {

    public final int index;
    public final Object owner;

    @Override
    public final ViewModelStore invoke() {
        ViewModelStore viewModelStore;
        switch (index) {
            case 0:
                // requireActivity() throws if the owner fragment is not attached when the lazy is
                // first read.
                viewModelStore = ((Fragment)owner).requireActivity().getViewModelStore();
                Intrinsics.checkNotNullExpressionValue(viewModelStore, "requireActivity().viewModelStore");
                return viewModelStore;
            case 1:
                viewModelStore = ((Fragment)owner).requireActivity().getViewModelStore();
                Intrinsics.checkNotNullExpressionValue(viewModelStore, "requireActivity().viewModelStore");
                return viewModelStore;
            default:
                throw (RuntimeException)null;
        }
    }

    public ViewModelStoreProvider(int index, Object owner) {
        super(0);
        this.index = index;
        this.owner = owner;
    }
}
