/*
 * Builds stub objects for native-backed svx controls. Each Companion factory method returns null
 * for a zero peer. Otherwise it wraps the peer in the matching Java class (MobileColorSet,
 * MobileListBoxWindow, MobileListWindow or MobileValueSetWindow) and returns an anonymous Stub of
 * the matching interface. Every stub method passes its arguments unchanged to that captured
 * wrapper and returns its result, so the stub holds nothing beyond the wrapper and, for the two
 * list types, the peer. Callers reach the factories through the static Companion field.
 */
package org.apache.openoffice.android.svx;

import org.apache.openoffice.android.vcl.IMobileListBoxWindow;
import org.apache.openoffice.android.vcl.IMobileListWindow;
import org.apache.openoffice.android.vcl.MobileView;

import android.graphics.Bitmap;

public final class SvxFactory {

    /**
     * Holds the factory methods; the private constructor makes the Companion field below its only
     * instance.
     */
    public final static class Companion {

        private Companion() {
        }

        /**
         * Unlike the other factories this one starts from a MobileView rather than a raw peer, and
         * it returns null when that view's peer is 0.
         */
        public final IMobileColorSet
        createMobileColorSet(MobileView mobileView) {
            if (mobileView.getPeer() == 0L) return null;
            // The view's peer first goes through MobileColorSet.Companion.castMobileColorSet, and
            // the long that returns, not the view's own peer, is what the MobileColorSet
            // constructor receives.
            final MobileColorSet object = new MobileColorSet(MobileColorSet.Companion
                    .castMobileColorSet(mobileView));
            // The anonymous stub captures the final wrapper, so every call through this stub
            // reaches the same wrapper for as long as the stub is alive.
            return new IMobileColorSet.Stub() {
                @Override
                public int getItemColor(int itemId) {
                    return object.getItemColor(itemId);
                }
                @Override
                public int getItemCount() {
                    return object.getItemCount();
                }
                @Override
                public int getItemId(int index) {
                    return object.getItemId(index);
                }
                @Override
                public String getItemText(int itemId) {
                    return object.getItemText(itemId);
                }
                @Override
                public void insertItem(int itemId,
                                       int red,
                                       int green,
                                       int blue,
                                       String title) {
                    // The colour travels as separate red, green and blue components; nothing here
                    // checks their range.
                    object.insertItem(itemId, red, green, blue, title);
                }
                @Override
                public void select() {
                    object.select();
                }
                @Override
                public void selectItem(int itemId) {
                    object.selectItem(itemId);
                }
                @Override
                public void setItemColor(int itemId,
                                         int red,
                                         int green,
                                         int blue) {
                    object.setItemColor(itemId, red, green, blue);
                }
                @Override
                public void setNoSelection() {
                    object.setNoSelection();
                }
            };
        }

        public final IMobileListBoxWindow
        createMobileListBoxWindow(long peer) {
            // A zero peer yields null instead of a stub, so callers must handle a null result.
            if (peer == 0L) return null;
            final MobileListBoxWindow object = new MobileListBoxWindow(peer);
            // Each method of this stub forwards to the wrapper built from this peer, with
            // positions passed through unchanged.
            return new IMobileListBoxWindow.Stub() {
                @Override
                public String getEntry(int position) {
                    return object.getEntry(position);
                }
                @Override
                public int getEntryColor(int position) {
                    return object.getEntryColor(position);
                }
                @Override
                public Bitmap getEntryImage(int position) {
                    return object.getEntryImage(position);
                }
                @Override
                public int getId() {
                    return object.getId();
                }
                @Override
                public long getPeer() {
                    // Returns the peer captured from the factory argument rather than asking the
                    // wrapper, so it matches the value checked against zero above.
                    return peer;
                }
                @Override
                public int getSelectEntryPos() {
                    return object.getSelectEntryPos();
                }
                @Override
                public boolean hasEntryColor() {
                    return object.hasEntryColor();
                }
                @Override
                public void toggleDropDown() {
                    object.toggleDropDown();
                }
            };
        }

        public final IMobileListWindow
        createMobileListWindow(long peer) {
            if (peer == 0L) return null;
            final MobileListWindow object = new MobileListWindow(peer);
            return new IMobileListWindow.Stub() {
                @Override
                public int getEntryColor(int index) {
                   return object.getEntryColor(index);
                }
                @Override
                public int getEntryCount() {
                   return object.getEntryCount();
                }
                @Override
                public Bitmap getEntryImage(int index) {
                   return object.getEntryImage(index);
                }
                @Override
                public String getEntryText(int index) {
                    return object.getEntryText(index);
                }
                // As in the list box stub, this reports the captured factory argument directly.
                @Override
                public long getPeer() {
                    return peer;
                }
                @Override
                public boolean hasEntryColor() {
                    return object.hasEntryColor();
                }
                @Override
                public boolean isEntrySelected(int index) {
                    return object.isEntrySelected(index);
                }
                @Override
                public void select() {
                    object.select();
                }
                @Override
                public void selectEntry(int index, boolean select) {
                    object.selectEntry(index, select);
                }
                @Override
                public void setNoSelection() {
                    object.setNoSelection();
                }
                @Override
                public void toggleDropDown() {
                    object.toggleDropDown();
                }
            };
        }

        /**
         * Passes the raw peer straight to the MobileValueSetWindow constructor with no cast step,
         * unlike createMobileColorSet; a zero peer again yields null.
         */
        public final IMobileValueSetWindow
        createMobileValueSetWindow(long peer) {
            if (peer == 0L) return null;
            final MobileValueSetWindow object = new MobileValueSetWindow(peer);
            // Item indexes pass unchanged to the wrapper, which adds the peer to each native call.
            return new IMobileValueSetWindow.Stub() {
                @Override
                public int getItemCount() {
                    return object.getItemCount();
                }
                @Override
                public int getItemId(int item) {
                    return object.getItemId(item);
                }
                @Override
                public Bitmap getItemImage(int item) {
                    return object.getItemImage(item);
                }
                @Override
                public String getItemText(int item) {
                    return object.getItemText(item);
                }
                @Override
                public boolean isItemSelected(int item) {
                    return object.isItemSelected(item);
                }
                @Override
                public void selectItem(int item) {
                    object.selectItem(item);
                }
            };
        }
    }

    /**
     * Static singleton through which every factory method is called, as in
     * SvxFactory.Companion.createMobileListWindow(peer).
     */
    public final static Companion Companion = new Companion();
}
