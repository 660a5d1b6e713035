/*
 * Keeps the activity's search view reference and the view model's tool state in step with a search
 * combo-box window. onShow stores or clears the cast search view and, when one is stored, posts
 * the window text; onUpdate posts text for select and set-text events; onDestroy drops the
 * reference. Text is read from the remote window on the calling thread and written to tool state
 * on the UI thread.
 */
package app.nativeview;

import kotlin.jvm.internal.Intrinsics;

import android.os.RemoteException;

import openoffice.android.OfficeActivity;

import org.apache.openoffice.android.vcl.IMobileView;
import org.apache.openoffice.android.vcl.IWindow;
import org.apache.openoffice.android.vcl.VCLNative;

public final class SearchViewListener extends ViewListenerBase {
  final OfficeActivity activity;
  final IWindow window;

  SearchViewListener(OfficeActivity activity, IWindow window) {
    this.activity = activity;
    this.window = window;
  }

  /**
   * The three setters make the same tool-state write; they differ only in which callback posts
   * them.
   */
  private static void setSearchText(OfficeActivity nativeViewActivity, String text) {
    Intrinsics.checkNotNullParameter(nativeViewActivity, "$nativeViewActivity");
    nativeViewActivity.getViewModel().getToolState().setValue(text);
  }

  private static void setConvertedSearchText(OfficeActivity nativeViewActivity, String text) {
    Intrinsics.checkNotNullParameter(nativeViewActivity, "$nativeViewActivity");
    nativeViewActivity.getViewModel().getToolState().setValue(text);
  }

  private static void setSearchTextFromWindow(OfficeActivity nativeViewActivity, String text) {
    Intrinsics.checkNotNullParameter(nativeViewActivity, "$nativeViewActivity");
    nativeViewActivity.getViewModel().getToolState().setValue(text);
  }

  // INativeView
  @Override // org.apache.openoffice.android.vcl.INativeView
  public void onDestroy(IMobileView mobileView) {
    Intrinsics.checkNotNullParameter(mobileView, "mobileView");
    // The reference is cleared on the calling thread, not through runOnUiThread like the
    // tool-state writes.
    this.activity.setSearchView(null);
  }

  @Override // org.apache.openoffice.android.vcl.INativeView
  public void onShow(IMobileView mobileView, boolean visible) throws RemoteException {
    Intrinsics.checkNotNullParameter(mobileView, "mobileView");
    this.activity.setSearchView(visible ? mobileView.castMobileSearchView() : null);
    // Checking the stored reference rather than visible means a hide, which stores null, never
    // pushes text.
    if (this.activity.getSearchView() != null) {
      String title = this.window.getText();
      final OfficeActivity nativeViewActivity = this.activity;
      nativeViewActivity.runOnUiThread(() -> {
        setSearchText(nativeViewActivity, title);
      });
    }
  }

  @Override // org.apache.openoffice.android.vcl.INativeView
  public void onUpdate(IMobileView mobileView, long message, final long data) throws RemoteException {
    Intrinsics.checkNotNullParameter(mobileView, "mobileView");
    int event = (int) message;
    // Select copies the window text. Set-text converts data through the window, but is skipped
    // in full-screen mode. All other codes are ignored.
    if (event != VCLNative.VCLEVENT_COMBOBOX_SELECT) {
      if (event == VCLNative.VCLEVENT_COMBOBOX_SETTEXT && !this.activity.getFullScreenMode()) {
        // data is handed to the window's convertToString, and that result, not the window's
        // current text, is posted.
        final String fieldText = this.window.convertToString(data);
        final OfficeActivity nativeViewActivity = this.activity;
        nativeViewActivity.runOnUiThread(() -> {
          setConvertedSearchText(nativeViewActivity, fieldText);
        });
      }
    } else {
      String title = this.window.getText();
      final OfficeActivity nativeViewActivity = this.activity;
      nativeViewActivity.runOnUiThread(() -> {
        setSearchTextFromWindow(nativeViewActivity, title);
      });
    }
  }
}
