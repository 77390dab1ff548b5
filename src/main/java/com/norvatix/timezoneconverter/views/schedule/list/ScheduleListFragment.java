/*
 * Lists the saved schedules in a RecyclerView, with swipe-to-delete, an undo snackbar and an
 * options-menu entry for adding a schedule. Two lazily created view models share the host
 * activity's ViewModelStore: ScheduleListViewModel feeds the adapter and the layout, and
 * AddScheduleViewModel is reset before navigating to the add screen. onCreate enables the menu,
 * and onCreateView inflates and keeps the binding. onViewCreated needs that binding; it builds the
 * adapter and subscribes to the items, delete-result and delete-event streams of the list view
 * model under the view's lifecycle.
 */
package com.norvatix.timezoneconverter.views.schedule.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.norvatix.timezoneconverter.R;
import com.norvatix.timezoneconverter.views.schedule.add.AddScheduleViewModel;
import com.google.android.material.snackbar.Snackbar;

import com.norvatix.timezoneconverter.databinding.FragmentScheduleListBinding;
import com.norvatix.timezoneconverter.model.ScheduleItem;
import com.norvatix.timezoneconverter.views.common.base.BaseFragment;
import app.shared.core.screens.schedule.list.OpenScheduleAction;
import app.shared.core.screens.schedule.list.ScheduleListAdapter;
import app.shared.core.screens.schedule.list.UndoClickListener;
import com.norvatix.timezoneconverter.utils.EventObserver;
import app.shared.core.util.SwipeDeleteCallback;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Date;

/**
 * A fragment that lists the saved schedules.
 */
public final class ScheduleListFragment extends BaseFragment {

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * Index 0 makes both providers return the activity's store and default factory, so this list
     * view model is shared at activity scope.
     */
    public final Lazy listViewModelLazy = FragmentViewModelLazyKt
            .createViewModelLazy(
                    this,
                    Reflection.getOrCreateKotlinClass(ScheduleListViewModel.class),
                    new ViewModelStoreProvider(0, this),
                    new ViewModelFactoryProvider(0, this)
            );

    /**
     * Also activity-scoped, through index 1. Any fragment of this activity that requests
     * AddScheduleViewModel through the activity's store gets this same instance.
     */
    public final Lazy addViewModelLazy = FragmentViewModelLazyKt
            .createViewModelLazy(
                    this,
                    Reflection.getOrCreateKotlinClass(AddScheduleViewModel.class),
                    new ViewModelStoreProvider(1, this),
                    new ViewModelFactoryProvider(1, this)
            );

    /**
     * Kept from onCreateOptionsMenu, and null until the menu has been created.
     */
    public Menu menu;
    /**
     * Assigned in onCreateView; onViewCreated re-checks it before each use.
     */
    public FragmentScheduleListBinding binding;

    @NotNull
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        ViewDataBinding viewDataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_schedule_list,
                container, false);
        Intrinsics.checkNotNullExpressionValue(viewDataBinding, "DataBindingUtil.inflate<…false).apply {\n\n        }");
        // The cast holds because the fragment_schedule_list layout generates
        // FragmentScheduleListBinding.
        FragmentScheduleListBinding scheduleListBinding = (FragmentScheduleListBinding)viewDataBinding;
        binding = scheduleListBinding;
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        FragmentScheduleListBinding listBinding = binding;
        // If onCreateView never assigned the binding, this throws an
        // UninitializedPropertyAccessException naming viewDataBinding instead of a later
        // NullPointerException. The same guard repeats before each later read.
        if (listBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewDataBinding");
        }
        // The adapter gets the list view model and this fragment. This one adapter instance backs
        // the swipe callback and the items observer below, so both act on the same list.
        ScheduleListAdapter adapter = new ScheduleListAdapter(getListViewModel(), this);
        listBinding = binding;
        if (listBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewDataBinding");
        }

        RecyclerView scheduleList = listBinding.scheduleList;
        Intrinsics.checkNotNullExpressionValue(scheduleList, "viewDataBinding.scheduleList");
        scheduleList.setAdapter(adapter);

        // Swipe gestures on rows go to SwipeDeleteCallback, which is given the adapter and a
        // context.
        ItemTouchHelper iTH = new ItemTouchHelper(new SwipeDeleteCallback(adapter, getContext()));
        listBinding = binding;
        if (listBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewDataBinding");
        }

        iTH.attachToRecyclerView(listBinding.scheduleList);
        listBinding = binding;
        if (listBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewDataBinding");
        }

        RecyclerView recyclerView = listBinding.scheduleList;
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);

        ScheduleListViewModel listViewModel = getListViewModel();
        LiveData liveData = listViewModel.getItems();
        LifecycleOwner lifecycleOwner = getViewLifecycleOwner();

        // Each new items value is submitted to the adapter. Observing through the view lifecycle
        // owner stops updates once the view is destroyed.
        liveData.observe(lifecycleOwner, new ScheduleListObserver<>(adapter));
        listViewModel = getListViewModel();

        // Navigates to the schedule whose id the event carries
        final class OpenScheduleHandler extends Lambda<Unit> implements Function1<ScheduleItem, Unit> {

            OpenScheduleHandler() {
                super(1);
            }

            @Override
            public Unit invoke(@NotNull ScheduleItem it) {
                Intrinsics.checkNotNullParameter(it, "it");
                int scheduleId = it.id;
                OpenScheduleAction openSchedule = new OpenScheduleAction(scheduleId);
                NavHostFragment.findNavController(ScheduleListFragment.this).navigate(openSchedule);
                return Unit.INSTANCE;
            }
        }

        // Delete results reach an EventObserver around OpenScheduleHandler, so a delivered
        // ScheduleItem leads to navigation to that item's schedule.
        liveData = listViewModel.getDeleteResult();
        lifecycleOwner = getViewLifecycleOwner();
        liveData.observe(lifecycleOwner, new EventObserver<>(new OpenScheduleHandler()));
        listViewModel = getListViewModel();

        final class UndoHandler extends Lambda<Unit> implements Function1<Unit, Unit> {

            UndoHandler() {
                super(1);
            }

            @Override
            public Unit invoke(@NotNull Unit it) {
                Intrinsics.checkNotNullParameter(it, "it");
                showUndoSnackbar(ScheduleListFragment.this);
                return Unit.INSTANCE;
            }
        }

        // Each delete event shows the undo snackbar; the Unit payload carries no data.
        liveData = listViewModel.getDeleteEvent();
        lifecycleOwner = getViewLifecycleOwner();
        liveData.observe(lifecycleOwner, new EventObserver<>(new UndoHandler()));
        listBinding = binding;
        if (listBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewDataBinding");
        }

        // Needed so LiveData bound in the layout updates while this fragment's view is active.
        listBinding.setLifecycleOwner(getViewLifecycleOwner());
        listBinding = binding;
        if (listBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewDataBinding");
        }

        // Binds the same activity-scoped list view model into the layout's variables.
        listBinding.setViewModel(getListViewModel());
    }

    /**
     * Returns without showing anything when the fragment has no view, for example after its view
     * has been destroyed. Otherwise it shows a long snackbar whose undo action is handled by an
     * UndoClickListener given this fragment.
     */
    public static final void showUndoSnackbar(ScheduleListFragment fragment) {
        View view = fragment.getView();
        if (view != null) {
            Intrinsics.checkNotNullExpressionValue(view, "this.view?: return");
            Snackbar snackbar = Snackbar.make(view, fragment.getResources().getString(R.string.undo_delete), Snackbar.LENGTH_LONG);
            Intrinsics.checkNotNullExpressionValue(snackbar, "Snackbar.make(\n         …bar.LENGTH_LONG\n        )");

            String undoText = fragment.getResources().getString(R.string.undo);
            snackbar.setAction(undoText, new UndoClickListener(fragment));

            snackbar.show();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NotNull Menu menu, @NotNull MenuInflater inflater) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        inflater.inflate(R.menu.schedule_list_menu, menu);
        this.menu = menu;
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NotNull MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        boolean handled;
        // Before navigating to the add screen, the shared AddScheduleViewModel is reset: its
        // calendar to the current time and its schedule id to -1. This keeps state left from an
        // earlier edit in the same activity from carrying over.
        if (item.getItemId() == R.id.add_schedule) {
            getAddViewModel().calendar.setTime(new Date());
            getAddViewModel().setScheduleId(-1);
            NavHostFragment.findNavController(this).navigate(R.id.action_scheduleListFragment_to_addScheduleFragment, new Bundle(), null);
            handled = true;
        } else {
            // Any other item goes to the default handling.
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * Reading the lazy creates the view model on the first call and returns the same one after
     * that.
     */
    public final AddScheduleViewModel getAddViewModel() {
        return (AddScheduleViewModel)addViewModelLazy.getValue();
    }

    public final ScheduleListViewModel getListViewModel() {
        return (ScheduleListViewModel)listViewModelLazy.getValue();
    }
}
