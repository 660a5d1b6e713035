/*
 * Holds the fixed icon resource id that both list fragments return from getNavIconRes.
 */
package com.cyletix.webdav;

public abstract class IconRes {
    public static final int icon = 2131230864;
}
