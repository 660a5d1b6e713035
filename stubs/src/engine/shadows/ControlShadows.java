/*
 * Stands in for more of the engine's controls (vcl MobileMoreButton, MobileBaseImageButton,
 * MobileMenuButton, MobileTextView, MobileSearchView, MobileComboBoxWindow, svx MobileValueSetWindow,
 * MobileListBoxWindow), as the ShadowMobile* classes do: a control's window id is its peer, what the engine answers
 * comes from EnginePeers.answers, what the app asks is recorded in EnginePeers.calls, and the native
 * view the app makes for a shown control is kept in EnginePeers.nativeViews.
 */
package engine.shadows;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each nested class replaces one engine control's native methods: getters answer from EnginePeers,
 * and actions append to EnginePeers.calls, so nothing reaches a native engine. For example, getId
 * on peer 7 returns 7, click on peer 7 records "7.click", and getState on peer 7 with no
 * "7.getState" answer returns false.
 */
public final class ControlShadows {
    private ControlShadows() {
    }

    @Implements(className = "org.apache.openoffice.android.vcl.MobileMoreButton", isInAndroidSdk = false)
    public static class MoreButton {
        @Implementation protected int getId(long peer) { return (int) peer; }
        @Implementation protected boolean getState(long peer) { return EnginePeers.answer(peer, "getState", false); }
        @Implementation protected void click(long peer) { EnginePeers.call(peer, "click"); }
    }

    @Implements(className = "org.apache.openoffice.android.vcl.MobileBaseImageButton", isInAndroidSdk = false)
    public static class ImageButton {
        @Implementation protected int getId(long peer) { return (int) peer; }
        @Implementation protected void click(long peer) { EnginePeers.call(peer, "click"); }
    }

    @Implements(className = "org.apache.openoffice.android.vcl.MobileMenuButton", isInAndroidSdk = false)
    public static class MenuButton {
        @Implementation protected int getId(long peer) { return (int) peer; }
        @Implementation protected void click(long peer) { EnginePeers.call(peer, "click"); }
    }

    @Implements(className = "org.apache.openoffice.android.vcl.MobileTextView", isInAndroidSdk = false)
    public static class TextView {
        @Implementation protected int getId(long peer) { return (int) peer; }
    }

    @Implements(className = "org.apache.openoffice.android.vcl.MobileSearchView", isInAndroidSdk = false)
    public static class SearchView {
        @Implementation protected void setText(long peer, String text) { EnginePeers.call(peer, "setText " + text); }
        @Implementation protected void setModifyFlag(long peer) { EnginePeers.call(peer, "setModifyFlag"); }
        @Implementation protected void modify(long peer) { EnginePeers.call(peer, "modify"); }
        @Implementation protected void sendReturn(long peer) { EnginePeers.call(peer, "sendReturn"); }
        @Implementation protected Object getNativeView(long peer) { return EnginePeers.nativeViews.get(peer); }
        @Implementation protected void setNativeView(long peer, @ClassName("org.apache.openoffice.android.vcl.INativeView") Object view) { EnginePeers.nativeViews.put(peer, view); }
    }

    /** Items are "peer.entries" with ids position + 1, the one at "peer.selected" selected, 1x1 images. */
    @Implements(className = "org.apache.openoffice.android.svx.MobileValueSetWindow", isInAndroidSdk = false)
    public static class ValueSet {
        @Implementation protected static long castMobileValueSetWindow(long peer) { return peer; }
        @Implementation protected int getItemCount(long peer) { return EnginePeers.entries(peer).length; }
        @Implementation protected int getItemId(long peer, int pos) { return pos + 1; }
        @Implementation protected String getItemText(long peer, int id) { return EnginePeers.entries(peer)[id - 1]; }
        @Implementation protected boolean isItemSelected(long peer, int id) { return EnginePeers.selected(peer, id - 1); }
        @Implementation protected boolean hasItemImage(long peer, int id) { return true; }
        @Implementation protected int getItemImageWidth(long peer, int id) { return 1; }
        @Implementation protected int getItemImageHeight(long peer, int id) { return 1; }
        @Implementation protected void selectItem(long peer, int id) { EnginePeers.call(peer, "selectItem " + id); }
        @Implementation protected Object getNativeView(long peer) { return EnginePeers.nativeViews.get(peer); }
        @Implementation protected void setNativeView(long peer, @ClassName("org.apache.openoffice.android.vcl.INativeView") Object view) { EnginePeers.nativeViews.put(peer, view); }
    }

    @Implements(className = "org.apache.openoffice.android.vcl.MobileComboBoxWindow", isInAndroidSdk = false)
    public static class ComboBoxWindow {
        @Implementation protected void toggleDropDown(long peer) { EnginePeers.call(peer, "toggleDropDown"); }
    }

    @Implements(className = "org.apache.openoffice.android.svx.MobileListBoxWindow", isInAndroidSdk = false)
    public static class ListBoxWindow {
        @Implementation protected int getId(long peer) { return (int) peer; }
        @Implementation protected void toggleDropDown(long peer) { EnginePeers.call(peer, "toggleDropDown"); }
    }
}
