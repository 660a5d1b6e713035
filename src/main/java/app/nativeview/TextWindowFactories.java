/*
 * Creates TextWindowView instances for combo box text windows and keeps a static map from each
 * window's peer to its view. Each TextWindowBase puts itself under its peer in its constructor,
 * replacing any earlier view for that peer. onDestroy removes the entry only if it still points to
 * that same view.
 */
package app.nativeview;

import android.os.RemoteException;
import android.widget.EditText;

import openoffice.android.OfficeActivity;

import java.util.HashMap;

import org.apache.openoffice.android.vcl.IMobileComboBoxWindow;
import org.apache.openoffice.android.vcl.IMobileView;
import org.apache.openoffice.android.vcl.INativeView;
import org.apache.openoffice.android.vcl.IWindow;

/**
 * A factory for native mobile views of combo box text windows; open views are kept by their peer.
 */
public abstract class TextWindowFactories {

    /**
     * Static, so all views share it for the life of the class; a key maps to the most recently
     * constructed view for that peer.
     */
    private static final HashMap<Long, INativeView> peerWindows = new HashMap<>();

    public static final Factory factory = new Factory();


    public static final class Factory {
        public final INativeView createTextWindow(IMobileComboBoxWindow mobileComboBoxWindow, final OfficeActivity nativeViewActivity, IWindow window)
            throws RemoteException {
            // Both remote reads happen before the view is built, so if either throws, no view is
            // created or registered.
            final long peer = mobileComboBoxWindow.getPeer();
            final String text = window.getText();
            INativeView nativeView = new TextWindowView(nativeViewActivity, peer, window, text);
            return nativeView;
        }

        /**
         * Returns the map itself, so changes made through it change the registry.
         */
        public final HashMap<Long, INativeView> getPeerWindows() {
            return peerWindows;
        }

        /**
         * Inverts the truth value of flag.
         */
        public final boolean negate(boolean flag) {
            return !flag;
        }

        private Factory() {
        }

        public static abstract class TextWindowBase extends INativeView.Stub {

            /**
             * Stays null until setEditView is called; TextWindowView checks for null before
             * writing to it.
             */
            private EditText editView;
            private boolean destroyed = false;
            final private IWindow window;
            final private long peer;
            /**
             * Holds the last value given to setText, and is null before the first call.
             */
            private String text;

            public TextWindowBase(final long peer, final IWindow window) {
                this.peer = peer;
                this.window = window;
                // Registration happens before any subclass constructor body runs.
                factory.getPeerWindows().put(peer, this);
            }

            public final String getText() {
                return text;
            }

            public final EditText getEditView() {
                return editView;
            }

            @Override
            public void onDestroy(IMobileView mobileView) {
                destroyed = true;
                // The entry is removed only while it still refers to this view.
                // Overrides must call this to leave the registry.
                if (factory.getPeerWindows().get(peer) == this) {
                    factory.getPeerWindows().remove(peer);
                }
            }

            public final void setEditView(EditText editView) {
                this.editView = editView;
            }

            public final void setText(String text) {
                this.text = text;
            }

        }
    }

}
