/*
 * Office-main-thread job posted when a menu dialog is cancelled. It deactivates that menu and
 * every ancestor through deactivateMenuChain, so cancelling closes the whole chain instead of
 * returning to a parent.
 */
package aoo.android;

import android.os.RemoteException;

import org.apache.openoffice.android.IMainThreadApi;
import org.apache.openoffice.android.IRunnable;
import org.apache.openoffice.android.vcl.IAndroidSalMenu;

class MenuCancelTask extends IRunnable.Stub 
    {
        final X11Activity activity;
        final IAndroidSalMenu menu;
        MenuCancelTask(X11Activity activity, IAndroidSalMenu menu) {
            this.activity = activity;
            this.menu = menu;
        }

        @Override
        public void run(IMainThreadApi api) throws RemoteException {
            activity.deactivateMenuChain(menu);
        }
    }
