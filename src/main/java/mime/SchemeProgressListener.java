package mime;

import androidx.fragment.app.FragmentActivity;

public interface SchemeProgressListener {

    /** Called as a transfer begins: the listener shows its progress at zero. */
    void onCancel();

    /**
     * The activity that shows login dialogs for the transfer. Not named getFragmentManager: the
     * implementing activity already has Activity.getFragmentManager() with another return type.
     */
    FragmentActivity getHostActivity();

    /**
     * Progress and max are longs, so byte counts beyond the int range fit.
     */
    void onProgress(long progress, long max);

    /** Called when a transfer ends, whether it succeeded or failed: the listener clears its progress. */
    void onStarted();

}
