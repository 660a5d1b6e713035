/*
 * Hosts the file picker's extra options, built from an ExecuteRequest passed in the fragment
 * arguments: an editable text field, a list spinner and up to three switches. User edits are
 * written back into that request. Spinner and switch changes then send the request out in a
 * broadcast guarded by a permission, tagged with the id of the changed control. A receiver
 * registered in onCreate and unregistered in onDestroy handles the other direction: it replaces
 * the stored request with the one from an incoming broadcast and refreshes the text field or the
 * matching switch. Create it with newInstance so that onCreate has a request before onCreateView
 * reads it.
 */
package com.cyletix.nativeview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import openoffice.android.AppHost;

import databinding.ControllerFragmentBinding;

import filepicker.CheckBoxControl;
import app.filepicker.ExecuteRequest;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.text.Regex;

import java.util.LinkedHashMap;
import java.util.Map;

public final class FilePickerControllerFragment extends Fragment {
    public static final Companion companion = new Companion((DefaultConstructorMarker) null);
    private ControllerFragmentBinding binding;
    public ExecuteRequest controller;
    /**
     * Ids of the switches in the layout that may be shown; each is found by its decimal string as
     * a view tag, e.g. 100 is looked up as tag "100".
     */
    private final short[] controlIds = {100, 101, 102};
    private BroadcastReceiver receiver;
    /**
     * Emptied by clearEntries when the view is destroyed.
     */
    public Map viewCache;

    public FilePickerControllerFragment() {
        viewCache = new LinkedHashMap<>();
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Stores the request under the same key that onCreate reads back. A fragment made with the
         * plain constructor has no arguments, so its controller stays unset and the first
         * getController call in onCreateView throws.
         */
        public final FilePickerControllerFragment newInstance(ExecuteRequest executeRequest) {
            Intrinsics.checkNotNullParameter(executeRequest, "controller");
            FilePickerControllerFragment controllerFragment = new FilePickerControllerFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("arg.file.picker.controller", executeRequest);
            controllerFragment.setArguments(bundle);
            return controllerFragment;
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Static entry point the spinner listener uses to reach the private broadcastChange.
     */
    public static final void notifyChange(FilePickerControllerFragment fragment, short controlId) {
        fragment.broadcastChange(controlId);
    }

    public void clearEntries() {
        viewCache.clear();
    }

    /**
     * Sends the whole current request plus the changed control's id, restricted to the host app's
     * package and to receivers holding the file picker permission. The receiver in onCreate
     * listens for a different action, so this fragment never gets its own change notices back.
     */
    private final void broadcastChange(short controlId) {
        Intent intent = new Intent("aoo.android.FILE_PICKER_UI_CHANGED");
        AppHost.Companion host = AppHost.companion;
        intent.setPackage(host.getInstance().getPackageName());
        intent.putExtra("aoo.android.FILE_PICKER_KEY_DATA", getController());
        intent.putExtra("aoo.android.FILE_PICKER_KEY_CONTROL_ID", controlId);
        host.getInstance().sendBroadcast(intent, "com.cyletix.permission.FILE_PICKER");
    }

    public final ControllerFragmentBinding getBinding() {
        return this.binding;
    }

    /**
     * Throws instead of returning null when neither the arguments nor a broadcast has supplied a
     * request yet.
     */
    public final ExecuteRequest getController() {
        ExecuteRequest executeRequest = this.controller;
        if (executeRequest != null) {
            return executeRequest;
        }
        Intrinsics.throwUninitializedPropertyAccessException("controller");
        return null;
    }

    public final void setController(ExecuteRequest executeRequest) {
        Intrinsics.checkNotNullParameter(executeRequest, "<set-?>");
        this.controller = executeRequest;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            Parcelable parcelable = arguments.getParcelable("arg.file.picker.controller");
            // A missing request under the key fails here at once rather than later, in
            // onCreateView.
            Intrinsics.checkNotNull(parcelable);
            setController((ExecuteRequest) parcelable);
        }
        // Each incoming broadcast replaces the whole controller, so later edits and outgoing
        // broadcasts start from the sender's latest state.
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(intent, "intent");
                FilePickerControllerFragment filePickerControllerFragment = FilePickerControllerFragment.this;
                Parcelable parcelableExtra = intent.getParcelableExtra("aoo.android.FILE_PICKER_KEY_DATA");
                Intrinsics.checkNotNull(parcelableExtra);
                filePickerControllerFragment.setController((ExecuteRequest) parcelableExtra);
                // A missing id reads as 0. Unless the request has a control 0, that matches
                // neither branch, so only the controller swap takes effect.
                short id = intent.getShortExtra("aoo.android.FILE_PICKER_KEY_CONTROL_ID", (short) 0);
                // Id 5 refreshes the text field; any other id refreshes the switch with that tag,
                // if the request has that control. The null checks let a broadcast that arrives
                // before the view exists update only the controller.
                if (id == 5) {
                    ControllerFragmentBinding binding = FilePickerControllerFragment.this.getBinding();
                    if (binding != null) {
                        TextView input = binding.input;
                        if (input != null) {
                            // setText fires the TextWatcher added in onCreateView, which writes
                            // the same text back into the controller.
                            input.setText(FilePickerControllerFragment.this.getController().getText());
                        }
                    }
                } else if (FilePickerControllerFragment.this.getController().hasControl(id)) {
                    ControllerFragmentBinding binding2 = FilePickerControllerFragment.this.getBinding();
                    if (binding2 != null) {
                        View root = binding2.getRoot();
                        if (root != null) {
                            Switch control = (Switch) root.findViewWithTag(String.valueOf(id));
                            if (control != null) {
                                CheckBoxControl checkBoxControl = FilePickerControllerFragment.this.getController().getControl(id);
                                String label = checkBoxControl.getLabel();
                                Intrinsics.checkNotNullExpressionValue(label, "checkBoxControl.label");
                                // Strips every one-letter "(~X)" group, then any remaining tilde.
                                // For example, "Read-only (~R)" becomes "Read-only " and "~Auto
                                // extension" becomes "Auto extension".
                                control.setText(new Regex("~").replace(new Regex("\\(~[a-zA-Z]\\)").replace(label, ""), ""));
                                // If the state actually changes, setChecked fires the listener set
                                // in onCreateView, which writes the state back and broadcasts it
                                // under this id.
                                control.setChecked(checkBoxControl.isChecked());
                                control.setEnabled(checkBoxControl.isEnabled());
                            }
                        }
                    }
                }
            }
        };
        AppHost.Companion host = AppHost.companion;
        Context context = host.getInstance();
        BroadcastReceiver broadcastReceiver = this.receiver;
        if (broadcastReceiver == null) {
            Intrinsics.throwUninitializedPropertyAccessException("receiver");
            broadcastReceiver = null;
        }
        // Registers on the host application context with a main-looper handler, so onReceive runs
        // on the UI thread. Only senders holding the permission are delivered.
        context.registerReceiver(broadcastReceiver, new IntentFilter("aoo.android.FILE_PICKER_NATIVE_CHANGED"), "com.cyletix.permission.FILE_PICKER", new Handler(Looper.getMainLooper()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        ControllerFragmentBinding inflate = ControllerFragmentBinding.inflate(inflater, container, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(inflater, container, false)");
        this.binding = inflate;
        EditText input = inflate.input;
        // The starting text comes from the request. Each later keystroke overwrites the request's
        // text but sends no broadcast; the text goes out with the next spinner or switch
        // broadcast, or through the dialog's confirm callback.
        input.setText(getController().getText());
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Intrinsics.checkNotNullParameter(s, "s");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Intrinsics.checkNotNullParameter(s, "s");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Intrinsics.checkNotNullParameter(s, "s");
                FilePickerControllerFragment.this.getController().setText(s.toString());
            }
        });
        // The same visibility flag hides both the text field and the spinner.
        if (!getController().isVisible()) {
            input.setVisibility(View.GONE);
        }
        Spinner spinner = inflate.spinner;
        ArrayAdapter adapter = new ArrayAdapter(requireActivity(), android.R.layout.simple_list_item_1, getController().getItems());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // An index of -1 means nothing is selected, and the spinner keeps its default position.
        if (getController().getSelectedIndex() != -1) {
            spinner.setSelection(getController().getSelectedIndex());
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each selection stores the position and broadcasts under control id 3.
                FilePickerControllerFragment.this.getController().setSelectedIndex(position);
                FilePickerControllerFragment.notifyChange(FilePickerControllerFragment.this, (short) 3);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        if (!getController().isVisible()) {
            spinner.setVisibility(View.GONE);
        }
        // Switches whose id the request has are filled and wired; the rest are hidden. The
        // listener is attached after setChecked, so filling the initial state sends no broadcast.
        for (short id : this.controlIds) {
            Switch control = (Switch) inflate.getRoot().findViewWithTag(String.valueOf(id));
            if (getController().hasControl(id)) {
                CheckBoxControl checkBoxControl = getController().getControl(id);
                String label = checkBoxControl.getLabel();
                Intrinsics.checkNotNullExpressionValue(label, "checkBoxControl.label");
                control.setText(new Regex("~").replace(new Regex("\\(~[a-zA-Z]\\)").replace(label, ""), ""));
                control.setChecked(checkBoxControl.isChecked());
                control.setEnabled(checkBoxControl.isEnabled());
                FilePickerControllerFragment fragment = this;
                control.setOnCheckedChangeListener((button, isChecked) -> onSwitchChanged(fragment, id, button, isChecked));
            } else {
                control.setVisibility(View.GONE);
            }
        }
        return inflate.getRoot();
    }

    /**
     * Updates the request's control object first, so the broadcast that follows already carries
     * the new state.
     */
    private static final void onSwitchChanged(FilePickerControllerFragment fragment, short id, CompoundButton button, boolean isChecked) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.getController().getControl(id).setChecked(isChecked);
        fragment.broadcastChange(id);
    }

    /**
     * Pairs with the registration in onCreate; both use the same application instance, so the
     * unregister reaches the same registration.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppHost.Companion host = AppHost.companion;
        Context context = host.getInstance();
        BroadcastReceiver broadcastReceiver = this.receiver;
        if (broadcastReceiver == null) {
            Intrinsics.throwUninitializedPropertyAccessException("receiver");
            broadcastReceiver = null;
        }
        context.unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearEntries();
    }
}
