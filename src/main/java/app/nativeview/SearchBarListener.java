/*
 * Mirrors the find-bar toolbox into the view model's title state, which holds either a
 * SearchBarItems snapshot or null when no search bar is shown. Each callback reads toolbox items
 * over the remote interface on the calling thread, then posts the view-model write with
 * runOnUiThread. Showing publishes a fresh snapshot, hiding or destroying publishes null, and
 * button-state changes refresh the snapshot only while one is published.
 */
package app.nativeview;

import kotlin.jvm.internal.Intrinsics;

import android.os.RemoteException;

import openoffice.android.OfficeActivity;

import java.util.List;

import app.toolbar.OpenOfficeViewModel;

import org.apache.openoffice.android.vcl.IMobileToolBox;
import org.apache.openoffice.android.vcl.IMobileView;
import org.apache.openoffice.android.vcl.ToolBoxItem;
import org.apache.openoffice.android.vcl.VCLNative;

public final class SearchBarListener extends ViewListenerBase {
  final OfficeActivity activity;
  final IMobileToolBox toolBox;

  SearchBarListener(IMobileToolBox toolBox, OfficeActivity activity) {
    this.toolBox = toolBox;
    this.activity = activity;
  }

  /**
   * Posted from onDestroy; clearSearchHandlerOnHide makes the same null write for the hide path.
   */
  private static void clearSearchHandler(OfficeActivity nativeViewActivity) {
    Intrinsics.checkNotNullParameter(nativeViewActivity, "$nativeViewActivity");

    // Clear the search handler
    nativeViewActivity.getViewModel().getTitleState().setValue(null);
  }

  private static void setSearchHandler(OfficeActivity nativeViewActivity, OpenOfficeViewModel.SearchBarItems searchBarHandler) {
    Intrinsics.checkNotNullParameter(nativeViewActivity, "$nativeViewActivity");
    Intrinsics.checkNotNullParameter(searchBarHandler, "$searchBarHandler");
    // Set the search handler
    nativeViewActivity.getViewModel().getTitleState().setValue(searchBarHandler);
  }

  private static void clearSearchHandlerOnHide(OfficeActivity nativeViewActivity) {
    Intrinsics.checkNotNullParameter(nativeViewActivity, "$nativeViewActivity");
    // Clear the search handler
    nativeViewActivity.getViewModel().getTitleState().setValue(null);
  }

  /**
   * Skipping the write when title state is null keeps a button-state change from reopening a
   * search bar that was hidden or destroyed.
   */
  private static void updateSearchHandlerIfShown(OfficeActivity nativeViewActivity, OpenOfficeViewModel.SearchBarItems searchBarHandler) {
    Intrinsics.checkNotNullParameter(nativeViewActivity, "$nativeViewActivity");
    Intrinsics.checkNotNullParameter(searchBarHandler, "$searchBarHandler");
    // Update the search handler only if one is set
    if (nativeViewActivity.getViewModel().getTitleState().getValue() != null) {
      nativeViewActivity.getViewModel().getTitleState().setValue(searchBarHandler);
    }
  }

  @Override // org.apache.openoffice.android.vcl.INativeView
  public void onDestroy(IMobileView mobileView) {
    Intrinsics.checkNotNullParameter(mobileView, "mobileView");
    final OfficeActivity nativeViewActivity = this.activity;

    nativeViewActivity.runOnUiThread(() -> {
      clearSearchHandler(nativeViewActivity);
    });
  }

  @Override // org.apache.openoffice.android.vcl.INativeView
  public void onShow(IMobileView mobileView, boolean show) throws RemoteException {
    Intrinsics.checkNotNullParameter(mobileView, "mobileView");
    if (show) {
      // The snapshot is built on the calling thread, not inside the posted task, so the remote
      // getToolBoxItems call runs before posting; an empty list still publishes a bar with no
      // items.
      List<ToolBoxItem> items = this.toolBox.getToolBoxItems();
      IMobileToolBox remoteToolBox = this.toolBox;
      Intrinsics.checkNotNullExpressionValue(items, "items");
      final OpenOfficeViewModel.SearchBarItems searchBarHandler = new OpenOfficeViewModel.SearchBarItems(remoteToolBox, items);
      final OfficeActivity nativeViewActivity = this.activity;

      nativeViewActivity.runOnUiThread(() -> {
        setSearchHandler(nativeViewActivity, searchBarHandler);
      });
    } else {
      final OfficeActivity nativeViewActivity = this.activity;

      nativeViewActivity.runOnUiThread(() -> {
        clearSearchHandlerOnHide(nativeViewActivity);
      });
    }
  }

  @Override // org.apache.openoffice.android.vcl.INativeView
  public void onUpdate(IMobileView mobileView, long message, long data) throws RemoteException {
    Intrinsics.checkNotNullParameter(mobileView, "mobileView");
    // Only button-state changes matter here; other event codes leave title state alone. Example:
    // showing publishes snapshot S1, a state change posts S2 which replaces it, but after a hide
    // the same event finds null and does nothing.
    if ((int) message == VCLNative.VCLEVENT_TOOLBOX_BUTTONSTATECHANGED) {
      List<ToolBoxItem> items = this.toolBox.getToolBoxItems();
      IMobileToolBox remoteToolBox = this.toolBox;
      Intrinsics.checkNotNullExpressionValue(items, "items");
      final OpenOfficeViewModel.SearchBarItems searchBarHandler = new OpenOfficeViewModel.SearchBarItems(remoteToolBox, items);
      final OfficeActivity nativeViewActivity = this.activity;

      nativeViewActivity.runOnUiThread(() -> {
        updateSearchHandlerIfShown(nativeViewActivity, searchBarHandler);
      });
    }
  }
}
