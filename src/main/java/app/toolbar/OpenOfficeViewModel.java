/*
 * A central UI state store: a set of LiveData holders, each built lazily on its getter's first
 * call and then reused, plus two maps and a set handed out as live shared objects. Getters cast
 * the raw holders to typed ones, so the type parameter is only what callers see and nothing checks
 * the values put in. Some holders start at a preset value such as NONE or 0, while the rest start
 * empty. The nested types describe a search toolbar with its items and a window category carried
 * by one of the states.
 */
package app.toolbar;

import android.graphics.Rect;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;


import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import org.apache.openoffice.android.vcl.IMobileToolBox;
import org.apache.openoffice.android.vcl.ToolBoxItem;
import org.apache.openoffice.android.sfx.ISfxViewFrame;

import aoo.android.fragment.ToolbarFragment;
import app.nativeview.MobileLayoutHost;

public final class OpenOfficeViewModel extends ViewModel {
    //----------------------------------------------------------------------------------------------
    static public final class SearchBarItems {
        private final IMobileToolBox searchBar;
        private final List<ToolBoxItem> items;

        public SearchBarItems(IMobileToolBox searchBar, List<ToolBoxItem> items) {
            Intrinsics.checkNotNullParameter(searchBar, "searchBar");
            Intrinsics.checkNotNullParameter(items, "items");
            this.searchBar = searchBar;
            this.items = items;
        }

        public final IMobileToolBox getSearchBar() {
            return this.searchBar;
        }

        public final List<ToolBoxItem> getItems() {
            return this.items;
        }
    }
    //-------------------------------------------

    static public enum WindowType {
        /**
         * NONE is the starting value of the side state; ordinal() runs from 0 to 4 in this order,
         * so inserting a constant shifts the ordinals after it.
         */
        NONE, WORKWINDOW, DIALOG, TOOLWINDOW, UNKNOWN
    }
    //----------------------------------------------------------------------------------------------

    private final Lazy cacheState = LazyKt.lazy((Function0) (new Function0() {
        @Override
        public Object invoke() {
            return new MutableLiveData();
        }
    }));

    /**
     * States given a value here hold false before any observer attaches. States built from a bare
     * MutableLiveData hold null until first set.
     */
    private final Lazy menuState = LazyKt.lazy(() -> {
        // setValue runs inside the lazy initializer, so the first getMenuState call must happen on
        // the main thread, because LiveData rejects setValue from other threads.
        MutableLiveData dialogState = new MutableLiveData();
        dialogState.setValue(false);
        return dialogState;
    });

    /**
     * The same preset pattern repeats for each false-initialized state below; each lambda makes a
     * fresh holder, so no two states share an instance.
     */
    private final Lazy overlayState = LazyKt.lazy(() -> {
        MutableLiveData dialogState = new MutableLiveData();
        dialogState.setValue(false);
        return dialogState;
    });

    private final Lazy mainState = LazyKt.lazy(() -> new MutableLiveData());

    private final Lazy sideState = LazyKt.lazy(() -> {
        MutableLiveData dialogState = new MutableLiveData();
        // Starts at WindowType.NONE rather than false, so a first read through getSideState never
        // returns null.
        dialogState.setValue(WindowType.NONE);
        return dialogState;
    });

    /**
     * Exposed as Boolean but starts empty, so unboxing getGridState().getValue() before a first
     * set throws.
     */
    private final Lazy gridState = LazyKt.lazy(() -> new MutableLiveData());

    private final Lazy hintState = LazyKt.lazy(() -> {
        MutableLiveData dialogState = new MutableLiveData();
        dialogState.setValue(false);
        return dialogState;
    });

    private final Lazy footerState = LazyKt.lazy(() -> new MutableLiveData());

    private final Lazy itemState = LazyKt.lazy(() -> {
        MutableLiveData dialogState = new MutableLiveData();
        dialogState.setValue(false);
        return dialogState;
    });

    private final Lazy listState = LazyKt.lazy(() -> {
        MutableLiveData dialogState = new MutableLiveData();
        dialogState.setValue(false);
        return dialogState;
    });

    private final Lazy titleState = LazyKt.lazy(() -> new MutableLiveData());

    private final Lazy optionState = LazyKt.lazy(() -> new MutableLiveData());

    private final Lazy headerState = LazyKt.lazy(() -> {
        MutableLiveData dialogState = new MutableLiveData();
        dialogState.setValue(false);
        return dialogState;
    });

    private final Lazy homeState = LazyKt.lazy(() -> new MutableLiveData());

    private final Lazy sheetState = LazyKt.lazy(() -> {
        MutableLiveData dialogState = new MutableLiveData();
        // Starts at 0 as an Integer, matching the type getSheetState casts to.
        dialogState.setValue(0);
        return dialogState;
    });

    private final Lazy jobState = LazyKt.lazy(() -> {
        MutableLiveData dialogState = new MutableLiveData();
        dialogState.setValue(false);
        return dialogState;
    });

    private final Lazy navState = LazyKt.lazy(() -> {
        MutableLiveData dialogState = new MutableLiveData();
        dialogState.setValue(false);
        return dialogState;
    });

    private final Lazy userState = LazyKt.lazy(() -> {
        MutableLiveData dialogState = new MutableLiveData();
        dialogState.setValue(false);
        return dialogState;
    });

    private final Lazy pageState = LazyKt.lazy(() -> new MutableLiveData());

    /**
     * Two raw maps and a set are created eagerly with the object; their getters return these same
     * instances, so a change made by any caller is seen by all the others.
     */
    private final HashMap itemsByKey = new HashMap();
    private final HashMap valuesByKey = new HashMap();

    private final HashSet selectedKeys = new HashSet();

    private final Lazy widthState = LazyKt.lazy(() -> new MutableLiveData());
    //----------------------------------------------------------------------------------------------

    public OpenOfficeViewModel() {
        // Nothing
    }

    /**
     * Every getter follows one pattern: getValue on the Lazy builds the holder once, then an
     * unchecked cast applies the declared value type.
     */
    public final MutableLiveData<Boolean> getMenuState() {
        return (MutableLiveData<Boolean>) this.menuState.getValue();
    }

    public final MutableLiveData<Boolean> getNavState() {
        return (MutableLiveData<Boolean>) this.navState.getValue();
    }

    public final MutableLiveData<Boolean> getOverlayState() {
        return (MutableLiveData<Boolean>) this.overlayState.getValue();
    }

    public final MutableLiveData<Rect> getCacheState() {
        return (MutableLiveData<Rect>) this.cacheState.getValue();
    }

    /**
     * Returns the live set itself, so adding or removing through it changes what every other user
     * of this ViewModel sees.
     */
    public final HashSet getSelectedKeys() {
        return this.selectedKeys;
    }

    public final MutableLiveData<ISfxViewFrame> getHomeState() {
        return (MutableLiveData<ISfxViewFrame>) this.homeState.getValue();
    }

    public final MutableLiveData<Integer> getSheetState() {
        return (MutableLiveData<Integer>) this.sheetState.getValue();
    }

    public final MutableLiveData<WindowType> getSideState() {
        return (MutableLiveData<WindowType>) this.sideState.getValue();
    }

    public final MutableLiveData<Boolean> getGridState() {
        return (MutableLiveData<Boolean>) this.gridState.getValue();
    }

    public final HashMap getItemsByKey() {
        return this.itemsByKey;
    }

    /**
     * Typed as MobileLayoutHost.LayoutHolder and starts empty, so observers receive a first value
     * only after a set.
     */
    public final MutableLiveData<MobileLayoutHost.LayoutHolder> getMainState() {
        return (MutableLiveData<MobileLayoutHost.LayoutHolder>) this.mainState.getValue();
    }

    /**
     * Float state with no preset; a null read means nothing has been set yet.
     */
    public final MutableLiveData<Float> getOptionState() {
        return (MutableLiveData<Float>) this.optionState.getValue();
    }

    public final MutableLiveData<String> getPageState() {
        return (MutableLiveData<String>) this.pageState.getValue();
    }

    /**
     * toolState is declared after the getters, but like every field initializer it runs before the
     * constructor body, so this getter never sees a null field.
     */
    public final MutableLiveData<String> getToolState() {
        return (MutableLiveData<String>) this.toolState.getValue();
    }

    /**
     * Carries SearchBarItems (a toolbar and its items), or null before the first set.
     */
    public final MutableLiveData<SearchBarItems> getTitleState() {
        return (MutableLiveData<SearchBarItems>) this.titleState.getValue();
    }

    public final MutableLiveData<Boolean> getUserState() {
        return (MutableLiveData<Boolean>) this.userState.getValue();
    }

    public final MutableLiveData<String> getFooterState() {
        return (MutableLiveData<String>) this.footerState.getValue();
    }

    /**
     * Holds a list of ToolbarFragment.ToolbarGroup values and is empty until first set.
     */
    public final MutableLiveData<List<ToolbarFragment.ToolbarGroup>> getWidthState() {
        return (MutableLiveData<List<ToolbarFragment.ToolbarGroup>>) this.widthState.getValue();
    }

    public final HashMap getValuesByKey() {
        return this.valuesByKey;
    }

    public final MutableLiveData<Boolean> getHintState() {
        return (MutableLiveData<Boolean>) this.hintState.getValue();
    }

    public final MutableLiveData<Boolean> getItemState() {
        return (MutableLiveData<Boolean>) this.itemState.getValue();
    }

    public final MutableLiveData<Boolean> getJobState() {
        return (MutableLiveData<Boolean>) this.jobState.getValue();
    }

    public final MutableLiveData<Boolean> getHeaderState() {
        return (MutableLiveData<Boolean>) this.headerState.getValue();
    }

    public final MutableLiveData<Boolean> getListState() {
        return (MutableLiveData<Boolean>) this.listState.getValue();
    }
    //----------------------------------------------------------------------------------------------

    private final Lazy toolState = LazyKt.lazy(() -> new MutableLiveData());
    //----------------------------------------------------------------------------------------------
}
