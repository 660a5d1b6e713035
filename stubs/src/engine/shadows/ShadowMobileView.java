/*
 * Stands in for the engine's view objects (vcl MobileView): the view type of a peer comes from
 * EnginePeers.viewTypes (0 when unknown, as the no-op native would answer); a view peer is also
 * its window's peer and the peer of each typed view it is cast to.
 */
package engine.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "org.apache.openoffice.android.vcl.MobileView", isInAndroidSdk = false)
public class ShadowMobileView {
    @Implementation
    protected int getViewType(long peer) {
        Integer type = EnginePeers.viewTypes.get(peer);
        return type == null ? 0 : type;
    }

    /** The engine's view object is its own window and its own typed object: one peer for all. */
    @Implementation
    protected long getWindow(long peer) {
        return peer;
    }

    @Implementation
    protected long castMobileBaseCheckBox(long peer) {
        return peer;
    }

    @Implementation
    protected long castMobileBaseComboBox(long peer) {
        return peer;
    }

    @Implementation
    protected long castMobileBaseImageButton(long peer) {
        return peer;
    }

    @Implementation
    protected long castMobileBaseListBox(long peer) {
        return peer;
    }

    @Implementation
    protected long castMobileBaseTabControl(long peer) {
        return peer;
    }

    @Implementation
    protected long castMobileBufferView(long peer) {
        return peer;
    }

    @Implementation
    protected long castMobileButton(long peer) {
        return peer;
    }

    @Implementation
    protected long castMobileComboBoxWindow(long peer) {
        return peer;
    }

    @Implementation
    protected long castMobileEditView(long peer) {
        return peer;
    }

    @Implementation
    protected long castMobileImageView(long peer) {
        return peer;
    }

    @Implementation
    protected long castMobileLayout(long peer) {
        return peer;
    }

    @Implementation
    protected long castMobileListBoxWindow(long peer) {
        return peer;
    }

    @Implementation
    protected long castMobileListWindow(long peer) {
        return peer;
    }

    @Implementation
    protected long castMobileMenuButton(long peer) {
        return peer;
    }

    @Implementation
    protected long castMobileMoreButton(long peer) {
        return peer;
    }

    @Implementation
    protected long castMobilePickerView(long peer) {
        return peer;
    }

    @Implementation
    protected long castMobileRadioButton(long peer) {
        return peer;
    }

    @Implementation
    protected long castMobileSearchView(long peer) {
        return peer;
    }

    @Implementation
    protected long castMobileSlider(long peer) {
        return peer;
    }

    @Implementation
    protected long castMobileTableView(long peer) {
        return peer;
    }

    @Implementation
    protected long castMobileTextView(long peer) {
        return peer;
    }

    @Implementation
    protected long castMobileToolBox(long peer) {
        return peer;
    }
}
