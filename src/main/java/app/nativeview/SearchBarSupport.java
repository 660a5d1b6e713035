package app.nativeview;

import kotlin.jvm.internal.Intrinsics;

import openoffice.android.OfficeActivity;

import org.apache.openoffice.android.vcl.INativeView;
import org.apache.openoffice.android.vcl.IWindow;

/**
 * Factory for search view listeners. supportsSearchView returns a constant, and each
 * createSearchView call returns a new listener that shares no state with earlier ones.
 */
public abstract class SearchBarSupport {

  public final static Companion companion = new Companion();

  public static final class Companion {
    private Companion() {
    }

    /**
     * Returns whether the search view is supported.
     *
     * @return always {@code true}
     */
    public boolean supportsSearchView() {
      return true;
    }

    /**
     * Creates the search view listener.
     *
     * @param nativeViewActivity the non {@code nullable} activity
     * @param window the non {@code nullable} window
     * @return a non {@code nullable} search view listener.
     */
    public INativeView createSearchView(OfficeActivity nativeViewActivity, IWindow window) {
      Intrinsics.checkNotNullParameter(nativeViewActivity, "nativeViewActivity");
      Intrinsics.checkNotNullParameter(window, "window");
      return new SearchViewListener(nativeViewActivity, window);
    }
  }
}
