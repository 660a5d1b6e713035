/*
 * Builds the Android view for a file picker from a FilePickerController and keeps the controller
 * in step with what the user changes. newInstance puts the controller in the fragment arguments.
 * onCreate reads it back, and onCreateView uses it to fill a name field, a filter spinner and up
 * to three option checkboxes. Every widget listener writes straight back to that one controller,
 * so the controller holds all picker state. When the automatic-extension option is checked,
 * choosing a filter also rewrites the default name.
 */
package aoo.android.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import com.cyletix.R.StyleRes;

public class FilePickerControllerFragment extends androidx.fragment.app.c_2 {

    /**
     * Set from the arguments in onCreate, then read by onCreateView and every listener, so the
     * fragment needs that argument before its view is built.
     */
    private com.cyletix.lib.fpicker.FilePickerController controller;
    /**
     * Parallel to checkBoxCodes: the checkbox at index i is driven by the control whose code sits
     * at the same index, so both arrays must keep the same length and order.
     */
    private final int[] checkBoxIds = new int[]{
            com.cyletix.R.IdRes.autoextension,
            com.cyletix.R.IdRes.password,
            com.cyletix.R.IdRes.filteroptions
    };
    /**
     * Codes passed to hasControl and getControl; 100 is also the code the filter listener tests
     * for automatic extension.
     */
    private final short[] checkBoxCodes = new short[]{
            100,
            101,
            102
    };

    /**
     * The controller travels under a Bundle key rather than a constructor parameter, so the
     * framework can rebuild the fragment from its arguments; putParcelable needs it to be
     * Parcelable.
     */
    public static FilePickerControllerFragment newInstance(com.cyletix.lib.fpicker.FilePickerController controller) {
        FilePickerControllerFragment fragment = new FilePickerControllerFragment();
        Bundle args = new Bundle();
        args.putParcelable("arg.file.picker.controller", controller);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            controller = getArguments().getParcelable("arg.file.picker.controller");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Wrapping the activity in the app's day/night theme gives the inflated views that style
        // whatever theme the host activity uses.
        inflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), StyleRes.AppTheme_DayNight));
        View contentView = inflater.inflate(com.cyletix.R.LayoutRes.fpicker, container, false);

        final EditText defName = (EditText) contentView.findViewById(com.cyletix.R.IdRes.default_name);
        defName.setText(controller.getDefaultName());
        // Each text change sends the whole current text to the controller, so its default name
        // follows the field.
        defName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                controller.setDefaultName(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // In open mode the name field is hidden, but its watcher stays attached.
        if (!controller.isSaveMode()) {
            defName.setVisibility(View.GONE);
        }

        final Spinner filterList = (Spinner)  contentView.findViewById(com.cyletix.R.IdRes.filter);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, controller.getFilterNames());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        filterList.setAdapter(adapter);
        // -1 means no filter is chosen yet, and the spinner then keeps its own default position.
        if (controller.getSelectedFilterIndex() != -1) {
            filterList.setSelection(controller.getSelectedFilterIndex());
        }
        filterList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                controller.setSelectedFilterIndex(position);
                // The name is rewritten only when the automatic-extension control exists and is
                // checked.
                if (controller.hasControl(/* AUTOEXTENSION */ (short) 100)) {
                    if (controller.getControl(/* AUTOEXTENSION */ (short) 100).isChecked()) {
                        // Automatic extension setting is enabled
                        String ext = "";
                        if (position != -1) {
                            // Extract the filter extension
                            String filterURL = controller.getFilterPatterns().get(position);
                            // Keeps the text after the last dot of the chosen pattern, so "*.odt"
                            // gives "odt"; with no dot, lastIndexOf returns -1 and the whole
                            // pattern is kept.
                            ext = filterURL.substring(filterURL.lastIndexOf('.') + 1);
                        }
                        String defaultName = controller.getDefaultName();
                        // Only the last dot is cut: "report.v2.txt" becomes "report.v2", then
                        // "report.v2.odt", while "report" with no dot just gains ".odt".
                        if (defaultName.lastIndexOf('.') != -1) {
                            // Remove known extension
                            defaultName = defaultName.substring(0, defaultName.lastIndexOf('.'));
                        }
                        // Add selected extension
                        defaultName = defaultName + "." + ext;
                        controller.setDefaultName(defaultName);
                        // setText also fires the watcher above, which sends the same name to the
                        // controller a second time.
                        defName.setText(defaultName);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        if (!controller.isSaveMode()) {
            filterList.setVisibility(View.GONE);
        }

        // Controls that exist are copied into their checkbox, and controls that are absent hide
        // theirs.
        for (int i = 0; i < checkBoxIds.length; i++) {
            CheckBox checkBox = (CheckBox) contentView.findViewById(checkBoxIds[i]);
            final short code = checkBoxCodes[i];
            if (controller.hasControl(code)) {
                com.cyletix.lib.fpicker.FilePickerControl option = controller.getControl(code);
                // Strip mnemonic markers from the label
                checkBox.setText(option.getLabel().replaceAll("\\(~[a-zA-Z]\\)", "").replaceAll("~", ""));
                checkBox.setChecked(option.isChecked());
                checkBox.setEnabled(option.isEnabled());
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The control is looked up by its code on each change rather than reusing
                        // the one read above.
                        controller.getControl(code).setChecked(isChecked);
                    }
                });
            } else {
                checkBox.setVisibility(View.GONE);
            }
        }
        return contentView;
    }
}
