/*
 * Hooks that native code calls for graphics queries: emoji checks and font fallback go to the
 * application and service singletons, and the resolution comes from the configured dpi.
 */
package org.apache.openoffice.android.vcl;

import androidx.annotation.Keep;

import openoffice.android.OfficeApplication;

import org.apache.openoffice.android.OpenOfficeService;

@SuppressWarnings("unused") //called by native code
@Keep
public class AndroidSalGraphics {

    public static boolean isEmoji(int ch) throws InterruptedException {
        return  OfficeApplication.getInstance().waitForState(ch);
    }

    public static void handleFallback(String name, long font) {
        OpenOfficeService.getInstance().handleFallback(name, font);
    }

    public void getResolution(int[] xy)
    {
        // Integer math gives both axes the same value, 20 percent above the dpi: a dpi of 160
        // gives 160 * 120 / 100 = 192. xy must hold at least two elements.
        xy[0] = OpenOfficeService.getInstance().getSettings().getDpi() * 120 / 100;
        xy[1] = OpenOfficeService.getInstance().getSettings().getDpi() * 120 / 100;
    }
}
