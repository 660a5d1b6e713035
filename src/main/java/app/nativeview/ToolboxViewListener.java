/*
 * Keeps a ToolbarFragment.ToolbarGroup in step with one remote toolbox and its window, for a
 * listener built by ToolbarSupport.createToolBoxView. Show events update the group's title and
 * selected id and add or remove the group from the view model's width-state list, unless the
 * toolbar sits in a layout; update events insert, remove, replace or refresh items by index.
 * Remote reads run on the calling thread, and changes to the group's item list or the width state
 * are posted with runOnUiThread. onDestroy drops the peer's entries from the two key maps that
 * createToolBoxView filled.
 */
package app.nativeview;

import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Intrinsics;

import android.os.RemoteException;

import androidx.recyclerview.widget.RecyclerView;

import openoffice.android.OfficeActivity;
import aoo.android.fragment.ToolbarFragment;
import aoo.android.fragment.XServerFragment;

import com.cyletix.lib.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import app.toolbar.ToolbarAdapter;

import org.apache.openoffice.android.vcl.IMobileLayout;
import org.apache.openoffice.android.vcl.IMobileToolBox;
import org.apache.openoffice.android.vcl.IMobileView;
import org.apache.openoffice.android.vcl.IWindow;
import org.apache.openoffice.android.vcl.ToolBoxItem;
import org.apache.openoffice.android.vcl.VCLNative;

/**
 * Manages the view of a tool-box
 */
public final class ToolboxViewListener extends ViewListenerBase {
  final ToolbarFragment.ToolbarGroup toolbarGroup;
  final IWindow window;
  final IMobileToolBox toolBox;
  /**
   * Shared with createToolBoxView, which creates it false; onShow uses it to skip repeated show or
   * hide events.
   */
  final BooleanRef shown;
  final OfficeActivity activity;
  /**
   * Non-null when the toolbar belongs to a layout; such toolbars never enter the width-state list
   * and skip the post-layout update on title change.
   */
  final IMobileLayout layout;
  final long peer;

  ToolboxViewListener(ToolbarFragment.ToolbarGroup toolbarGroup,
      IWindow window,
      IMobileToolBox toolBox,
      BooleanRef shown,
      OfficeActivity activity,
      IMobileLayout layout,
      long peer) {
    this.toolbarGroup = toolbarGroup;
    this.window = window;
    this.toolBox = toolBox;
    this.shown = shown;
    this.activity = activity;
    this.layout = layout;
    this.peer = peer;
  }

  private static void updateVisibleItems(IMobileLayout layout,
      boolean visible,
      OfficeActivity nativeViewActivity,
      ToolbarFragment.ToolbarGroup toolbarGroup,
      List items) {
    Intrinsics.checkNotNullParameter(nativeViewActivity, "$nativeViewActivity");
    Intrinsics.checkNotNullParameter(toolbarGroup, "$toolbarItem");
    Intrinsics.checkNotNullParameter(items, "$items");

    // Layout-bound toolbars, whose recycler view createToolBoxView binds inside the layout, stay
    // out of this list.
    if (layout != null) {
      return;
    }
    // Both branches copy the current list before changing it, so a new list object reaches
    // setValue. Example: list [A]; showing B gives [A, B]; hiding A then gives [B]; a missing list
    // counts as empty.
    if (visible) {
      List<ToolbarFragment.ToolbarGroup> value = nativeViewActivity.getViewModel().getWidthState().getValue();
      boolean alreadyVisible = value != null ? value.contains(toolbarGroup) : false;
      // A group already present is not added twice, and the width state is left unchanged.
      if (alreadyVisible) {
        return;
      } else {
        List<ToolbarFragment.ToolbarGroup> list = nativeViewActivity.getViewModel().getWidthState().getValue();
        List added = new ArrayList<>(list != null ? list : new ArrayList());
        added.add(toolbarGroup);
        // The items argument is only a placeholder. Both branches replace it before setValue.
        items = added;
      }
    } else {
      List<ToolbarFragment.ToolbarGroup> current = nativeViewActivity.getViewModel().getWidthState().getValue();
      List remaining = new ArrayList(current != null ? current : new ArrayList());
      // remove(Object) drops only the first match and does nothing when the group is absent;
      // setValue still runs with the copy.
      remaining.remove(toolbarGroup);
      items = remaining;
    }
    nativeViewActivity.getViewModel().getWidthState().setValue(items);
  }

  private static void updateItemTitle(ToolbarFragment.ToolbarGroup toolbarGroup,
      String title,
      IMobileLayout layout,
      OfficeActivity nativeViewActivity) {
    Intrinsics.checkNotNullParameter(toolbarGroup, "$toolbarItem");
    Intrinsics.checkNotNullParameter(nativeViewActivity, "$nativeViewActivity");
    Intrinsics.checkNotNullExpressionValue(title, "title");
    toolbarGroup.setTitle(title);
    // Only free-standing toolbars trigger a post-layout update, and only when the main fragment is
    // an XServerFragment.
    if (layout == null) {
      BaseFragment fragment = nativeViewActivity.getMainFragment();
      XServerFragment xServerFragment = (XServerFragment) ((fragment instanceof XServerFragment) ? fragment : null);
      if (xServerFragment != null) {
        xServerFragment.launchPostLayoutUpdate();
      }
    }
  }

  private static void insertItem(ToolbarFragment.ToolbarGroup toolbarGroup, long index, ToolBoxItem _toolBoxItem) {
    Intrinsics.checkNotNullParameter(toolbarGroup, "$toolbarItem");
    // Insert an item
    toolbarGroup.getItems().add((int) index, _toolBoxItem);
    RecyclerView listView = toolbarGroup.getRecyclerView();
    RecyclerView.Adapter<?> tmpAdapter = (listView != null) ? listView.getAdapter() : null;
    ToolbarAdapter adapter = (ToolbarAdapter) ((tmpAdapter instanceof ToolbarAdapter) ? tmpAdapter : null);
    if (adapter != null) {
      // The adapter is given the whole group rather than one position; with no recycler view or a
      // different adapter only the list changes.
      adapter.setToolbarItem(toolbarGroup);
    }
  }

  private static void removeItem(ToolbarFragment.ToolbarGroup toolbarGroup, long index) {
    Intrinsics.checkNotNullParameter(toolbarGroup, "$toolbarItem");
    //Remove an item
    toolbarGroup.getItems().remove((int) index);
    RecyclerView listView = toolbarGroup.getRecyclerView();
    RecyclerView.Adapter<?> tmpAdapter = (listView != null) ? listView.getAdapter() : null;
    ToolbarAdapter adapter = (ToolbarAdapter) ((tmpAdapter instanceof ToolbarAdapter) ? tmpAdapter : null);
    if (adapter != null) {
      adapter.setToolbarItem(toolbarGroup);
    }
  }

  private static void replaceItems(ToolbarFragment.ToolbarGroup toolbarGroup, List items) {
    Intrinsics.checkNotNullParameter(toolbarGroup, "$toolbarItem");
    // Replace all items
    toolbarGroup.getItems().clear();
    toolbarGroup.getItems().addAll(items);
    RecyclerView listView = toolbarGroup.getRecyclerView();
    RecyclerView.Adapter<?> tmpAdapter = (listView != null) ? listView.getAdapter() : null;
    ToolbarAdapter adapter = (ToolbarAdapter) ((tmpAdapter instanceof ToolbarAdapter) ? tmpAdapter : null);
    if (adapter != null) {
      adapter.setToolbarItem(toolbarGroup);
    }
  }

  private static void setItem(ToolbarFragment.ToolbarGroup toolbarGroup, long index, ToolBoxItem toolBoxItem) {
    Intrinsics.checkNotNullParameter(toolbarGroup, "$toolbarItem");
    // Replace the item at the index
    toolbarGroup.getItems().set((int) index, toolBoxItem);
    // Update item in view
    if (toolBoxItem.getItemId() != 0) {
      RecyclerView listView = toolbarGroup.getRecyclerView();
      RecyclerView.Adapter<?> tmpAdapter = (listView != null) ? listView.getAdapter() : null;
      ToolbarAdapter adapter = (ToolbarAdapter) ((tmpAdapter instanceof ToolbarAdapter) ? tmpAdapter : null);
      if (adapter != null) {
        Intrinsics.checkNotNullExpressionValue(toolBoxItem, "toolBoxItem");
        adapter.updateItem(toolBoxItem);
      }
    }
  }

  @Override // org.apache.openoffice.android.vcl.INativeView
  public void onDestroy(IMobileView mobileView) {
    Intrinsics.checkNotNullParameter(mobileView, "mobileView");
    // Without these removals the view model would keep the destroyed toolbox and window under
    // their peer.
    this.activity.getViewModel().getItemsByKey().remove(this.peer);
    this.activity.getViewModel().getValuesByKey().remove(this.peer);
  }

  @Override // org.apache.openoffice.android.vcl.INativeView
  public void onFocus(IMobileView mobileView, boolean hasFocus) {
    Intrinsics.checkNotNullParameter(mobileView, "mobileView");
  }

  @Override // org.apache.openoffice.android.vcl.INativeView
  public void onShow(IMobileView mobileView, final boolean visible) throws RemoteException {
    Intrinsics.checkNotNullParameter(mobileView, "mobileView");

    // Set toolbar label
    ToolbarFragment.ToolbarGroup toolbarGroup = this.toolbarGroup;
    // Title and selected id are set directly on the calling thread, before the visibility check,
    // so they refresh on every show event.
    String text = this.window.getText();
    Intrinsics.checkNotNullExpressionValue(text, "window.text");
    toolbarGroup.setTitle(text);

    this.toolbarGroup.setSelectedId(this.toolBox.getParentToolBox());

    BooleanRef boolRef = this.shown;
    // Example: two show(true) calls in a row post one update; the second returns here since shown
    // is already true.
    if (boolRef.element == visible) {
      return;
    }

    boolRef.element = visible;

    final ArrayList<ToolbarFragment.ToolbarGroup> items = new ArrayList<>();
    final OfficeActivity nativeViewActivity = this.activity;
    final IMobileLayout localLayout = this.layout;

    nativeViewActivity.runOnUiThread(() -> {
      updateVisibleItems(localLayout, visible, nativeViewActivity, toolbarGroup, items);
    });
  }

  @Override // org.apache.openoffice.android.vcl.INativeView
  public void onUpdate(IMobileView mobileView, long message, final long data) throws RemoteException {
    Intrinsics.checkNotNullParameter(mobileView, "mobileView");

    final int event = (int) message;
    // data is read as the item index for the item events; frame-title changes ignore it and reread
    // the window text.
    if (event == VCLNative.VCLEVENT_WINDOW_FRAMETITLECHANGED) {
      String title = this.window.getText();
      final OfficeActivity nativeViewActivity = this.activity;
      final IMobileLayout localLayout = this.layout;
      nativeViewActivity.runOnUiThread(() -> {
        updateItemTitle(toolbarGroup, title, localLayout, nativeViewActivity);
      });
    } else if (event == VCLNative.VCLEVENT_TOOLBOX_ITEMADDED) {
      // The item is fetched remotely before posting, so the UI-thread task only edits the local
      // list.
      ToolBoxItem _toolBoxItem = this.toolBox.getToolBoxItem((int) data);
      // Insert an item in UI
      this.activity.runOnUiThread(() -> {
        insertItem(toolbarGroup, data, _toolBoxItem);
      });
    } else if (event == VCLNative.VCLEVENT_TOOLBOX_ITEMREMOVED) {
      // Remove an item in UI
      this.activity.runOnUiThread(() -> {
        removeItem(toolbarGroup, data);
      });
    } else if (event == VCLNative.VCLEVENT_TOOLBOX_ALLITEMSCHANGED) {
      List items = this.toolBox.getToolBoxItems();
      // Replace all items in UI
      this.activity.runOnUiThread(() -> {
        replaceItems(toolbarGroup, items);
      });
    } else if (event == VCLNative.VCLEVENT_TOOLBOX_ITEMWINDOWCHANGED || event == VCLNative.VCLEVENT_TOOLBOX_BUTTONSTATECHANGED) {
      ToolBoxItem _toolBoxItem2 = this.toolBox.getToolBoxItem((int) data);
      // Update an item in UI
      this.activity.runOnUiThread(() -> {
        setItem(toolbarGroup, data, _toolBoxItem2);
      });
    }
  }
}
