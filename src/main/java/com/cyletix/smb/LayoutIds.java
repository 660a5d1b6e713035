/*
 * Holds one integer constant, exposed as value, nothing else.
 */
package com.cyletix.smb;

public abstract class LayoutIds {
    public static final int value = 2131492957;
}
