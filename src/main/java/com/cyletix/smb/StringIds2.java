/*
 * Holds one integer constant, exposed as value, nothing else.
 */
package com.cyletix.smb;

public abstract class StringIds2 {
    public static final int value = 2131886091;
}
