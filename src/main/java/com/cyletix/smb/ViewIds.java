/*
 * Holds the integer that SambaListFragment returns as its navigation icon.
 */
package com.cyletix.smb;

public abstract class ViewIds {
    public static final int value = 2131230898;
}
