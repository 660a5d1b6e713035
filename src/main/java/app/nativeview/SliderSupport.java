/*
 * Shared slider plumbing: createSlider reads an engine slider's id, range and thumb position into
 * a SliderTracker and binds it to the SeekBar whose tag is that id. SliderListener keeps the range
 * and thumb position and mirrors them onto the bar, using progress measured from the range
 * minimum. SliderRange is an immutable max/min pair, and factory is the single shared
 * SliderFactory.
 */
package app.nativeview;

import android.os.RemoteException;
import android.view.View;
import android.widget.SeekBar;

import openoffice.android.OfficeActivity;

import org.apache.openoffice.android.vcl.IMobileLayout;
import org.apache.openoffice.android.vcl.IMobileSlider;
import org.apache.openoffice.android.vcl.INativeView;

public abstract class SliderSupport
{
    public static final class SliderFactory {
        private SliderFactory() {}

        public final INativeView createSlider(IMobileSlider mobileSlider, IMobileLayout layout, OfficeActivity activity)
        throws RemoteException
        {
            int sliderId = mobileSlider.getId();
            // SliderRange takes max before min.
            SliderRange sliderRange = new SliderRange(mobileSlider.getRangeMax(), mobileSlider.getRangeMin());
            long thumbPos = mobileSlider.getThumbPos();
            SliderTracker ret = new SliderTracker(mobileSlider, activity, sliderRange, thumbPos);
            // Without a layout, or with no entry for its peer, the tracker is returned unbound.
            if (layout != null) {
                long peer = layout.getPeer();
                MobileLayoutHost.LayoutHolder entry = (MobileLayoutHost.LayoutHolder) activity.getLayouts().get(peer);
                if (entry != null) {
                    if (entry instanceof MobileLayoutHost.InflatedLayout) {
                        MobileLayoutHost.InflatedLayout layoutHolder = (MobileLayoutHost.InflatedLayout) entry;
                        // An inflated layout already has its view, so the bar is found and
                        // attached on the UI thread.
                        activity.runOnUiThread(() -> {
                            View view = layoutHolder.getView();
                            SeekBar seekBar = (SeekBar) view.findViewWithTag(String.valueOf(sliderId));
                            ret.attachSeekBar(seekBar);
                        });
                    } else {
                        // Layout is not inflated yet: bind once it becomes available
                        activity.addLayoutListener(peer, new SliderBinder(ret, sliderId));
                    }
                }
            }
            return ret;
        }

        public final boolean invert(boolean flag) {
            return !flag;
        }

        /**
         * Progress is the offset from the range minimum: with min 10, max 110 and thumb 35, the
         * bar gets max 100 and progress 25.
         */
        public abstract static class SliderListener extends ViewListenerBase implements SeekBar.OnSeekBarChangeListener {

            private SliderRange range;
            /**
             * Stays false here; the subclass sets it to mark that results should no longer reach
             * the engine.
             */
            private boolean tracking;
            private long thumbPos;
            private SeekBar seekBar;

            public SliderListener(SliderRange r, long pos) {
                range = r;
                thumbPos = pos;
            }

            public boolean isTracking() {
                return tracking;
            }

            public SliderRange getRange() {
                return this.range;
            }

            public void setTracking(boolean tracking) {
                this.tracking = tracking;
            }

            /**
             * Only the bar's max changes; callers set the thumb position afterwards so progress is
             * recomputed against the new minimum.
             */
            public void setRange(SliderRange value) {
                this.range = value;
                if (this.seekBar != null) {
                    this.seekBar.setMax((int) (this.range.getMax() - this.range.getMin()));
                }
            }

            /**
             * Max is set before progress because SeekBar clamps progress to its current max; the
             * listener is added last, so the initial progress is not reported to it.
             */
            public void attachSeekBar(SeekBar seekBar) {
                this.seekBar = seekBar;
                if (this.seekBar != null) {
                    this.seekBar.setMax((int) (this.range.getMax() - this.range.getMin()));
                }
                if (this.seekBar != null) {
                    this.seekBar.setProgress((int) (thumbPos - this.range.getMin()));
                }
                if (this.seekBar != null) {
                    this.seekBar.setOnSeekBarChangeListener(this);
                }
            }

            public void setThumbPos(long thumbPos) {
                // Kept so a bar attached later starts at this position.
                this.thumbPos = thumbPos;
                if (this.seekBar != null) {
                    this.seekBar.setProgress((int) (thumbPos - this.range.getMin()));
                }
            }
        }
    }

    public static final class SliderRange
    {
        private final long max;
        private final long min;
        
        public SliderRange(long max, long min)
        {
            this.max = max;
            this.min = min;
        }

        public final long getMax()
        {
            return max;
        }

        public final long getMin()
        {
            return min;
        }
    }

    public static final SliderFactory factory= new SliderFactory();
}
