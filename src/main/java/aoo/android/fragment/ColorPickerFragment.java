/*
 * Shows a grid of color swatches and a button, both driven by a MenuViewModel shared at activity
 * scope. onCreateView inflates the layout and wires grid and button clicks. onActivityCreated runs
 * after it, fetches the view model and observes three LiveData values: the item list rebuilds the
 * grid adapter, the selected index redraws the swatches and sets the button's weight, and a string
 * sets the button text. Clicks only write the selected index back into the view model, so the
 * highlight moves only when that write comes back through the observer.
 */
package aoo.android.fragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.toolbar.MenuViewModel;

import com.cyletix.R;

public final class ColorPickerFragment extends Fragment {

    private GridView gridView;
    private Button button;
    public Map entries;
    private MenuViewModel colorPickerViewModel;
    /**
     * Replaced on every list emission. getView reads the current selection from the view model on
     * each draw, so notifyDataSetChanged is enough to move the highlight.
     */
    private ColorSwatchAdapter mSwatchAdapter;

    public static final Companion companion = new Companion(null);

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        public final ColorPickerFragment newInstance() {
            return new ColorPickerFragment();
        }
    }

    public ColorPickerFragment() {
        this.entries = new LinkedHashMap();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        FragmentActivity activity = getActivity();
        Intrinsics.checkNotNull(activity);
        // Scoped to the activity, so every fragment of that activity that asks for MenuViewModel
        // gets the same instance and sees the same items and selection. checkNotNull throws if the
        // fragment is not attached.
        ViewModelProvider of = ViewModelProviders.of(activity);
        colorPickerViewModel = (MenuViewModel) of.get(MenuViewModel.class);
        MenuViewModel cpViewModel = colorPickerViewModel;

        if (cpViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("colorPickerViewModel");
            cpViewModel = null;
        }

        // The view lifecycle owner removes these observers when the view is destroyed, so a
        // recreated view does not get updates through observers left from the old view.
        cpViewModel.getFirstState().observe(getViewLifecycleOwner(),
                list -> applyItems(this, (List) list));
        cpViewModel = colorPickerViewModel;

        if (cpViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("colorPickerViewModel");
            cpViewModel = null;
        }

        cpViewModel.getSecondState().observe(getViewLifecycleOwner(),
                selected -> refreshSelection(this, (Integer) selected));
        cpViewModel = colorPickerViewModel;

        if (cpViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("colorPickerViewModel");
            cpViewModel = null;
        }

        cpViewModel.getThirdState().observe(getViewLifecycleOwner(),
                title -> updateTitle(this, (String) title));
    }

    /**
     * A non-null list becomes the new adapter directly. A null list gets an empty adapter, so the
     * grid is cleared instead of keeping the previous swatches. If gridView is null, the adapter
     * is still stored for refreshSelection but is not attached.
     */
    private static final void applyItems(ColorPickerFragment fragment, List list) {
        if (list != null) {
            FragmentActivity activity = fragment.getActivity();
            Intrinsics.checkNotNull(activity);
            fragment.mSwatchAdapter = fragment.new ColorSwatchAdapter(activity, list);
            GridView gridView2 = fragment.gridView;
            if (gridView2 != null) {
                gridView2.setAdapter(fragment.mSwatchAdapter);
                return;
            }
            return;
        }
        FragmentActivity activity = fragment.getActivity();
        Intrinsics.checkNotNull(activity);
        ArrayList arrayList = new ArrayList();
        fragment.mSwatchAdapter = fragment.new ColorSwatchAdapter(activity, arrayList);
        ColorSwatchAdapter colorSwatchAdapter = fragment.mSwatchAdapter;
        GridView gridView3 = fragment.gridView;
        if (gridView3 != null) {
            gridView3.setAdapter(colorSwatchAdapter);
        }
    }

    /**
     * Redraws every visible swatch so getView re-checks which index gets the outline. The button
     * is bold only while the selection is null, as it is after onCreateView and before any pick.
     */
    private static final void refreshSelection(ColorPickerFragment fragment, Integer num) {
        BaseAdapter baseAdapter = fragment.mSwatchAdapter;
        if (baseAdapter != null) {
            baseAdapter.notifyDataSetChanged();
        }
        Button button2 = fragment.button;
        if (button2 != null) {
            button2.setTypeface((num == null) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }

    private static final void updateTitle(ColorPickerFragment fragment, String str) {
        Button button2 = fragment.button;
        if (button2 != null) {
            button2.setText(str);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        View inflate = layoutInflater.inflate(R.layout.color_picker_fragment, viewGroup, false);
        this.gridView = inflate.findViewById(R.id.colorGrid);
        GridView gridView2 = this.gridView;
        if (gridView2 != null) {
            gridView2.setOnItemClickListener((adapterView, view, i, j) ->
                    onItemSelected(ColorPickerFragment.this, adapterView, view, i, j));
        }
        this.button = inflate.findViewById(R.id.colorButton);
        Button button2 = this.button;
        if (button2 != null) {
            button2.setOnClickListener((View view) ->
                    onButtonClick(ColorPickerFragment.this, view));
        }
        Button button3 = this.button;
        if (button3 != null) {
            button3.setTypeface(Typeface.DEFAULT_BOLD);
        }

        return inflate;
    }

    /**
     * Stores the tapped grid position as the new selection. The grid is redrawn only when the
     * secondState observer calls refreshSelection.
     */
    private static final void onItemSelected(ColorPickerFragment fragment, AdapterView adapterView, View view, int i, long j) {
        MenuViewModel cpViewModel = fragment.colorPickerViewModel;

        if (cpViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("colorPickerViewModel");
            cpViewModel = null;
        }

        cpViewModel.getSecondState().setValue(i);
    }

    /**
     * Sets the selection to index 0. Through refreshSelection, this outlines the first swatch and
     * turns off the button's bold typeface.
     */
    private static final void onButtonClick(ColorPickerFragment fragment, View view) {
        MenuViewModel cpViewModel = fragment.colorPickerViewModel;

        if (cpViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("colorPickerViewModel");

            cpViewModel = null;
        }
        cpViewModel.getSecondState().setValue((Integer) 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearEntries();
    }

    public void clearEntries() {
        this.entries.clear();
    }

    /**
     * Shows each MenuItem2 as a swatch. Its getPosition value is used as an RGB background color,
     * its label is drawn over it, and the item at the current selection index gets an outline.
     */
    public final class ColorSwatchAdapter extends ArrayAdapter {

        public ColorSwatchAdapter(Context context, List<MenuViewModel.MenuItem2> list) {
            super(context, android.R.layout.simple_list_item_2, list);
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(list, "items");
        }

        @Override
        public View getView(int index, View convertView, ViewGroup viewGroup) {
            Intrinsics.checkNotNullParameter(viewGroup, "parent");
            if (convertView == null) {
                convertView = View.inflate(getActivity(), android.R.layout.simple_list_item_2, null);
            }

            MenuViewModel.MenuItem2 item = (MenuViewModel.MenuItem2) getItem(index);

            if (item != null) {

                ColorPickerFragment colorPickerFragment = ColorPickerFragment.this;
                int color = item.getPosition();
                // Splits the packed color into 8-bit channels by masking and shifting. For
                // 0x336699 this gives red 51, green 102 and blue 153.
                int red = (color & 16711680) >> 16;
                int green = (color & 0xFF00) >> 8;
                // The threshold below is about half of the largest possible sum, 765. Here
                // 51+102+153=306 gives white text, while 0xFFCC00 sums to 459 and gives black.
                int blue = (color & 0xFF);

                // Dark text on light swatches, light text on dark ones
                int textColor =
                    red + green + blue > 381
                        ? Color.BLACK
                        : Color.WHITE;


                if (convertView != null) {
                    // Only the second text line of the stock two-line layout is used. It is
                    // restyled on every bind because a recycled view may come from any position.
                    TextView TextView = convertView.findViewById(android.R.id.text2);

                    if (TextView != null) {

                        TextView.setText(item.getLabel());
                        TextView.setMaxLines(2);
                        TextView.setGravity(Gravity.CENTER);
                        TextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                        TextView.setTextColor(textColor);
                    }
                }
                GradientDrawable gradientDrawable = new GradientDrawable();

                // Forces the alpha byte to 0xFF, so the swatch is opaque whatever the item's upper
                // byte holds.
                gradientDrawable.setColor(item.getPosition() | ('\u00ff' << 24));


                MenuViewModel cpViewModel = ColorPickerFragment.getViewModel(colorPickerFragment);

                if (cpViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("colorPickerViewModel");

                    cpViewModel = null;
                }

                // Read on every bind rather than cached. This is why notifyDataSetChanged from
                // refreshSelection is what moves the outline.
                Integer num = (Integer) cpViewModel.getSecondState().getValue();

                // The 3dp width is converted to pixels for the screen density and drawn in the
                // text color. A new drawable is made per bind, so a recycled view never keeps an
                // old outline. A null selection outlines nothing.
                if (num != null && num == index) {
                    gradientDrawable.setStroke (
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getContext().getResources().getDisplayMetrics()),
                        textColor
                    );
                }

                if (convertView != null) {
                    convertView.setBackground(gradientDrawable);
                }
            }
            Intrinsics.checkNotNullExpressionValue(convertView, "convertView");
            return convertView;
        }
    }

    /**
     * Returns the field as it is, so callers get null before onActivityCreated has run.
     */
    public static final MenuViewModel getViewModel(ColorPickerFragment colorPickerFragment) {
        return colorPickerFragment.colorPickerViewModel;
    }
}
