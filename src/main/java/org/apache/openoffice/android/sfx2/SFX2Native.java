/*
 * Declares a native hook that moves the document's visible area.
 */
package org.apache.openoffice.android.sfx2;

public class SFX2Native {
    
    /**
     * Change VisArea
     */
    public native static void moveVisArea(int what, int factor);
}
