/*
 * Keeps an engine color set in step with two activity-scoped view models. The constructor
 * observes, on the UI thread, MenuViewModel's second state (a selected index) and
 * LoaderViewModel's loader state (a picked RGB value). onShow publishes the engine's items, with
 * an 0xFFFF slot guaranteed, and the window title to the first and third states. Picks reach the
 * engine through onResult callbacks that stop once onDestroy sets the destroyed flag.
 */
package app.nativeview;

import android.os.RemoteException;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.toolbar.LoaderViewModel;
import app.toolbar.MenuViewModel;

import openoffice.android.OfficeActivity;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.openoffice.android.svx.IMobileColorSet;
import org.apache.openoffice.android.vcl.IMobileView;
import org.apache.openoffice.android.vcl.IWindow;

public final class ColorPickerWindow extends ViewListenerBase
{
    private final IMobileColorSet mobileColorSet;
    final private OfficeActivity nativeViewActivity;
    private final IWindow window;
    private MenuViewModel colorPickerViewModel;
    private Observer<Integer> selectedItemObserver;
    private LoaderViewModel rgbPickerViewModel;
    private Observer<Integer> rgbColorObserver;
    /**
     * Set by onDestroy on its calling thread; every onResult callback checks it before touching
     * the engine.
     */
    private boolean destroyed;

    public ColorPickerWindow(IMobileColorSet s, OfficeActivity a, IWindow w)
    {
        mobileColorSet= s;
        nativeViewActivity = a;
        window = w;
        // LiveData observers must be registered on the main thread, so the view model fields stay
        // null until this runnable runs; the observers are kept in fields so unbindViewModels can
        // remove the same instances.
        a.runOnUiThread(()->{
            colorPickerViewModel = ViewModelProviders.of(a).get(MenuViewModel.class);
            selectedItemObserver = (k)-> onSelectedItemChanged(k);
            colorPickerViewModel.getSecondState().observe(a, selectedItemObserver);
            rgbPickerViewModel = ViewModelProviders.of(a).get(LoaderViewModel.class);
            rgbColorObserver = (k)-> onRgbColorChanged(k);
            rgbPickerViewModel.getLoaderState().observe(a, rgbColorObserver);
        });
    }

    /**
     * Looks the item up here, when the index arrives, and only defers the engine calls; keyIndex
     * must be a position in the published list.
     */
    private void onSelectedItemChanged(Integer k)
    {
        if (k!=null) {
            int keyIndex= k.intValue();
            List<MenuViewModel.MenuItem2> items = (List<MenuViewModel.MenuItem2>) colorPickerViewModel.getFirstState().getValue();
            MenuViewModel.MenuItem2 item = items!=null ? items.get(keyIndex) : null;
            nativeViewActivity.onResult((o) -> {
                if (isDestroyed()) {
                    return Unit.INSTANCE; // Do nothing if the view is destroyed
                }
                if (item!=null) {
                    mobileColorSet.selectItem(item.getCount());
                    mobileColorSet.select();
                }
                return Unit.INSTANCE;
            });
        }
    }

    private void onRgbColorChanged(Integer color)
    {
        if(color!=null) {
            Collection<MenuViewModel.MenuItem2> items = (Collection<MenuViewModel.MenuItem2>) colorPickerViewModel.getFirstState().getValue();
            // The reserved id that onShow guarantees for custom RGB colors.
            int itemId = 0xFFFF;
            if (items==null) {
                items = new ArrayList<>();
            }
            // Copies so the list held by the first state is not changed in place before setValue
            // publishes the new one.
            ArrayList<MenuViewModel.MenuItem2> array= new ArrayList<>(items);
            // Overwrites the 0xFFFF entry (added at the end when missing) with the picked color,
            // labeled in hex. For example, 0x3366CC gives "3366CC". Exactly six digits appear only
            // when the top byte is zero.
            int slot = array.size();
            // If several items carry the id, the last one wins; slot stays at size when none does.
            for (int i = 0; i < array.size(); i++) if (array.get(i).getCount() == itemId) slot = i;
            if (slot == array.size()) array.add(null);
            array.set(slot, new MenuViewModel.MenuItem2(color, String.format("%06X", color), itemId));
            colorPickerViewModel.getFirstState().setValue(array);
        }
        // A null color is the cleared shared state, so nothing is selected for it.
        if (color == null) {
            return;
        }
        nativeViewActivity.onResult((o) -> {
            if (isDestroyed()) {
                return Unit.INSTANCE; // Do nothing if the view is destroyed
            }
            mobileColorSet.selectItem(0xFFFF);
            if (color!=null) {
                // Splits the packed value into channels: 0x3366CC gives red 51, green 102, blue
                // 204.
                mobileColorSet.setItemColor(0xFFFF, (color.intValue() & 0xFF0000) >> 16,
                        (color.intValue() & 0xFF00) >> 8,
                        color.intValue() & 0xFF);
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Removes each observer before nulling its state so the cleared values don't call back here,
     * and leaves the shared models empty for the next picker.
     */
    private void unbindViewModels()
    {
        colorPickerViewModel.getSecondState().removeObserver(selectedItemObserver);
        colorPickerViewModel.getFirstState().setValue(null);
        colorPickerViewModel.getSecondState().setValue(null);
        colorPickerViewModel.getThirdState().setValue(null);
        rgbPickerViewModel.getLoaderState().removeObserver(rgbColorObserver);
        rgbPickerViewModel.getLoaderState().setValue(null);
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    @Override public void onDestroy(IMobileView mobileView) {
        // Set at once, before the UI-thread unbind runs, so callbacks already queued through
        // onResult turn into no-ops.
        destroyed = true;
        nativeViewActivity.runOnUiThread(()-> unbindViewModels());
    }

    @Override public void onShow(IMobileView mobileView, boolean shown) throws RemoteException
    {
        if(shown) {
            ArrayList<MenuViewModel.MenuItem2> array = new ArrayList<>();
            // Items are walked by position, but color and text are read by the id at that
            // position.
            int count = mobileColorSet.getItemCount();
            boolean itemInserted = false;
            for(int position = 0; position < count; position++) {
                int itemId = mobileColorSet.getItemId(position);
                array.add(new MenuViewModel.MenuItem2(mobileColorSet.getItemColor(itemId), mobileColorSet.getItemText(itemId),
                        itemId));
                if(itemId==0xFFFF)
                    itemInserted = true;
            }
            // Guarantees a slot with id 0xFFFF for picked RGB colors, starting white, in the engine
            // and in this show's list.
            if (!itemInserted) {
                mobileColorSet.insertItem(0xFFFF, 255, 255,255,"FFFFFF");
                array.add(new MenuViewModel.MenuItem2(0xFFFFFF, "FFFFFF", 0xFFFF));
            }
            // Read from the engine on the calling thread; only the LiveData writes move to the UI
            // thread.
            String title = (String) window.getDisplayText();
            nativeViewActivity.runOnUiThread(() -> {
                colorPickerViewModel.getFirstState().setValue(array);
                colorPickerViewModel.getThirdState().setValue(title);
            });
        }
    }
}
