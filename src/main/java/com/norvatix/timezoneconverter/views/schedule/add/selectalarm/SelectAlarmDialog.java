/*
 * Shows a dialog of radio buttons that picks how many minutes before a schedule's event its alarm
 * fires. It reads and writes that value on an AddScheduleViewModel held in the activity's
 * ViewModelStore, so the value chosen here is the one other screens of the same activity see.
 * onCreateView inflates the layout and keeps the binding. onViewCreated then checks the button
 * that matches the current minutes, and only afterwards attaches the listener that stores a new
 * choice and closes the dialog.
 */
package com.norvatix.timezoneconverter.views.schedule.add.selectalarm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentViewModelLazyKt;

import com.norvatix.timezoneconverter.R;
import com.norvatix.timezoneconverter.views.schedule.add.AddScheduleViewModel;

import com.norvatix.timezoneconverter.databinding.DialogSelectAlarmBinding;
import app.shared.core.screens.schedule.add.dialog.BaseDialogFragment;

import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/**
 * A simple dialog for selecting an alarm for a schedule.
 */
public final class SelectAlarmDialog extends BaseDialogFragment {

    /**
     * Created on the first getValue(). The store and factory come from the host activity, so
     * requireActivity() must succeed by then, which holds once the view exists.
     */
    public final Lazy viewModel = FragmentViewModelLazyKt.createViewModelLazy(
            this,
            Reflection.getOrCreateKotlinClass(AddScheduleViewModel.class),
            new ViewModelStoreProvider(this),
            new ViewModelFactoryProvider(this));

    /**
     * Set in onCreateView and read in onViewCreated, so it is null before the view is created.
     */
    public DialogSelectAlarmBinding binding;

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        binding = DialogSelectAlarmBinding.inflate(inflater, container, false);
        ConstraintLayout viewDataBinding = binding.getRoot();
        Intrinsics.checkNotNullExpressionValue(viewDataBinding, "viewDataBinding.root");
        return viewDataBinding;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // A LiveData that has never been set yields null. That case is treated like -1, so with no
        // stored value the None button is checked.
        Integer alarmMinutes = ((AddScheduleViewModel)viewModel.getValue()).alarmMinutes.getValue();
        if (alarmMinutes == null) {
            alarmMinutes = -1;
        }
        Intrinsics.checkNotNullExpressionValue(alarmMinutes, "viewModel.alarmMinutes.value ?: -1");
        int intValue = alarmMinutes;
        // Any negative value checks None, and only 0, 5, 15 and 30 have their own buttons. A value
        // such as 10 leaves every button unchecked by this code.
        if (intValue < 0) {
            RadioButton radioButtonNone = binding.radioButtonNone;
            Intrinsics.checkNotNullExpressionValue(radioButtonNone, "viewDataBinding.radioButtonNone");
            radioButtonNone.setChecked(true);
        } else if (intValue == 0) {
            RadioButton radioButtonAtEvent = binding.radioButtonAtEvent;
            Intrinsics.checkNotNullExpressionValue(radioButtonAtEvent, "viewDataBinding.radioButtonAtEvent");
            radioButtonAtEvent.setChecked(true);
        } else if (intValue == 5) {
            RadioButton radioButtonBefore5Min = binding.radioButtonBefore5Min;
            Intrinsics.checkNotNullExpressionValue(radioButtonBefore5Min, "viewDataBinding.radioButtonBefore5Min");
            radioButtonBefore5Min.setChecked(true);
        } else if (intValue == 15) {
            RadioButton radioButtonBefore15mins = binding.radioButtonBefore15Mins;
            Intrinsics.checkNotNullExpressionValue(radioButtonBefore15mins, "viewDataBinding.radioButtonBefore15Mins");
            radioButtonBefore15mins.setChecked(true);
        } else if (intValue == 30) {
            RadioButton radioButtonBefore30mins = binding.radioButtonBefore30Min;
            Intrinsics.checkNotNullExpressionValue(radioButtonBefore30mins, "viewDataBinding.radioButtonBefore30Min");
            radioButtonBefore30mins.setChecked(true);
        }
        // Attached after the initial setChecked, so restoring the saved choice neither writes it
        // back nor dismisses the dialog. Picking the 15-minute button, say, stores 15 and closes.
        // An id outside the five cases stores nothing but still dismisses.
        binding.radioGroup.setOnCheckedChangeListener((radioGroup, i) -> {
            switch (i) {
                case R.id.radio_button_at_event:
                    ((AddScheduleViewModel)viewModel.getValue()).setAlarmMinutes(0);
                    break;
                case R.id.radio_button_before_30_min:
                    ((AddScheduleViewModel)viewModel.getValue()).setAlarmMinutes(30);
                    break;
                case R.id.radio_button_before_15_mins:
                    ((AddScheduleViewModel)viewModel.getValue()).setAlarmMinutes(15);
                    break;
                case R.id.radio_button_before_5_min:
                    ((AddScheduleViewModel)viewModel.getValue()).setAlarmMinutes(5);
                    break;
                case R.id.radio_button_none:
                    ((AddScheduleViewModel)viewModel.getValue()).setAlarmMinutes(-1);
                    break;
                default:
                    break;
            }
            dismiss();
        });
        // Closing this way leaves the stored minutes unchanged.
        binding.closeButton.setOnClickListener(v -> dismiss());
    }

    /**
     * Static accessor that forces the lazy view model, creating it on first use.
     */
    public static final AddScheduleViewModel getViewModel(SelectAlarmDialog dialog) {
        return (AddScheduleViewModel)dialog.viewModel.getValue();
    }
}
