package app.nativeview;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.BooleanRef;

import android.os.RemoteException;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import openoffice.android.OfficeActivity;
import aoo.android.fragment.ToolbarFragment;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Set;

import app.toolbar.ToolbarAdapter;

import kotlin.collections.SetsKt;

import org.apache.openoffice.android.vcl.IMobileLayout;
import org.apache.openoffice.android.vcl.IMobileToolBox;
import org.apache.openoffice.android.vcl.INativeView;
import org.apache.openoffice.android.vcl.IWindow;

/**
 * Maps toolbox resource URLs to native Android views. The URL sets are fixed when the class loads,
 * and Companion holds the factory and the URL checks.
 */
public abstract class ToolbarSupport {


  // MARK: - Companion

  public final static Companion companion = new Companion();

  // MARK: - Supported Toolbars

  /**
   * The resource URLs of the supported toolbars.
   */
  private static final Set<String> toolbarResourceUrls = SetsKt.setOf(
      "private:resource/toolbar/findbar",
      "private:resource/toolbar/standardbar",
      "private:resource/toolbar/zoombar",
      "private:resource/toolbar/textobjectbar",
      "private:resource/toolbar/formatobjectbar",
      "private:resource/toolbar/commontaskbar",
      "private:resource/toolbar/drawingobjectbar",
      "private:resource/toolbar/drawobjectbar",
      "private:resource/toolbar/alignmentbar",
      "private:resource/toolbar/graphicobjectbar",
      "private:resource/toolbar/graffilterbar",
      "private:resource/toolbar/colorbar",
      "private:resource/toolbar/frameobjectbar",
      "private:resource/toolbar/mediaobjectbar",
      "private:resource/toolbar/drawbar",
      "private:resource/toolbar/basicshapes",
      "private:resource/toolbar/symbolshapes",
      "private:resource/toolbar/arrowshapes",
      "private:resource/toolbar/flowchartshapes",
      "private:resource/toolbar/calloutshapes",
      "private:resource/toolbar/starshapes",
      "private:resource/toolbar/toolbar",
      "private:resource/toolbar/linesbar",
      "private:resource/toolbar/connectorsbar",
      "private:resource/toolbar/positionbar",
      "private:resource/toolbar/insertbar",
      "private:resource/toolbar/insertcellsbar",
      "private:resource/toolbar/insertobjectbar",
      "private:resource/toolbar/formcontrols",
      "private:resource/toolbar/tableobjectbar",
      "private:resource/toolbar/formdesign",
      "private:resource/toolbar/moreformcontrols",
      "private:resource/toolbar/optimizetablebar");

  /**
   * Supported toolbars.
   *
   * @return a non null set of resource URLs.
   */
  public static Set<String> getToolbarResourceUrls() {
    return toolbarResourceUrls;
  }

  // MARK: - FindBar

  /**
   * The toolbars that are shown as search view.
   */
  private static final Set<String> findBarResourceUrls;

  static {
    // The find bar is also in the supported set. createToolBoxView checks for it first and gives
    // it a SearchBarListener, so it never becomes a ToolbarGroup.
    findBarResourceUrls = SetsKt.setOf("private:resource/toolbar/findbar");
  }

  /**
   * The find bar resource URLs shown as search view.
   *
   * @return a non null set of resource URLs.
   */
  public static Set<String> getFindBarResourceUrls() {
    return findBarResourceUrls;
  }


  // MARK: - Companion

  /**
   * Helper to handle supported resource URLs.
   */
  public static final class Companion {

    /**
     * Binds a group to the RecyclerView tagged with the decimal id, so id 42 looks up tag "42". If
     * no view carries that tag, the group's recycler stays null and both later steps are skipped.
     * Touches views, so callers post it to the UI thread.
     */
    private static void initRecyclerView(ToolbarFragment.ToolbarGroup toolgroup, MobileLayoutHost.InflatedLayout inflated, int leadingOffset, OfficeActivity activity) {
      RecyclerView recyclerView = inflated.getView().findViewWithTag(String.valueOf(leadingOffset));
      toolgroup.setRecyclerView(recyclerView);
      RecyclerView listView = toolgroup.getRecyclerView();
      if (listView != null) {
        listView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
      }
      RecyclerView recView = toolgroup.getRecyclerView();
      // The adapter is created only once, so binding the same group again keeps its existing
      // adapter. The horizontal layout manager, by contrast, is replaced on every call.
      RecyclerView.Adapter<?> existing = (recView != null) ? recView.getAdapter() : null;
      if (existing == null) {
        RecyclerView recyclerView2 = toolgroup.getRecyclerView();
        if (recyclerView2 != null) {
          recyclerView2.setAdapter(new ToolbarAdapter(toolgroup));
        }
      }
    }

    /**
     * Creates the toolbar view listener.
     *
     * @param mobileToolBox the tool box
     * @param layout optionally the associated layout
     * @param nativeViewActivity the non {@code nullable} activity
     * @param window the non {@code nullable} window
     * @return a non {@code nullable} view listener, possibly the search bar implementation.
     * @throws RemoteException if a remote call fails
     */
    public INativeView createToolBoxView(IMobileToolBox mobileToolBox, IMobileLayout layout, OfficeActivity nativeViewActivity, final IWindow window) throws RemoteException {
      Intrinsics.checkNotNullParameter(mobileToolBox, "mobileToolBox");
      Intrinsics.checkNotNullParameter(nativeViewActivity, "nativeViewActivity");
      Intrinsics.checkNotNullParameter(window, "window");

      // The find bar is shown as search view
      if (Intrinsics.areEqual(mobileToolBox.getResourceURL(), "private:resource/toolbar/findbar")) {
        return new SearchBarListener(mobileToolBox, nativeViewActivity);
      } else {

        // The peer keys both view-model maps. ToolboxViewListener.onDestroy removes the entries by
        // this same peer.
        long peer = mobileToolBox.getPeer();
        int itemId = mobileToolBox.getId();
        int contentId = window.getFrame().getId();

        // The items are copied into a new list, so later inserts and removes change this local
        // list and not the one returned by the tool box. The last argument tells the group whether
        // a layout owns it.
        final ToolbarFragment.ToolbarGroup toolbarGroup = new ToolbarFragment.ToolbarGroup(
            peer,
            new ArrayList<>(mobileToolBox.getToolBoxItems()),
            contentId,
            new ToolbarCallbacks(nativeViewActivity, mobileToolBox),
            layout != null);

        // Shared with the listener, which records the last visibility here so that repeated onShow
        // calls with the same value do nothing.
        final BooleanRef shown = new BooleanRef();
        nativeViewActivity.getViewModel().getItemsByKey().put(peer, mobileToolBox);
        nativeViewActivity.getViewModel().getValuesByKey().put(peer, window);

        // If the toolbar belongs to a layout, bind its recycler view in that layout
        if (layout != null) {
          final long layoutPeer = layout.getPeer();
          // If the layout is unknown or not an InflatedLayout, no recycler is bound, but the group
          // and listener are still created.
          MobileLayoutHost.LayoutHolder layoutHolder = (MobileLayoutHost.LayoutHolder) nativeViewActivity.getLayouts().get(layoutPeer);
          if (layoutHolder != null) {

            MobileLayoutHost.InflatedLayout inflated = (layoutHolder instanceof MobileLayoutHost.InflatedLayout) ? (MobileLayoutHost.InflatedLayout) layoutHolder : null;
            if (inflated != null) {
              final MobileLayoutHost.InflatedLayout inflated2 = inflated;
              // Init the recycler view of the layout.
              nativeViewActivity.runOnUiThread(() -> {
                // This is posted, so it runs after the listener has already been returned to the
                // caller.
                initRecyclerView(toolbarGroup, inflated2, itemId, nativeViewActivity);
              });
            }
          }
        }

        return new ToolboxViewListener(toolbarGroup, window, mobileToolBox, shown, nativeViewActivity, layout, peer);
      }
    }

    /**
     * Evaluates a resource URL.
     *
     * @param isSearch {@code true} to check against the find bar
     *   URLs, {@code false} to check against the other toolbar URLs
     * @param resourceURL the API resource URL
     * @return {@code true} if the given URL is allowed
     */
    public boolean isSupportedResource(boolean isSearch, String resourceURL) {
      Intrinsics.checkNotNullParameter(resourceURL, "resourceURL");

      // Element toolbars, meaning any URL with the elements prefix, are accepted in both modes.
      if (isSearch) {
        return getFindBarResourceUrls().contains(resourceURL)
            || StringsKt.startsWith(resourceURL, "private:resource/toolbar/elements", false);
      } else {
        boolean isToolbar = getToolbarResourceUrls().contains(resourceURL);
        boolean isElementsBar = StringsKt.startsWith(resourceURL, "private:resource/toolbar/elements", false);
        // An empty URL is accepted only when not checking for search.
        boolean isEmpty = resourceURL.length() == 0;
        return isToolbar || isElementsBar || isEmpty;
      }
    }

    // MARK: Private

    private Companion() {
    }
  }
}
