/*
 * Supplies one shared factory that wraps a mobile list window, its activity and its window in a
 * NativeListWindow. Its accepts check returns true whatever canWrap is.
 */
package app.nativeview;

import openoffice.android.OfficeActivity;

import org.apache.openoffice.android.vcl.IMobileListWindow;
import org.apache.openoffice.android.vcl.INativeView;
import org.apache.openoffice.android.vcl.IWindow;

public abstract class ListWindowFactories {

    public static final Factory factory = new Factory();

    public static final class Factory {

        public final INativeView createListWindow(IMobileListWindow mobileListWindow, OfficeActivity nativeViewActivity, IWindow window) {
            return new NativeListWindow(mobileListWindow, nativeViewActivity, window);
        }

        public final boolean accepts(boolean canWrap) {
            return true;
        }

        /**
         * A private constructor leaves the static factory field as the only instance.
         */
        private Factory() {
        }

    }

}
