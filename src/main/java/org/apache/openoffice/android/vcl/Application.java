/*
 * Exposes one native static lookup that returns the active top window as a long handle.
 */
package org.apache.openoffice.android.vcl;

public class Application {
    public static native long getActiveTopWindow();
}
