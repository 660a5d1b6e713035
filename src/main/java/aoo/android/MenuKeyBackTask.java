/*
 * Office-main-thread job for the hardware back key in a menu dialog. It behaves like
 * MenuActivateTask: the current menu is deactivated and the parent, when present, is shown again,
 * so the back key steps up one level.
 */
package aoo.android;

import android.os.RemoteException;

import org.apache.openoffice.android.IMainThreadApi;
import org.apache.openoffice.android.IRunnable;
import org.apache.openoffice.android.vcl.IAndroidSalMenu;

class MenuKeyBackTask extends IRunnable.Stub 
    {
        final X11Activity activity;
        final IAndroidSalMenu current;
        final IAndroidSalMenu parentMenu;
        MenuKeyBackTask(X11Activity activity, IAndroidSalMenu menu, IAndroidSalMenu parentMenu) {
            this.activity = activity;
            this.current = menu;
            this.parentMenu = parentMenu;
        }

        @Override
        public void run(IMainThreadApi api) throws RemoteException {
            current.deactivate();
            if (parentMenu != null) {
                activity.showMenu(parentMenu);
            }
        }
    }
