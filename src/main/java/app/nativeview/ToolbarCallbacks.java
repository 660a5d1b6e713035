/*
 * Adapts ToolbarFragment's listener callbacks for one toolbox into deferred actions: refresh, item
 * selection and item change each build a one-argument function and pass it to the activity's
 * onResult, while getToolItems returns the activity's layout map. No toolbox call is made here;
 * each happens when the function is invoked.
 */
package app.nativeview;

import kotlin.jvm.internal.Intrinsics;

import openoffice.android.OfficeActivity;
import aoo.android.fragment.ToolbarFragment;

import java.util.HashMap;

import org.apache.openoffice.android.vcl.IMobileToolBox;
import org.apache.openoffice.android.vcl.ToolBoxItem;

public final class ToolbarCallbacks implements ToolbarFragment.Listener {
  final OfficeActivity activity;
  final IMobileToolBox toolBox;

  ToolbarCallbacks(OfficeActivity activity, IMobileToolBox toolBox) {
    this.activity = activity;
    this.toolBox = toolBox;
  }

  @Override // aoo.android.fragment.ToolbarFragment.Listener
  public void onRefresh() {
    this.activity.onResult(new CloseToolBoxAction(toolBox));
  }

  @Override // aoo.android.fragment.ToolbarFragment.Listener
  public HashMap getToolItems() {
    return activity.getLayouts();
  }

  @Override // aoo.android.fragment.ToolbarFragment.Listener
  public void onItemSelected(ToolBoxItem toolBoxItem) {
    Intrinsics.checkNotNullParameter(toolBoxItem, "toolBoxItem");
    this.activity.onResult(new TriggerItemAction(toolBox, toolBoxItem));
  }

  @Override // aoo.android.fragment.ToolbarFragment.Listener
  public void onItemChanged(ToolBoxItem toolBoxItem) {
    Intrinsics.checkNotNullParameter(toolBoxItem, "toolBoxItem");
    // An item change routes to the drop-down toggle, not to triggering the item.
    this.activity.onResult(new DropDownAction(toolBoxItem, this.toolBox));
  }
}
