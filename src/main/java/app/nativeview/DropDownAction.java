/*
 * Deferred action, built by ToolbarCallbacks when a toolbar item changes, that opens or closes the
 * drop-down of one toolbox item once invoked with an IMainThreadApi. Items with a combo-box window
 * toggle that window's list; other items ask the toolbox to drop down by item id.
 */
package app.nativeview;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

import org.apache.openoffice.android.IMainThreadApi;
import org.apache.openoffice.android.vcl.IMobileToolBox;
import org.apache.openoffice.android.vcl.IMobileView;
import org.apache.openoffice.android.vcl.MobileView;
import org.apache.openoffice.android.vcl.ToolBoxItem;

import kotlin.jvm.functions.Function1;

final class DropDownAction extends Lambda implements Function1 {
  final ToolBoxItem toolBoxItem;
  final IMobileToolBox toolBox;

  DropDownAction(ToolBoxItem toolBoxItem, IMobileToolBox toolBox) {
    super(1);
    this.toolBoxItem = toolBoxItem;
    this.toolBox = toolBox;
  }

  public final void toggleDropDown2(IMainThreadApi it) {
    Intrinsics.checkNotNullParameter(it, "it");
    // A non-zero window handle sends the request to the item's own window instead of the toolbox.
    if (this.toolBoxItem.getToolboxWindow() != 0) {
      IMobileView mobileView = this.toolBox.getItemWindow(this.toolBoxItem.getItemId());
      // The view type is an ordinal into MobileView.ViewType, so a value outside that enum throws;
      // views of any other type are left untouched.
      if (mobileView != null && MobileView.ViewType.values()[mobileView.getViewType()] == MobileView.ViewType.MOBILE_COMBOBOX_WINDOW) {
        mobileView.castMobileComboBoxWindow().toggleDropDown();
      }
    } else {
      this.toolBox.dropDown(this.toolBoxItem.getItemId());
    }
  }

  // invoke
  @Override // functions.Function1
  public Object invoke(Object obj) {
    toggleDropDown2((IMainThreadApi) obj);
    return Unit.INSTANCE;
  }
}
