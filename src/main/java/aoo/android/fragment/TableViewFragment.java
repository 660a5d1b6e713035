/*
 * Bottom-sheet dialog with two number pickers that set the column and row counts of a table view.
 * Factory.create stores the view id and a columns-only flag as arguments, which onCreate reads
 * back. onAttach demands a host implementing ResultListener. Each picker change becomes a callback
 * handed to that listener. When run, the callback stores the new count and sends both counts to
 * the IMobileTableView found under the view id in the activity-scoped MapViewModel. onDetach drops
 * the listener, so later changes are ignored.
 */
package aoo.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.fragment.app.FragmentViewModelLazyKt;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;

import org.apache.openoffice.android.IMainThreadApi;
import org.apache.openoffice.android.vcl.IMobileTableView;

import com.cyletix.R;

import binding.NumberPickerBinding;

import app.toolbar.MapViewModel;
import app.toolbar.ResultListener;

public final class TableViewFragment extends BaseBottomSheetDialogFragment<MapViewModel> {
    public static final Factory FACTORY = new Factory();
    private final Lazy viewModelLazy;
    /**
     * Emptied by clearCache when the view is destroyed.
     */
    public Map entries = new LinkedHashMap();
    private ResultListener listener;
    /**
     * When true, picker.layout is set to GONE in onCreateView.
     */
    private boolean columnsOnly;
    /**
     * Both counts start at 0 and are updated only inside the callbacks, when the ResultListener
     * actually runs them.
     */
    private int columns;
    private int rows;
    /**
     * Key into the view model's entries; stays 0 if the fragment was created without arguments.
     */
    private long viewId;

    public static final class Factory {
        private Factory() {
        }

        /**
         * The argument keys here must match the ones onCreate reads.
         */
        public final TableViewFragment create(long viewId, boolean columnsOnly) {
            TableViewFragment fragment = new TableViewFragment();
            Bundle args = new Bundle();
            args.putLong("arg.mobile.view", viewId);
            args.putBoolean("arg.is.columns.only", columnsOnly);
            fragment.setArguments(args);
            return fragment;
        }
    }

    public TableViewFragment() {
        super();
        // view model scoped to the hosting activity
        this.viewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(MapViewModel.class),
                new ViewModelStoreProvider(this),
                new CreationExtrasProvider(null, this),
                new ViewModelFactoryProvider(this));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Checked before the cast so that a host of the wrong type fails at attach time, not at
        // the first picker change.
        if (!(context instanceof ResultListener)) {
            throw new RuntimeException(context + " must implement OnTableFragmentListener");
        }
        this.listener = (ResultListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            TableViewFragment tableViewFragment = this;
            tableViewFragment.viewId = args.getLong("arg.mobile.view");
            tableViewFragment.columnsOnly = args.getBoolean("arg.is.columns.only");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view must contain a ViewGroup with id bottomLayout, since the picker root is
        // added into it below.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        int maxCount = 100;
        int maxRows = 100;
        final TableViewFragment fragment = this;
        NumberPickerBinding picker = NumberPickerBinding.inflate(LayoutInflater.from(view.getContext()), container, false);
        NumberPicker columnPicker = picker.firstPicker;
        // Values run from 0 to 99. The labels array has exactly 100 entries to cover that range,
        // with index 0 showing the STR_COLUMNS label instead of "0".
        columnPicker.setMinValue(0);
        columnPicker.setMaxValue(maxCount - 1);
        String[] columnLabels = new String[maxCount];
        for (int i = 0; i < maxCount; i++) {
            columnLabels[i] = i != 0 ? String.valueOf(i) : fragment.getString(R.string.STR_COLUMNS);
        }
        columnPicker.setDisplayedValues(columnLabels);
        // Without wrapping, scrolling stops at 0 and 99.
        picker.firstPicker.setWrapSelectorWheel(false);
        picker.firstPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public final void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                TableViewFragment.onColumnsChanged(fragment, numberPicker, oldVal, newVal);
            }
        });
        NumberPicker rowPicker = picker.secondPicker;
        rowPicker.setMinValue(0);
        rowPicker.setMaxValue(maxRows - 1);
        String[] rowLabels = new String[maxRows];
        for (int i = 0; i < maxRows; i++) {
            rowLabels[i] = i != 0 ? String.valueOf(i) : fragment.getString(R.string.STR_ROWS);
        }
        rowPicker.setDisplayedValues(rowLabels);
        picker.secondPicker.setWrapSelectorWheel(false);
        picker.secondPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public final void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                TableViewFragment.onRowsChanged(fragment, numberPicker, oldVal, newVal);
            }
        });
        picker.layout.setVisibility(fragment.columnsOnly ? View.GONE : View.VISIBLE);
        View findViewById = view.findViewById(R.id.bottomLayout);
        ((ViewGroup) findViewById).addView(picker.getRoot());
        return view;
    }

    /**
     * Does not touch the table directly; it hands a callback to the listener, which decides when
     * to run it with an IMainThreadApi. Both counts are always sent together. If rows is already 4
     * and the user picks 3 columns, the table gets updateColAndRow(3, 4). Picking the label at
     * index 0 sends 0. With no table stored for viewId, only the field changes.
     */
    private static final void onColumnsChanged(final TableViewFragment fragment, NumberPicker picker, final int oldVal, final int newVal) {
        ResultListener resultListener = fragment.listener;
        if (resultListener != null) {
            resultListener.onResult(new Function1<IMainThreadApi, Unit>() {
                public final void update(IMainThreadApi it) {
                    fragment.columns = newVal;
                    Map entries = fragment.getViewModel().getEntries();
                    long viewId = fragment.viewId;
                    int columns = fragment.columns;
                    int rows2 = fragment.rows;
                    IMobileTableView tableView = (IMobileTableView) entries.get(Long.valueOf(viewId));
                    if (tableView != null) {
                        tableView.updateColAndRow(columns, rows2);
                    }
                }

                @Override
                public Unit invoke(IMainThreadApi iMainThreadApi) {
                    update(iMainThreadApi);
                    return Unit.INSTANCE;
                }
            });
        }
    }

    /**
     * Mirrors onColumnsChanged for rows. If columns is 3 and the user picks 5 rows, the table gets
     * updateColAndRow(3, 5).
     */
    private static final void onRowsChanged(final TableViewFragment fragment, NumberPicker picker, final int oldVal, final int newVal) {
        ResultListener resultListener = fragment.listener;
        if (resultListener != null) {
            resultListener.onResult(new Function1<IMainThreadApi, Unit>() {
                public final void update(IMainThreadApi it) {
                    fragment.rows = newVal;
                    Map entries = fragment.getViewModel().getEntries();
                    long viewId = fragment.viewId;
                    int columns = fragment.columns;
                    int rows2 = fragment.rows;
                    IMobileTableView tableView = (IMobileTableView) entries.get(Long.valueOf(viewId));
                    if (tableView != null) {
                        tableView.updateColAndRow(columns, rows2);
                    }
                }

                @Override
                public Unit invoke(IMainThreadApi iMainThreadApi) {
                    update(iMainThreadApi);
                    return Unit.INSTANCE;
                }
            });
        }
    }

    @Override
    public MapViewModel getViewModel() {
        // The first call creates or fetches the MapViewModel through the activity-scoped
        // providers, so it needs the fragment to be attached.
        return (MapViewModel) this.viewModelLazy.getValue();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCache();
    }

    @Override
    public void clearCache() {
        this.entries.clear();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Later picker events see a null listener and send nothing.
        this.listener = null;
    }
}
