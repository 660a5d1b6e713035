/*
 * Wraps an IMobileToolBox in a one-argument function that closes the toolbox when invoked with an
 * IMainThreadApi; ToolbarCallbacks builds one on refresh and passes it to the activity's onResult.
 */
package app.nativeview;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

import org.apache.openoffice.android.IMainThreadApi;
import org.apache.openoffice.android.vcl.IMobileToolBox;

import kotlin.jvm.functions.Function1;

final class CloseToolBoxAction extends Lambda implements Function1 {
  final IMobileToolBox toolBox;
  CloseToolBoxAction(IMobileToolBox iMobileToolBox) {
    super(1);
    this.toolBox = iMobileToolBox;
  }

  public final void closeToolBox(IMainThreadApi it) {
    Intrinsics.checkNotNullParameter(it, "it");
    this.toolBox.close();
  }

  // invoke
  @Override // functions.Function1
  public Object invoke(Object obj) {
    // The argument is cast unchecked, and a null argument fails the not-null check before close
    // runs.
    closeToolBox((IMainThreadApi) obj);
    return Unit.INSTANCE;
  }
}
