/*
 * Office-main-thread job posted when the back button of a menu dialog is pressed. It deactivates
 * the shown menu and, if there is a parent, reactivates and shows the parent through showMenu; a
 * top-level menu simply closes.
 */
package aoo.android;

import android.os.RemoteException;

import org.apache.openoffice.android.IMainThreadApi;
import org.apache.openoffice.android.IRunnable;
import org.apache.openoffice.android.vcl.IAndroidSalMenu;

class MenuActivateTask extends IRunnable.Stub 
    {
        final X11Activity activity;
        final IAndroidSalMenu menu;
        final IAndroidSalMenu parentMenu;
        MenuActivateTask(X11Activity activity, IAndroidSalMenu menu, IAndroidSalMenu parentMenu) {
            this.activity = activity;
            this.menu = menu;
            this.parentMenu = parentMenu;
        }

        @Override
        public void run(IMainThreadApi api) throws RemoteException {
            menu.deactivate();
            if (parentMenu != null) {
                activity.showMenu(parentMenu);
            }

        }
    }
