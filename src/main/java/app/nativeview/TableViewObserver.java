/*
 * Shows a table as a bottom sheet while the native view is shown, and turns the user's answer into
 * a key event on the window. The constructor queues observer setup on the UI thread, and onShow
 * queues applyShown there as well. applyShown registers the table in the activity's MapViewModel,
 * subscribes the two result observers and opens the sheet, or undoes all of that when hidden. A
 * result dismisses the sheet and, for TRUE, hands the activity an action that sends a key, unless
 * onDestroy has set the shared destroyed flag.
 */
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

public final class TableViewObserver extends ViewListenerBase {
    /**
     * Set in setupObservers on the UI thread; if applyShown runs before that, it throws the
     * uninitialized-property exception. These are kept as fields so the hide branch removes the
     * same instances the show branch added.
     */
    private Observer<Boolean> canceledObserver;
    private Observer<Boolean> selectedObserver;
    private MapViewModel viewModel;
    /**
     * Shared with the key actions and only ever set to true, by onDestroy.
     */
    final BooleanRef destroyed;
    /**
     * The table view's peer; it is the key in the shared entries map and is passed to the sheet.
     */
    final long viewId;
    final OfficeActivity activity;
    final boolean columnsOnly;
    /**
     * Holds the TableViewFragment that is open, or null. applyShown, onSelected and onCanceled all
     * read and clear it on the UI thread.
     */
    final ObjectRef fragmentRef;
    final IMobileTableView tableView;

    TableViewObserver(final OfficeActivity activity, final ObjectRef fragmentRef, final BooleanRef destroyed, final IWindow window, long viewId, IMobileTableView tableView, boolean columnsOnly) {
        this.activity = activity;
        this.fragmentRef = fragmentRef;
        this.destroyed = destroyed;
        this.viewId = viewId;
        this.tableView = tableView;
        this.columnsOnly = columnsOnly;
        // applyShown depends on this setup having run; otherwise it throws for viewModel or the
        // observers.
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                TableViewObserver.setupObservers(TableViewObserver.this, activity, fragmentRef, destroyed, window);
            }
        });
    }

    private static final void setupObservers(TableViewObserver tableViewObserver, final OfficeActivity officeActivity, final ObjectRef fragmentRef, final BooleanRef destroyed, final IWindow window) {
        Intrinsics.checkNotNullParameter(tableViewObserver, "this$0");
        Intrinsics.checkNotNullParameter(officeActivity, "$nativeViewActivity");
        Intrinsics.checkNotNullParameter(fragmentRef, "$fragment");
        Intrinsics.checkNotNullParameter(destroyed, "$destroyed");
        Intrinsics.checkNotNullParameter(window, "$window");
        // Scoped to the activity, so every table view in the same activity shares one MapViewModel
        // and its two result states.
        tableViewObserver.viewModel = (MapViewModel) ViewModelProviders.of(officeActivity).get(MapViewModel.class);
        // The observers capture the shared holders, so they read the current sheet and destroyed
        // flag when a result arrives.
        tableViewObserver.selectedObserver = new Observer() {
            @Override
            public final void onChanged(Object obj) {
                TableViewObserver.onSelected(fragmentRef, officeActivity, destroyed, window, (Boolean) obj);
            }
        };
        tableViewObserver.canceledObserver = new Observer() {
            @Override
            public final void onChanged(Object obj) {
                TableViewObserver.onCanceled(fragmentRef, officeActivity, destroyed, window, (Boolean) obj);
            }
        };
    }

    /**
     * Called for every change of the second state, including the null written when the sheet is
     * hidden. Any value dismisses the open sheet, but only TRUE leads to a key. For example, null
     * only dismisses the sheet and clears fragmentRef, while TRUE also queues the Enter action.
     */
    private static final void onSelected(final ObjectRef fragmentRef, OfficeActivity officeActivity, final BooleanRef destroyed, final IWindow window, Boolean result) {
        Intrinsics.checkNotNullParameter(fragmentRef, "$fragment");
        Intrinsics.checkNotNullParameter(officeActivity, "$nativeViewActivity");
        Intrinsics.checkNotNullParameter(destroyed, "$destroyed");
        Intrinsics.checkNotNullParameter(window, "$window");
        BottomSheetDialogFragment bottomSheetDialogFragment = (TableViewFragment) fragmentRef.element;
        if (bottomSheetDialogFragment != null) {
            bottomSheetDialogFragment.dismiss();
        }
        // Cleared even when nothing was open, so the next show creates a new sheet.
        fragmentRef.element = null;
        if (Intrinsics.areEqual(result, Boolean.TRUE)) {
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
                    window.getFrame().sendKeyEvent(1280, '\n');
                }

                @Override
                public Object invoke(Object obj) {
                    invoke((IMainThreadApi) obj);
                    return Unit.INSTANCE;
                }
            }
            // The key is not sent here. The action goes to the activity's onResult, which decides
            // when to run it with an IMainThreadApi.
            officeActivity.onResult(new EnterKeyAction());
        }
    }

    /**
     * Mirrors onSelected for the first state. Any value dismisses the sheet and clears
     * fragmentRef, and only TRUE passes the Escape action to onResult.
     */
    private static final void onCanceled(final ObjectRef fragmentRef, OfficeActivity officeActivity, final BooleanRef destroyed, final IWindow window, Boolean result) {
        Intrinsics.checkNotNullParameter(fragmentRef, "$fragment");
        Intrinsics.checkNotNullParameter(officeActivity, "$nativeViewActivity");
        Intrinsics.checkNotNullParameter(destroyed, "$destroyed");
        Intrinsics.checkNotNullParameter(window, "$window");
        BottomSheetDialogFragment bottomSheetDialogFragment = (TableViewFragment) fragmentRef.element;
        if (bottomSheetDialogFragment != null) {
            bottomSheetDialogFragment.dismiss();
        }
        fragmentRef.element = null;
        if (Intrinsics.areEqual(result, Boolean.TRUE)) {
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
                    window.getFrame().sendKeyEvent(1281, '\u001b');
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
     * shown is the shown state and columnsOnly the columns-only flag. The first block attaches or detaches the
     * result observers. The second block opens or closes the sheet.
     */
    private static final void applyShown(boolean shown, TableViewObserver tableViewObserver, long viewId, IMobileTableView tableView, OfficeActivity officeActivity, ObjectRef fragmentRef, boolean columnsOnly) {
        BottomSheetDialogFragment bottomSheetDialogFragment;
        Intrinsics.checkNotNullParameter(tableViewObserver, "this$0");
        Intrinsics.checkNotNullParameter(tableView, "$mobileTableView");
        Intrinsics.checkNotNullParameter(officeActivity, "$nativeViewActivity");
        Intrinsics.checkNotNullParameter(fragmentRef, "$fragment");
        // Observing with the activity as owner ties both subscriptions to its lifecycle. If the
        // same observer is observed again with the same owner, as on a repeated show, LiveData
        // ignores it.
        if (shown) {
            MapViewModel mapViewModel = tableViewObserver.viewModel;
            if (mapViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                mapViewModel = null;
            }
            // Registers the table under viewId in the shared entries map; the hide branch removes
            // the same key.
            mapViewModel.getEntries().put(viewId, tableView);
            BaseViewModel baseViewModel = tableViewObserver.viewModel;
            if (baseViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                baseViewModel = null;
            }
            LiveData<Boolean> secondState = baseViewModel.getSecondState();
            Observer<Boolean> selected = tableViewObserver.selectedObserver;
            if (selected == null) {
                Intrinsics.throwUninitializedPropertyAccessException("selectedObserver");
                selected = null;
            }
            // Selection results arrive on the second state and cancellations on the first.
            secondState.observe(officeActivity, selected);
            BaseViewModel baseViewModel2 = tableViewObserver.viewModel;
            if (baseViewModel2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                baseViewModel2 = null;
            }
            LiveData<Boolean> firstState = baseViewModel2.getFirstState();
            Observer<Boolean> canceled = tableViewObserver.canceledObserver;
            if (canceled == null) {
                Intrinsics.throwUninitializedPropertyAccessException("canceledObserver");
                canceled = null;
            }
            firstState.observe(officeActivity, canceled);
        } else {
            MapViewModel mapViewModel2 = tableViewObserver.viewModel;
            if (mapViewModel2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                mapViewModel2 = null;
            }
            mapViewModel2.getEntries().remove(Long.valueOf(viewId));
            BaseViewModel baseViewModel3 = tableViewObserver.viewModel;
            if (baseViewModel3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                baseViewModel3 = null;
            }
            // Writing null while the observer is still attached sends null to onSelected, which
            // dismisses the sheet without sending a key. It also clears the stored value, so a
            // later observe on the next show does not redeliver an old TRUE and fire Enter again.
            baseViewModel3.getSecondState().setValue(null);
            BaseViewModel baseViewModel4 = tableViewObserver.viewModel;
            if (baseViewModel4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                baseViewModel4 = null;
            }
            LiveData<Boolean> secondState2 = baseViewModel4.getSecondState();
            Observer<Boolean> selected = tableViewObserver.selectedObserver;
            if (selected == null) {
                Intrinsics.throwUninitializedPropertyAccessException("selectedObserver");
                selected = null;
            }
            // Removes the exact instance added on show; the observer stays in its field for the
            // next show.
            secondState2.removeObserver(selected);
            BaseViewModel baseViewModel5 = tableViewObserver.viewModel;
            if (baseViewModel5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                baseViewModel5 = null;
            }
            // Same for the first state and onCanceled, so a stale TRUE cannot trigger Escape on
            // the next show.
            baseViewModel5.getFirstState().setValue(null);
            BaseViewModel baseViewModel6 = tableViewObserver.viewModel;
            if (baseViewModel6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                baseViewModel6 = null;
            }
            LiveData<Boolean> firstState2 = baseViewModel6.getFirstState();
            Observer<Boolean> canceled = tableViewObserver.canceledObserver;
            if (canceled == null) {
                Intrinsics.throwUninitializedPropertyAccessException("canceledObserver");
                canceled = null;
            }
            firstState2.removeObserver(canceled);
        }
        if (shown) {
            // Allows one sheet per observer; a repeated show while a sheet is open adds nothing.
            if (fragmentRef.element == null) {
                // The sheet gets the view id and the columns-only flag and is shown under a fixed
                // tag.
                DialogFragment create = TableViewFragment.FACTORY.create(viewId, columnsOnly);
                create.show(officeActivity.getSupportFragmentManager(), "table_view_fragment");
                fragmentRef.element = create;
                return;
            }
            return;
        }
        // LiveData holds back the null values above while the activity is not started, so the
        // sheet is also dismissed directly here. If the observers already handled the nulls,
        // fragmentRef is null and this step does nothing.
        bottomSheetDialogFragment = (TableViewFragment) fragmentRef.element;
        if (bottomSheetDialogFragment != null) {
            bottomSheetDialogFragment.dismiss();
        }
        fragmentRef.element = null;
    }

    @Override
    public void onDestroy(IMobileView mobileView) {
        Intrinsics.checkNotNullParameter(mobileView, "mobileView");
        this.destroyed.element = true;
    }

    @Override
    public void onShow(IMobileView mobileView, final boolean shown) {
        Intrinsics.checkNotNullParameter(mobileView, "mobileView");
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                TableViewObserver.applyShown(shown, TableViewObserver.this, viewId, tableView, activity, fragmentRef, columnsOnly);
            }
        });
    }
}
