/*
 * Shows a remote list window's entries in a NativeListWindowFragment and sends the user's choices
 * back. onShow reads each entry's text, its image or a color swatch, and the selected position. On
 * the UI thread it publishes them through the activity's GlobalViewModel, registers three
 * observers and shows the fragment once; hiding clears those states and dismisses the fragment.
 * The observers pass work to activity.onResult, which selects or clears an entry, toggles the
 * drop-down or closes the frame. The disposed flag, set by onDestroy, makes onShow's UI step and
 * every result callback return without acting.
 */
package app.nativeview;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.IntRef;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.RemoteException;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import openoffice.android.OfficeActivity;
import aoo.android.fragment.NativeListWindowFragment;

import java.util.ArrayList;

import app.dialog.ConfigUtils;

import app.toolbar.GlobalViewModel;
import app.toolbar.ListWindowItem;

import org.apache.openoffice.android.IMainThreadApi;
import org.apache.openoffice.android.vcl.IMobileListWindow;
import org.apache.openoffice.android.vcl.IMobileView;
import org.apache.openoffice.android.vcl.IWindow;

public final class NativeListWindow extends ViewListenerBase {

    private final OfficeActivity activity;
    private final IMobileListWindow listWindow;
    private final IWindow window;
    /**
     * Read and written only inside UI-thread runnables and LiveData observer callbacks. It is
     * non-null only while the fragment shown by onShow has not been dismissed.
     */
    private NativeListWindowFragment fragment;
    /**
     * Set on the calling thread in onDestroy before anything is posted, so runnables and callbacks
     * already queued see it and stop.
     */
    private boolean disposed;

    private GlobalViewModel viewModel;

    private Observer<Integer> selectItemObserver;
    private Observer<Boolean> selectedObserver;
    private Observer<Boolean> canceledObserver;

    public NativeListWindow(IMobileListWindow mobileListWindow, OfficeActivity nativeViewActivity, IWindow window) {
        super();
        this.listWindow = mobileListWindow;
        this.activity = nativeViewActivity;
        this.window = window;
        // Posting this ahead of any runnable that onShow or onDestroy posts later means those
        // runnables find the view model and observers set. The view model is scoped to the
        // activity, so other callers that ask with this activity get the same instance.
        nativeViewActivity.runOnUiThread(() -> {
            viewModel = ViewModelProviders.of(activity).get(GlobalViewModel.class);
            selectItemObserver = (it) -> onSelectionChanged(it);
            selectedObserver = (it) -> onDropDownRequested(it);
            canceledObserver = (it) -> onCloseRequested(it);
        });
    }

    @Override
    public void onDestroy(IMobileView mobileView) {
        this.disposed = true;
        activity.runOnUiThread(() -> {
            // LiveData requires removeObserver on the main thread, which is why these removals run
            // inside the runnable.
            viewModel.getSecondState2().removeObserver(selectItemObserver);
            viewModel.getSecondState().removeObserver(selectedObserver);
            viewModel.getFirstState().removeObserver(canceledObserver);
            if (fragment != null) {
                fragment.dismiss();
            }
            fragment = null;
        });
    }

    @Override
    public void onShow(IMobileView mobileView, boolean visible) throws RemoteException {
        // The remote reads happen here on the calling thread, so a RemoteException reaches the
        // caller; only the finished list and index cross to the UI thread.
        ArrayList<ListWindowItem> items = new ArrayList<>();
        // A mutable holder lets the UI lambda read the index. It stays -1 when nothing is selected
        // or the window is hidden, and the last selected position wins if several are selected.
        IntRef idx = new IntRef();
        idx.element = -1;
        if (visible) {
            int count = listWindow.getEntryCount();
            for (int pos=0; pos<count; pos++) {
                Bitmap listImage = listWindow.getEntryImage(pos);
                ListWindowItem listWindowItem;
                if (listImage == null) {
                    if (listWindow.hasEntryColor()) {
                        final ConfigUtils configUtils = activity.configUtils;
                        // The swatch is sized from the base size, so a base size of 200 gives a 64
                        // by 36 bitmap.
                        int w = configUtils.getBaseSize()*32/100;
                        int h = configUtils.getBaseSize()*18/100;
                        listImage = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(listImage);
                        Paint paint = new Paint();
                        // OR-ing in the alpha byte forces the color opaque, so an entry color of
                        // 0x00FF0000 is painted as 0xFFFF0000.
                        paint.setColor(listWindow.getEntryColor(pos) | 0xFF000000);
                        paint.setStyle(Paint.Style.FILL);
                        canvas.drawRect(0, 0, w, h, paint);
                        listWindowItem = new ListWindowItem(listWindow.getEntryText(pos), listImage);
                    }
                    else {
                        listWindowItem = new ListWindowItem(listWindow.getEntryText(pos), null);
                    }
                }
                else {
                    listWindowItem = new ListWindowItem(listWindow.getEntryText(pos), listImage);
                }
                items.add(listWindowItem);
                if (listWindow.isEntrySelected(pos)) {
                    idx.element = pos;
                }
            }
        }
        activity.runOnUiThread(() -> {
            // onDestroy may have run between the remote reads and this runnable; without the check
            // the observers would be added again after their removal.
            if (disposed) {
                return;
            }
            if (visible) {
                viewModel.getFirstState2().setValue(items);
                viewModel.getSecondState2().setValue(idx.element);
                // The index is set before observing, so this observer can receive it at once.
                // onSelectionChanged then returns early because that position is already selected,
                // or because nothing is selected for -1. Repeated shows re-add the same observer
                // with the same owner, which LiveData accepts.
                viewModel.getSecondState2().observe(activity, selectItemObserver);
                viewModel.getSecondState().observe(activity, selectedObserver);
                viewModel.getFirstState().observe(activity, canceledObserver);

                // A later show while the fragment is up only refreshes the published data.
                if (fragment == null) {
                    NativeListWindowFragment bottomSheetFragment = NativeListWindowFragment.Companion.newInstance(idx.element);
                    bottomSheetFragment.show(activity.getSupportFragmentManager(), "item_window_fragment");
                    fragment = bottomSheetFragment;
                }
            }
            else {
                viewModel.getSecondState2().removeObserver(selectItemObserver);
                // The selection observer is removed before its value is cleared, so no null
                // selection is delivered.
                viewModel.getSecondState2().setValue(null);
                viewModel.getFirstState2().setValue(null);

                // Clearing before removal delivers null to the observer. onDropDownRequested then
                // dismisses any fragment but does not toggle, because null is not TRUE. The same
                // holds for the close state below.
                viewModel.getSecondState().setValue(null);
                viewModel.getSecondState().removeObserver(selectedObserver);
                viewModel.getFirstState().setValue(null);
                viewModel.getFirstState().removeObserver(canceledObserver);

                if (fragment != null) {
                    fragment.dismiss();
                }
                fragment = null;
            }
        });

    }

    private void onSelectionChanged(Integer it) {
        // null arrives only from cleared state and is ignored.
        if (it != null) {
            final int pos = it.intValue();
            activity.onResult(new Function1<IMainThreadApi, Unit>() {
                @Override
                public Unit invoke(IMainThreadApi it) {
                    try {
                        if (disposed) {
                            return Unit.INSTANCE;
                        }
                        // Each branch returns before select() when nothing would change, so the
                        // list window gets a select event only on a real change.
                        if (pos != -1) {
                            // select the entry
                            if (listWindow.isEntrySelected(pos)) {
                                return Unit.INSTANCE;
                            }
                            listWindow.selectEntry(pos, true);
                        }
                        else {
                            // remove the selection, if there is any
                            boolean selected = false;
                            // Every entry is scanned, because the list may hold a selection at any
                            // position.
                            int count = listWindow.getEntryCount();
                            for (int i=0; i<count; i++) {
                                if (listWindow.isEntrySelected(i)) {
                                    selected = true;
                                }
                            }
                            if (!selected) {
                                return Unit.INSTANCE;
                            }
                            listWindow.setNoSelection();
                        }
                        // This is reached only after selectEntry or setNoSelection has changed the
                        // selection.
                        listWindow.select();
                    } catch (RemoteException e) {
                        throw new RuntimeException(e);
                    }
                    return Unit.INSTANCE;
                }
            });
        }
    }

    private void onDropDownRequested(Boolean it) {
        // The fragment is dismissed for any value, including false and null; only TRUE goes on to
        // toggle.
        if (fragment != null) {
            fragment.dismiss();
        }
        fragment = null;
        // areEqual accepts null, so a cleared state is treated as not TRUE.
        if (Intrinsics.areEqual(it, Boolean.TRUE)) {
            activity.onResult(new Function1<IMainThreadApi, Unit>() {
                @Override
                public Unit invoke(IMainThreadApi it) {
                    try {
                        // Checked again inside the callback, because onDestroy can run after the
                        // callback is queued.
                        if (disposed) {
                            return Unit.INSTANCE;
                        }
                        listWindow.toggleDropDown();
                    } catch (RemoteException e) {
                        throw new RuntimeException(e);
                    }
                    return Unit.INSTANCE;
                }
            });
        }
    }

    private void onCloseRequested(Boolean it) {
        if (fragment != null) {
            fragment.dismiss();
        }
        fragment = null;
        // As with the drop-down, any value dismisses the fragment, but only TRUE closes the
        // window's frame.
        if (Intrinsics.areEqual(it, Boolean.TRUE)) {
            activity.onResult(new Function1<IMainThreadApi, Unit>() {
                @Override
                public Unit invoke(IMainThreadApi it) {
                    try {
                        if (disposed) {
                            return Unit.INSTANCE;
                        }
                        window.getFrame().close();
                    } catch (RuntimeException e) {
                        throw new RuntimeException(e);
                    }
                    return Unit.INSTANCE;
                }
            });
        }
    }

}
