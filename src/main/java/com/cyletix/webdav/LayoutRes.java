/*
 * Holds one fixed integer constant, layout, exposed as a static field.
 */
package com.cyletix.webdav;

public abstract class LayoutRes {
    public static final int layout = 2131493107;

}
