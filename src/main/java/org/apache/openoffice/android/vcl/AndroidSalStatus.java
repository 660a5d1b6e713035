/*
 * Forwards progress-bar changes from native code to the service as EVENT_PROGRESS_MODE events. One
 * of four parameter strings tells start, set, reset and end apart. Only setProgressValue passes a
 * non-zero number, the percent; the last argument is always 0.
 */
package org.apache.openoffice.android.vcl;

import androidx.annotation.Keep;

import org.apache.openoffice.android.OpenOfficeService;

@SuppressWarnings("unused") //called by native code
@Keep
public final class AndroidSalStatus {

    public static final Companion Companion = new Companion();
    public static final String PARAM_END_PROGRESS =  "param.END_PROGRESS";
    public static final String PARAM_RESET_PROGRESS = "param.RESET_PROGRESS";
    public static final String PARAM_SET_PROGRESS = "param.SET_PROGRESS";
    public static final String PARAM_START_PROGRESS = "param.START_PROGRESS";



    public final void endProgressMode() {
        OpenOfficeService.getInstance().notifyNativeEvent(
                OpenOfficeService.Event.EVENT_PROGRESS_MODE,
                PARAM_END_PROGRESS,
                0,
                0);
    }

    public final void resetProgressMode() {
        OpenOfficeService.getInstance().notifyNativeEvent(
                OpenOfficeService.Event.EVENT_PROGRESS_MODE,
                PARAM_RESET_PROGRESS,
                0,
                0
                );
    }

    /**
     * nPercent is passed on unchanged; no range check is made here.
     */
    public final void setProgressValue(int nPercent) {
        OpenOfficeService.getInstance().notifyNativeEvent(
                OpenOfficeService.Event.EVENT_PROGRESS_MODE,
                PARAM_SET_PROGRESS,
                nPercent,
                0
                );
    }

    public final void startProgressMode() {
        OpenOfficeService.getInstance().notifyNativeEvent(
                OpenOfficeService.Event.EVENT_PROGRESS_MODE,
                PARAM_START_PROGRESS,
                0,
                0
        );
    }


    /**
     * Has no members, and its private constructor means the static Companion field is its only
     * instance.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
