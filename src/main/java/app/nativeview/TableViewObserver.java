package app.nativeview;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import openoffice.android.OfficeActivity;
import aoo.android.fragment.TableViewFragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.toolbar.BaseViewModel;
import app.toolbar.MapViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Ref.ObjectRef;

import org.apache.openoffice.android.IMainThreadApi;
import org.apache.openoffice.android.vcl.IMobileTableView;
import org.apache.openoffice.android.vcl.IMobileView;
import org.apache.openoffice.android.vcl.IWindow;

/**
 * Shows a table view as a bottom sheet while the office side reports it shown. It turns the
 * sheet's two result states into key events sent back to the window.
 */
public final class TableViewObserver extends ViewListenerBase {
    private Observer<Boolean> canceledObserver;
    private Observer<Boolean> selectedObserver;
    private MapViewModel viewModel;
    final BooleanRef destroyed;
    final long viewId;
    final OfficeActivity activity;
    final boolean columnsOnly;
    final ObjectRef fragmentRef;
    final IMobileTableView tableView;

    /**
     * The fragment and destroyed holders are shared with every callback below. State set here is
     * seen by later shows, results and destruction.
     */
    TableViewObserver(final OfficeActivity activity, final ObjectRef fragmentRef, final BooleanRef destroyed, final IWindow iWindow, long j, IMobileTableView iMobileTableView, boolean z) {
        this.activity = activity;
        this.fragmentRef = fragmentRef;
        this.destroyed = destroyed;
        this.viewId = j;
        this.tableView = iMobileTableView;
        this.columnsOnly = z;
        // The view model and both observers must be created on the UI thread. onShow fails with
        // UninitializedPropertyAccessException if it runs before this does.
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                TableViewObserver.setupObservers$lambda$1(TableViewObserver.this, activity, fragmentRef, destroyed, iWindow);
            }
        });
    }

    private static final void setupObservers$lambda$1(TableViewObserver tableViewObserver, final OfficeActivity officeActivity, final ObjectRef objectRef, final BooleanRef destroyed, final IWindow iWindow) {
        Intrinsics.checkNotNullParameter(tableViewObserver, "this$0");
        Intrinsics.checkNotNullParameter(officeActivity, "$nativeViewActivity");
        Intrinsics.checkNotNullParameter(objectRef, "$fragment");
        Intrinsics.checkNotNullParameter(destroyed, "$destroyed");
        Intrinsics.checkNotNullParameter(iWindow, "$window");
        // The view model is scoped to the activity, so every table view shares it. That is why
        // entries are keyed by view id.
        tableViewObserver.viewModel = (MapViewModel) ViewModelProviders.of(officeActivity).get(MapViewModel.class);
        // Attached to the second state while shown. TRUE ends in an Enter key.
        tableViewObserver.selectedObserver = new Observer() {
            @Override
            public final void onChanged(Object obj) {
                TableViewObserver.setupObservers$lambda$1$lambda$0(objectRef, officeActivity, destroyed, iWindow, (Boolean) obj);
            }
        };
        // Attached to the first state while shown. TRUE ends in an Escape key.
        tableViewObserver.canceledObserver = new Observer() {
            @Override
            public final void onChanged(Object obj) {
                TableViewObserver.setupObservers$lambda$1$lambda$0$0(objectRef, officeActivity, destroyed, iWindow, (Boolean) obj);
            }
        };
    }

    /**
     * The sheet is always dismissed and forgotten, whatever the value. A FALSE or null value sends
     * no key.
     */
    private static final void setupObservers$lambda$1$lambda$0(final ObjectRef objectRef, OfficeActivity officeActivity, final BooleanRef destroyed, final IWindow iWindow, Boolean bool) {
        Intrinsics.checkNotNullParameter(objectRef, "$fragment");
        Intrinsics.checkNotNullParameter(officeActivity, "$nativeViewActivity");
        Intrinsics.checkNotNullParameter(destroyed, "$destroyed");
        Intrinsics.checkNotNullParameter(iWindow, "$window");
        BottomSheetDialogFragment bottomSheetDialogFragment = (TableViewFragment) objectRef.element;
        if (bottomSheetDialogFragment != null) {
            bottomSheetDialogFragment.dismiss();
        }
        // Clearing the holder lets the next show create a new sheet instead of reusing a dismissed
        // one.
        objectRef.element = null;
        if (Intrinsics.areEqual(bool, Boolean.TRUE)) {
            // Sends Enter to the window unless the view has been destroyed meanwhile
            final class EnterKeyAction extends Lambda implements Function1 {
                EnterKeyAction() {
                    super(1);
                }

                public final void invoke(IMainThreadApi iMainThreadApi) {
                    Intrinsics.checkNotNullParameter(iMainThreadApi, "it");
                    if (destroyed.element) {
                        return;
                    }
                    iWindow.getFrame().sendKeyEvent(1280, '\n');
                }

                @Override
                public Object invoke(Object obj) {
                    invoke((IMainThreadApi) obj);
                    return Unit.INSTANCE;
                }
            }
            // The key is sent later through onResult. That is why the destroyed flag is read when
            // the action runs, not now.
            officeActivity.onResult(new EnterKeyAction());
        }
    }

    /**
     * Mirrors the selected handler. Only the key sent on TRUE differs.
     */
    private static final void setupObservers$lambda$1$lambda$0$0(final ObjectRef objectRef, OfficeActivity officeActivity, final BooleanRef destroyed, final IWindow iWindow, Boolean bool) {
        Intrinsics.checkNotNullParameter(objectRef, "$fragment");
        Intrinsics.checkNotNullParameter(officeActivity, "$nativeViewActivity");
        Intrinsics.checkNotNullParameter(destroyed, "$destroyed");
        Intrinsics.checkNotNullParameter(iWindow, "$window");
        BottomSheetDialogFragment bottomSheetDialogFragment = (TableViewFragment) objectRef.element;
        if (bottomSheetDialogFragment != null) {
            bottomSheetDialogFragment.dismiss();
        }
        objectRef.element = null;
        if (Intrinsics.areEqual(bool, Boolean.TRUE)) {
            // Sends Escape to the window unless the view has been destroyed meanwhile
            final class EscapeKeyAction extends Lambda implements Function1 {
                EscapeKeyAction() {
                    super(1);
                }

                public final void invoke(IMainThreadApi iMainThreadApi) {
                    Intrinsics.checkNotNullParameter(iMainThreadApi, "it");
                    if (destroyed.element) {
                        return;
                    }
                    iWindow.getFrame().sendKeyEvent(1281, '\u001b');
                }

                @Override
                public Object invoke(Object obj) {
                    invoke((IMainThreadApi) obj);
                    return Unit.INSTANCE;
                }
            }
            officeActivity.onResult(new EscapeKeyAction());
        }
    }

    /**
     * z is the shown state and z2 the columns-only flag. The first block attaches or detaches the
     * result observers. The second block opens or closes the sheet.
     */
    private static final void onShow$lambda$2(boolean z, TableViewObserver tableViewObserver, long j, IMobileTableView iMobileTableView, OfficeActivity officeActivity, ObjectRef objectRef, boolean z2) {
        BottomSheetDialogFragment bottomSheetDialogFragment;
        Intrinsics.checkNotNullParameter(tableViewObserver, "this$0");
        Intrinsics.checkNotNullParameter(iMobileTableView, "$mobileTableView");
        Intrinsics.checkNotNullParameter(officeActivity, "$nativeViewActivity");
        Intrinsics.checkNotNullParameter(objectRef, "$fragment");
        if (z) {
            MapViewModel mapViewModel = tableViewObserver.viewModel;
            if (mapViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                mapViewModel = null;
            }
            // This uses the same id that is passed to TableViewFragment.FACTORY.create below.
            mapViewModel.getEntries().put(j, iMobileTableView);
            BaseViewModel baseViewModel = tableViewObserver.viewModel;
            if (baseViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                baseViewModel = null;
            }
            LiveData<Boolean> secondState = baseViewModel.getSecondState();
            Observer<Boolean> b0Var = tableViewObserver.selectedObserver;
            if (b0Var == null) {
                Intrinsics.throwUninitializedPropertyAccessException("selectedObserver");
                b0Var = null;
            }
            secondState.observe(officeActivity, b0Var);
            BaseViewModel baseViewModel2 = tableViewObserver.viewModel;
            if (baseViewModel2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                baseViewModel2 = null;
            }
            LiveData<Boolean> firstState = baseViewModel2.getFirstState();
            Observer<Boolean> b0Var2 = tableViewObserver.canceledObserver;
            if (b0Var2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("canceledObserver");
                b0Var2 = null;
            }
            firstState.observe(officeActivity, b0Var2);
        } else {
            MapViewModel mapViewModel2 = tableViewObserver.viewModel;
            if (mapViewModel2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                mapViewModel2 = null;
            }
            // Removing the entry and nulling both states before detaching means a stale TRUE left
            // from this view is not kept in the shared view model.
            mapViewModel2.getEntries().remove(Long.valueOf(j));
            BaseViewModel baseViewModel3 = tableViewObserver.viewModel;
            if (baseViewModel3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                baseViewModel3 = null;
            }
            baseViewModel3.getSecondState().setValue(null);
            BaseViewModel baseViewModel4 = tableViewObserver.viewModel;
            if (baseViewModel4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                baseViewModel4 = null;
            }
            LiveData<Boolean> secondState2 = baseViewModel4.getSecondState();
            Observer<Boolean> b0Var3 = tableViewObserver.selectedObserver;
            if (b0Var3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("selectedObserver");
                b0Var3 = null;
            }
            secondState2.removeObserver(b0Var3);
            BaseViewModel baseViewModel5 = tableViewObserver.viewModel;
            if (baseViewModel5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                baseViewModel5 = null;
            }
            baseViewModel5.getFirstState().setValue(null);
            BaseViewModel baseViewModel6 = tableViewObserver.viewModel;
            if (baseViewModel6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                baseViewModel6 = null;
            }
            LiveData<Boolean> firstState2 = baseViewModel6.getFirstState();
            Observer<Boolean> b0Var4 = tableViewObserver.canceledObserver;
            if (b0Var4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("canceledObserver");
                b0Var4 = null;
            }
            firstState2.removeObserver(b0Var4);
        }
        // A repeated show while a sheet is open creates no second sheet.
        if (z) {
            if (objectRef.element == null) {
                DialogFragment create = TableViewFragment.FACTORY.create(j, z2);
                create.show(officeActivity.getSupportFragmentManager(), "table_view_fragment");
                objectRef.element = create;
                return;
            }
            return;
        }
        // On hide, the sheet is dismissed and the holder cleared, even if the user never picked
        // anything.
        bottomSheetDialogFragment = (TableViewFragment) objectRef.element;
        if (bottomSheetDialogFragment != null) {
            bottomSheetDialogFragment.dismiss();
        }
        objectRef.element = null;
    }

    @Override
    public void onDestroy(IMobileView iMobileView) {
        Intrinsics.checkNotNullParameter(iMobileView, "mobileView");
        // Only flags the view. Key actions already queued check this flag and do nothing. The
        // observers stay attached until a hide.
        this.destroyed.element = true;
    }

    @Override
    public void onShow(IMobileView iMobileView, final boolean z) {
        Intrinsics.checkNotNullParameter(iMobileView, "mobileView");
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                TableViewObserver.onShow$lambda$2(z, TableViewObserver.this, viewId, tableView, activity, fragmentRef, columnsOnly);
            }
        });
    }
}
