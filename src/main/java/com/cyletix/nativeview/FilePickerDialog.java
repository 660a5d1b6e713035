/*
 * Dialog that embeds a FilePickerControllerFragment, built from the request in its arguments, and
 * adds confirm and cancel buttons. Callers chain setPositiveButton, setNegativeButton and
 * setDismissListener to supply callbacks. Confirm passes the embedded fragment's current request,
 * which its edits and incoming broadcasts may have changed or replaced. Both buttons run their
 * callback, if set, and then dismiss the dialog.
 */
package com.cyletix.nativeview;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;

import kotlin.Unit;

import databinding.DialogBinding;

import app.filepicker.ExecuteRequest;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.cyletix.R;

import java.util.LinkedHashMap;
import java.util.Map;

public final class FilePickerDialog extends AppCompatDialogFragment {
    public static final Companion companion = new Companion((DefaultConstructorMarker) null);
    private ExecuteRequest controller;
    /**
     * These callbacks may stay null; a click then only dismisses the dialog.
     */
    private Function1<? super ExecuteRequest, Unit> confirmCallback;
    private Function0<Unit> cancelCallback;
    private Function0<Unit> dismissCallback;
    private DialogBinding binding;
    public Map viewCache;

    public FilePickerDialog() {
        viewCache = new LinkedHashMap<>();
    }

    public static final class Companion {
        private Companion() {
        }

        public final FilePickerDialog newInstance(ExecuteRequest executeRequest) {
            Intrinsics.checkNotNullParameter(executeRequest, "controller");
            FilePickerDialog dialog = new FilePickerDialog();
            Bundle bundle = new Bundle();
            bundle.putParcelable("arg.file.picker.controller", executeRequest);
            dialog.setArguments(bundle);
            return dialog;
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Static accessor that lets the local forwarder class read the private field.
     */
    public static final Function0<Unit> getDismissCallback(FilePickerDialog dialog) {
        return dialog.dismissCallback;
    }

    public void clearEntries() {
        viewCache.clear();
    }

    /**
     * Before onCreateView the binding is null, so only the callback is stored and the button keeps
     * its layout label; once the view exists, the text resource is applied too.
     */
    public final FilePickerDialog setPositiveButton(int text, Function1<? super ExecuteRequest, Unit> function1) {
        Intrinsics.checkNotNullParameter(function1, "function");
        DialogBinding dialogBinding = this.binding;
        TextView textView = dialogBinding != null ? dialogBinding.positiveButton : null;
        if (textView != null) {
            textView.setText(text);
        }
        this.confirmCallback = function1;
        return this;
    }

    public final FilePickerDialog setNegativeButton(int text, Function0<Unit> function0) {
        Intrinsics.checkNotNullParameter(function0, "function");
        DialogBinding dialogBinding = this.binding;
        TextView textView = dialogBinding != null ? dialogBinding.negativeButton : null;
        if (textView != null) {
            textView.setText(text);
        }
        this.cancelCallback = function0;
        return this;
    }

    /**
     * Overwrites any earlier dismiss callback.
     */
    public final FilePickerDialog setDismissListener(Function0<Unit> function0) {
        Intrinsics.checkNotNullParameter(function0, "function");
        this.dismissCallback = function0;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments the controller stays null, and onCreateView throws when it reads it.
        if (arguments != null) {
            Parcelable parcelable = arguments.getParcelable("arg.file.picker.controller");
            Intrinsics.checkNotNull(parcelable);
            this.controller = (ExecuteRequest) parcelable;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        DialogBinding inflate = DialogBinding.inflate(inflater, container, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(inflater, container, false)");
        ExecuteRequest executeRequest = this.controller;
        if (executeRequest == null) {
            Intrinsics.throwUninitializedPropertyAccessException("controller");
            executeRequest = null;
        }
        // A new child fragment is built from the dialog's stored request every time the view is
        // created, and it replaces whatever sits in fragment_host.
        FilePickerControllerFragment fragment = FilePickerControllerFragment.companion.newInstance(executeRequest);
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_host, fragment).commit();
        FilePickerDialog dialog = this;
        // The click handlers capture this particular child, so confirm reads that child's
        // controller.
        inflate.positiveButton.setOnClickListener(view -> onPositiveClick(dialog, fragment, view));
        inflate.negativeButton.setOnClickListener(view -> onNegativeClick(dialog, view));
        // Setters called after this point also update the button labels.
        this.binding = inflate;

        // Forwards to the dismiss callback that was set when the forwarder was created
        final class DismissForwarder extends Lambda<Unit> implements Function0<Unit> {
            /**
             * Reads the callback once, when the forwarder is created, not when it is invoked.
             */
            private final Function0<Unit> target = FilePickerDialog.getDismissCallback(FilePickerDialog.this);

            DismissForwarder() {
                super(0);
            }

            @Override
            public Unit invoke() {
                invokeCallback();
                return Unit.INSTANCE;
            }

            public final void invokeCallback() {
                Function0<Unit> dismissCallback = this.target;
                if (dismissCallback != null) {
                    dismissCallback.invoke();
                }
            }
        }
        // Any dismiss callback set before onCreateView is wrapped by the forwarder here.
        setDismissListener(new DismissForwarder());
        return inflate.getRoot();
    }

    /**
     * Passes the child's current request to the confirm callback, then dismisses even when no
     * callback is set.
     */
    private static final void onPositiveClick(FilePickerDialog dialog, FilePickerControllerFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        Intrinsics.checkNotNullParameter(fragment, "$fragment");
        Function1<? super ExecuteRequest, Unit> function1 = dialog.confirmCallback;
        if (function1 != null) {
            function1.invoke(fragment.getController());
        }
        dialog.dismiss();
    }

    /**
     * Runs the cancel callback if one is set, then dismisses.
     */
    private static final void onNegativeClick(FilePickerDialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        Function0<Unit> function0 = dialog.cancelCallback;
        if (function0 != null) {
            function0.invoke();
        }
        dialog.dismiss();
    }

    @Override
    public void onDestroyView() {
        // Only viewCache is emptied.
        super.onDestroyView();
        clearEntries();
    }
}
