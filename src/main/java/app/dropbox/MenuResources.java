/*
 * Holds the menu resource id for the Dropbox account info menu.
 */
package app.dropbox;

public abstract class MenuResources {
public static final int menuId;
static {
menuId = R.menu.dropbox_account_info;
}
}
