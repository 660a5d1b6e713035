/*
 * Deferred action, built by ToolbarCallbacks when a toolbar item is selected, that triggers that
 * item on the remote toolbox by its item id once invoked with an IMainThreadApi.
 */
package app.nativeview;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

import org.apache.openoffice.android.IMainThreadApi;
import org.apache.openoffice.android.vcl.IMobileToolBox;
import org.apache.openoffice.android.vcl.ToolBoxItem;

import kotlin.jvm.functions.Function1;

final class TriggerItemAction extends Lambda implements Function1 {
  final IMobileToolBox toolBox;
  final ToolBoxItem toolBoxItem;
  TriggerItemAction(IMobileToolBox toolBox, ToolBoxItem toolBoxItem) {
    super(1);
    this.toolBox = toolBox;
    this.toolBoxItem = toolBoxItem;
  }

  public final void triggerItem(IMainThreadApi it) {
    Intrinsics.checkNotNullParameter(it, "it");
    this.toolBox.triggerItem(this.toolBoxItem.getItemId());
  }

  // invoke
  @Override // functions.Function1
  public Object invoke(Object obj) {
    // Returns Unit.INSTANCE as the Function1 result; the argument is cast unchecked to
    // IMainThreadApi.
    triggerItem((IMainThreadApi) obj);
    return Unit.INSTANCE;
  }
}
