/*
 * Reports the display work area as origin 0,0 followed by the service's width and height, whatever
 * screen index is given.
 */
package org.apache.openoffice.android.vcl;

import androidx.annotation.Keep;

import org.apache.openoffice.android.OpenOfficeService;

@SuppressWarnings("unused") //called by native code
@Keep
public class AndroidSalSystem {

    public int[] getDisplayWorkAreaPosSizePixel(int nScreen) {
        int[] lRect={0,0,OpenOfficeService.getInstance().getWidth(),OpenOfficeService.getInstance().getHeight()};
        return lRect;
    }
}
