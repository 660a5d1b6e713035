package mime;

import androidx.fragment.app.i_2;

public interface SchemeProgressListener {

    void onCancel();

    i_2 getFragmentManager();

    /**
     * Progress and max are longs, so byte counts beyond the int range fit.
     */
    void onProgress(long progress, long max);

    void onStarted();

}
