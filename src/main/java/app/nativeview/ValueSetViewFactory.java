/*
 * Shows a remote value set window's items in an Android list or grid and sends the user's choice
 * back. ValueSetNativeView waits for onShow(true), then reads every item's id, image, text and
 * selection state into ValueSetItem entries, and registers a ValueSetPopulator under the parent
 * layout's peer. The populator builds a TabPageAdapter over the entries, marks the selected row
 * and installs a click listener. A click moves the highlight at once and passes an ItemSelector to
 * the activity, which selects the item in the window unless the view has been destroyed.
 */
package app.nativeview;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Ref.IntRef;

import android.graphics.Bitmap;
import android.os.RemoteException;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import openoffice.android.OfficeActivity;
import aoo.android.fragment.LayoutFragment;

import java.util.ArrayList;

import kotlin.Unit;

import org.apache.openoffice.android.IMainThreadApi;
import org.apache.openoffice.android.svx.IMobileValueSetWindow;
import org.apache.openoffice.android.vcl.IMobileLayout;
import org.apache.openoffice.android.vcl.IMobileView;
import org.apache.openoffice.android.vcl.INativeView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public abstract class ValueSetViewFactory {
    /**
     * Shared instance reached through the marker constructor.
     */
    public static final Factory factory = new Factory(null);

    /**
     * {@code Factory} is the entry point used to create view instances.
     */
    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Unlike the other factories, the parent layout must not be null here. Nothing is read
         * from the window yet; reading waits until onShow.
         */
        public final INativeView createView(IMobileValueSetWindow mobileValueSet, IMobileLayout parent, OfficeActivity nativeViewActivity) {
            Intrinsics.checkNotNullParameter(mobileValueSet, "mobileValueSet");
            Intrinsics.checkNotNullParameter(parent, "parent");
            Intrinsics.checkNotNullParameter(nativeViewActivity, "nativeViewActivity");
            BooleanRef destroyed = new BooleanRef();
            return new ValueSetNativeView(mobileValueSet, nativeViewActivity, parent, destroyed);
        }

        /**
         * XOR with true flips the flag: negate(true) is false and negate(false) is true.
         */
        public final boolean negate(boolean value) {

            return value ^ true;
        }

        /**
         * Callback side of a value set; the destroyed flag it shares with every click stops
         * selections after onDestroy.
         */
        public static final class ValueSetNativeView extends ViewListenerBase {
            final IMobileValueSetWindow window;
            final OfficeActivity nativeViewActivity;
            final IMobileLayout layout;
            final BooleanRef destroyed;

            ValueSetNativeView(IMobileValueSetWindow window, OfficeActivity nativeViewActivity, IMobileLayout layout, BooleanRef destroyed) {
                this.window = window;
                this.nativeViewActivity = nativeViewActivity;
                this.layout = layout;
                this.destroyed = destroyed;
            }

            @Override
            public void onDestroy(IMobileView mobileView) {
                Intrinsics.checkNotNullParameter(mobileView, "mobileView");
                // Later ItemSelector runs see this flag and return without selecting.
                destroyed.element = true;
            }

            /**
             * A hide event does nothing. Every show event reads the items again and registers
             * another populator with fresh entries.
             */
            @Override
            public void onShow(IMobileView mobileView, boolean value) throws RemoteException {
                Intrinsics.checkNotNullParameter(mobileView, "mobileView");
                if (!value){
                    return;
                }
                // -1 marks that no selected item has been found yet.
                IntRef selectedPos = new IntRef();
                selectedPos.element = -1;

                ArrayList entries = new ArrayList();
                int count = window.getItemCount();
                // The row is the list position, while image and text are looked up by item id. If
                // several items report selected, the last one wins: with rows 1 and 2 selected,
                // the position is 2.
                for (int row = 0; row < count; row++) {
                    int id = window.getItemId(row);
                    Bitmap bitmap = window.getItemImage(id);
                    String text = window.getItemText(id);
                    Intrinsics.checkNotNullExpressionValue(bitmap, "bitmap");
                    Intrinsics.checkNotNullExpressionValue(text, "text");
                    entries.add(new ValueSetItem(id, bitmap, text));
                    if (window.isItemSelected(id)) {
                        selectedPos.element = row;
                    }
                }

                // Without a selected entry the first one gets selected.
                if (selectedPos.element == -1 && entries.size() > 0) {
                    // The default choice is also sent to the remote window, so both sides agree on
                    // row 0; an empty window skips this and passes -1 to the adapter.
                    window.selectItem(((ValueSetItem)entries.get(0)).getId());
                    selectedPos.element = 0;
                }
                // The entries list and position holder are handed over by reference to the
                // populator, which runs when the layout is ready.
                nativeViewActivity.addLayoutListener(layout.getPeer(), new ValueSetPopulator(nativeViewActivity, entries, selectedPos, destroyed, window));
            }

            /**
             * Two-argument function that fills the list view once the activity supplies it.
             */
            static final class ValueSetPopulator extends Lambda implements Function2 {
                final OfficeActivity nativeViewActivity;
                final ArrayList entries;
                final IntRef selectedPos;
                final BooleanRef destroyed;
                final IMobileValueSetWindow window;

                ValueSetPopulator(OfficeActivity nativeViewActivity, ArrayList entries, IntRef selectedPos, BooleanRef destroyed, IMobileValueSetWindow window) {
                    super(2);
                    this.nativeViewActivity = nativeViewActivity;
                    this.entries = entries;
                    this.selectedPos = selectedPos;
                    this.destroyed = destroyed;
                    this.window = window;
                }

                @Override
                public Object invoke(Object fragment, Object view) {
                    this.populate((LayoutFragment)fragment, (View)view);
                    return Unit.INSTANCE;
                }

                /**
                 * The supplied view is cast to AbsListView, so any other view type makes the cast
                 * throw. Each call builds a new adapter over the same entries.
                 */
                public final void populate(LayoutFragment fragment, View view) {
                    Intrinsics.checkNotNullParameter(fragment, "<anonymous parameter 0>");
                    Intrinsics.checkNotNullParameter(view, "view");
                    TabPageAdapter adapter = new TabPageAdapter(nativeViewActivity, entries);
                    ArrayList entries = this.entries;
                    IntRef selectedPos = this.selectedPos;
                    OfficeActivity nativeViewActivity = this.nativeViewActivity;
                    BooleanRef destroyed = this.destroyed;
                    IMobileValueSetWindow window = this.window;
                    adapter.setSelectedPosition(selectedPos.element);
                    AbsListView listView = (AbsListView)view;
                    listView.setAdapter(adapter);
                    // The lambda captures the new adapter so that a click can move that adapter's
                    // highlight.
                    listView.setOnItemClickListener((parent, itemView, position, id) ->
                            onItemClick(adapter, entries, nativeViewActivity, destroyed, window, parent, itemView, position, id));

                }

                /**
                 * position indexes entries, which are in the same order the adapter shows them.
                 * Example: tapping row 2 highlights row 2 at once, then asks the activity to
                 * select entries.get(2).getId() in the window.
                 */
                private static final void onItemClick(TabPageAdapter adapter, final ArrayList newEntries, final OfficeActivity nativeViewActivity, final BooleanRef destroyed, final IMobileValueSetWindow mobileValueSet, AdapterView parent, View view, int position, long id) {
                    Intrinsics.checkNotNullParameter(adapter, "$adapter");
                    Intrinsics.checkNotNullParameter(newEntries, "$newEntries");
                    Intrinsics.checkNotNullParameter(nativeViewActivity, "$nativeViewActivity");
                    Intrinsics.checkNotNullParameter(destroyed, "$destroyed");
                    Intrinsics.checkNotNullParameter(mobileValueSet, "$mobileValueSet");
                    adapter.setSelectedPosition(position);
                    adapter.notifyDataSetChanged();
                    Object entry = newEntries.get(position);
                    Intrinsics.checkNotNullExpressionValue(entry, "newEntries[position]");
                    final ValueSetItem item = (ValueSetItem) entry;
                    final class ItemSelector extends Lambda implements Function1 {
                        ItemSelector() {
                            super(1);
                        }

                        public final void runOnMainThread(IMainThreadApi it) {
                            Intrinsics.checkNotNullParameter(it, "it");
                            // Checked when the function runs, so a destroy after the tap cancels
                            // the remote selection while the local highlight stays.
                            if (destroyed.element) {
                                return;
                            }
                            mobileValueSet.selectItem(item.getId());
                        }

                        @Override
                        public Object invoke(Object it) {
                            this.runOnMainThread((IMainThreadApi) it);
                            return Unit.INSTANCE;
                        }
                    }
                    // The window is not called here; the selection is handed to onResult as a
                    // function that receives an IMainThreadApi.
                    nativeViewActivity.onResult(new ItemSelector());
                }
            }
        }

    }

}
