/*
 * Writes the given display cutout mode into a window's layout params.
 */
package app.dialog;

import android.view.WindowManager;

public abstract class WindowHelper {

    public static void setCutoutMode(WindowManager.LayoutParams lp, int mode) {
        lp.layoutInDisplayCutoutMode = mode;
    }
}
