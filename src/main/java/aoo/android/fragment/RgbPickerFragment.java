/*
 * Builds a colour from three seek bars and publishes it. Red, green and blue progress values are
 * packed into one RGB integer. On every change the colour is written to the loader state of the
 * activity-scoped LoaderViewModel and shown on a text view as six hex digits. The text view's
 * background is that colour, and its text is black or white depending on brightness. onCreateView
 * wires one listener to all three bars, while onActivityCreated fetches the view model that the
 * listener later writes to without a null check.
 */
package aoo.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import com.cyletix.R;

import app.toolbar.LoaderViewModel;

public final class RgbPickerFragment extends Fragment {
    /**
     * Shared factory; create returns a fresh fragment with no arguments.
     */
    public static final Factory FACTORY = new Factory();
    private LoaderViewModel viewModel;
    private SeekBar blueBar;
    private SeekBar greenBar;
    private TextView hexText;
    private SeekBar redBar;
    /**
     * Emptied by clearEntries when the view is destroyed.
     */
    public Map entries = new LinkedHashMap();

    public static final class Factory {
        private Factory() {
        }

        public final RgbPickerFragment create() {
            return new RgbPickerFragment();
        }
    }

    public void clearEntries() {
        this.entries.clear();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        // Fetched from the activity's provider, so every fragment of the same activity that asks
        // for LoaderViewModel gets this same instance.
        ViewModel viewModel2 = ViewModelProviders.of(activity).get(LoaderViewModel.class);
        this.viewModel = (LoaderViewModel) viewModel2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.rgb_picker, container, false);
        this.hexText = (TextView) rootView.findViewById(R.id.rgbText);
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Stays null when the red bar is missing, which makes number2 null and skips all
                // updates for this event.
                Number number;
                SeekBar seekBar2 = RgbPickerFragment.this.blueBar;
                if (seekBar2 != null) {
                    RgbPickerFragment rgbPickerFragment = RgbPickerFragment.this;
                    int blue = seekBar2.getProgress();
                    SeekBar seekBar3 = rgbPickerFragment.greenBar;
                    Number number2 = null;
                    if (seekBar3 != null) {
                        // Bars map to bytes: red is shifted by 16, green by 8 and blue by 0. With
                        // red=255, green=128 and blue=0 the result is 0xFF8000, provided each
                        // progress fits in eight bits.
                        int green = seekBar3.getProgress() << 8;
                        SeekBar seekBar4 = rgbPickerFragment.redBar;
                        if (seekBar4 != null) {
                            Integer num = 16;
                            number = Integer.valueOf(green | (seekBar4.getProgress() << num));
                        } else {
                            number = null;
                        }
                        if (number != null) {
                            number2 = blue | number.intValue();
                        }
                    }
                    if (number2 != null) {
                        RgbPickerFragment rgbPickerFragment2 = RgbPickerFragment.this;
                        int color = number2.intValue();
                        LoaderViewModel loaderViewModel = rgbPickerFragment2.viewModel;
                        // Publishes only the 24-bit colour, without alpha.
                        loaderViewModel.getLoaderState().setValue(Integer.valueOf(color));
                        TextView textView = rgbPickerFragment2.hexText;
                        if (textView != null) {
                            // Pads to six uppercase hex digits, so 0xFF8000 shows as FF8000 and
                            // 0x0000FF as 0000FF.
                            String format = String.format("%06X", Arrays.copyOf(new Object[]{Integer.valueOf(color)}, 1));
                            textView.setText(format);
                        }
                        TextView textView2 = rgbPickerFragment2.hexText;
                        if (textView2 != null) {
                            // OR-ing 0xFF000000 adds a fully opaque alpha byte, because the packed
                            // colour has alpha zero.
                            textView2.setBackgroundColor(-16777216 | color);
                        }
                        // black text on bright colors, white text on dark ones
                        int brightness = (((color & 16711680) >> 16) + ((color & '\uff00') >> 8)) + (color & 255);
                        // Opaque black by default. The sum of the three channels decides the text
                        // colour: 255+128+0=383 is above 381, so the text stays black, while
                        // 100+100+100=300 switches it to white (-1).
                        int textClr = -16777216;
                        if (brightness <= 381) {
                            textClr = -1;
                        }
                        TextView textView3 = rgbPickerFragment2.hexText;
                        if (textView3 != null) {
                            textView3.setTextColor(textClr);
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        // The same listener goes on all three bars, so moving any one bar recomputes the whole
        // colour from the current progress of all three.
        this.redBar = (SeekBar) rootView.findViewById(R.id.redBar);
        SeekBar seekBar = this.redBar;
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(listener);
        }
        this.greenBar = (SeekBar) rootView.findViewById(R.id.greenBar);
        SeekBar seekBar2 = this.greenBar;
        if (seekBar2 != null) {
            seekBar2.setOnSeekBarChangeListener(listener);
        }
        this.blueBar = (SeekBar) rootView.findViewById(R.id.blueBar);
        SeekBar seekBar3 = this.blueBar;
        if (seekBar3 != null) {
            seekBar3.setOnSeekBarChangeListener(listener);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops entries together with the view; a new view starts with an empty map.
        clearEntries();
    }
}
