package app.nativeview;

import a8.g_2;
import a8.i_2;
import a8.j_2;
import a8.o_2;

import android.graphics.Bitmap;
import android.os.RemoteException;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import openoffice.android.OfficeActivity;
import aoo.android.fragment.LayoutFragment;

import java.util.ArrayList;

import app.core.u_2;

import org.apache.openoffice.android.IMainThreadApi;
import org.apache.openoffice.android.svx.IMobileValueSetWindow;
import org.apache.openoffice.android.vcl.IMobileLayout;
import org.apache.openoffice.android.vcl.IMobileView;
import org.apache.openoffice.android.vcl.INativeView;

import z7.l_2;
import z7.p_2;

/**
 * Builds native list views for value set windows. The list is filled only after the parent layout
 * hands over its view.
 */
public abstract class ValueSetViewFactory {
    public static final Factory factory = new Factory(null);

    /**
     * {@code Factory} is the entry point used to create view instances.
     */
    public static final class Factory {
        private Factory() {
        }

        public Factory(g_2 marker) {
            this();
        }

        /**
         * All three arguments are required. One destroyed holder is made per view and shared with
         * the populator and every click handler, so one onDestroy call stops all later selections.
         */
        public final INativeView createView(IMobileValueSetWindow mobileValueSet, IMobileLayout parent, OfficeActivity nativeViewActivity) {
            i_2.e(mobileValueSet, "mobileValueSet");
            i_2.e(parent, "parent");
            i_2.e(nativeViewActivity, "nativeViewActivity");
            o_2 destroyed = new o_2();
            return new ValueSetNativeView(mobileValueSet, nativeViewActivity, parent, destroyed);
        }

        /**
         * Flips value by XOR with true: true gives false, false gives true.
         */
        public final boolean negate(boolean value) {

            return value ^ true;
        }

        public static final class ValueSetNativeView extends ViewListenerBase {
            final IMobileValueSetWindow window;
            final OfficeActivity nativeViewActivity;
            final IMobileLayout layout;
            final o_2 destroyed;

            ValueSetNativeView(IMobileValueSetWindow window, OfficeActivity nativeViewActivity, IMobileLayout layout, o_2 destroyed) {
                this.window = window;
                this.nativeViewActivity = nativeViewActivity;
                this.layout = layout;
                this.destroyed = destroyed;
            }

            @Override
            public void onDestroy(IMobileView mobileView) {
                i_2.e(mobileView, "mobileView");
                // Queued ItemSelector tasks read this and stop calling selectItem once it is set.
                destroyed.b = true;
            }

            @Override
            public void onShow(IMobileView mobileView, boolean value) throws RemoteException {
                i_2.e(mobileView, "mobileView");
                // Hiding changes nothing. Each show rebuilds the list from the window, so items
                // changed while hidden are picked up.
                if (!value){
                    return;
                }
                a8.p_2 selectedPos = new a8.p_2();
                // -1 means no selected item has been found yet.
                selectedPos.b = -1;

                ArrayList entries = new ArrayList();
                int count = window.getItemCount();
                // Rows are walked by index, but image, text and selection are queried by item id,
                // so rows and ids need not match. If several items report selected, the last row
                // wins.
                for (int row = 0; row < count; row++) {
                    int id = window.getItemId(row);
                    Bitmap bitmap = window.getItemImage(id);
                    String text = window.getItemText(id);
                    i_2.d(bitmap, "bitmap");
                    i_2.d(text, "text");
                    entries.add(new ValueSetItem(id, bitmap, text));
                    if (window.isItemSelected(id)) {
                        selectedPos.b = row;
                    }
                }

                // Without a selected entry the first one gets selected.
                if (selectedPos.b == -1 && entries.size() > 0) {
                    window.selectItem(((ValueSetItem)entries.get(0)).getId());
                    selectedPos.b = 0;
                }
                // With no items, selectedPos stays -1 and the list is bound empty. Entries and
                // selection are captured now and bound once the layout for this peer supplies its
                // view.
                nativeViewActivity.addLayoutListener(layout.getPeer(), new ValueSetPopulator(nativeViewActivity, entries, selectedPos, destroyed, window));
            }

            /**
             * Called with the layout fragment and its view. The view must be an AbsListView.
             */
            static final class ValueSetPopulator extends j_2 implements p_2 {
                final OfficeActivity nativeViewActivity;
                final ArrayList entries;
                final a8.p_2 selectedPos;
                final o_2 destroyed;
                final IMobileValueSetWindow window;

                ValueSetPopulator(OfficeActivity nativeViewActivity, ArrayList entries, a8.p_2 selectedPos, o_2 destroyed, IMobileValueSetWindow window) {
                    super(2);
                    this.nativeViewActivity = nativeViewActivity;
                    this.entries = entries;
                    this.selectedPos = selectedPos;
                    this.destroyed = destroyed;
                    this.window = window;
                }

                @Override
                public Object i(Object fragment, Object view) {
                    this.populate((LayoutFragment)fragment, (View)view);
                    return u_2.a;
                }

                public final void populate(LayoutFragment fragment, View view) {
                    i_2.e(fragment, "<anonymous parameter 0>");
                    i_2.e(view, "view");
                    TabPageAdapter adapter = new TabPageAdapter(nativeViewActivity, entries);
                    ArrayList entries = this.entries;
                    a8.p_2 selectedPos = this.selectedPos;
                    OfficeActivity nativeViewActivity = this.nativeViewActivity;
                    o_2 destroyed = this.destroyed;
                    IMobileValueSetWindow window = this.window;
                    adapter.setSelectedPosition(selectedPos.b);
                    // Throws ClassCastException if the layout view is not an AbsListView.
                    AbsListView listView = (AbsListView)view;
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener((parent, itemView, position, id) ->
                            onItemClick(adapter, entries, nativeViewActivity, destroyed, window, parent, itemView, position, id));

                }

                /**
                 * position indexes entries directly, so the adapter must list them in the same
                 * order. The highlight changes at once, and the window selection follows later
                 * through onResult.
                 */
                private static final void onItemClick(TabPageAdapter adapter, final ArrayList newEntries, final OfficeActivity nativeViewActivity, final o_2 destroyed, final IMobileValueSetWindow mobileValueSet, AdapterView parent, View view, int position, long id) {
                    i_2.e(adapter, "$adapter");
                    i_2.e(newEntries, "$newEntries");
                    i_2.e(nativeViewActivity, "$nativeViewActivity");
                    i_2.e(destroyed, "$destroyed");
                    i_2.e(mobileValueSet, "$mobileValueSet");
                    adapter.setSelectedPosition(position);
                    adapter.notifyDataSetChanged();
                    Object entry = newEntries.get(position);
                    i_2.d(entry, "newEntries[position]");
                    final ValueSetItem item = (ValueSetItem) entry;
                    final class ItemSelector extends j_2 implements l_2 {
                        ItemSelector() {
                            super(1);
                        }

                        public final void runOnMainThread(IMainThreadApi it) {
                            i_2.e(it, "it");
                            // A click queued before onDestroy ran is dropped here.
                            if (destroyed.b) {
                                return;
                            }
                            mobileValueSet.selectItem(item.getId());
                        }

                        @Override
                        public Object g(Object it) {
                            this.runOnMainThread((IMainThreadApi) it);
                            return u_2.a;
                        }
                    }
                    nativeViewActivity.onResult(new ItemSelector());
                }
            }
        }

    }

}
