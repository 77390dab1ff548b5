/*
 * Passes each new value of the schedules LiveData to the adapter's submitList. A value that is not
 * a List fails the cast with a ClassCastException.
 */
package com.norvatix.timezoneconverter.views.schedule.list;

import androidx.lifecycle.Observer;

import app.shared.core.screens.schedule.list.ScheduleListAdapter;

import java.util.List;

public final class ScheduleListObserver<T> implements Observer {

    public final ScheduleListAdapter adapter;

    @Override
    public void onChanged(Object value) {
        List schedules = (List) value;
        adapter.submitList(schedules);
    }

    public ScheduleListObserver(ScheduleListAdapter adapter) {
        this.adapter = adapter;
    }
}
