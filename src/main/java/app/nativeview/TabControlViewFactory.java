/*
 * Mirrors a native tab control in an Android TabLayout strip and keeps the two in step in both
 * directions. createView takes a snapshot of the page texts and ids. It then registers a layout
 * listener that fills the strip, applies visibility and forwards the user's tab choices to the
 * native control. It returns a NativeViewCallback that shares the same Ref holders and lists with
 * that listener, so native events reach the strip whichever side runs first. Every list and strip
 * change that comes from an event is posted to the UI thread.
 */
package app.nativeview;

import android.os.RemoteException;
import android.view.View;

import openoffice.android.OfficeActivity;
import aoo.android.fragment.LayoutFragment;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.internal.Ref;

import org.apache.openoffice.android.vcl.IMobileBaseTabControl;
import org.apache.openoffice.android.vcl.IMobileLayout;
import org.apache.openoffice.android.vcl.IMobileView;
import org.apache.openoffice.android.vcl.INativeView;
import org.apache.openoffice.android.vcl.IWindow;
import org.apache.openoffice.android.vcl.VCLNative;

import com.cyletix.R;

/*
    Native TabControl implementation
 */
public abstract class TabControlViewFactory {

    /**
     * Single shared entry point; Companion's constructor is private, so this is its only instance.
     */
    public static final Companion factory = new Companion();

    public static final class Companion {

        private Companion() {
        }

        /**
         * All state that the layout listener and the returned callback share is created here as
         * Ref holders and lists, so each side sees the other's writes.
         */
        public final INativeView createView(IMobileBaseTabControl mobileTabControl, IMobileLayout layout, OfficeActivity nativeViewActivity, IWindow window) throws RemoteException {
            final var activity = nativeViewActivity;

            int id = mobileTabControl.getId();
            // A null layout passes a null peer to addLayoutListener.
            Long layoutPeer = layout != null ? Long.valueOf(layout.getPeer()) : null;

            // entries and pageIds are parallel lists indexed by strip position: entries holds the
            // label and pageIds the native page id. For pages 10 and 20 at positions 0 and 1,
            // pageIds is [10, 20].
            final var entries = new ArrayList<String>();
            final var pageIds = new ArrayList<Integer>();
            for (int i = 0, l = mobileTabControl.getPageCount(); i < l; i++) {
                final var pageId = mobileTabControl.getPageId(i);
                entries.add(mobileTabControl.getPageText(pageId));
                pageIds.add(pageId);
            }

            var curPos = new Ref.IntRef();
            // This is the starting position only. The VCLEVENT_TABPAGE_CHANGED update in NativeViewCallback
            // overwrites it later.
            curPos.element = mobileTabControl.getPagePos(mobileTabControl.getCurPageId());
            // Written again by onShow, so a strip built later still gets the latest visibility.
            var isVisible = new Ref.BooleanRef();
            isVisible.element = window.isVisible();
            // Stays null until the layout listener finds the view; every path that touches the
            // strip checks it for null first.
            var tabLayout = new Ref.ObjectRef<TabLayout>();
            // Set by onDestroy; queued selection work checks it and then does nothing.
            var destroyed = new Ref.BooleanRef();
            // Set by a page-change event; if that event comes before the layout listener runs, the
            // listener installs the page fragment from this value.
            var itemWindow = new Ref.ObjectRef<MobileLayoutHost.ItemWindowLayout>();
            var dialogFragment = new Ref.ObjectRef<LayoutFragment>();
            var selecting = new Ref.BooleanRef();

            // Receives the fragment and its root view; the strip and the page container are
            // reached only through these, so strip setup and installing the page fragment wait for
            // this call.
            activity.addLayoutListener(layoutPeer, (fr, view) -> {

                // Setup frame layout host
                dialogFragment.element = fr;

                // The strip is found by a view tag equal to the control id as text, e.g. id 42
                // looks for tag "42"; if no such view exists, strip setup is skipped but the page
                // fragment is still installed.
                tabLayout.element = view.findViewWithTag(String.valueOf(id));
                final TabLayout tab = tabLayout.element;
                if (tab != null) {
                    // Init tab layout
                    Iterator<String> it = entries.iterator();

                    for (int index = 0; it.hasNext(); ++index) {
                        final String page = it.next();
                        // The tag is the tab's position, which onTabSelected maps back to a page
                        // id.
                        final TabLayout.Tab e = tab.newTab().setText(page).setTag(index);
                        tab.addTab(e);
                        if (index == curPos.element) {
                            // Selecting before the listener below is added sets the starting tab
                            // without sending a selection back to the native control.
                            e.select();
                        }
                    }
                    tab.setVisibility(isVisible.element ? View.VISIBLE : View.GONE);

                    // Add item listener
                    tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {
                        }

                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {
                        }

                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            // A missing or non-Integer tag is ignored.
                            final var tag = tab != null ? tab.getTag() : null;
                            final var pos = tag instanceof Integer ? (Integer) tag : null;
                            if (pos != null) {
                                final var position = pos.intValue();
                                activity.onResult((instance) -> {
                                    // Skips every native call once onDestroy has set the flag.
                                    if (destroyed.element) {
                                        return Unit.INSTANCE;
                                    }
                                    try {
                                        // Stops when the native control is already on this page,
                                        // e.g. when a TABPAGE_CHANGED event selected this tab
                                        // itself, so no redundant selectTabPage is sent.
                                        if (position == mobileTabControl.getPagePos(mobileTabControl.getCurPageId())) {
                                            return Unit.INSTANCE;
                                        }
                                        // Checks against the live page count, because the strip
                                        // position may be past the pages the native control now
                                        // reports.
                                        if (position < mobileTabControl.getPageCount()) {
                                            final var pageId = mobileTabControl.getPageId(position);
                                            // Ignore selection by mobileTabControl
                                            selecting.element = true;
                                            // onUpdate reads this flag while the call runs. With
                                            // the flag set, the VCLEVENT_TABPAGE_CHANGED case leaves the strip alone.
                                            mobileTabControl.selectTabPage(pageId);
                                            selecting.element = false;
                                        }
                                    } catch (RemoteException e) {
                                        // Rethrown unchecked because this lambda cannot throw
                                        // RemoteException.
                                        throw new RuntimeException(e);
                                    }
                                    return Unit.INSTANCE;
                                });
                            }
                        }
                    });
                }

                // Update fragment item window
                final var nativeItemWindow = itemWindow.element;
                // Handles the case where the page-change event came first: the stored item window
                // is placed into the page container now.
                if (nativeItemWindow != null ) {
                    final var frag = LayoutFragment.companion
                            .newInstance(nativeItemWindow.getLayoutName(),
                                    nativeItemWindow.getPeer2(), R.style.tab_page);
                    final var ft =
                            fr.getChildFragmentManager().beginTransaction().replace(R.id.tab_page_container, frag);
                    ft.commit();
                }
                return Unit.INSTANCE;
            });

          return new NativeViewCallback(activity,
                    isVisible,
                    tabLayout,
                    mobileTabControl,
                    selecting,
                    itemWindow,
                    dialogFragment,
                    curPos,
                    entries,
                    pageIds,
                    destroyed);
        }

        /**
         * Reports availability unconditionally.
         */
        public final boolean isAvailable() {
            return true;
        }

        /**
         * Applies native view events for one tab control to the strip and the shared lists,
         * through the same Ref holders and lists the layout listener from createView uses.
         */
        public static final class NativeViewCallback extends ViewListenerBase {

            private final OfficeActivity $activity;

            private final Ref.BooleanRef $isVisible;

            private final Ref.ObjectRef $tabLayout;

            private final Ref.IntRef curPos;

            private final ArrayList entries;

            private final IMobileBaseTabControl $mobileTabControl;

            private final Ref.BooleanRef $selecting;

            private final Ref.ObjectRef itemWindow;

            private final Ref.ObjectRef dialogFragment;

            private final ArrayList pageIds;

            private final Ref.BooleanRef $destroyed;

            NativeViewCallback(final OfficeActivity $activity, final Ref.BooleanRef $isVisible, final Ref.ObjectRef $tabLayout, final IMobileBaseTabControl $mobileTabControl, final Ref.BooleanRef $selecting, final Ref.ObjectRef itemWindow, final Ref.ObjectRef dialogFragment, final Ref.IntRef curPos, final ArrayList entries, final ArrayList pageIds, final Ref.BooleanRef $destroyed) {
                this.$activity = $activity;
                this.$isVisible = $isVisible;
                this.$tabLayout = $tabLayout;
                this.$mobileTabControl = $mobileTabControl;
                this.$selecting = $selecting;
                this.itemWindow = itemWindow;
                this.dialogFragment = dialogFragment;
                this.curPos = curPos;
                this.entries = entries;
                this.pageIds = pageIds;
                this.$destroyed = $destroyed;
            }

            // Sets each tab's tag to its current position in the strip.
            private static void retag(TabLayout tab) {
                // Needed after an insert or removal shifts later tabs: inserting at 1 into tags
                // [0,1,2] leaves [0,1,1,2] until this renumbers them to [0,1,2,3].
                for (int i = 0, n = tab.getTabCount(); i < n; i++) {
                    final var t = tab.getTabAt(i);
                    if (t != null) {
                        t.setTag(i);
                    }
                }
            }

            @Override
            public void onDestroy(IMobileView mobileView) {
                // Only marks the flag; the tabs and lists stay as they are.
                $destroyed.element = true;
            }

            @Override
            public void onShow(IMobileView mobileView, boolean visible) {
                // The flag is stored even when no strip exists yet, so the layout listener applies
                // it later.
                $activity.runOnUiThread(() -> {
                    $isVisible.element = visible;
                    final var tab = (TabLayout)$tabLayout.element;
                    if (tab != null) {
                        tab.setVisibility(visible  ? View.VISIBLE : View.GONE);
                    }
                });
            }

            @Override
            public void onUpdate(IMobileView mobileView, final long from, final long value) throws RemoteException {
                // from is the event code, value the page id
                final var id = (int)value;
                // Event codes other than the five handled here are ignored.
                switch ((int)from) {
                    case VCLNative.VCLEVENT_TABPAGE_CHANGED:
                        final var child = $mobileTabControl.getTabPage(id);
                        final var pos = $mobileTabControl.getPagePos(id);
                        // Read now rather than on the UI thread, because the flag is cleared as
                        // soon as selectTabPage returns, which can happen before the posted work
                        // runs.
                        final var selected = $selecting.element;
                        if (child != null) {
                            final var pool = $activity.getLayouts();
                            // The page's layout is looked up by its peer; a page without an
                            // ItemWindowLayout causes no UI change and leaves curPos as it was.
                            final var holder = pool.get(child.getPeer());
                            if (holder != null) {
                                final var item = holder instanceof MobileLayoutHost.ItemWindowLayout ? (MobileLayoutHost.ItemWindowLayout) holder : null;
                                if (item != null) {
                                    $activity.runOnUiThread(() -> {
                                        itemWindow.element = item;
                                        var fr = (LayoutFragment)dialogFragment.element;
                                        // If the fragment has not arrived yet, the layout listener
                                        // installs the stored itemWindow when it runs.
                                        if (fr != null && fr.getListener() != null) {
                                            final var frag = LayoutFragment.companion
                                                    .newInstance(item.getLayoutName(),
                                                            item.getPeer2(), R.style.tab_page);
                                            final var ft = fr.getChildFragmentManager().beginTransaction().replace(R.id.tab_page_container, frag);
                                            ft.commit();
                                        }
                                        curPos.element = pos;

                                        // Update after switching native tab layout
                                        if (!selected) {
                                            final var tabLayout = (TabLayout)$tabLayout.element;
                                            if (tabLayout != null) {
                                                final var e = tabLayout.getTabAt(pos);
                                                if (e != null) {
                                                    e.select();
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        }
                        return;
                    case VCLNative.VCLEVENT_TABPAGE_PAGETEXTCHANGED:
                        // Position and text are read from the native control here, before the
                        // UI-thread update runs.
                        final var pos2 = $mobileTabControl.getPagePos(id);
                        final var page = $mobileTabControl.getPageText(id);
                        $activity.runOnUiThread(() -> {
                            final var tab = (TabLayout)$tabLayout.element;
                            final var e = tab != null ? tab.getTabAt(pos2) : null;
                            if (e != null) {
                                e.setText(page);
                            }
                            entries.set(pos2, page);
                        });
                        return;
                    case VCLNative.VCLEVENT_TABPAGE_INSERTED: {
                        final var pos3 = $mobileTabControl.getPagePos(id);
                        final var page2 = $mobileTabControl.getPageText(id);
                        $activity.runOnUiThread(() -> {
                            final var tab = (TabLayout)$tabLayout.element;
                            if (tab != null) {
                                // retag renumbers this tag and every tag after it.
                                final var e2 = tab.newTab().setText(page2).setTag(pos3);
                                tab.addTab(e2, pos3);
                                retag(tab);
                            }
                            // The lists change even without a strip, so a strip built later by the
                            // layout listener includes the new page.
                            entries.add(pos3, page2);
                            pageIds.add(pos3, id);
                        });
                        return;
                    }
                    case VCLNative.VCLEVENT_TABPAGE_REMOVED:
                        $activity.runOnUiThread(() -> {
                            // The position comes from the local pageIds list rather than the
                            // native control; removing id 20 from [10, 20, 30] finds position 1.
                            final var pos4 = pageIds.indexOf(id);
                            final var tab = (TabLayout)$tabLayout.element;
                            if (tab != null) {
                                tab.removeTabAt(pos4);
                                retag(tab);
                            }
                            entries.remove(pos4);
                            // pos4 is an int, so this removes by index, not the element equal to
                            // that number.
                            pageIds.remove(pos4);
                        });
                        return;
                    case VCLNative.VCLEVENT_TABPAGE_REMOVEDALL:
                        // The lists are cleared too, so a strip built later starts empty.
                        $activity.runOnUiThread(() -> {
                            final var tab = (TabLayout)$tabLayout.element;
                            if (tab != null) {
                                tab.removeAllTabs();
                            }
                            entries.clear();
                            pageIds.clear();
                        });
                        return;
                }
            }
        }
    }
}
