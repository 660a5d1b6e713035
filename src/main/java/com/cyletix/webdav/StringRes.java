/*
 * Holds one fixed integer constant, label, exposed as a static field.
 */
package com.cyletix.webdav;

public abstract class StringRes {
    public static final int label = 2131886091;
}
