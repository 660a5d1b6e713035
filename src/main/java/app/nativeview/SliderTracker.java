/*
 * Connects one engine slider to its SeekBar: a released drag sends the new position to the engine
 * through onResult, and state-changed events from the engine refresh the bar's range and thumb on
 * the UI thread.
 */
package app.nativeview;

import kotlin.Unit;

import android.os.RemoteException;
import android.widget.SeekBar;

import openoffice.android.OfficeActivity;

import app.nativeview.SliderSupport.SliderFactory.SliderListener;
import app.nativeview.SliderSupport.SliderRange;

import org.apache.openoffice.android.vcl.IMobileSlider;
import org.apache.openoffice.android.vcl.IMobileView;
import org.apache.openoffice.android.vcl.VCLNative;

public final class SliderTracker extends SliderListener {

    final IMobileSlider slider;
    final OfficeActivity nativeViewActivity;

    SliderTracker(IMobileSlider iMobileSlider, OfficeActivity activity, SliderRange sliderRange, long thumbPos) {
        super(sliderRange, thumbPos);
        slider = iMobileSlider;
        nativeViewActivity = activity;
    }

    /**
     * Range first, so the bar's max is updated before the thumb's progress is set.
     */
    private static final void applyRange(SliderTracker sliderTracker, SliderRange r, long thumbPos) {
        sliderTracker.setRange(r);
        sliderTracker.setThumbPos(thumbPos);
    }

    public void onDestroy(IMobileView mobileView) {
        // Reuses the tracking flag as a destroyed marker so pending drag results are dropped.
        setTracking(true);
    }

    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {}

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar2) {
        
        // Read now on the UI thread; the engine gets the progress plus the minimum, so progress 25
        // with min 10 sets 35, followed by slide and endSlide.
        final int param = seekBar2.getProgress();
        nativeViewActivity.onResult(obj -> {
            if (SliderTracker.this.isTracking()) {
                return Unit.INSTANCE;
            }
            slider.setThumbPos(((long) param) + SliderTracker.this.getRange().getMin());
            slider.slide();
            slider.endSlide();
            return Unit.INSTANCE;
        });
    }

    public void onUpdate(IMobileView mobileView, long msg, long value) throws RemoteException {
        // Other messages are ignored.
        if ((((int) msg)) == VCLNative.VCLEVENT_STATE_CHANGED) {
            SliderRange newRange = new SliderRange(slider.getRangeMax(), slider.getRangeMin());
            long thumbPos = slider.getThumbPos();
            nativeViewActivity.runOnUiThread(()-> applyRange(this, newRange, thumbPos));
        }
    }
}
