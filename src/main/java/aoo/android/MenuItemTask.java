/*
 * Office-main-thread job for a tapped menu entry. An entry with a submenu opens that submenu as a
 * new dialog; any other entry is reported to its menu as triggered, and then the whole menu chain
 * is closed.
 */
package aoo.android;

import android.os.RemoteException;

import org.apache.openoffice.android.IMainThreadApi;
import org.apache.openoffice.android.IRunnable;
import org.apache.openoffice.android.vcl.AndroidSalMenuItem;
import org.apache.openoffice.android.vcl.IAndroidSalMenu;

class MenuItemTask extends IRunnable.Stub 
    {
        final X11Activity activity;
        final AndroidSalMenuItem item;
        final IAndroidSalMenu menu;
        MenuItemTask(X11Activity activity, AndroidSalMenuItem item, IAndroidSalMenu menu) {
            this.activity = activity;
            this.item = item;
            this.menu = menu;
        }

        @Override
        public void run(IMainThreadApi api) throws RemoteException {
            if (item.hasSubMenu()) {
                // The submenu is requested from the activated menu that the item was listed from.
                IAndroidSalMenu subMenu = menu.getSubMenu(item);
                activity.showMenu(subMenu);
             }
            else {
                menu.triggered(item);
                activity.deactivateMenuChain(menu);
            }
        }
    }
